/*
 * Drives a QR code login through WeChat's diffdev OAuth. init stores the OAuth object, a Handler
 * and the listener. getWXQrCode fetches an SDK ticket from the server, and requestAuth signs that
 * ticket and starts authorization, whose results go to the listener. A failed ticket fetch is
 * reported only as a Handler message. init must run first; otherwise requestAuth silently does
 * nothing and failure messages are dropped. destroy removes the OAuth listeners and detaches it.
 */
package com.iqiyi.pui.login.union

import android.os.Handler
import com.google.gson.annotations.SerializedName
import com.galrivan.iv.ivcore.env.EnvInterceptor
import com.galrivan.iv.ivcore.network.ApiResponse
import com.galrivan.iv.ivcore.network.IDataFactory
import com.galrivan.iv.ivcore.network.NetworkClient
import com.galrivan.iv.ivcore.network.ResultCallback2
import org.velreren.basecard.common.utils.StringUtils2
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth
import com.tencent.mm.opensdk.diffdev.OAuthListener
import crypto.EncryptUtils
import app.json.GsonFactory
import app.logging.Logger2
import org.velreren.net.convert.IResponseConvert
import org.velreren.net.toolbox.ConvertTool
import player.control2.WeChatTicketFactory
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random

class WXAuthUtil {
    val TAG = "WXAuthUtil"
    val WeChatAppID = "YOUR_WECHAT_APP_ID"
    private val TIME_FORMAT = "yyyyMMddHHmmss"
    val WX_TICKET_URL = "https://api-test.example/api/wxTokenTicket"
    var oauth: IDiffDevOAuth? = null
    var mHandler: Handler? = null
    var mAuthListener: OAuthListener? = null


    companion object {
        /**
         * Sent to mHandler as the what of an empty message when the ticket request returns an
         * empty result.
         */
        val GET_SDK_TICKET_FAILED = 1
    }


    private fun sendMessageToUI(what: Int) {
        mHandler?.sendEmptyMessage(what)
    }

    fun destroy() {
        oauth?.run {
            removeAllListeners()
            detach()
        }
    }

    fun getWXQrCode() {
        Logger2.log(TAG, "getWXQrCode")
        // WeChatTicketFactory turns the response into a String, and the request URL is built from
        // the current environment's base URL. A non-empty result goes straight to requestAuth.
        object : ResultCallback2<String?> {
            override fun getDataFactory(): IDataFactory<String?> {
                return WeChatTicketFactory()
            }

            override fun onResult(result: ApiResponse<String?>) {
                Logger2.log(TAG, result.toString())
                if (!StringUtils2.isEmpty(result.result))
                    requestAuth(result.result)
                else
                    sendMessageToUI(GET_SDK_TICKET_FAILED)
            }

        }.let { api ->
            NetworkClient.newRequest(
                EnvInterceptor.getInstance().baseUrl + "/api/wxTokenTicket"
            ).enqueue(api)
        }
    }

    fun init(handler: Handler, authListener: OAuthListener) {
        oauth = DiffDevOAuthFactory.getDiffDevOAuth()
        mHandler = handler
        mAuthListener = authListener
    }

    fun requestAuth(ticket: String?) {
        Logger2.log(TAG, "wx:requestAuth")
        val length = 8
        val strBuilder = StringBuilder()
        val random = Random()
        // The nonce is eight random decimal digits kept as text, so leading zeros survive, as in
        // 04938271.
        for (i in 0 until length) {
            strBuilder.append(random.nextInt(10))
        }
        val noncestr: String = strBuilder.toString()
        // Uses the device's default time zone and the yyyyMMddHHmmss pattern, which gives fourteen
        // digits.
        val timestamp = SimpleDateFormat(TIME_FORMAT).format(Date())
        val signBefore: String = String.format(
            "appid=%s&noncestr=%s&sdk_ticket=%s&timestamp=%s",
            WeChatAppID,
            noncestr,
            ticket,
            timestamp
        )
        // SHA-1 is taken over the fixed key order appid, noncestr, sdk_ticket, timestamp. The same
        // nonce and timestamp are then passed to auth, so the signature covers exactly what is
        // sent.
        val signature: String = EncryptUtils.encryptSHA1ToString(signBefore)
        oauth?.run {
            // Any authorization already in progress is stopped first, so repeated calls leave only
            // the latest request active.
            stopAuth()
            Logger2.log(TAG, "wx:stopAuth")
            auth(WeChatAppID, "snsapi_userinfo", noncestr, timestamp, signature, mAuthListener)
        }
    }

    class SdkTicket {
        var code = -1
        var errorReason = ""
        /**
         * Gson maps the JSON field at to token and tk to ticket; code and errorReason keep their
         * own names.
         */
        @SerializedName("at")
        var token = ""

        @SerializedName("tk")
        var ticket = ""

        override fun toString(): String {
            val builder = StringBuffer()
            builder.append("code = ").append(code)
                .append(" errorReason = ").append(errorReason)
                .append(" token = ").append(token)
                .append(" ticket = ").append(ticket)
            return super.toString()
        }
    }

    class TicketParser : IResponseConvert<SdkTicket> {
        override fun convert(bytes: ByteArray, charset: String): SdkTicket? {
            val tmp = ConvertTool.convertToString(bytes, charset)
            // Only the body length is logged, not its content.
            Logger2.log("MicroMsg.SDK.DiffDevOAuth", "TicketParser json length: " + (tmp?.length ?: 0))
            return GsonFactory.getGson().fromJson(tmp, SdkTicket::class.java)
        }

        override fun isSuccessData(ticket: SdkTicket?): Boolean {
            Logger2.log("MicroMsg.SDK.DiffDevOAuth",
                "TicketParser hasTicket: " + (ticket != null && !StringUtils2.isEmpty(ticket.ticket)))
            // Success needs a parsed object with a non-empty ticket; a token alone is not enough.
            return ticket != null && !StringUtils2.isEmpty(ticket.ticket)
        }

    }
}
