/*
 * Builds and sends signed requests to the ticket service: vod checkout, pay status query, order
 * detail and ticket consume. Each request starts from the same common parameters, adds its own
 * fields, and signs the sorted map with signParams. The GET requests write every pair into the URL
 * and then append the signature as sig, while consumeTicket posts the pairs and sig as a JSON
 * body. Each request calls disableAutoAddParams. Every call except queryPayStatusRaw hands the
 * reply to its own converter before the callback sees it.
 */
package app.model.info

import android.content.Context
import android.os.Build
import android.util.Log
import app.context.AppContext
import app.passport2.PassportHelper
import org.velreren.basecard.common.utils.StringUtils2
import com.iqiyi.pay.qrcode.controller.RecentStringCache
import com.galrivan.iv.ivbase.util.CacheUtils
import com.galrivan.iv.ivbase.util.SecurityUtils
import crypto.EncryptUtils
import app.logging.Logger2
import org.json.JSONObject
import org.velreren.context.QyContext
import org.velreren.net.Request
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.entity.JsonBody
import java.util.Locale
import java.util.TreeMap
import java.util.UUID

object TicketCloudClient {
    private var TAG = "TicketRequest"
    private var baseUrl = "https://lannonia.iqiyi.com"
    private var vodCheckoutPath = "/ticketcloud/v1/trade/tv/vodCheckout"
    private var payStatusQueryPath = "/ticketcloud/v1/trade/tv/payStatusQuery"
    private var orderDetailPath = "/ticketcloud/v1/trade/tv/orderDetail"
    private var consumeTicketPath = "/ticketcloud/v1/trade/tv/consumeTicket"

    /**
     * Other files in this package use this tag for their own log lines, so all ticket logs share
     * one tag.
     */
    fun getTag(): String {
        return TAG
    }

    /**
     * A TreeMap keeps keys in ascending order, and signParams and the URL loops both iterate it,
     * so they see the pairs in the same order. requestId and nonce share one random UUID with its
     * dashes removed, and ts is the current time in milliseconds, so each call yields a fresh map
     * and a fresh signature. ck is added only when an auth cookie exists.
     */
    private fun buildCommonParams(): TreeMap<String, String> {
        val params = TreeMap<String, String>()
        val nonce = java.util.UUID.randomUUID().toString().replace("-".toRegex(), "")
        params["requestId"] = nonce
        params["nonce"] = nonce
        params["appid"] = CryptoConfig.INSTANCE.appId
        params["src"] = CryptoConfig.INSTANCE.iv
        val context: Context = QyContext.getAppContext()
        val dfp = QyContext.getQiyiId(context)
        params["deviceId"] = dfp
        // A missing dfp becomes empty text. signParams skips empty values, so dfp then drops out
        // of the signature, yet the URL still carries "dfp=".
        params["dfp"] = SecurityUtils.getDfp() ?: ""
        params["platform"] = "Android"
        params["os"] = "Android" + Build.VERSION.RELEASE
        params["version"] = AppContext.getVersionName()
        params["ts"] = System.currentTimeMillis().toString()
        val authCookie = PassportHelper.getAuthCookie()
        if (authCookie != null) {
            params["ck"] = authCookie
        }
        return params
    }

    private fun getConsumeTicketUrl(): String {
        val urlBuilder = StringBuffer()
        urlBuilder.append(baseUrl).append(consumeTicketPath)
        return urlBuilder.toString()
    }

    /**
     * Walks the map in key order and appends key then value for each non-empty value. It
     * upper-cases the result, wraps it with the secret key on both sides, and returns the SHA-1
     * string in lowercase. Example: {a=x, b=, c=y} gives "AXCY" before wrapping, because b is
     * empty. A null map signs only the two copies of the key.
     */
    private fun signParams(params: TreeMap<String, String>?): String {
        val sb = StringBuffer()
        if (params != null) {
            for ((key, value) in params) {
                if (!StringUtils2.isEmpty(value)) {
                    sb.append(key)
                    sb.append(value)
                }
            }
        }
        val str: String = sb.toString().uppercase(Locale.getDefault())
        val signBefore = CryptoConfig.INSTANCE.secretKey + str + CryptoConfig.INSTANCE.secretKey
        // the secret key is left out of the log
        Logger2.debug(TAG, "SignBeforeSHA1: $str")
        val signed: String = EncryptUtils.encryptSHA1ToString(signBefore)
        val signAfter = signed.lowercase(Locale.getDefault())
        Logger2.debug(TAG, "SignAfterSHA1: $signAfter")
        return signAfter
    }

