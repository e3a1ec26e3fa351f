/*
 * Turns a v_play response text into a pair of the raw text and a VPlayResponse. parse(String)
 * keeps the raw text in the pair even when the parsed response is null. parseResponse reads the
 * top-level play ids and live status into an album builder, then the optional album and video
 * objects. Within the video object it parses ts_res rates through parseTsRates and the vip_type
 * list. It then hands the whole JSON to DLController for kernel info and finally builds both infos
 * into the response.
 */
package app.vplay;

import android.text.TextUtils;
import android.util.Pair;

import com.iqiyi.video.qyplayersdk.model.AIGuideInfo;
import com.velreren.ivsdk.download.baseline.model.PlayerAlbumInfo;
import com.velreren.ivsdk.download.baseline.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import org.velreren.basecard.common.utils.StringUtils2;

import playerstate.PlayerContext;

import java.util.ArrayList;
import java.util.List;

import app.log4.PlayerLog;

import org.teldetix.video.mode.PlayerGlobalStatus;
import com.velreren.vertical.player.model.PlayerRate;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.bigcore.update.LibsVerManager2;

class VPlayResponseParser extends BaseResponseAdapter<Pair<String, VPlayResponse>> {
    @Override
    public Pair<String, VPlayResponse> parse(JSONObject object) {
        return null;
    }

    @Override
    public Pair<String, VPlayResponse> parse(String text) {
        VPlayResponse response = parseResponse(text);
        return new Pair<>(text, response);
    }

    /**
     * 解析ts_res字段
     *
     * @param json JSON数据
     * @param tsKeys ts码率
     * @return {@link PlayerRate} 列表
     */
    private List<PlayerRate> parseTsRates(JSONObject json, JSONArray tsKeys) {
        // The rate id comes from the key itself, and each sub-object supplies its URL and vid. For
        // example, key "4" mapped to {"url":"","m3u8_url":"x"} yields rate 4 with mp4 URL "x",
        // provided the system core can play it. A non-numeric key gives rate id 0.
        List<PlayerRate> rates = new ArrayList<>();
        for (int i = 0; i < tsKeys.length(); i ++) {
            String key = tsKeys.optString(i);
            // Empty keys, and keys whose value is not a JSON object, are skipped without producing
            // a rate.
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            //根据ts码率字符串，查找具体json数据
            JSONObject sub = json.optJSONObject(key);
            if (sub == null) {
                continue;
            }
            int rateId = StringUtils2.parseIntOrDefault(key, 0);
            //生成对象
            PlayerRate playerRate = new PlayerRate(rateId);
            //过滤不可播的码率，例如：H265编码，而本机无法解码
            if(!PlayerRateUtils.rateCanPlayOnSysCore(playerRate))
                continue;
            //设置Url
            String url = sub.optString("url");
            if(TextUtils.isEmpty(url)) { //m3u8或mp4选取
                url = sub.optString("m3u8_url");
            }

            // The URL is stored as the mp4 URL even when it came from m3u8_url, and it may still
            // be empty if both fields are missing.
            playerRate.setMp4Url(url);
            playerRate.setVid(sub.optString("vid"));
            //设置码率显示相关属性
            playerRate.setDescription(PlayerRateUtils.getDefaultPlayerRateDescription(playerRate));
            playerRate.setSimpleDesc(PlayerRateUtils.getPlayerRateSimpleDescription(playerRate));

            rates.add(playerRate);
        }

        return rates;
    }

