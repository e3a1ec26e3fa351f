/*
 * Builds player PlayData requests for several playback modes, each carrying a PlayerStatistics
 * built around one vv2 parameter map. Each public create method first builds the statistics, then
 * hands them with fixed ctype 0, start time -1 and null extras to a private per-mode builder that
 * chains ids, audio settings, resume policy and statistics onto a PlayData.Builder. The map comes
 * from buildVv2Map, which combines the pingback with the player's vv2 map; the WithMap variants
 * also lay a caller map over it and take the resume policy from the caller. Every path needs a
 * non-null pingback.
 */
package playback;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;

import java.util.HashMap;
import java.util.Map;

import app.logging.Logger2;
import org.teldetix.video.mode.PlayData;
import app.pingback.PingbackDefaults;
import app.player2.EmptyCheck;

/**
 * 创建PlayData的方法工厂
 */
public class PlayDataFactory {

    /**
     * 创建播放统计数据
     * @param pingback 固定，非进入页面携带（例如开启关闭智能弹窗），拥有基础的关键信息
     * @param playerInfo 非固定，进入播放器携带的关键信息，何况可能携带消息
     * @param albumId 剧集id
     */
    private static PlayerStatistics buildStatistics(PlayerPB2NextData pingback, PlayerInfo playerInfo, String albumId) {
        // Stays null when playerInfo is null; buildVv2Map then decides between it and the pingback
        // for ps2 to ps4.
        HashMap<String, String> vv2Map = null;
        PlayerStatistics.Builder statisticsBuilder = new PlayerStatistics.Builder();
        if (playerInfo != null)
            vv2Map = playerInfo.getStatistics().getVV2Map();//非固定，进入播放器携带的关键信息，何况可能携带消息
        // Throws NullPointerException here when pingback is null, before any statistics setter
        // runs.
        HashMap<String, String> vv2Params = buildVv2Map(vv2Map,pingback,albumId);

        //给vv参数添加一些默认参数
        PingbackDefaults.addDefaultParams(vv2Params);

        // The one map is given to both vv2Map and vv2BizNewMap after the defaults were added, so
        // both see the same keys.
        statisticsBuilder.vv2Map(vv2Params);
        statisticsBuilder.vv2BizNewMap(vv2Params);
        return statisticsBuilder.build();
    }

    /**
     * Same steps as buildStatistics, plus the caller's map merged over the built parameters.
     */
    private static PlayerStatistics buildStatisticsWithMap(PlayerPB2NextData pingback, PlayerInfo playerInfo, String albumId, Map<String, String> map) {
        HashMap<String, String> vv2Map = null;
        PlayerStatistics.Builder statisticsBuilder = new PlayerStatistics.Builder();
        if (playerInfo != null)
            vv2Map = playerInfo.getStatistics().getVV2Map();//非固定，进入播放器携带的关键信息，何况可能携带消息
        HashMap<String, String> vv2Params = buildVv2Map(vv2Map,pingback,albumId);
        // putAll runs after buildVv2Map and before the defaults, so a caller key such as "ps2" or
        // "aid" replaces the built value; map must be non-null, since HashMap.putAll(null) throws
        // NullPointerException.
        vv2Params.putAll(map);

        //给vv参数添加一些默认参数
        PingbackDefaults.addDefaultParams(vv2Params);

        statisticsBuilder.vv2Map(vv2Params);
        statisticsBuilder.vv2BizNewMap(vv2Params);
        return statisticsBuilder.build();
    }

    /**
     * 视频的PlayData创建入口
     */
    private static PlayData buildPlayData(String videoId, String videoTs, int ctype,
                                      int startTime, int rcCheckPolicy, PlayDataExtras extra,
                                      PlayerStatistics statistics) {
        // 指定了起播时间时使用固定的续播策略
        rcCheckPolicy = startTime > -1 ? 2 : rcCheckPolicy;
        PlayData.Builder playDataBuilder = new PlayData.Builder();
        // extra is null from every public entry point.
        PlayDataFactory.<PlayDataExtras, PlayData.Builder>applyExtras(extra, playDataBuilder);

        // Plain video variant: unlike the audio-oriented builders it sets no audioType or
        // audioChannelType, leaving whatever PlayData.Builder holds by default.
        PlayData playData = playDataBuilder.albumId(videoId)
                .tvId(videoTs)
                .playSource(0)
                .playTime(startTime)
                .rcCheckPolicy(rcCheckPolicy)
                .playerStatistics(statistics)
                .ctype(ctype)
                .isSaveRC(true)
                .tryLockInitTimeOut(60)
                .build();
        return playData;
    }

