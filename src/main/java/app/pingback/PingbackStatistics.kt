/*
 * Builds and sends pingbacks through PingbackSender, one method per pingback type, with the extra
 * wrapper methods only delegating. Each send first takes the page's ce from getCeForPage and puts
 * it on the pingback. It then merges the shared extras with the pingback's own params in
 * buildParams and hands the map to PingbackSender. Two pieces of state are shared across calls:
 * extras, which holds the s2/s3/s4 values last recorded by put, and cePageMap, which holds one ce
 * per rpage. A page view replaces its rpage's ce, so the sends that follow for that rpage reuse
 * the new value.
 */
package app.pingback

import android.text.TextUtils
import app.config3.AppConfig2
import org.velreren.basecard.common.utils.StringUtils2
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import org.velreren.android.pingback.Pingback
import org.velreren.context.QyContext
import pingback.PingbackSender
import java.util.concurrent.ConcurrentHashMap

/**
 * 发送 PingBack
 */
object PingbackStatistics {

    /**
     * Holds the s2/s3/s4 values written by put; buildParams copies them into every params map. It
     * starts non-null, and put recreates it if it is null.
     */
    private var extras: HashMap<String, String>? = HashMap(4)
    private val cache = ConcurrentHashMap<String, String>()
    /**
     * Maps each rpage to its current ce in insertion order; no code here removes entries.
     */
    private val cePageMap = LinkedHashMap<String, String>()

    /**
     * Later writes win: the extras copy comes first, then localParams, then the device fields,
     * term and wsc params. For example, extras s2="home" with localParams s2="search" yields
     * s2="search".
     */
    private fun buildParams(
        localParams: HashMap<String, String>
    ): HashMap<String, String> {
        // A shallow copy, so writing to params never changes the shared extras map.
        val params = extras!!.clone() as HashMap<String, String>

        for ((key, value) in localParams) {
            params[key] = value
        }
        // The "0" default is written into the caller's localParams map after the copy loop above
        // has already run.
        if (!localParams.containsKey("bstp") || StringUtils2.isEmpty(
                localParams["bstp"]
            )
        ) {
            localParams["bstp"] = "0"
        }
        params["imei"] = ""
        val wifiMac = ""
        if (wifiMac.contains(":")) {
            val wm = wifiMac.replace(":", "Z")
            params["wifimac"] = wm
        } else {
            params["wifimac"] = wifiMac
        }
        val mac = QyContext.getMacAddress(QyContext.getAppContext())
        params["mac_address"] = mac
        val term = PingbackUtils.getTerminalParam()
        params["term"] = term
        // Added last, so any wsc key replaces a same-named key from extras or localParams.
        params.putAll(PingbackUtils.buildWscParams(QyContext.getAppContext()))
        return params
    }

    @JvmStatic
    fun sendCommonPingback(pingback: SpeakerPB2Statics) {

        val pb2Params = buildParams(pingback.getOthers())

        // rseat is set only when non-empty, so an empty rseat keeps whatever value came from
        // extras or the pingback's own params.
        if (!StringUtils2.isEmpty(pingback.getRseat())) {
            pb2Params["rseat"] = pingback.getRseat()
        }
        val ce = getCeForPage(pingback.getRpage())
        pingback.putParam("ce", ce)
        PingbackSender.create(
            "21", pingback.getRpage(),
            pingback.getBlock(),
            pingback.getRseat(), pb2Params
        )
            .initUrl(PingbackInterceptor.ACT_URL)
            .send()
    }

    /**
     * 发送PV
     */
    @JvmStatic
    fun sendPagePingback(pingback: SpeakerPB2Statics) {

        // A page view always starts a fresh ce for its rpage; getCeForPage then returns this value
        // to later sends for the same rpage.
        cePageMap[pingback.getRpage()] = PingbackUtils.generateCeForPage()

        val ce = getCeForPage(pingback.getRpage())
        pingback.putParam("ce", ce)

        val p: Pingback
        val priority = AppConfig2.priority

        // When priority is 0, block and rseat are never sent; otherwise they are sent, with empty
        // strings turned into null.
        if (priority == 0) {

            p = PingbackSender.create("22", pingback.getRpage(), null, null, buildParams(pingback.getOthers()))
        } else {

            p = PingbackSender.create(
                "22", pingback.getRpage(), if (TextUtils.isEmpty(pingback.getBlock()))
                    null else pingback.getBlock(),
                if (TextUtils.isEmpty(pingback.getRseat())) null else pingback.getRseat(),
                buildParams(pingback.getOthers())
            )
        }

        p.initUrl(PingbackInterceptor.ACT_URL)
            .send()
    }