    /**
     * 解析v_play响应
     *
     * @param string 响应JSON数据
     * @return {@link VPlayResponse} 响应数据，解析失败或code大于0时为null
     */
    private VPlayResponse parseResponse(String string) {
        PlayerLog.verboseArgs("PLAY_SDK_V_PLAY", "{SysCoreVPlayResponse}", "begin to parse vplay response, thread=", Thread.currentThread().getName());
        JSONObject original;
        try {
            // Text that is not valid JSON yields a null response.
            original = new JSONObject(string);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        // A missing code reads as 0, so only a positive code counts as an error; 0 and negative
        // codes go on to be parsed.
        if (original.optInt("code") > 0) {
            return null;
        }

        VPlayResponse response = new VPlayResponse();
        response.setResponseData(string);
        PlayerAlbumInfo.Builder albumBuilder = new PlayerAlbumInfo.Builder();
        PlayerVideoInfo.Builder videoBuilder = new PlayerVideoInfo.Builder();
        videoBuilder.tvId(original.optString("play_tvid")); //播放使用的视频信息

        albumBuilder.albumId(original.optString("play_aid")); //播放使用的专辑信息
        albumBuilder.playPid(original.optString("play_pid")); //播放使用的视频信息

        //解析：直播状态
        String liveStatus = original.optString("live_status", "");
        // "notStart" maps to 0 and "living" to 1; any other value, including a missing field, maps
        // to 2.
        if ("notStart".equals(liveStatus)) {
            albumBuilder.playStatus(0);
        } else if ("living".equals(liveStatus)) {
            albumBuilder.playStatus(1);
        } else {
            albumBuilder.playStatus(2);
        }
        JSONObject album = original.optJSONObject("album");
        // Without an album object the builder keeps only the play ids and the play status. Flags
        // such as isBlk and isSolo are true only when their field is exactly 1.
        if (album != null) {
            albumBuilder._pc(album.optInt("_pc")).ctype(album.optInt("ctype", 0)).isBlk(album.optInt("_blk") == 1)
                    .totalTvs(album.optInt("_tvs")).isSolo(album.optInt("solo") == 1).pidStr(album.optString("_pid"))
                    .year(album.optString("year")).qyYear(album.optString("qiyi_year")).cnYear(album.optString("cn_year"))
                    .desc(album.optString("desc")).duration(album.optString("_dn")).tvType(album.optInt("_tvct")).ps(album.optInt("p_s"))
                    .v2Img(album.optString("v2_img")).audioModeAlbumImg(album.optString("audioMode_album_img"))
                    .title(album.optString("_t")).img(album.optString("_img")).tvfcs(album.optString("tvfcs"))
                    .tPc(album.optInt("t_pc")).sourceText(album.optString("clm")).cId(album.optInt("_cid"))
                    .setDanmuType(album.optInt("danmu_ctrl", 0));
        }

        JSONObject video = original.optJSONObject("video");
        if (video != null) {
            String cldOfficialId = video.optString("cld_official_id");
            // An official id of "0" is normalized to an empty string.
            if (TextUtils.equals("0", cldOfficialId)) {
                cldOfficialId = "";
            }

            // Missing fields take the defaults given in each opt call. record_screen and can_share
            // default to 1, and bullet_num defaults to "-1". original is true only when
            // original_check_result is 0; its default is -1, so a missing field reads as false.
            // is_cut_video is compared as the string "1", not as a number.
            videoBuilder.duration(video.optString("_dn")).startTime(video.optString("s_t"))
                    .endTime(video.optString("e_t")).title(video.optString("_n")).order(video.optInt("_od"))
                    .img(video.optString("_img")).subtitle(video.optString("subtitle")).description(video.optString("desc"))
                    .webUrl(video.optString("web_url")).isOpenDanmaku(video.optInt("bullet_hell") == 1)
                    .isShowDanmakuContent(video.optInt("bullet_content") == 1).isShowDanmakuSend(video.optInt("bullet_icon") == 1)
                    .isSupportDanmakuFake(video.optInt("bullet_fack") == 1).segment(video.optInt("cut_video"))
                    .isCutVideo("1".equals(video.optString("is_cut_video", ""))).fatherEpisodeId(video.optString("father_episode_id", ""))
                    .recordScreen(video.optInt("record_screen", 1)).cutVideoStartPoint(video.optLong("start_point", 0))
                    .cutVideoEndPoint(video.optLong("end_point", 0)).danmakuGlobalPublishTime(video.optString("glb_year"))
                    .danmakuPackageCount(video.optString("bullet_num", "-1")).setShareH5Url(video.optString("h5_share_url"))
                    .setShareWxImage(video.optString("share_wx_img")).setNeedProduceWxImg(video.optString("need_produce_wx_img"))
                    .setNotShareControlIds(video.optString("sport_share_control")).setDanmuType(video.optInt("danmu_ctrl", 0))
                    .enableForbiddenStatus(video.optInt("watch_control", 0)).deviceInfo(video.optJSONObject("deviceInfo")).aiGuideInfo(AIGuideInfo.parse(video.optJSONObject("ai_guide")))
                    .playMode(video.optInt("play_mode")).canShare(video.optInt("can_share", 1)).markShow(video.optInt("mark_show"))
                    .contentType(video.optInt("content_type")).episodeType(video.optInt("episode_type"))
                    .episodeTypeV2(video.optInt("episode_t_v2")).primaryEntityId(video.optString("primary_entity_id"))
                    .enableOrDisableAIRecognize(video.optInt("has_ai_recognition", 0) == 1)
                    .supportAIFastForward(video.optInt("support_ai_fast_forward", 0) == 1)
                    .subType(video.optString("sub_type")).subKey(video.optString("sub_key"))
                    .original(video.optInt("original_check_result", -1) == 0)
                    .onlyYouUseNewStyle(video.optInt("ta_ctrl_ui", -1) == 1)
                    .screenshotTitle(video.optString("screenshotTitle"))
                    .cldPreivew(video.optString("cld_preivew")).cldOfficialId(cldOfficialId)
                    .cldOfficialStatus(video.optString("cld_official_status")).dualScreenExclude(video.optString("dual_screen_exclude"))
                    .platinumCast(video.optInt("platinum_cast")).lines(video.optInt("lines"))
                    .recommendPictures(video.optInt("recommend_pictures")).followTipsStatus(video.optInt("follow_tips_status"))
                    .detailFloat(video.optInt("detail_float")).phaseName(video.optString("phase_name"))
                    .bulletNumText(video.optString("bullet_num_text")).viewAttitude(video.optInt("viewAttitude", 0))
                    .platinumCast(video.optInt("platinum_cast")).sportContent(video.optInt("sports"));

            JSONObject tsRes = video.optJSONObject("ts_res");
            if(tsRes != null) {
                // names() returns null for an empty ts_res object, so an empty array is passed
                // instead, and mp4Res is then set to an empty list.
                JSONArray tsNames = tsRes.names();
                List<PlayerRate> mp4Resolutions = parseTsRates(tsRes, tsNames != null ? tsNames : new JSONArray());
                videoBuilder.mp4Res(mp4Resolutions);
            }

            JSONArray vipTypeArray = video.optJSONArray("vip_type");
            if(vipTypeArray != null) {
                // Elements that are not numbers become 0 through optInt.
                int[] vipTypes = new int[vipTypeArray.length()];
                for(int i = 0; i < vipTypeArray.length(); i++)
                    vipTypes[i] = vipTypeArray.optInt(i);
                videoBuilder.vipTypes(vipTypes);
            }
        }

        // Kernel info is updated from the full response whenever the code check passes, even if
        // the album or video object is missing.
        DLController.getInstance().updateKernelInfoFromServer(
                original, false, LibsVerManager2.isBigCoreDownloadAllowed(PlayerGlobalStatus.playerGlobalContext),
                PlayerContext.getInstance().getInfo(PlayerGlobalStatus.playerGlobalContext));
        response.setPlayerAlbumInfo(albumBuilder.build());
        response.setPlayerVideoInfo(videoBuilder.build());
        return response;
    }

    @Override
    public boolean isSuccessData(Pair<String, VPlayResponse> res) {
        return false;
    }

    @Override
    public Pair<String, VPlayResponse> convert(byte[] bytes, String headers) {
        return null;
    }
}
