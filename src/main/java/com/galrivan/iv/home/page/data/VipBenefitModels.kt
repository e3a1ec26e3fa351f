/*
 * Fetches the benefit popup's images and submits a benefit claim against two endpoints under the
 * current environment base URL, reporting outcomes through two callback interfaces.
 * requestBenefitPop sends a GET with the device id and, when logged in, the user name; on code
 * E000 with non-empty data it stores the parsed VipBenefitPop in the shared vipBenefitPop field
 * before calling success. requestBenefitResult posts a sorted parameter set, signs it through
 * buildParamsWithSecret and ProtectWrapper into a qdsf header, and on success schedules a delayed
 * login-state refresh. Both report a null, failed or empty response, a non-E000 code, or a parse
 * error through fail.
 */
package com.galrivan.iv.home.page.data

import android.os.Build
import android.util.Log
import com.galrivan.iv.ivbase.util.SecurityUtils
import com.galrivan.iv.ivcore.env.AppConfig
import com.galrivan.iv.ivcore.env.EnvInterceptor
import com.galrivan.iv.ivcore.network.ApiResponse
import com.galrivan.iv.ivcore.network.NetworkClient
import com.galrivan.iv.ivcore.network.ResultCallback
import app.passport2.PassportHelper
import app.logging.Logger2 as AppLog
import org.json.JSONObject
import org.velreren.basecore.jobquequ.JobManagerUtils
import org.velreren.context.ProtectWrapper
import org.velreren.context.QyContext
import app.login5.LoginService
import java.io.Serializable
import java.util.TreeMap

/**
 * 会员权益相关的数据模型
 */
object VipBenefitModels {

    /**
     * Compared with the code field of the JSON body in both requests; any other value ends in
     * fail.
     */
    const val BENEFIT_GET_SUCCESS = "E000" // 成功

    /**
     * In requestBenefitResult only E003, E502 and E503 keep the server's msg; E501 is not checked
     * there and takes the unknown-code path.
     */
    const val BENEFIT_GET_ERROR = "E003" // 异常
    const val BENEFIT_GET_LIMIT = "E501"    // 超出领取标准
    const val BENEFIT_GET_REPEAT = "E502" // 重复领取

    const val BENEFIT_GET_EXPIRED = "E503" // 会员权益已失效

    private const val TAG = "VipBenefitModels"
    /**
     * Appended after the joined parameters to form the signed string; buildParamsWithSecret uses
     * this one unless the environment is TEST.
     */
    private const val SECRET_KEY_PROD = "SECRET_KEY_PROD_PLACEHOLDER"
    private const val SECRET_KEY_TEST = "SECRET_KEY_TEST_PLACEHOLDER"

    /**
     * Set by requestBenefitPop to the last parsed popup, cleared when the response has code E000
     * but empty data, and left unchanged on every other failure.
     */
    var vipBenefitPop: VipBenefitPop? = null

    /**
     * fail's code can be an empty string for a null response, the response's numeric code as text,
     * the body's code, or null after a parse error.
     */
    interface BenefitPopCallback {
        fun success(pop: VipBenefitPop)
        fun fail(code: String?, msg: String?)
    }

    /**
     * success carries no data, so callers learn the claim outcome only from which method runs.
     */
    interface BenefitGetCallback {
        fun success()
        fun fail(code: String?, msg: String?)
    }

    private fun getBenefitPop(): String {
        return buildUrl("/api/vja/vipGrantPop")
    }

    private fun getBenefitGetResult(): String {
        return buildUrl("/api/vja/vipClaim")
    }

    // 构建完整的API URL
    private fun buildUrl(path: String): String {
        // A null base URL becomes empty, so the result is just the path with one leading slash.
        val baseUrl = EnvInterceptor.getInstance().baseUrl ?: ""
        // Strips one trailing slash from the base and one leading slash from the path so a single
        // slash joins them: base "h/" and path "/api/x" give "h/api/x".
        val cleanBaseUrl = if (baseUrl.endsWith("/")) baseUrl.substring(
            0,
            baseUrl.length - 1
        ) else baseUrl
        val cleanPath = if (path.startsWith("/")) path.substring(1) else path
        return "$cleanBaseUrl/$cleanPath"
    }

    fun requestBenefitPop(callback: BenefitPopCallback) {
        val request = NetworkClient.newRequest(getBenefitPop())
        // Sent as query parameters on a GET; pu is added only for a logged-in user.
        request.addQueryParam("deviceId", QyContext.getQiyiId(QyContext.getAppContext()))
        if (PassportHelper.isLoggedIn()) {
            request.addQueryParam("pu", PassportHelper.getUserName())
        }
        request.get(object : ResultCallback<String>() {
            override fun onResult(response: ApiResponse<String?>?) {
                if (response == null) {
                    callback.fail("", "result is null")
                    return
                }
                // Transport-level failure: the code passed on is the response's own code, not the
                // body's code field.
                if (!response.isSuccess) {
                    callback.fail(response.getCode().toString(), response.msg)
                    return
                }
                val rawBody: String? = response.getResult()
                if (rawBody.isNullOrEmpty()) {
                    callback.fail(response.getCode().toString(), response.msg)
                    return
                }
                try {
                    val json = JSONObject(rawBody)
                    // The business code lives in the JSON body, separate from the response status
                    // checked above; a missing code becomes an empty string and ends in fail.
                    val code = json.optString("code", "")
                    val msg = json.optString("msg")
                    val data = json.optJSONObject("data")
                    if (BENEFIT_GET_SUCCESS == code) {
                        // Success needs both code E000 and a non-empty data object; missing image
                        // fields become empty strings through optString.
                        if (data != null && data.length() > 0) {
                            val pop = VipBenefitPop()
                            pop.initImg = data.optString("initImg")
                            pop.successImg = data.optString("successImg")
                            pop.endImg = data.optString("endImg")
                            vipBenefitPop = pop
                            callback.success(pop)
                        } else {
                            // Clears any popup kept from an earlier call.
                            vipBenefitPop = null
                            callback.fail(code, msg)
                        }
                    } else {
                        callback.fail(code, msg)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "requestBenefitPop json parse error", e)
                    // A parse error reports a null code with the exception message.
                    callback.fail(null, e.message)
                }
            }
        })
    }