    /**
     * 音频模式的PlayData创建入口
     */
    private static PlayData buildAudioPlayData(String videoId, String videoTs, int ctype, int
            startTime, int rcCheckPolicy, PlayDataExtras extra, PlayerStatistics statistics) {
        // All public entry points pass startTime -1, so -1 > -1 is false and the caller's
        // rcCheckPolicy is kept; a start time of 0 or more would force it to 2.
        rcCheckPolicy = startTime > -1 ? 2 : rcCheckPolicy;
        PlayData.Builder playDataBuilder = new PlayData.Builder();
        PlayDataFactory.<PlayDataExtras, PlayData.Builder>applyExtras(extra, playDataBuilder);

        // Same chain as buildPlayData plus audioType(6) and audioChannelType(12).
        PlayData playData = playDataBuilder.albumId(videoId)
                .tvId(videoTs)
                .playSource(0)
                .audioType(6)
                .audioChannelType(12)
                .playTime(startTime)
                .rcCheckPolicy(rcCheckPolicy)
                .playerStatistics(statistics)
                .ctype(ctype)
                .isSaveRC(true)//是否记录续播
                .tryLockInitTimeOut(60)
                .build();
        return playData;
    }

    /**
     * 音乐正常质量 的PlayData创建入口
     */
    private static PlayData buildMusicPlayData(String videoId, String videoTs, int ctype, int
            startTime, int rcCheckPolicy, PlayDataExtras extra, PlayerStatistics statistics) {
        rcCheckPolicy = startTime > -1 ? 2 : rcCheckPolicy;
        PlayData.Builder playDataBuilder = new PlayData.Builder();
        PlayDataFactory.<PlayDataExtras, PlayData.Builder>applyExtras(extra, playDataBuilder);

        // Same chain as the audio builder but with audioType(1) and audioChannelType(4).
        PlayData playData = playDataBuilder.albumId(videoId)
                .tvId(videoTs)
                .playSource(0)
                .audioType(1)
                .audioChannelType(4)
                .playTime(startTime)
                .rcCheckPolicy(rcCheckPolicy)
                .playerStatistics(statistics)
                .ctype(ctype)
                .isSaveRC(true)
                .tryLockInitTimeOut(60)
                .build();
        return playData;
    }
    /**
     * 音乐高质量 的PlayData创建入口
     */
    private static PlayData buildBitratePlayData(String videoId, String videoTs, int ctype, int
            startTime, int rcCheckPolicy, PlayDataExtras extra, PlayerStatistics statistics) {
        rcCheckPolicy = startTime > -1 ? 2 : rcCheckPolicy;
        PlayData.Builder playDataBuilder = new PlayData.Builder();
        PlayDataFactory.<PlayDataExtras, PlayData.Builder>applyExtras(extra, playDataBuilder);

        // Identical to buildMusicPlayData except for the added bitRate(512).
        PlayData playData = playDataBuilder.albumId(videoId)
                .tvId(videoTs)
                .playSource(0)
                .bitRate(512) //高质量音乐
                .audioType(1)
                .audioChannelType(4)
                .playTime(startTime)
                .rcCheckPolicy(rcCheckPolicy)
                .playerStatistics(statistics)
                .ctype(ctype)
                .isSaveRC(true)//是否记录续播
                .tryLockInitTimeOut(60)
                .build();
        return playData;
    }

    /**
     * 带标题的PlayData创建入口
     */
    private static PlayData buildTitledPlayData(String videoId, String videoTs, int ctype, int
            startTime, int rcCheckPolicy, PlayDataExtras extra, PlayerStatistics statistics, String title) {
        // Builds from a new builder with no applyExtras call, so the extra argument is never read;
        // it adds title and uses audioType(2) with audioChannelType(1).
        rcCheckPolicy = startTime > -1 ? 2 : rcCheckPolicy;
        PlayData playData = new PlayData.Builder().albumId(videoId)
                .tvId(videoTs).title(title)
                .playSource(0)
                .audioType(2)
                .audioChannelType(1)
                .playTime(startTime)
                .rcCheckPolicy(rcCheckPolicy)
                .playerStatistics(statistics)
                .ctype(ctype)
                .isSaveRC(true)
                .tryLockInitTimeOut(60)
                .build();
        return playData;
    }