    /**
     * 发送事件 PingBack
     */
    @JvmStatic
    fun sendEventPingback(
        pingback: SpeakerPB2Statics,
        isRecommendEvent: Boolean
    ) {

        // "a" is added only when an action is set, while the op type is always added.
        if (!TextUtils.isEmpty(pingback.getAction())) {
            pingback.putParam("a", pingback.getAction())
        }

        pingback.putParam(
            PingbackKeys.opType,
            pingback.getOpType()
        )

        val ce = getCeForPage(pingback.getRpage())
        pingback.putParam("ce", ce)

        PingbackSender.create(
            "20", pingback.getRpage(), pingback.getBlock(),
            pingback.getRseat(),
            buildParams(pingback.getOthers())
        ).initUrl(PingbackInterceptor.ACT_URL)
            .send()

        // A recommend click records its rpage, block and rseat as s2, s3 and s4, so every later
        // pingback built by buildParams carries them until the next put.
        if (isRecommendEvent) {
            put(pingback.getRpage(), pingback.getBlock(), pingback.getRseat())
        }

    }

    /**
     * Adds position and, when mtypes is not null, r. There is no initUrl call here, so
     * PingbackSender's own default URL is used.
     */
    @JvmStatic
    fun sendPositionPingback(
        pingback: SpeakerPB2Statics,
        position: String,
        mtypes: String?
    ) {

        val ce = getCeForPage(pingback.getRpage())
        pingback.putParam("ce", ce)

        var pb2Params = buildParams(pingback.getOthers())

        pb2Params["position"] = position

        if (mtypes != null) {
            pb2Params["r"] = mtypes
        }

        PingbackSender.create(
            "36", pingback.getRpage(), pingback.getBlock(), pingback.getRseat(), pb2Params
        ).send()
    }

    /** An item shown at a position (t=36), with its content id as r; as sendPositionPingback. */
    @JvmStatic
    fun sendItemShowPingback(pingback: SpeakerPB2Statics, position: String, qipuId: String?) {
        sendPositionPingback(pingback, position, qipuId)
    }

    /** A block (or page part) was shown: the show pingback (t=21), as sendCommonPingback. */
    @JvmStatic
    fun sendBlockShow(pingback: SpeakerPB2Statics) {
        sendCommonPingback(pingback)
    }

    /** Same as sendBlockShow. */
    @JvmStatic
    fun sendShow(pingback: SpeakerPB2Statics) {
        sendCommonPingback(pingback)
    }

    /** Same as sendBlockShow. */
    @JvmStatic
    fun sendShowPingback(pingback: SpeakerPB2Statics) {
        sendCommonPingback(pingback)
    }

    /** A page view (t=22), as sendPagePingback. */
    @JvmStatic
    fun sendPageShow(pingback: SpeakerPB2Statics) {
        sendPagePingback(pingback)
    }

    /** A click (t=20), as sendEventPingback. */
    @JvmStatic
    fun sendClick(pingback: SpeakerPB2Statics, isRecommendEvent: Boolean) {
        sendEventPingback(pingback, isRecommendEvent)
    }

    /** Same as sendClick. */
    @JvmStatic
    fun sendClickPingback(pingback: SpeakerPB2Statics, isRecommendEvent: Boolean) {
        sendEventPingback(pingback, isRecommendEvent)
    }

    /** Same as sendClick. */
    @JvmStatic
    fun send(pingback: SpeakerPB2Statics, isRecommendEvent: Boolean) {
        sendEventPingback(pingback, isRecommendEvent)
    }

    /** Records rpage, block and rseat as the s2, s3 and s4 of the pingbacks that follow; as put. */
    @JvmStatic
    fun putRpageExtras(rpage: String, block: String, rseat: String) {
        put(rpage, block, rseat)
    }

    /**
     * Overwrites the previous s2/s3/s4 in place. The map is recreated first if it is null, so the
     * !! calls below cannot fail.
     */
    fun put(rpage: String, block: String, rseat: String) {
        if (extras == null) {
            extras = HashMap(4)
        }
        extras!!["s2"] = rpage
        extras!!["s3"] = block
        extras!!["s4"] = rseat
    }

    /**
     * Creates a ce lazily on the first request for an rpage. For example, a click on "home" before
     * any page view creates one, and the later "home" page view replaces it.
     */
    fun getCeForPage(rpageName: String): String {
        if (!cePageMap.containsKey(rpageName)) {
            cePageMap[rpageName] = PingbackUtils.generateCeForPage()
        }
        return cePageMap[rpageName]!!
    }

    /**
     * Sends type "30" with block and rseat null. tm is the decimal text of timeLong, so 1500
     * becomes "1500".
     */
    fun sendDurationPingback(pingback: SpeakerPB2Statics, timeLong: Long) {

        var pageTimeParams: HashMap<String, String> = buildParams(pingback.getOthers())

        val ce = getCeForPage(pingback.getRpage())
        pingback.putParam("ce", ce)
        pageTimeParams.put("tm", timeLong.toString())

        PingbackSender.create("30", pingback.getRpage(), null, null, pageTimeParams)
            .initUrl(PingbackInterceptor.ACT_URL).send()
    }

}