    fun requestBenefitResult(callback: BenefitGetCallback) {
        val request = NetworkClient.newRequest(getBenefitGetResult())

        val deviceId = QyContext.getQiyiId(QyContext.getAppContext())
        // The same timestamp is sent as the tm parameter and passed to getQdSf.
        val tm = System.currentTimeMillis()
        // TreeMap keeps keys sorted, so the request params and the signed string both follow the
        // order devUa, deviceId, dfp, pu, tm.
        val paramMap: MutableMap<String, Any> = TreeMap()
        paramMap["deviceId"] = deviceId
        if (PassportHelper.isLoggedIn()) {
            paramMap["pu"] = PassportHelper.getUserName()
        }
        paramMap["tm"] = tm
        // A null dfp is sent as empty, so the key is present in both the params and the signed
        // string.
        paramMap["dfp"] = SecurityUtils.getDfp() ?: ""
        paramMap["devUa"] = Build.MODEL

        for (entry in paramMap.entries) {
            request.addParam(entry.key, entry.value)
        }
        Log.i(TAG, "requestBenefitResult: $paramMap")

        // The signature covers the joined params plus the environment key; a param added to the
        // request after this point is not part of it.
        val qdSf = ProtectWrapper.getQdSf(
            QyContext.getAppContext(),
            0L,
            buildParamsWithSecret(paramMap),
            tm
        )
        if (AppLog.isDebug()) {
            Log.d(TAG, "requestBenefitResult: tm=" + tm + ", qdsf=" + qdSf + "...")
        }
        request.addHeader("qdsf", qdSf)

        request.post(object : ResultCallback<String>() {
            override fun onResult(response: ApiResponse<String?>?) {
                if (response == null) {
                    // Unlike requestBenefitPop, a null response here reports a null code.
                    callback.fail(null, "result is null")
                    return
                }
                if (!response.isSuccess) {
                    callback.fail(response.code.toString(), response.msg)
                    return
                }
                val rawBody: String? = response.getResult()
                if (rawBody.isNullOrEmpty()) {
                    callback.fail(response.code.toString(), response.msg)
                    return
                }

                try {
                    val json = JSONObject(rawBody)
                    val subCode = json.optString("code", "")
                    var subMsg = json.optString("msg")
                    val data = json.optJSONObject("data")
                    // On E000 a login-state refresh is scheduled 400 ms later under tag pb_update
                    // whether or not data is present; success then also needs a non-empty data
                    // object.
                    if (BENEFIT_GET_SUCCESS == subCode) {
                        // 主动更新一下
                        JobManagerUtils.postDelayed({
                            LoginService.getInstance().subscribeLoginState(null)
                        }, 400L, "pb_update")
                        if (data != null && data.length() > 0) {
                            callback.success()
                        } else {
                            callback.fail(subCode, subMsg)
                        }
                        // Returning here keeps the shared fail call below for non-E000 codes only.
                        return
                    } else if (BENEFIT_GET_ERROR == subCode || BENEFIT_GET_REPEAT == subCode || BENEFIT_GET_EXPIRED == subCode) {
                        Log.i(TAG, "requestBenefitResult, code=" + subCode + ", msg=" + subMsg)
                    } else {
                        Log.i(TAG, "requestBenefitResult, unknown code=" + subCode + ", msg=" + subMsg)
                        // Any unlisted code, including E501 and an empty code, replaces the
                        // server's msg with this fixed busy message.
                        subMsg = "系统繁忙，请稍后重试"
                    }
                    callback.fail(subCode, subMsg)
                } catch (e: Exception) {
                    Log.e(TAG, "requestBenefitResult json parse error", e)
                    callback.fail(null, e.message)
                }
            }
        })
    }

    /**
     * Joins entries as key=value with & in the map's iteration order, then appends the environment
     * key with no separator: {deviceId=7, tm=5} gives "deviceId=7&tm=5" followed directly by the
     * key.
     */
    private fun buildParamsWithSecret(params: Map<String, Any>): String {
        val sb = StringBuilder()
        for ((key, value) in params) {
            if (sb.isNotEmpty()) {
                sb.append("&")
            }
            sb.append(key).append("=").append(value)
        }
        sb.append(if (AppConfig.getInstance().currentEnv2 == AppConfig.Environment.TEST) SECRET_KEY_TEST else SECRET_KEY_PROD)
        return sb.toString()
    }

    /**
     * Defaults are empty strings; requestBenefitPop fills each field from data with optString.
     */
    class VipBenefitPop : Serializable {
        var initImg: String? = ""
        var successImg: String? = ""
        var endImg: String? = ""

        override fun toString(): String {
            return "VipBenefitPop(initImg=$initImg, successImg=$successImg, endImg=$endImg)"
        }
    }
}
