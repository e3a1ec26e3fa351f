/*
 * Builds one string parameter map per player or feed-preload event and hands it to the
 * PingbackController adapter, and sends nothing when no adapter is set. Each public method starts
 * from params, which sets t, rpage, block and rseat. It then adds its own keys, through putVideo
 * for the video ids or through preload and putFrom for the preload events, and calls send. Many
 * public methods only forward to another with the same arguments, so their maps match. The only
 * shared state is sessionId: onVipLayerShown sets it and clearSession empties it.
 */
package org.teldetix.video.statistics;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * The player pages' pingbacks: each method puts its values into one parameter map and sends it
 * through {@link PingbackController} as a LONGYUAN pingback. t is 21 for a block shown, 20 for a
 * click and 22 for a page shown; rpage is "full_ply" in full screen and "half_ply" otherwise.
 */
public final class StatisticsHelper {

    /**
     * The rpage sent for the full-screen player; toRpage and fullScreenRpage return it or
     * RPAGE_HALF.
     */
    public static final String RPAGE_FULL = "full_ply";
    public static final String RPAGE_HALF = "half_ply";

    /**
     * The t codes are kept as strings because every map value is a String.
     */
    private static final String T_CLICK = "20";
    private static final String T_BLOCK_SHOW = "21";
    private static final String T_PAGE_SHOW = "22";

    /** The session of the last vip layer shown; cleared when the layer goes. */
    private static volatile String sessionId = "";

    private StatisticsHelper() {
    }

    /**
     * The rpage of a play port mode: 2 (full screen) gives "full_ply", any other "half_ply".
     */
    public static String toRpage(int portMode) {
        return portMode == 2 ? RPAGE_FULL : RPAGE_HALF;
    }

    /**
     * Gives the same result as toRpage, as do the next three methods; for example 1 gives
     * "half_ply".
     */
    public static String getRpage(int portMode) {
        return toRpage(portMode);
    }

    public static String getRpageByPortMode(int portMode) {
        return toRpage(portMode);
    }

    public static String normalizeRpage(int portMode) {
        return toRpage(portMode);
    }

    /**
     * The s2 value of a play port mode; the same as its rpage.
     */
    public static String getPortModeValue(int portMode) {
        return toRpage(portMode);
    }

