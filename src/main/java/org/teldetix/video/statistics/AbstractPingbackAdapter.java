/*
 * Base class for pingback reporting: subclasses implement the HashMap form of send2, which
 * receives a route type and a parameter map. The deprecated Longyuan helpers build a legacy
 * parameter map through sendPingback and send it on the LONGYUAN route. normalizeRpage and
 * nullToEmpty prepare rpage before that map is built. The Map overload of send2 adapts other map
 * types to the abstract HashMap form.
 */
package org.teldetix.video.statistics;

import org.velreren.basecard.common.utils.StringUtils2;

import java.util.HashMap;

public abstract class AbstractPingbackAdapter {

    /**
     * 组装旧版参数并通过 {@link #send2} 发送
     */
    private final void sendPingback(PingbackUrlType type, int t, String position, String rpage, String block, String rseat) {
        // Builds a fresh map on each call; position and block are added only when non-null and
        // rpage only when non-empty. rseat is always put, even null, and t is sent as decimal
        // text; for example t 1 becomes "1".
        final HashMap<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("stime", System.currentTimeMillis() + "");
        if (position != null) {
            eventParams.put("position", position);
        }
        if (!StringUtils2.isEmpty(rpage)) {
            eventParams.put("rpage", rpage);
        }
        if (block != null) {
            eventParams.put("block", block);
        }
        eventParams.put("rseat", rseat);
        eventParams.put("t", t + "");
        send2(type, eventParams);
    }

    /**
     * @param rpage
     * @param type 视频类型，3 时替换为直播 rpage
     * @return 根据不同的视频类型返回当前Rpage
     */
    public String normalizeRpage(String rpage, int type) {
        // Empty or null rpage yields "", which sendPingback then leaves out of the map.
        if (StringUtils2.isEmpty(rpage)) {
            return "";
        }
        // Only video type 3 rewrites, and only the two player pages; for example ("full_ply", 3)
        // gives "live_full_ply", while ("full_ply", 1) or ("feed", 3) come back unchanged.
        if (type == 3) {
            if ("half_ply".equals(rpage)) {
                rpage = "live_half_ply";
            } else if ("full_ply".equals(rpage)) {
                rpage = "live_full_ply";
            }
        }
        return rpage;
    }

    public String nullToEmpty(String stringWithMayBeNull) {
        return StringUtils2.isEmpty(stringWithMayBeNull) ? "" : stringWithMayBeNull;
    }

    /**
     * @deprecated 相当于 {@link #nullToEmpty(String)} + {@link #send2}
     */
    @Deprecated public final void sendLongyuanPingback(int t, String position, String rpage, String block, String rseat, int videoType) {
        sendPingback(PingbackUrlType.LONGYUAN, t, position, nullToEmpty(rpage), block, rseat);
    }

    /**
     * @deprecated 相当于 {@link #normalizeRpage(String, int)} + {@link #send2}
     */
    @Deprecated public final void sendLongyuanPingbackNormalized(int t, String position, String rpage, String block, String rseat, int videoType) {
        sendPingback(PingbackUrlType.LONGYUAN, t, position, normalizeRpage(rpage, videoType), block, rseat);
    }

    /**
     * Implementations get the map itself and may change it, for example by removing control keys.
     */
    public abstract void send2(PingbackUrlType type, HashMap<String, String> eventParams);

    /**
     * send2 for any map: a HashMap goes as it is, another map as a HashMap copy (so the
     * implementation's changes do not reach it).
     */
    public void send2(PingbackUrlType type, java.util.Map<String, String> eventParams) {
        if (eventParams instanceof HashMap) {
            send2(type, (HashMap<String, String>) eventParams);
        } else {
            // A null map becomes an empty HashMap, so implementations never receive null from this
            // overload.
            send2(type, eventParams == null ? new HashMap<String, String>() : new HashMap<>(eventParams));
        }
    }

    /**
     * Route selectors for send2; the implementation chooses the endpoint and sending method from
     * this value.
     */
    public enum PingbackUrlType {
        LONGYUAN,
        /**
         * 推荐系统
         */
        RECOMMEND,
        LONGYUAN_ALT,
        CAST,
        /**
         *播放出错
         */
        PLAY_ERROR,
        LVJING_OR_DOWNLOAD_OR_SHARE_PINGBACK_URL,
        BABEL,

        PINGBACK_V1,
        /**
         * pingback2.0
         */
        PINGBACK_V2,
        /**
         * 播放性能上报
         */
        QOS,
        /**
         * 流量宝
         */
        LIULIANGBAO,
    }
}