    /**
     * Writes every pair as key=value& in sorted key order, including pairs with empty values, and
     * always ends with sig=<signature>. params is never null here, because buildCommonParams
     * always returns a map.
     */
    private fun buildOrderDetailUrl(orderSeq: String): String {
        val urlBuilder = StringBuffer()
        urlBuilder.append(baseUrl)
        urlBuilder.append(orderDetailPath)
        urlBuilder.append("?")
        val params = buildOrderIdParams(orderSeq)
        // The signature is taken before sig is written, so sig is never part of its own signed
        // text.
        val sig = signParams(params)
        for ((key, value) in params!!) {
            urlBuilder.append(key)
            urlBuilder.append("=")
            urlBuilder.append(value)
            urlBuilder.append("&")
        }
        urlBuilder.append("sig")
        urlBuilder.append("=")
        urlBuilder.append(sig)
        Logger2.debug(TAG, "PayStatusQueryParamsUrl: $urlBuilder")
        return urlBuilder.toString()
    }

    /**
     * Returns the common map with orderId added. The nullable return type never actually yields
     * null.
     */
    private fun buildOrderIdParams(orderId: String): TreeMap<String, String>? {
        val params = buildCommonParams()
        params?.set("orderId", orderId)
        return params
    }

    /**
     * Concatenates the auth cookie, the current milliseconds and qipuId, hashes them with MD5, and
     * keeps the 16 characters at indices 8 to 23. The result is recorded in RecentStringCache
     * before it is returned. The MD5 text must be at least 24 characters long, or substring
     * throws.
     */
    private fun generateOrderSeq(qipuId: String): String {
        val rawstr =
            PassportHelper.getAuthCookie() + System.currentTimeMillis() + qipuId
        val md5 = CacheUtils.md5(rawstr)
        val seq = md5.substring(8, 8 + 16)
        RecentStringCache.addRecent(seq)
        return seq
    }

    /**
     * Adds orderSeq and a fixed stubType of "1" to the common map. Both queryPayStatusRaw and
     * queryOrderState sign this set.
     */
    private fun buildOrderSeqParams(orderSeq: String): TreeMap<String, String>? {
        val params = buildCommonParams()
        params?.set("orderSeq", orderSeq)
        params?.set("stubType", "1")
        return params
    }

    /**
     * Same URL layout as buildOrderDetailUrl, signed over orderSeq and stubType. The new nonce and
     * ts make every poll's URL different.
     */
    private fun buildPayStatusQueryUrl(orderSeq: String): String {
        val urlBuilder = StringBuffer()
        urlBuilder.append(baseUrl)
        urlBuilder.append(payStatusQueryPath)
        urlBuilder.append("?")
        val params = buildOrderSeqParams(orderSeq)
        val sig = signParams(params)
        for ((key, value) in params!!) {
            urlBuilder.append(key)
            urlBuilder.append("=")
            urlBuilder.append(value)
            urlBuilder.append("&")
        }
        urlBuilder.append("sig")
        urlBuilder.append("=")
        urlBuilder.append(sig)
        Logger2.debug(TAG, "PayStatusQueryParamsUrl: $urlBuilder")
        return urlBuilder.toString()
    }

    /**
     * A null FC or FV becomes empty text, so gateway is at least ":". For example, FC "a" with FV
     * null gives "a:". generateOrderSeq runs here, so every checkout creates and caches a new
     * orderSeq, and that orderSeq is included in the signed parameters.
     */
    private fun buildVodCheckoutParams(
        qipuId: String,
        FC: String?,
        FV: String?,
        width: String
    ): TreeMap<String, String>? {
        val params = buildCommonParams()
        val path = FC ?: ""
        val version = FV ?: ""
        Logger2.debug(TAG, "mFV: $version FC $path")
        params?.set("qipuId", qipuId)
        params?.set("gateway", "$path:$version")
        params?.set("orderSeq", generateOrderSeq(qipuId))
        params?.set("width", width)
        params?.set("sversion", "v2")
        params?.set("agenttype", "909")
        params?.set("deviceName", "Android")
        return params
    }