    /**
     * t is always put. rpage is left out when null or empty, and block and rseat only when null,
     * so an empty block is still sent. For example params("20", "half_ply", "buy_info", "buy")
     * gives {t=20, rpage=half_ply, block=buy_info, rseat=buy}.
     */
    private static HashMap<String, String> params(String t, String rpage, String block, String rseat) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t", t);
        if (!TextUtils.isEmpty(rpage)) {
            params.put("rpage", rpage);
        }
        if (block != null) {
            params.put("block", block);
        }
        if (rseat != null) {
            params.put("rseat", rseat);
        }
        return params;
    }

    /**
     * PingbackController.getInstance() can be null, for example before an adapter is set; the map
     * is then dropped without any error.
     */
    private static void send(HashMap<String, String> params) {
        AbstractPingbackAdapter adapter = PingbackController.getInstance();
        if (adapter != null) {
            adapter.send2(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, params);
        }
    }

    /**
     * The boolean form of toRpage, for callers that know full screen rather than a port mode.
     */
    private static String fullScreenRpage(boolean fullScreen) {
        return fullScreen ? RPAGE_FULL : RPAGE_HALF;
    }

    public static void sendBlockShow(String rpage, String block) {
        send(params(T_BLOCK_SHOW, rpage, block, null));
    }

    public static void sendBlockShowPingback(String rpage, String block) {
        sendBlockShow(rpage, block);
    }

    public static void sendClickPingback(String rpage, String block, String rseat) {
        send(params(T_CLICK, rpage, block, rseat));
    }

    /**
     * A click on the buy info of a play that needs buying; ctype is the video type.
     */
    public static void sendClickPingback(int portMode, int ctype) {
        // For portMode 2 and ctype 1 this sends {t=20, rpage=full_ply, block=buy_info, rseat=buy,
        // c1=1}.
        HashMap<String, String> params = params(T_CLICK, toRpage(portMode), "buy_info", "buy");
        params.put("c1", String.valueOf(ctype));
        send(params);
    }

    public static void sendClickStatistics(int portMode, int ctype) {
        sendClickPingback(portMode, ctype);
    }

    /**
     * A page shown (t 22) of a mask that stops the play; type is the video type.
     */
    public static void sendPlayStatistics(int portMode, int type) {
        // Has no block or rseat, since params skips null values; only t, rpage and c1 go out.
        HashMap<String, String> params = params(T_PAGE_SHOW, toRpage(portMode), null, null);
        params.put("c1", String.valueOf(type));
        send(params);
    }

    public static void sendClickPingback(String block, String rseat, String albumId, String cid,
            String tvId, String promotionId, boolean isFullScreen) {
        HashMap<String, String> params = params(T_CLICK, fullScreenRpage(isFullScreen), block, rseat);
        // putVideo runs after params, so it adds aid, c1, qpid and promotion_id without touching
        // t, rpage, block or rseat.
        putVideo(params, albumId, cid, tvId, promotionId);
        send(params);
    }

    public static void sendShowPingback(String block, String albumId, String cid, String tvId,
            String promotionId, boolean isFullScreen) {
        HashMap<String, String> params = params(T_BLOCK_SHOW, fullScreenRpage(isFullScreen), block, null);
        putVideo(params, albumId, cid, tvId, promotionId);
        send(params);
    }

    public static void sendSubscribeClickPingback(String block, String rseat, String albumId,
            String cid, String tvId, String promotionId, boolean isFullScreen) {
        // Sends exactly what sendClickPingback sends, so a subscribe click has the same keys and
        // values as any other click.
        sendClickPingback(block, rseat, albumId, cid, tvId, promotionId, isFullScreen);
    }

    public static void sendSubscribeShowPingback(String block, String albumId, String cid,
            String tvId, String promotionId, boolean isFullScreen) {
        sendShowPingback(block, albumId, cid, tvId, promotionId, isFullScreen);
    }

    private static void putVideo(HashMap<String, String> params, String albumId, String cid,
            String tvId, String promotionId) {
        // A null id becomes "", so all four keys are present in every map that passes through
        // here.
        params.put("aid", albumId != null ? albumId : "");
        params.put("c1", cid != null ? cid : "");
        params.put("qpid", tvId != null ? tvId : "");
        params.put("promotion_id", promotionId != null ? promotionId : "");
    }

    /**
     * A block shown on a vip layer; the hash tells the video views apart.
     */
    public static void sendShowPingback(String rpage, int videoViewHash, String block) {
        HashMap<String, String> params = params(T_BLOCK_SHOW, rpage, block, null);
        // The hash is sent as a decimal string and may be negative, for example "-12345".
        params.put("hashcode", String.valueOf(videoViewHash));
        send(params);
    }

    public static void sendLayerShowPingback(boolean landscape, Object view, String block) {
        send(params(T_BLOCK_SHOW, fullScreenRpage(landscape), block, null));
    }

    /**
     * The A/B test a buy layer shows, sent with the layer.
     */
    public static void sendTestPingback(boolean landscape, String test, String rpage) {
        // A non-empty rpage wins. With rpage "" or null and landscape true, the rpage is
        // "full_ply".
        HashMap<String, String> params = params(T_BLOCK_SHOW,
                !TextUtils.isEmpty(rpage) ? rpage : fullScreenRpage(landscape), "test", null);
        params.put("abtest", test != null ? test : "");
        send(params);
    }

    /**
     * The mobile data layer shown; landscape tells the full screen from the half screen.
     */
    public static void sendFlowLayerShow(boolean audio, boolean landscape) {
        HashMap<String, String> params = params(T_BLOCK_SHOW, fullScreenRpage(landscape), "flow_layer", null);
        // Sent as "1" for audio and "0" otherwise.
        params.put("audio", audio ? "1" : "0");
        send(params);
    }

    /**
     * The user chose to go on playing on mobile data.
     */
    public static void recordContinuePlay(int portMode) {
        // A click (t 20) on the same flow_layer block that sendFlowLayerShow reports as shown.
        send(params(T_CLICK, toRpage(portMode), "flow_layer", "continue_play"));
    }

    public static void recordPlayerClick(int portMode) {
        send(params(T_CLICK, toRpage(portMode), "flow_layer", "player_click"));
    }

    public static void recordAudioType() {
        // Always full_ply, whatever the port mode.
        send(params(T_BLOCK_SHOW, RPAGE_FULL, "audio_type", null));
    }

    public static void onAudioLangUpdate(String albumId) {
        HashMap<String, String> params = params(T_CLICK, RPAGE_FULL, "audio_lang", "audio_lang_update");
        params.put("aid", albumId != null ? albumId : "");
        send(params);
    }

    public static void onCastButtonClick() {
        send(params(T_CLICK, RPAGE_FULL, "vip_layer", "cast"));
    }

    public static void sendCastClickPingback() {
        onCastButtonClick();
    }

    public static void reportDlanEntry() {
        // Same block and rseat as onCastButtonClick but with t 21, so a show and a click on the
        // cast entry differ only in t.
        send(params(T_BLOCK_SHOW, RPAGE_FULL, "vip_layer", "cast"));
    }

    public static void onVipLayerShown(boolean fullScreen) {
        // The session is the current time in milliseconds as a string. It is stored before the map
        // is built, and the next layer shown replaces it.
        sessionId = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = params(T_BLOCK_SHOW, fullScreenRpage(fullScreen), "vip_layer", null);
        params.put("session", sessionId);
        send(params);
    }

    public static void clearSession() {
        sessionId = "";
    }

    // Feed preload pingbacks: what was preloaded for the feed and whether the play hit it.

    public static void sendPreloadRequest(int fromType, int fromSubType, String tvId, String src,
            String s2, String s3, int adType, int uvt) {
        // preload runs first and putFrom second; their keys do not overlap, so their order changes
        // nothing.
        HashMap<String, String> params = preload("preload_request", tvId, s2, s3, uvt);
        putFrom(params, fromType, fromSubType, src, adType);
        send(params);
    }

    public static void sendPreloadStartPingback(int fromType, int fromSubType, String tvId, String src,
            String s2, String s3, int status, int adType, int uvt) {
        HashMap<String, String> params = preload("preload_start", tvId, s2, s3, uvt);
        putFrom(params, fromType, fromSubType, src, adType);
        // status, add_time and play_time are added after putFrom in the preload methods, as
        // decimal strings.
        params.put("status", String.valueOf(status));
        send(params);
    }

    public static void sendPushFailedPingback(int fromType, int fromSubType, String tvId, String src,
            int failedReason, String s2, String s3, int adType, int uvt) {
        HashMap<String, String> params = preload("preload_failed", tvId, s2, s3, uvt);
        putFrom(params, fromType, fromSubType, src, adType);
        params.put("failed_reason", String.valueOf(failedReason));
        send(params);
    }

    public static void sendHitCachePingback(int fromType, int fromSubType, String tvId, String src,
            String s2, String s3, int status, int adType, long addTime, long playingTime, int uvt) {
        HashMap<String, String> params = preload("preload_hit", tvId, s2, s3, uvt);
        putFrom(params, fromType, fromSubType, src, adType);
        params.put("status", String.valueOf(status));
        params.put("add_time", String.valueOf(addTime));
        params.put("play_time", String.valueOf(playingTime));
        send(params);
    }

    public static void sendPlayedPingback(int fromType, int fromSubType, String tvId, String src,
            String s2, String s3, int status, int adType, long addTime, long playingTime, int uvt) {
        HashMap<String, String> params = preload("preload_played", tvId, s2, s3, uvt);
        putFrom(params, fromType, fromSubType, src, adType);
        params.put("status", String.valueOf(status));
        params.put("add_time", String.valueOf(addTime));
        params.put("play_time", String.valueOf(playingTime));
        send(params);
    }

    public static void sendPlayingPingback(String tvId, String s2, String s3, int status, int uvt) {
        HashMap<String, String> params = preload("preload_playing", tvId, s2, s3, uvt);
        params.put("status", String.valueOf(status));
        send(params);
    }

    public static void sendDeletePingback(String tvId, String s2, String s3, String reason) {
        // A delete carries no uvt of its own, so uvt is sent as "0".
        HashMap<String, String> params = preload("preload_delete", tvId, s2, s3, 0);
        params.put("reason", reason != null ? reason : "");
        send(params);
    }

    /**
     * An entry of the preload cache replaced (evicted true) or removed.
     */
    public static void reportPreloadCacheChange(boolean evicted, String oldTvId, String oldS2,
            String oldS3, String newTvId, String newS2, String newS3) {
        // The old entry goes under qpid, s2 and s3, and the new one under new_qpid, new_s2 and
        // new_s3; a null new value is sent as "".
        HashMap<String, String> params = preload("preload_cache", oldTvId, oldS2, oldS3, 0);
        params.put("evicted", evicted ? "1" : "0");
        params.put("new_qpid", newTvId != null ? newTvId : "");
        params.put("new_s2", newS2 != null ? newS2 : "");
        params.put("new_s3", newS3 != null ? newS3 : "");
        send(params);
    }

    private static HashMap<String, String> preload(String rseat, String tvId, String s2, String s3, int uvt) {
        // Every preload event is a t 20 click on rpage feed_preload, block preload, and rseat
        // names the event. For example preload("preload_hit", "123", null, "x", 2) gives {t=20,
        // rpage=feed_preload, block=preload, rseat=preload_hit, qpid=123, s2="", s3=x, uvt=2}.
        HashMap<String, String> params = params(T_CLICK, "feed_preload", "preload", rseat);
        params.put("qpid", tvId != null ? tvId : "");
        params.put("s2", s2 != null ? s2 : "");
        params.put("s3", s3 != null ? s3 : "");
        params.put("uvt", String.valueOf(uvt));
        return params;
    }

    private static void putFrom(HashMap<String, String> params, int fromType, int fromSubType,
            String src, int adType) {
        // The ints go in as decimal strings, and a null src is sent as "".
        params.put("from_type", String.valueOf(fromType));
        params.put("from_sub_type", String.valueOf(fromSubType));
        params.put("src", src != null ? src : "");
        params.put("ad_type", String.valueOf(adType));
    }
}
