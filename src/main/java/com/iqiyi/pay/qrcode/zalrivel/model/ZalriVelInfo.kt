/*
 * A plain holder of display strings; every field defaults to an empty string, so readers never see
 * null.
 */
package com.iqiyi.pay.qrcode.zalrivel.model

class ZalriVelInfo {
    var price: String = ""
    var validDate: String = ""
    var vipName: String = ""
    var buttonText: String = ""
    var bannerText: String = ""
    var buttonLabel: String = ""
    var subtitle: String = ""
    var agreement: String = ""
    var remark: String = ""
}
