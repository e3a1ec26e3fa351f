/*
 * Sorts login response codes and keeps verification state in a process-wide singleton.
 * parseVerifyResponse builds a SecondVerifyBean for the two second-verification codes, or stores a
 * VerifyInfo for the auth code. It then always calls setVerifyData, so the auth code and any
 * unknown code set verifyData to null. lastVerifyData keeps the most recent non-null bean.
 * hasAuthToken reports true only for the auth code when the stored verifyInfo has a non-empty
 * token.
 */
package verify

import app.logging.Logger2
import app.account.PassportUtils
import app.account3.JsonUtil
import org.json.JSONArray
import org.json.JSONObject

object VerifyManager {

    var verifyInfo: VerifyInfo? = null

    /**
     * Keeps the last non-null tips. An auth response whose tips are null leaves the previous text
     * in place.
     */
    private var tipsText: String = ""

    private var verifyData: SecondVerifyBean? = null

    private var lastVerifyData: SecondVerifyBean? = null

    /**
     * 是否是需要进行二次校验的code
     */
    fun isSecondVerifyCode(code: String?): Boolean {
        // The literal is on the left, so a null code simply gives false.
        if ("P00950" == code || "P00951" == code) {
            return true
        }
        return false
    }

    /**
     * 是否是需要拿auth_token的CODE
     */
    private fun isAuthCode(code: String?): Boolean {
        return "P00960" == code
    }

    fun hasAuthToken(code: String?): Boolean {
        return isAuthCode(code) && !PassportUtils.isEmpty(verifyInfo?.authToken)
    }

    fun parseVerifyResponse(code: String?, data: JSONObject?) {
        var secondVerifyBean: SecondVerifyBean? = null
        if (isSecondVerifyCode(code)) {
            val uid = JsonUtil.getString(data, "uid")
            val uidEnc = JsonUtil.getString(data, "uid_enc")
            val phone = JsonUtil.getString(data, "phone")
            secondVerifyBean = SecondVerifyBean(uid, uidEnc, phone)
            secondVerifyBean.title = JsonUtil.getString(data, "title")
            secondVerifyBean.tip = JsonUtil.getString(data, "tip")
            secondVerifyBean.thirdLoginTip = JsonUtil.getString(data, "third_login_tip")
            secondVerifyBean.authList = parseAuthList(JsonUtil.getJsonArray(data, "auth_list"))
            secondVerifyBean.reason = JsonUtil.getInt(data, "reason")
        } else {
            if (isAuthCode(code)) {
                val authType = JsonUtil.getInt(data, "authType")
                val authToken = JsonUtil.getString(data, "auth_token")
                val requestType = JsonUtil.getInt(data, "requestType")
                val tips = JsonUtil.getString(data, "tips")
                if (tips != null) {
                    tipsText = tips
                }
                // This replaces any earlier VerifyInfo, even when the new token is empty.
                verifyInfo = VerifyInfo(authType, authToken, requestType, tips)
            }
        }
        setVerifyData(secondVerifyBean)
    }

    fun setVerifyData(bean: SecondVerifyBean?) {
        Logger2.debug("PsdkLoginSecondVerifyBean", "setVerifyData bean is $bean")
        // Unlike lastVerifyData, verifyData is overwritten even by null.
        verifyData = bean
        if (bean != null) {
            lastVerifyData = bean
        }
    }

    /**
     * Never returns null: a null or empty array gives an empty list. Entries for which
     * getJsonObject returns null are skipped, so three entries with one of those give two items.
     */
    private fun parseAuthList(authList: JSONArray?): ArrayList<VerifyType> {
        val list: ArrayList<VerifyType> = ArrayList()
        if (authList != null && authList.length() > 0) {
            val len = authList.length()
            var i = 0
            while (i < len) {
                val authObject = JsonUtil.getJsonObject(authList, i)
                if (authObject != null) {
                    val type = JsonUtil.getInt(authObject, "type")
                    val label = JsonUtil.getString(authObject, "label")
                    list.add(VerifyType(type, label))
                }
                i++
            }
        }
        return list
    }
}