    /**
     * Same URL layout as the other GET builders, signed over the full checkout parameter set.
     */
    private fun buildVodCheckoutUrl(qipuId: String, FC: String?, FV: String?, width: String): String {
        val urlBuilder = StringBuffer()
        urlBuilder.append(baseUrl)
        urlBuilder.append(vodCheckoutPath)
        urlBuilder.append("?")
        val params = buildVodCheckoutParams(qipuId, FC, FV, width)
        val sig = signParams(params)
        for ((key, value) in params!!) {
            urlBuilder.append(key)
            urlBuilder.append("=")
            urlBuilder.append(value)
            urlBuilder.append("&")
        }
        urlBuilder.append("sig")
        urlBuilder.append("=")
        urlBuilder.append(sig)
        Logger2.debug(TAG, "VodCheckoutParamsUrl: $urlBuilder")
        return urlBuilder.toString()
    }

    /**
     * Fills the common fields inline instead of calling buildCommonParams, then adds qipuId and
     * stubId and signs the map. The body is posted as JSON, and TicketSubscribeConverter turns the
     * reply into a DownloadInfo.
     */
    fun consumeTicket(qipuId: String, stubId: String, callback: IHttpCallback<DownloadInfo?>) {
        val params = TreeMap<String, String>()
        val nonce = java.util.UUID.randomUUID().toString().replace("-".toRegex(), "")
        params["requestId"] = nonce
        params["nonce"] = nonce
        params["appid"] = CryptoConfig.INSTANCE.appId
        params["src"] = CryptoConfig.INSTANCE.iv
        val context: Context = QyContext.getAppContext()
        val dfp = QyContext.getQiyiId(context)
        params["deviceId"] = dfp
        params["dfp"] = SecurityUtils.getDfp() ?: ""
        params["platform"] = "Android"
        params["os"] = "Android" + Build.VERSION.RELEASE
        params["version"] = AppContext.getVersionName()
        params["ts"] = System.currentTimeMillis().toString()
        params["qipuId"] = qipuId
        params["stubId"] = stubId

        val authCookie = PassportHelper.getAuthCookie()
        if (authCookie != null) {
            params["ck"] = authCookie
        }
        // sig is inserted only after signing, so the JSON body carries every signed pair plus sig.
        params["sig"] = signParams(params)
        val jsonParams = JSONObject()
        for ((key, value) in params) {
            jsonParams.put(key, value)
        }
        Logger2.debug(TAG, "consumeTicket: qipuId: $qipuId stubId: $stubId")
        Request.Builder<DownloadInfo>()
            .url(getConsumeTicketUrl())
            .method(Request.Method.POST)
            .setBody(JsonBody(jsonParams.toString()))
            .disableAutoAddParams()
            .parser(TicketSubscribeConverter())
            .build(DownloadInfo::class.java).sendRequest(callback)
    }

    /**
     * Uses the same pay status URL as queryOrderState but sets no parser and asks for a String
     * result.
     */
    fun queryPayStatusRaw(orderSeq: String, callback: IHttpCallback<String?>) {
        Request.Builder<String>()
            .url(buildPayStatusQueryUrl(orderSeq))
            .disableAutoAddParams()
            .build(String::class.java).sendRequest(callback)
    }

    /**
     * The orderSeq argument is sent as the orderId parameter. TicketVodInfoConverter parses the
     * reply into a VideoMeta.
     */
    fun getOrderDetail(orderSeq: String, callback: IHttpCallback<VideoMeta?>) {
        Request.Builder<VideoMeta>()
            .url(buildOrderDetailUrl(orderSeq))
            .disableAutoAddParams()
            .parser(TicketVodInfoConverter())
            .build(VideoMeta::class.java).sendRequest(callback)
    }

    /**
     * OrderStatusPoller calls this once per poll, and every call builds a newly signed URL.
     */
    fun queryOrderState(orderSeq: String, callback: IHttpCallback<OrderStatusInfo?>) {
        Request.Builder<OrderStatusInfo>()
            .url(buildPayStatusQueryUrl(orderSeq))
            .disableAutoAddParams()
            .parser(OrderStatusConverter())
            .build(OrderStatusInfo::class.java).sendRequest(callback)
    }

    /**
     * Each call builds a URL with a new orderSeq, so a repeated checkout never reuses the previous
     * sequence.
     */
    fun requestVodCheckout(
        qipuId: String,
        fc: String,
        fv: String,
        width: String,
        callback: IHttpCallback<VodCheckoutData?>
    ) {
        Request.Builder<VodCheckoutData>().url(buildVodCheckoutUrl(qipuId, fc, fv, width))
            .disableAutoAddParams()
            .parser(VodCheckoutConverter())
            .build(VodCheckoutData::class.java).sendRequest(callback)
    }
}
