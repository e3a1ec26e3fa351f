/*
 * Mutable holder filled by VodCheckoutConverter; fields start as empty string, 0 or false and keep
 * those values when the response lacks them.
 */
package app.model.info

class VodCheckoutData {
    var originPrice = 0
    var vipPrice = 0
    var vodPrice = 0
    var subscribed = false
    var tokenExpire = 0

    var token: String = ""
    var code: String = ""
    var pid: String = ""
    var vodName: String = ""
    var qrCode: String = ""
    var secondaryQrCode: String = ""
    var deadline: String = ""
    var contentName: String = ""
    var releaseTime: String = ""
}
