/*
 * Builds a PlayData request for an album id and tv id, together with its pingback statistics.
 * createPlayData first turns the PlayerPB2NextData into a vv2 parameter map and wraps that map in
 * PlayerStatistics. It then fills a PlayData.Builder with fixed playback settings plus the
 * caller's rcCheckPolicy. Building fails with a NullPointerException when pb2Data is null or its
 * rPage is "error".
 */
package com.iqiyi.videoview;

import app.player2.EmptyCheck;
import app.pingback.PingbackDefaults;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import playback.PlayDataExtras;
import app.logging.Logger2;

import java.util.HashMap;

import org.teldetix.video.mode.PlayData;

public class PlayDataFactory {

    /**
     * Without a PlayerInfo there is no earlier vv2 map, so the ps fields come from data. After
     * PingbackDefaults adds its defaults, the same map instance is passed to both vv2Map and
     * vv2BizNewMap.
     */
    private static PlayerStatistics buildStatistics(PlayerPB2NextData data, PlayerInfo playerInfo, String albumId) {
        PlayerStatistics.Builder statsBuilder = new PlayerStatistics.Builder();
        HashMap<String, String> vv2 = buildVv2Map(
                (playerInfo == null) ? null : playerInfo.getStatistics().getVV2Map(),
                data,
                albumId
        );
        PingbackDefaults.addDefaultParams(vv2);
        statsBuilder.vv2Map(vv2);
        statsBuilder.vv2BizNewMap(vv2);
        return statsBuilder.build();
    }

    private static PlayData buildPlayData(String albumId, String tvId, int ctype, int playTimeMs, int rcPolicyOverride, PlayDataExtras extras, PlayerStatistics statistics) {
        // A non-negative start time forces policy 2, and otherwise the caller's value is used.
        // createPlayData passes -1, so its rcCheckPolicy reaches the builder unchanged, whereas
        // playTimeMs 0 would give 2.
        int rcPolicy = (playTimeMs > -1) ? 2 : rcPolicyOverride;
        PlayData.Builder builder = new PlayData.Builder()
                .albumId(albumId)
                .tvId(tvId)
                .playSource(4)
                .playTime(playTimeMs)
                .rcCheckPolicy(rcPolicy)
                .playerStatistics(statistics)
                .ctype(ctype)
                .isSaveRC(true)
                .tryLockInitTimeOut(60);
        applyConfig(extras, builder);
        return builder.build();
    }

    private static void applyConfig(PlayDataExtras extras, PlayData.Builder builder) {
    }

    /**
     * aid is added only for a non-empty albumId. ps2 to ps4 take the earlier map's values when it
     * has entries, and otherwise come from data. s2 to s4 and op_type always come from data, with
     * an empty string substituted for empty values. Example: with previous null and rPage "home",
     * ps2 and s2 are both "home".
     */
    private static HashMap<String, String> buildVv2Map(HashMap<String, String> previous, PlayerPB2NextData data, String albumId) {
        HashMap<String, String> map = new HashMap<>();

        if (!StringUtils2.isEmpty(albumId)) {
            map.put("aid", albumId);
        }

        // The check runs after aid is put but before data is read, and the throw means no partly
        // filled map is returned. The exception carries a fixed message.
        if (data == null || data.getRPage().equals("error")) {
            throw new NullPointerException("找小明确认播放来源");
        }

        // If a non-empty earlier map lacks a ps key, HashMap.get returns null and null is stored
        // under that key.
        map.put("ps2", (EmptyCheck.isEmpty(previous)) ? data.getRPage() : previous.get("ps2"));
        map.put("ps3", (EmptyCheck.isEmpty(previous)) ? data.getBlock() : previous.get("ps3"));
        map.put("ps4", (EmptyCheck.isEmpty(previous)) ? data.getRSeat() : previous.get("ps4"));
        map.put("s2", StringUtils2.isEmpty(data.getRPage()) ? "" : data.getRPage());
        map.put("s3", StringUtils2.isEmpty(data.getBlock()) ? "" : data.getBlock());
        map.put("s4", StringUtils2.isEmpty(data.getRSeat()) ? "" : data.getRSeat());
        map.put("op_type", StringUtils2.isEmpty(data.getOpType()) ? "" : data.getOpType());

        Logger2.log("vvmap", map.toString());
        return map;
    }

    /**
     * Fixes ctype 0 and start time -1 and passes no extras. It throws whatever buildVv2Map throws
     * for unusable pb2Data.
     */
    public static PlayData createPlayData(String albumId, String tvId, int rcCheckPolicy, PlayerPB2NextData pb2Data) {
        PlayerStatistics stats = buildStatistics(pb2Data, null, albumId);
        return buildPlayData(albumId, tvId, 0, -1, rcCheckPolicy, null, stats);
    }
}