    /**
     * 环绕音的PlayData创建入口
     */
    private static PlayData buildSurroundPlayData(String videoId, String videoTs, int ctype, int
            startTime, int rcCheckPolicy, PlayDataExtras extra, PlayerStatistics statistics) {
        rcCheckPolicy = startTime > -1 ? 2 : rcCheckPolicy;
        PlayData.Builder playDataBuilder = new PlayData.Builder();
        PlayDataFactory.<PlayDataExtras, PlayData.Builder>applyExtras(extra, playDataBuilder);

        // Shares audioType(2) with the titled builder but uses audioChannelType(7).
        PlayData playData = playDataBuilder.albumId(videoId)
                .tvId(videoTs)
                .playSource(0)
                .audioType(2)
                .audioChannelType(7)
                .playTime(startTime)
                .rcCheckPolicy(rcCheckPolicy)
                .playerStatistics(statistics)
                .ctype(ctype)
                .isSaveRC(true)
                .tryLockInitTimeOut(60)
                .build();
        return playData;
    }

    /**
     * 创建正常视频的PlayData
     * @param albumId 剧集id
     * @param tvId 剧头id
     * @param playerInfo 非固定，进入播放器携带的关键信息，何况可能携带消息
     * @param pingback 固定，非进入页面携带（例如开启关闭智能弹窗），拥有基础的关键信息
     * @return 视频数据创建完成
     */
    public static PlayData createPlayData(String albumId, String tvId, PlayerInfo playerInfo, PlayerPB2NextData pingback) {
        // Each of the four creators without a map fixes ctype 0, start time -1, rcCheckPolicy 0
        // and null extras, and builds statistics from pingback and playerInfo before calling its
        // mode builder.
        return buildPlayData(albumId, tvId, 0, -1, 0, null, buildStatistics(pingback, playerInfo, albumId));
    }

    /**
     * 创建音频的PlayData
     */
    public static PlayData createAudioPlayData(String albumId, String tvId, PlayerInfo playerInfo, PlayerPB2NextData pingback) {
        return buildAudioPlayData(albumId, tvId, 0, -1, 0, null, buildStatistics(pingback, playerInfo, albumId));
    }

    /**
     * 创建音乐正常质量的PlayData
     */
    public static PlayData createMusicPlayData(String albumId, String tvId, PlayerInfo playerInfo, PlayerPB2NextData pingback) {
        return buildMusicPlayData(albumId, tvId, 0, -1, 0, null, buildStatistics(pingback, playerInfo, albumId));
    }

    /**
     * 创建环绕音的PlayData
     */
    public static PlayData createSurroundPlayData(String albumId, String tvId, PlayerInfo playerInfo, PlayerPB2NextData pingback) {
        return buildSurroundPlayData(albumId, tvId, 0, -1, 0, null, buildStatistics(pingback, playerInfo, albumId));
    }

    /**
     * 创建视频统计数据
     */
    private static HashMap<String, String> buildVv2Map(HashMap<String, String> vv2Map,PlayerPB2NextData pingback,String albumId) {
        // A fresh map on every call, so vv2Map is only read, never modified.
        HashMap<String, String> vv2Params = new HashMap<>();
        // aid is put only when StringUtils.isEmpty(albumId) is false; otherwise the key is absent.
        if (!StringUtils.isEmpty(albumId))
            vv2Params.put("aid", albumId);

        // A null pingback ends the call with NullPointerException and the partly filled map is
        // discarded.
        if (pingback == null) throw new NullPointerException("\u627e\u6653\u6d9b\u786e\u8ba4\u64ad\u653e\u6765\u6e90");

        // ps2 to ps4 come all from vv2Map or all from the pingback, chosen by the same emptiness
        // test; with vv2Map {"ps2": "home"} the result has ps2 "home" and null ps3 and ps4,
        // because HashMap.get returns null for a missing key and HashMap stores null values.
        vv2Params.put("ps2", EmptyCheck.isEmpty(vv2Map)
                ? pingback.getRPage() : vv2Map.get("ps2"));
        vv2Params.put("ps3", EmptyCheck.isEmpty(vv2Map)
                ? pingback.getBlock() : vv2Map.get("ps3"));
        vv2Params.put("ps4", EmptyCheck.isEmpty(vv2Map)
                ? pingback.getRSeat() : vv2Map.get("ps4"));
        // s2 to s4 and op_type always come from pingback. An empty string is used when StringUtils.isEmpty is
        // true for the value.
        vv2Params.put("s2", StringUtils.isEmpty(pingback.getRPage())
                ? "" : pingback.getRPage());
        vv2Params.put("s3", StringUtils.isEmpty(pingback.getBlock())
                ? "" : pingback.getBlock());
        vv2Params.put("s4", StringUtils.isEmpty(pingback.getRSeat())
                ? "" : pingback.getRSeat());
        vv2Params.put("op_type", StringUtils.isEmpty(pingback.getOpType())
                ? "" : pingback.getOpType());

        // Logs the map under tag "vvmap" on every call, before any caller entries or defaults are
        // added.
        Logger2.log("vvmap", vv2Params.toString());
        // The returned map stays mutable; both statistics helpers keep adding to it.
        return vv2Params;
    }

    /**
     * 创建正常视频的PlayData
     * @param albumId 剧集id
     * @param tvId 剧头id
     * @param pingback 固定，非进入页面携带（例如开启关闭智能弹窗），拥有基础的关键信息
     * @param map 非固定，进入播放器携带的关键信息，何况可能携带消息
     * @return 视频数据创建完成
     */
    public static PlayData createPlayDataWithMap(String albumId, String tvId, int rcCheckPolicy, PlayerPB2NextData pingback, Map<String, String> map) {
        // WithMap creators pass null playerInfo, so vv2Map is always null on these paths, and the
        // caller's rcCheckPolicy is used as given because start time is fixed at -1.
        return buildPlayData(albumId, tvId, 0, -1, rcCheckPolicy, null, buildStatisticsWithMap(pingback, null, albumId, map));
    }

    /**
     * 创建音频的PlayData
     */
    public static PlayData createAudioPlayDataWithMap(String albumId, String tvId, int rcCheckPolicy, PlayerPB2NextData api, Map<String, String> map) {
        // The pingback arrives under the name api but plays the same role as in the other
        // creators.
        return buildAudioPlayData(albumId, tvId, 0, -1, rcCheckPolicy, null, buildStatisticsWithMap(api, null, albumId, map));
    }

    /**
     * 创建音乐正常质量的PlayData
     */
    public static PlayData createMusicPlayDataWithMap(String albumId, String tvId, int rcCheckPolicy, PlayerPB2NextData pingback, Map<String, String> map) {
        return buildMusicPlayData(albumId, tvId, 0, -1, rcCheckPolicy, null, buildStatisticsWithMap(pingback, null, albumId, map));
    }

    /**
     * 创建音乐高质量的PlayData
     */
    public static PlayData createBitratePlayDataWithMap(String albumId, String tvId, int rcCheckPolicy, PlayerPB2NextData pingback, Map<String, String> map) {
        // High-quality music path; differs from createMusicPlayDataWithMap only in the builder it
        // calls.
        return buildBitratePlayData(albumId, tvId, 0, -1, rcCheckPolicy, null, buildStatisticsWithMap(pingback, null, albumId, map));
    }

    /**
     * Only creator that reaches buildTitledPlayData; title goes straight to
     * PlayData.Builder.title.
     */
    public static PlayData createTitledPlayDataWithMap(String albumId, String tvId, int rcCheckPolicy, PlayerPB2NextData pingback, Map<String, String> map, String title) {
        return buildTitledPlayData(albumId, tvId, 0, -1, rcCheckPolicy, null, buildStatisticsWithMap(pingback, null, albumId, map), title);
    }

    /**
     * 创建环绕音的PlayData
     */
    public static PlayData createSurroundPlayDataWithMap(String albumId, String tvId, int rcCheckPolicy, PlayerPB2NextData pingback, Map<String, String> map) {
        return buildSurroundPlayData(albumId, tvId, 0, -1, rcCheckPolicy, null, buildStatisticsWithMap(pingback, null, albumId, map));
    }

    private static void applyExtras(PlayDataExtras extra, PlayData.Builder playDataBuilder) {
    }

}
