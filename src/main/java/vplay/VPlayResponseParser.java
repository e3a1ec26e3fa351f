/*
 * Turns a vPlay JSON response string into a VPlayResponse, using the flag string given at
 * construction to decide which parts of the JSON to read. parse(String) calls parseVPlayResponse
 * and pairs the result with the raw input. parseVPlayResponse fills one album builder and one
 * video builder in up to three steps, for flag digits "1", "2" and "3". It then builds both
 * builders and attaches the results to the response. The "3" step calls parseCaptureTimeRanges for
 * the clip time ranges. It also reads and writes two codec-related preferences and can start a
 * codec info fetch.
 */
package vplay;

import android.text.TextUtils;
import android.util.Pair;

import com.iqiyi.video.qyplayersdk.model.AIGuideInfo;
import com.iqiyi.video.qyplayersdk.model.AiCGuideInfo;
import com.iqiyi.video.qyplayersdk.model.ChatRoomInfoV1;
import com.iqiyi.video.qyplayersdk.model.Interact;
import com.iqiyi.video.qyplayersdk.model.InteractVideoInfo;
import com.velreren.ivsdk.download.baseline.model.PlayerAlbumInfo;
import com.velreren.ivsdk.download.baseline.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.RecordInfo;
import com.iqiyi.video.qyplayersdk.model.ShareOperationalInfo;
import com.iqiyi.video.qyplayersdk.model.VideoHotInfo;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.player2.PlayerPrefs;

import app.log4.PlayerLog;
import app.codec.CodecInfoController;
import app.error.ErrorReporter;

import org.teldetix.video.mode.PlayerDataSizeInfo;
import org.teldetix.video.mode.PlayerDots;
import org.teldetix.video.mode.PlayerSplendidSegmentItem;
import org.teldetix.video.mode.PlayerTopicInfo;
import org.teldetix.video.mode.PreviewImage;
import org.teldetix.video.mode.util.StarInfoParser;
import org.teldetix.video.mode.util.TaSeriesParser;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;

/**
 * Adapter whose result pairs the raw response text with the parsed VPlayResponse. The parsed half
 * is null whenever parseVPlayResponse rejects the body.
 */
class VPlayResponseParser extends BaseResponseAdapter<Pair<String, VPlayResponse>> {
    /**
     * Section selector, tested with String.contains for the digits "1", "2" and "3". Any
     * combination works: "13" reads the basic ids and the full detail but skips the live-status
     * step. A null or empty value makes every parse return a null response.
     */
    private String parseFlags;

    VPlayResponseParser(String parseFlags) {
        // Stored as given and never changed, so every parse done by one instance uses the same
        // sections.
        this.parseFlags = parseFlags;
    }

    /**
     * Turns a comma-separated list of "start-end" pairs into Integer pairs on the builder. For
     * example, "10-20,30-45" becomes [(10,20),(30,45)]. A null or empty string, or a null builder,
     * returns without calling captureVideoTimeList, so the builder keeps whatever it had.
     */
    private void parseCaptureTimeRanges(String achange, PlayerVideoInfo.Builder videoBuilder) {
        if (StringUtils2.isEmpty(achange) || videoBuilder == null) {
            return;
        }
        // String.split drops trailing empty pieces, so an input of only commas gives an empty
        // array and an empty list is set.
        String[] tempArray = achange.split(",");
        List<Pair<Integer, Integer>> times = new ArrayList<>();

        for (int i = 0; !StringUtils2.isEmptyArray(tempArray) && i<tempArray.length ; i++) {
            // Only the first two pieces of each entry are read, so "5-10-15" gives (5,10). An
            // entry with no '-' or a non-numeric piece makes Integer.valueOf or the index throw.
            // That exception is not caught here and leaves parse.
            String[] points = tempArray[i].split("-");
            Integer start = Integer.valueOf(points[0]);
            Integer end = Integer.valueOf(points[1]);
            Pair<Integer, Integer> pair = new Pair<>(start, end);
            times.add(pair);
        }
        videoBuilder.captureVideoTimeList(times);
    }

    @Override
    public Pair<String, VPlayResponse> convert(byte[] data, String cupid) {
        return null;
    }

    @Override
    public boolean isSuccessData(Pair<String, VPlayResponse> responseVPlay) {
        return false;
    }

    /**
     * The first element is always the input string. The second is null when the JSON is invalid,
     * the code is positive, or the flags are empty.
     */
    @Override
    public Pair<String, VPlayResponse> parse(String data) {
        VPlayResponse response = parseVPlayResponse(data);
        return new Pair(data, response);
    }

    @Override
    public Pair<String, VPlayResponse> parse(JSONObject object) {
        return null;
    }

    /**
     * Returns null in exactly three cases: the text is not a JSON object, "code" is above zero, or
     * parseFlags is empty. In every other case it returns a response whose album and video info
     * are built, even if no flag digit matched.
     */
    private VPlayResponse parseVPlayResponse(String responseStr) {
        PlayerLog.infoArgs("PLAY_SDK_V_PLAY", "{BigCoreVPlayResponse}", "; begin to parse vPlay resonpse, Thread=", Thread.currentThread().getName());
        // The whole body is logged at error level only when PlayerLog.isLogSuppressed() returns
        // true.
        if (PlayerLog.isLogSuppressed()) {
            PlayerLog.errorArgs("PLAY_SDK_V_PLAY", "{BigCoreVPlayResponse}", "result:", responseStr);
        }

        JSONObject bodyString;
        try {
            // A parse failure prints the stack trace and yields null, so the caller cannot tell it
            // apart from the other rejection cases.
            bodyString = new JSONObject(responseStr);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        // optInt returns 0 when "code" is missing or not numeric, so only a positive numeric code
        // stops parsing. Zero and negative codes carry on.
        if (bodyString.optInt("code") > 0) {
            // 视频解析异常，暂不处理
            return null;
        }

        // 请求Header里自己定义的字段
        if (TextUtils.isEmpty(parseFlags)) {
            return null;
        }

        // The response is created only after all three early exits. The raw text is stored on it
        // before any field is read.
        VPlayResponse response = new VPlayResponse();
        response.setResponseData(responseStr);

        // Error info is read whatever the flags are, and it does not stop parsing. A missing
        // errmsg_v gives -1 and a missing detail gives an empty string.
        JSONObject error_info = bodyString.optJSONObject("error_info");
        if (error_info != null) {
            long errmsg_v = error_info.optLong("errmsg_v", -1);
            String detail = error_info.optString("detail");
            VPlayResponse.ErrorMsgInfo errorMsgInfo = new VPlayResponse.ErrorMsgInfo();
            errorMsgInfo.errorCode = errmsg_v;
            errorMsgInfo.detail = detail;
            response.setErrorMsgInfo(errorMsgInfo);
        }

        // Both builders collect values across the flag steps. Step "3" sets several video fields
        // that step "2" also sets, such as segment, cut points, recordScreen, viewAttitude and
        // payMark. It reads them from the same keys, so the later call writes the same value.
        PlayerAlbumInfo.Builder albumBuilder = new PlayerAlbumInfo.Builder();
        PlayerVideoInfo.Builder videoBuilder = new PlayerVideoInfo.Builder();

        // optString returns "" for missing keys, so these three ids are never null. That is what
        // lets the isEmpty and equals calls below run without a null check.
        String albumID = bodyString.optString("play_aid");
        String tvID = bodyString.optString("play_tvid");
        String playPid = bodyString.optString("play_pid");

        // When the video has a positive source_id and play_pid is neither empty nor "0", play_pid
        // replaces play_aid as the album id. For example, play_aid "100", play_pid "200" and
        // source_id 5 give albumID "200". This id is also used later in the preview image key.
        if (bodyString.has("video") && bodyString.optJSONObject("video") != null) {
            if (bodyString.optJSONObject("video").optLong("source_id") > 0
                    && !playPid.isEmpty() && !playPid.equals("0")) {
                albumID = playPid;
            }
        }
        PlayerLog.debugArgs("PLAY_SDK_V_PLAY", "{BigCoreVPlayResponse}", " parseVPlayResponse albumId : ", albumID, "; tvId : ", tvID);

        // 是否请求了基础信息 play_aid、play_tvid、play_pid
        if (parseFlags.contains("1")) {
            // Without digit "1", tvId, albumId and playPid are never set on the builders. The
            // local albumID and tvID are still used for the preview key in step "3".
            videoBuilder.tvId(tvID);
            albumBuilder.albumId(albumID);
            albumBuilder.playPid(playPid);
        }

        // 是否请求了直播状态信息 album、live_status、live_sub_state、video
        if (parseFlags.contains("2")) {
            // Only these three album fields are read in step "2". logo_position defaults to 1 and
            // the other two default to 0.
            JSONObject albumJson = bodyString.optJSONObject("album");
            if (albumJson != null) {
                int pc = albumJson.optInt("_pc", 0);
                int cType = albumJson.optInt("ctype", 0);
                int logoPosition = albumJson.optInt("logo_position", 1);
                albumBuilder._pc(pc).ctype(cType).waterMarkPosition(logoPosition);
            }

            // Maps the live state text to a number: "notStart" gives 0, "living" gives 1, and
            // anything else, including a missing key, gives 2.
            String live_status = bodyString.optString("live_status", "");
            if ("notStart".equals(live_status)) {
                albumBuilder.playStatus(0);
            } else if ("living".equals(live_status)) {
                albumBuilder.playStatus(1);
            } else {
                albumBuilder.playStatus(2);
            }

            String live_sub_state = bodyString.optString("live_sub_state");
            albumBuilder.liveSubState(live_sub_state);

            // This video object is read again in step "3". Here only the live-related and
            // size-related fields are taken.
            JSONObject videoJson = bodyString.optJSONObject("video");
            if (videoJson != null) {
                String live_type = videoJson.optString("provider");
                int cutVideo = videoJson.optInt("cut_video");
                String isCutVideo = videoJson.optString("is_cut_video", "");
                String father_episode_id = videoJson.optString("father_episode_id", "");
                int record_screen = videoJson.optInt("record_screen", 1);
                long start_point = videoJson.optLong("start_point", 0);
                long end_point = videoJson.optLong("end_point", 0);
                int viewAttitude = videoJson.optInt("viewAttitude", 0);
                int payMark = videoJson.optInt("pay_mark", 0);

                // isCutVideo is true only when the value turns into the text "1". org.json
                // optString turns a JSON number 1 into "1" as well, so both forms count.
                videoBuilder.liveType(live_type).segment(cutVideo).isCutVideo("1".equals(isCutVideo))
                        .fatherEpisodeId(father_episode_id).recordScreen(record_screen)
                        .cutVideoStartPoint(start_point).cutVideoEndPoint(end_point)
                        .viewAttitude(viewAttitude).payMark(payMark);

                // 解析每一档清晰度对应的数据大小
                JSONObject res_info = videoJson.optJSONObject("res_info");
                // Each key of res_info is a rate type whose value holds byte sizes. Values that
                // are not objects are skipped. The key is turned into a number with
                // StringUtils2.toInt, using 0 as the fallback argument. The list follows the
                // JSONObject key iteration order and is not sorted.
                if (res_info != null && res_info.keys() != null) {
                    ArrayList<PlayerDataSizeInfo> playDataSizeInfos = new ArrayList<>();
                    Iterator<String> iterator = res_info.keys();
                    while (iterator.hasNext()) {
                        String rateType = iterator.next();
                        JSONObject sizeInfoJson = res_info.optJSONObject(rateType);
                        if (sizeInfoJson == null) continue;
                        PlayerDataSizeInfo playerDataSizeInfo = new PlayerDataSizeInfo();
                        playerDataSizeInfo.rateType(StringUtils2.toInt(rateType, 0))
                                .length(sizeInfoJson.optLong("len"))
                                .dolbyLength(sizeInfoJson.optLong("dolby_len"))
                                .audioLength(sizeInfoJson.optLong("audio_aac_len"))
                                .frameRate(sizeInfoJson.optInt("mx_frame_rate"));
                        playDataSizeInfos.add(playerDataSizeInfo);
                        PlayerLog.infoArgs("PLAY_SDK_V_PLAY", "{BigCoreVPlayResponse}", " vplay back video size info = ", sizeInfoJson, " ; rateType = ", rateType);
                    }
                    videoBuilder.playDataSizeInfos(playDataSizeInfos);
                }

                JSONArray topicInfoArray = videoJson.optJSONArray("topic_info");
                // The topic list is set only when the array has at least one element. An element
                // that getJSONObject-style access rejects is logged and left out of the list.
                if (topicInfoArray != null && topicInfoArray.length() > 0) { // 解析话题信息
                    ArrayList<PlayerTopicInfo> playerTopicInfos = new ArrayList<>();
                    for (int i = 0; i < topicInfoArray.length(); i++) {
                        try {
                            JSONObject json = (JSONObject) topicInfoArray.get(i);
                            PlayerTopicInfo playerTopicInfo = new PlayerTopicInfo();
                            playerTopicInfo.setEventId(json.optString("eventId"));
                            playerTopicInfo.setEventType(json.optString("eventType"));
                            playerTopicInfo.setTopicEndText(json.optString("sayCountText"));
                            playerTopicInfo.setTopicIconUrl(json.optString("eventType"));
                            playerTopicInfo.setTopicName(json.optString("topicName"));
                            playerTopicInfo.setStartTime(json.optLong("startTime", 0));
                            playerTopicInfo.setEndTime(json.optLong("endTime", 0));
                            playerTopicInfos.add(playerTopicInfo);
                        } catch (JSONException e) {
                            PlayerLog.error("{BigCoreVPlayResponse}topic_info", e.getMessage());
                        }
                    }
                    videoBuilder.playerTopicInfos(playerTopicInfos);
                }
                // These three fields are set whenever the video object exists, whether or not
                // res_info or topic_info were present.
                videoBuilder.setAudioMode(videoJson.optInt("audio_mode", 0));
                videoBuilder.videoAvailable(videoJson.optInt("available_status", 0));
                videoBuilder.incompleteFeatureFilm(videoJson.optString("incomplete_feature_film", ""));
            }
        }

        // vPlay接口header请求了全量字段
        if (parseFlags.contains("3")) {
            // Marks the response as fully parsed. Only this step sets that flag.
            response.setFullInfo(true);
            // 专辑信息
            JSONObject albumJson = bodyString.optJSONObject("album");
            if (albumJson != null) {
                int _blk = albumJson.optInt("_blk");
                // Several defaults differ from optInt's usual 0. A missing available_status gives
                // 1, a missing full_mark gives fullMark true, a missing co_album_id gives "0", and
                // logo_position defaults to 1 as in step "2". isBlk and isSolo are true only for
                // the value 1.
                albumBuilder.isBlk(_blk == 1)
                        .totalTvs(albumJson.optInt("_tvs"))
                        .isSolo(albumJson.optInt("solo") == 1)
                        .pidStr(albumJson.optString("_pid"))
                        .year(albumJson.optString("year"))
                        .qyYear(albumJson.optString("qiyi_year"))
                        .cnYear(albumJson.optString("cn_year"))
                        .desc(albumJson.optString("desc"))
                        .duration(albumJson.optString("_dn"))
                        .tvType(albumJson.optInt("_tvct"))
                        .availableStatus(albumJson.optInt("available_status", 1))
                        .ps(albumJson.optInt("p_s"))
                        .v2Img(albumJson.optString("v2_img"))
                        .audioModeAlbumImg(albumJson.optString("audioMode_album_img"))
                        .title(albumJson.optString("_t"))
                        .img(albumJson.optString("_img"))
                        .tvfcs(albumJson.optString("tvfcs"))
                        .tPc(albumJson.optInt("t_pc"))
                        .sourceText(albumJson.optString("clm"))
                        .cId(albumJson.optInt("_cid"))
                        .shortTitle(albumJson.optString("sht_t"))
                        .waterMarkPosition(albumJson.optInt("logo_position", 1))
                        .flowBgImg(albumJson.optString("flow_bg_img"))
                        .upderid(albumJson.optString("upderid"))
                        .gift(albumJson.optInt("is_gift"))
                        .setDanmuType(albumJson.optInt("danmu_ctrl", 0))
                        .tag(albumJson.optString("tag"))
                        .fullMark(albumJson.optInt("full_mark", 1) == 1)
                        .scoreFloatControl(albumJson.optString("series_score_float_control", ""))
                        .scoreFloatFlag(albumJson.optString("series_score_float_flag", ""))
                        .desktopImg(albumJson.optString("desktop_img"))
                        .language(albumJson.optInt("language"))
                        .coAlbumId(albumJson.optString("co_album_id", "0"))
                        .autoSkip(albumJson.optInt("auto_skip", 0))
                        .albumAdExchange(albumJson.optInt("album_ad_exchange", 0))
                        .pCid(albumJson.optInt("p_cid"));
            }

            // 视频信息
            JSONObject videoJson = bodyString.optJSONObject("video");
            if (videoJson != null) {
                // A cld_official_id of "0" is stored as an empty string, so later code sees the
                // same value for "0" and for a missing id.
                String cldOfficialId = videoJson.optString("cld_official_id");
                if(TextUtils.equals("0", cldOfficialId)){
                    cldOfficialId = "";
                }

                // Defaults to true when neither key is present. If full_screen_recommend exists,
                // only the value 1 gives true. Otherwise, the mere presence of jiedang_recommend
                // gives false. For example, {"jiedang_recommend":1} gives fullScreenRecommend
                // false and nextRecommend true.
                boolean fullScreenRecommend = true;
                if(videoJson.has("full_screen_recommend")){
                    fullScreenRecommend = videoJson.optInt("full_screen_recommend", 0) == 1;
                } else if(videoJson.has("jiedang_recommend")){
                    fullScreenRecommend = false;
                }

                String sourceId = videoJson.optString("source_id");
                if (!TextUtils.isEmpty(sourceId) && sourceId.equals(playPid)) {
                }
                // Watch the defaults. unlocked_type, vip_tvod, advance_vod, ctt, ta_ctrl_ui and
                // audio_lyric_display default to -1, e_t defaults to "0" and bullet_num defaults
                // to "-1". original is true only when original_check_result is exactly 0, so a
                // missing key (-1) gives false. yunBaoChang is true only when vipyunbaochang is 1.
                videoBuilder.duration(videoJson.optString("_dn"))
                        .videoCtype(videoJson.optInt("video_ctype"))
                        .videoUnlockedType(videoJson.optInt("unlocked_type", -1))
                        .videoVipDeadlineNotify(videoJson.optInt("vip_tvod", -1))
                        .advancedVod(videoJson.optInt("advance_vod", -1))
                        .fullScreenRecommend(fullScreenRecommend)
                        .nextRecommend(videoJson.optInt("jiedang_recommend", 0) == 1)
                        .videoHt(videoJson.optString("ht"))
                        .ctt(videoJson.optInt("ctt", -1))
                        .sportVipFlag(videoJson.optString("sport_vip_flag", ""))
                        .sourceId(videoJson.optString("source_id"))
                        .startTime(videoJson.optString("s_t"))
                        .endTime(videoJson.optString("e_t", "0"))
                        .title(videoJson.optString("_n"))
                        .order(videoJson.optInt("_od"))
                        .img(videoJson.optString("_img"))
                        .subtitle(videoJson.optString("subtitle"))
                        .description(videoJson.optString("desc"))
                        .webUrl(videoJson.optString("web_url"))
                        .isOpenDanmaku(videoJson.optInt("bullet_hell"))
                        .isShowDanmakuContent(videoJson.optInt("bullet_content"))
                        .isShowDanmakuSend(videoJson.optInt("bullet_icon"))
                        .isSupportDanmakuFake(videoJson.optInt("bullet_fack"))
                        .anchorName(videoJson.optString("nick_name"))
                        .segment(videoJson.optInt("cut_video"))
                        .isCutVideo("1".equals(videoJson.optString("is_cut_video", "")))
                        .fatherEpisodeId(videoJson.optString("father_episode_id", ""))
                        .recordScreen(videoJson.optInt("record_screen", 1))
                        .cutVideoStartPoint(videoJson.optLong("start_point", 0))
                        .cutVideoEndPoint(videoJson.optLong("end_point", 0))
                        .setShareH5Url(videoJson.optString("h5_share_url"))
                        .setDanmuType(videoJson.optInt("danmu_ctrl", 0))
                        .playMode(videoJson.optInt("play_mode"))
                        .canShare(videoJson.optInt("can_share", 1))
                        .markShow(videoJson.optInt("mark_show"))
                        .contentType(videoJson.optInt("content_type"))
                        .episodeType(videoJson.optInt("episode_type"))
                        .episodeTypeV2(videoJson.optInt("episode_t_v2"))
                        .setShareWxImage(videoJson.optString("share_wx_img"))
                        .setNeedProduceWxImg(videoJson.optString("need_produce_wx_img"))
                        .setNotShareControlIds(videoJson.optString("sport_share_control"))
                        .primaryEntityId(videoJson.optString("primary_entity_id"))
                        .danmakuGlobalPublishTime(videoJson.optString("glb_year"))
                        .danmakuPackageCount(videoJson.optString("bullet_num", "-1"))
                        // AI recognition switch
                        .enableOrDisableAIRecognize(videoJson.optInt("has_ai_recognition", 0) == 1)
                        // support AI auto fastForward video
                        .supportAIFastForward(videoJson.optInt("support_ai_fast_forward", 0) == 1)
                        // watch control status
                        .enableForbiddenStatus(videoJson.optInt("watch_control", 0))
                        .deviceInfo(videoJson.optJSONObject("deviceInfo"))
                        .aiGuideInfo(AIGuideInfo.parse(videoJson.optJSONObject("ai_guide")))
                        .subType(videoJson.optString("sub_type"))
                        .subKey(videoJson.optString("sub_key"))
                        .original(videoJson.optInt("original_check_result", -1) == 0)
                        .onlyYouUseNewStyle(videoJson.optInt("ta_ctrl_ui", -1) == 1)
                        .phaseName(videoJson.optString("phase_name"))
                        .bulletNumText(videoJson.optString("bullet_num_text"))
                        .viewAttitude(videoJson.optInt("viewAttitude", 0))
                        .screenshotTitle(videoJson.optString("screenshotTitle"))
                        .cldPreivew(videoJson.optString("cld_preivew"))
                        .cldOfficialId(cldOfficialId)
                        .cldOfficialStatus(videoJson.optString("cld_official_status"))
                        .dualScreenExclude(videoJson.optString("dual_screen_exclude"))
                        .platinumCast(videoJson.optInt("platinum_cast"))
                        .lines(videoJson.optInt("lines"))
                        .recommendPictures(videoJson.optInt("recommend_pictures"))
                        .followTipsStatus(videoJson.optInt("follow_tips_status"))
                        .detailFloat(videoJson.optInt("detail_float"))
                        .sportContent(videoJson.optInt("sports"))
                        .audioLyricDisplay(videoJson.optInt("audio_lyric_display", -1))
                        .yunBaoChang(videoJson.optInt("vipyunbaochang", -1) == 1);

                // The display titles are set only when displayTitle is an object. Otherwise the
                // builder keeps its own defaults.
                JSONObject displayTitle = videoJson.optJSONObject("displayTitle");
                if(displayTitle != null){
                    videoBuilder.displayMainTitle(displayTitle.optString("main_title"));
                    videoBuilder.displaySubTitle(displayTitle.optString("sub_title"));
                }
                // cloudTicketFilm becomes 0 if either cld_tk_t or official_cld_tk_t is 0, and -1
                // otherwise. The first assignment is always overwritten. For example, cld_tk_t 3
                // with official_cld_tk_t missing stores cldTkT 3 and cloudTicketFilm -1.
                int cldTkT = videoJson.optInt("cld_tk_t", -1);
                int cloudTicketFilm = cldTkT;
                if(cldTkT == 0 || videoJson.optInt("official_cld_tk_t", -1) == 0){
                    cloudTicketFilm = 0;
                } else {
                    cloudTicketFilm = -1;
                }
                videoBuilder.cldTkT(cldTkT);
                videoBuilder.cloudTicketFilm(cloudTicketFilm);
                JSONObject jsonGestures = videoJson.optJSONObject("gestures");
                // Both gesture values default to 0 inside the object and are left unset when
                // gestures is missing.
                if (jsonGestures != null) {
                    videoBuilder.gesturesDraw(jsonGestures.optInt("gestures_draw"));
                    videoBuilder.gesturesDrawTime(jsonGestures.optInt("gestures_draw_t"));
                }

                // share
                JSONObject shareJson = videoJson.optJSONObject("share_m");
                // A ShareOperationalInfo is attached only when share_m is an object. Its fields
                // are empty strings for missing keys.
                if (shareJson != null) {
                    ShareOperationalInfo shareOperationalInfo = new ShareOperationalInfo();
                    shareOperationalInfo.setShareTitle(shareJson.optString("share_title"));
                    shareOperationalInfo.setShareContent(shareJson.optString("share_content"));
                    shareOperationalInfo.setShareSwanImage(shareJson.optString("share_swan_img"));
                    shareOperationalInfo.setShareH5Image(shareJson.optString("share_h5_img"));
                    shareOperationalInfo.setShareLink(shareJson.optString("share_link"));
                    videoBuilder.shareOperationalInfo(shareOperationalInfo);
                }

                JSONArray aiSubTitlePosArray = videoJson.optJSONArray("ai_subtitle_pos");
                if (aiSubTitlePosArray != null) {
                    PlayerLog.debugArgs("{BigCoreVPlayResponse}", " ai_subtitle_pos = ", aiSubTitlePosArray.toString());

                    // The JSON array is copied into an int array of the same length. Non-numeric
                    // elements become 0 through optInt, and an empty array still sets a
                    // zero-length array.
                    int[] aiSubTitleTag = new int[aiSubTitlePosArray.length()];
                    for (int i = 0; i < aiSubTitlePosArray.length(); i++) {
                        aiSubTitleTag[i] = aiSubTitlePosArray.optInt(i);
                    }
                    videoBuilder.setAISubtitlePos(aiSubTitleTag);
                }

                // vip type
                JSONArray vipTypeJson = videoJson.optJSONArray("vip_type");
                if (vipTypeJson != null) {
                    // Same copy rule as the subtitle positions: the same length, with 0 for any
                    // non-numeric element.
                    int[] vipTypes = new int[vipTypeJson.length()];
                    for (int i = 0; i < vipTypeJson.length(); i++) {
                        vipTypes[i] = vipTypeJson.optInt(i);
                    }
                    videoBuilder.vipTypes(vipTypes);
                }

                // dotting
                JSONObject jsonDotting = videoJson.optJSONObject("dotting");
                // The PlayerDots object is attached whenever dotting exists, even without a dots
                // array. In that case setSegmentItemList is never called.
                if (jsonDotting != null) {
                    PlayerDots playerDots = new PlayerDots();

                    playerDots.setIsShowSplendidCutWindow(jsonDotting.optString("isShowSplendidCutWindow"));

                    JSONArray jsonArrayDots = jsonDotting.optJSONArray("dots");
                    if (jsonArrayDots != null) {
                        ArrayList<PlayerSplendidSegmentItem> segmentItemList = new ArrayList<>();
                        for (int i = 0; i < jsonArrayDots.length(); i++) {
                            try {
                                // getJSONObject throws for an element that is not an object. That
                                // element is reported and skipped, and the remaining dots are
                                // still read.
                                JSONObject arrayDotsJson = jsonArrayDots.getJSONObject(i);
                                String id = arrayDotsJson.optString("id");
                                String img = arrayDotsJson.optString("img");
                                String title = arrayDotsJson.optString("title");
                                String share_url = arrayDotsJson.optString("share_url");
                                String share_title = arrayDotsJson.optString("share_title");
                                String share_img = arrayDotsJson.optString("share_img");
                                String start_time = arrayDotsJson.optString("start_time");
                                String end_time = arrayDotsJson.optString("end_time");
                                String duration = arrayDotsJson.optString("duration");
                                String share_desc = arrayDotsJson.optString("share_desc");

                                PlayerSplendidSegmentItem segmentItem = new PlayerSplendidSegmentItem();
                                segmentItem.setId(id);
                                segmentItem.setImg(img);
                                segmentItem.setTitle(title);
                                segmentItem.setShare_url(share_url);
                                segmentItem.setShare_title(share_title);
                                segmentItem.setShare_img(share_img);
                                segmentItem.setStart_time(start_time);
                                segmentItem.setEnd_time(end_time);
                                segmentItem.setDuration(duration);
                                segmentItem.setShare_desc(share_desc);

                                segmentItemList.add(segmentItem);

                            } catch (JSONException e) {
                                ErrorReporter.report(e);
                            }
                        }
                        playerDots.setSegmentItemList(segmentItemList);
                    }
                    videoBuilder.playerDots(playerDots);
                }

                // 视频预览截图信息
                JSONObject preImgJson = videoJson.optJSONObject("pre_img");
                if (preImgJson == null)
                    PlayerLog.debug("{BigCoreVPlayResponse}", " parseVPlayResponse preImg = null!");
                // The preview image is keyed by the possibly replaced album id and the tv id
                // joined with "_". For example, album "200" and tv "300" give "200_300".
                if (preImgJson != null) {
                    PlayerLog.debugArgs("{BigCoreVPlayResponse}", " parseVPlayResponse preImg = ", preImgJson.toString());

                    PreviewImage preImage = PreviewImage.parse(albumID + "_" + tvID, preImgJson);
                    String duration = videoJson.optString("_dn");
                    // The duration is set before the two init calls. All three run only when _dn
                    // is non-empty, and a non-numeric _dn parses to the fallback argument 0. With
                    // no _dn, the preview is attached without them.
                    if (!TextUtils.isEmpty(duration)) {
                        preImage.duration(StringUtils2.parseInt(duration, 0));
                        preImage.initIndexSize();
                        preImage.initItemCount();
                    }

                    videoBuilder.previewImage(preImage);
                }

                // 视频的明星信息
                JSONObject json_ta = videoJson.optJSONObject("ta");
                if (json_ta != null) {
                    // The star info map comes from the shared StarInfoParser instance and is set
                    // only when "ta" is an object.
                    videoBuilder.starInfoMap(StarInfoParser.getInstance().parse(json_ta));
                }

                // ta 系列图标信息
                JSONObject ta_series = videoJson.optJSONObject("ta_series_icon");
                if (ta_series != null) {
                    videoBuilder.taSeries(TaSeriesParser.parse(ta_series));
                }

                // The capture, segment and GIF statuses default to -1 when missing, but
                // gif_second_edit defaults to 0.
                int pic = videoJson.optInt("photo_cut_status", -1);
                videoBuilder.cutPictureStatus(pic);
                //seg
                int seg = videoJson.optInt("cut_limit_status", -1);
                int seg_detail = videoJson.optInt("cut_limit_status_detail", -1);
                videoBuilder.videoCaptureLimitState(seg);
                videoBuilder.cutSegmentLimitDetalStatus(seg_detail);
                // A missing cut_allow_time_range gives "", so the helper returns and no time list
                // is set.
                parseCaptureTimeRanges(videoJson.optString("cut_allow_time_range"), videoBuilder);
                //gif
                int gif = videoJson.optInt("gif_cut_status", -1);
                videoBuilder.cutGifStatus(gif);
                videoBuilder.gifEditStatus(videoJson.optInt("gif_second_edit"));
                PlayerLog.debugArgs("PLAY_SDK_V_PLAY", "{BigCoreVPlayResponse}", " pic=", pic, ", seg=", seg, ", seg detail=", seg_detail, ", gif=", gif);

                JSONObject videoHotJson = videoJson.optJSONObject("video_hot");
                if (videoHotJson != null) {
                    VideoHotInfo videoHotInfo = new VideoHotInfo();
                    boolean switchOpen = videoHotJson.optInt("hot_switch") == 1;
                    String cdn_url = videoHotJson.optString("cdn_url");
                    String fixed_cdn_url = videoHotJson.optString("fixed_cdn_url");
                    String green_mirror_url = videoHotJson.optString("green_mirror_url");
                    boolean isAI = videoHotJson.optInt("ai") == 1;
                    // The hot curve URL prefers fixed_cdn_url when it is non-empty and falls back
                    // to cdn_url otherwise. For example, an empty fixed value with cdn_url "a"
                    // gives "a". hot_switch and ai are true only for the value 1.
                    videoHotInfo.setEnableHotCurve(switchOpen)
                            .setHotCdnUrl(StringUtils2.isNotEmpty(fixed_cdn_url) ? fixed_cdn_url : cdn_url)
                            .setCommitGreenMirrorUrl(green_mirror_url)
                            .setAi(isAI);

                    JSONArray videoHotArray = videoHotJson.optJSONArray("points");
                    if (videoHotArray != null && videoHotArray.length() > 0) {
                        List<VideoHotInfo.VideoHot> videoHots = new ArrayList<VideoHotInfo.VideoHot>();
                        int hotLayers = videoHotArray.length();
                        // Each point keeps the array order. fromSource is always 0 for points read
                        // here, and positions are read as ints with 0 as the default.
                        for (int i = 0; i < hotLayers; i++) {
                            JSONObject childHotJson = videoHotArray.optJSONObject(i);
                            VideoHotInfo.VideoHot child = new VideoHotInfo.VideoHot();
                            child.shareId = childHotJson.optString("share_id");
                            child.point = childHotJson.optInt("start_point");
                            child.endPoint = childHotJson.optInt("end_point");
                            child.shareDn = childHotJson.optInt("share_dn");
                            child.desc = childHotJson.optString("desc");
                            child.fromSource = 0;

                            child.coverImg = childHotJson.optString("cover_img");
                            child.shareImg = childHotJson.optString("share_img");
                            child.shareTitle = childHotJson.optString("share_title");
                            child.wxShareImg = childHotJson.optString("wx_share_img");
                            child.wxShareTitle = childHotJson.optString("wx_share_title");
                            child.h5ShareUrl = childHotJson.optString("h5_share_url");
                            child.h5ShareDesc = childHotJson.optString("h5_share_desc");
                            child.dubUrl = childHotJson.optString("dub_url");
                            child.themeId = childHotJson.optString("theme_id");
                            videoHots.add(child);
                        }
                        videoHotInfo.setVideoHots(videoHots);
                    }
                    // Drama jump points are set only for a non-empty array. Like the hot points,
                    // they are read in order with int positions.
                    JSONArray videoDramaJumpArray = videoHotJson.optJSONArray("drama_jump_points");
                    if (videoDramaJumpArray != null && videoDramaJumpArray.length() > 0) {
                        List<VideoHotInfo.DramaJumpPoint> dramaJumpPoints = new ArrayList<>();
                        int hotLayers = videoDramaJumpArray.length();
                        for (int i = 0; i < hotLayers; i++) {
                            JSONObject childHotJson = videoDramaJumpArray.optJSONObject(i);
                            VideoHotInfo.DramaJumpPoint child = new VideoHotInfo.DramaJumpPoint();
                            child.startPoint = childHotJson.optInt("start_point");
                            child.endPoint = childHotJson.optInt("end_point");
                            child.desc = childHotJson.optString("desc");
                            child.coverUrl = childHotJson.optString("cover_url");
                            child.startScreenShotUrl = childHotJson.optString("start_screenshot_url");
                            dramaJumpPoints.add(child);
                        }
                        videoHotInfo.setDramaJumpPoints(dramaJumpPoints);
                    }
                    // Highlight items come from high_light_data.result. Elements that are not
                    // objects are skipped. Missing startTime or endTime give NaN, because
                    // optDouble without a fallback returns NaN.
                    JSONObject videoHighLightJson = videoHotJson.optJSONObject("high_light_data");
                    if (videoHighLightJson != null) {
                        JSONArray videoHighLightArray = videoHighLightJson.optJSONArray("result");
                        if (videoHighLightArray != null && videoHighLightArray.length() > 0) {
                            List<VideoHotInfo.HighLightData> highLightDataList = new ArrayList<>();
                            for (int i = 0; i < videoHighLightArray.length(); i++) {
                                JSONObject highLightDataJson = videoHighLightArray.optJSONObject(i);
                                if (highLightDataJson != null) {
                                    VideoHotInfo.HighLightData highLightData = new VideoHotInfo.HighLightData();
                                    highLightData.startTimeSeconds = highLightDataJson.optDouble("startTime");
                                    highLightData.endTimeSeconds = highLightDataJson.optDouble("endTime");
                                    highLightData.highLightPoint = highLightDataJson.optString("highLightPoint");
                                    JSONArray highReasonArray = highLightDataJson.optJSONArray("reason");
                                    // reasonList is assigned only when the reason array has
                                    // elements. Otherwise it keeps HighLightData's own default.
                                    if (highReasonArray != null && highReasonArray.length() > 0) {
                                        List<VideoHotInfo.HighLightData.Reason> highLightDataReasonList = new ArrayList<>();
                                        for (int j = 0; j < highReasonArray.length(); j++) {
                                            JSONObject highReasonJson = highReasonArray.optJSONObject(j);
                                            if (highReasonJson != null) {
                                                VideoHotInfo.HighLightData.Reason reason = new VideoHotInfo.HighLightData.Reason();
                                                reason.startTimeSeconds = highReasonJson.optDouble("startTime");
                                                reason.endTimeSeconds = highReasonJson.optDouble("endTime");
                                                reason.title = highReasonJson.optString("title");
                                                highLightDataReasonList.add(reason);
                                            }
                                        }
                                        highLightData.reasonList = highLightDataReasonList;
                                    }
                                    highLightDataList.add(highLightData);
                                }
                            }
                            videoHotInfo.setHighLightDataList(highLightDataList);
                        }
                    }

                    // VideoHotInfo is attached whenever video_hot exists, even if it has no
                    // points, jump points or highlights.
                    videoBuilder.videoHotInfo(videoHotInfo);
                }

                // 与互动相关的视频信息
                String inter_img = videoJson.optString("inter_img", "");
                JSONObject operationVideoInfoJson = videoJson.optJSONObject("operationVideoInfo");
                if (operationVideoInfoJson != null) {
                    InteractVideoInfo interactVideoInfo = new InteractVideoInfo();
                    interactVideoInfo.setInteraction_script_url(operationVideoInfoJson.optString("interactionScriptUrl"));
                    interactVideoInfo.setInterImg(inter_img);
                    interactVideoInfo.setInteraction_type(operationVideoInfoJson.optInt("interactionType", -1));
                    interactVideoInfo.setIs_enabled_interaction(operationVideoInfoJson.optInt("enabledInteraction", 0) == 1);
                    videoBuilder.interactVideoInfo(interactVideoInfo);
                }

                // 互动资源信息
                JSONObject interactJson = videoJson.optJSONObject("interact");
                // The interact resource and its md5 are stored as given, and are empty strings
                // when the keys are missing.
                if (interactJson != null) {
                    Interact interact = new Interact();
                    interact.setInteractRes(interactJson.optString("interact_res"));
                    interact.setInteractResMd5(interactJson.optString("interact_res_md5"));
                    videoBuilder.interact(interact);
                }

                // iVOS 开关
                JSONObject iVOSJson = videoJson.optJSONObject("ivos");
                if (iVOSJson != null) {
                    // iVOS is enabled only when ivos_res_st is 1. A missing ivos object leaves the
                    // builder value unset rather than false.
                    boolean is_enabled_iVOS = iVOSJson.optInt("ivos_res_st", 0) == 1;
                    videoBuilder.enableOrDisableIVOS(is_enabled_iVOS);
                }

                // 聊天室信息
                JSONArray chatRoomJson = videoJson.optJSONArray("roomInfoV1");
                if (chatRoomJson != null) {
                    List<ChatRoomInfoV1> chatRoomInfoV1List = new ArrayList<>();
                    for (int i = 0; i < chatRoomJson.length(); i++) {
                        try {
                            // Each room is parsed with the server's top-level sys_time, falling
                            // back to the device's current milliseconds when it is missing.
                            // Non-object elements throw JSONException and are skipped.
                            ChatRoomInfoV1 chatRoomInfoV1 = ChatRoomInfoV1.parse(bodyString.optLong("sys_time", System.currentTimeMillis()), chatRoomJson.getJSONObject(i));
                            chatRoomInfoV1List.add(chatRoomInfoV1);
                        } catch (JSONException e) {
                            if (PlayerLog.isLogSuppressed()) {
                                e.printStackTrace();
                            }
                        }
                    }
                    videoBuilder.chatRoomInfoV1(chatRoomInfoV1List);
                }

                // AI 引导信息
                JSONArray aiCGuideInfos = videoJson.optJSONArray("ai_c_guide");
                if (aiCGuideInfos != null) {
                    List<AiCGuideInfo> list = new ArrayList<>();
                    for (int i = 0; i < aiCGuideInfos.length(); i++) {
                        try {
                            // Same skip rule as the chat rooms: a non-object element is dropped,
                            // and the stack trace is printed only when PlayerLog.isLogSuppressed()
                            // is true.
                            AiCGuideInfo aiCGuideInfo = AiCGuideInfo.parse(aiCGuideInfos.getJSONObject(i));
                            list.add(aiCGuideInfo);
                        } catch (JSONException e) {
                            if (PlayerLog.isLogSuppressed()) {
                                e.printStackTrace();
                            }
                        }
                    }
                    videoBuilder.aiCGuideInfo(list);
                }

                JSONObject recordInfoJson = videoJson.optJSONObject("record_info");
                if (recordInfoJson != null) {
                    String rNum = recordInfoJson.optString("r_number");
                    int startp = recordInfoJson.optInt("time_startp");
                    int endp = recordInfoJson.optInt("time_endp");
                    // The record info is attached only when r_number is non-empty. Its time points
                    // default to 0.
                    if (!TextUtils.isEmpty(rNum)) {
                        RecordInfo recordInfo = new RecordInfo();
                        recordInfo.recordNumText = rNum;
                        recordInfo.startTimePoint = startp;
                        recordInfo.endTimePoint = endp;
                        videoBuilder.recordInfo(recordInfo);
                    }
                }

                // Reads the same key as step "2", so running both steps gives the same payMark.
                videoBuilder.payMark(videoJson.optInt("pay_mark", 0));

                // 双屏相关
                JSONObject dualScreenJson = videoJson.optJSONObject("dual_screen");
                if(dualScreenJson != null){
                    // dual_screen is compared as text, so only "1" turns splitting on.
                    // isSplitWithTile is true only when vip_layer_timepoint_pianwei is exactly
                    // "-1". Other missing strings default to "0".
                    int dualScreen = dualScreenJson.optString("dual_screen", "0").equals("1") ? 1 : 0;
                    videoBuilder.splitSwitch(dualScreen == 1);
                    videoBuilder.splitPosition(dualScreenJson.optString("vip_layer_timepoint", "0"));
                    videoBuilder.isSplitWithTile(dualScreenJson.optString("vip_layer_timepoint_pianwei", "0").equals("-1"));
                    videoBuilder.splitAbType(dualScreenJson.optString("ab", "0"));
                    videoBuilder.dualScreenContentType(dualScreenJson.optInt("ds_content_type"));
                    videoBuilder.abResult(dualScreenJson.optString("abResult"));
                }
            }

            // The feed id is an empty string when missing. ua_time and cpu_time default to "-1",
            // the same fallback used when reading the stored preferences.
            String feedId = bodyString.optString("feed_id", "");
            response.setFeedId(feedId);
            String ua = bodyString.optString("ua_time", "-1");
            String cpu = bodyString.optString("cpu_time", "-1");
            // ua/cpu 时间变化时重新获取解码信息
            if (!PlayerPrefs.getString(QyContext.getAppContext(), "vcodec_ua_time", "-1").equals(ua) || !PlayerPrefs.getString(QyContext.getAppContext(), "vcodec_cpu_time", "-1").equals(cpu)) {
                CodecInfoController info = new CodecInfoController();
                info.fetchCodecInfo();
            }
            // Both values are stored whether or not a fetch started, so the next response is
            // compared with this one.
            PlayerPrefs.putString(QyContext.getAppContext(), "vcodec_ua_time", ua);
            PlayerPrefs.putString(QyContext.getAppContext(), "vcodec_cpu_time", cpu);

            // The ad id defaults to 0 when missing. It is read only in step "3".
            int adId = bodyString.optInt("adid", 0);
            response.setAdid(adId);
        }
        // Both builders are always built here. With flags such as "9", which match no digit, the
        // response carries only the raw text, any error info and the builders' defaults.
        PlayerAlbumInfo playerAlbumInfo = albumBuilder.build();
        PlayerVideoInfo playerVideoInfo = videoBuilder.build();

        response.setPlayerAlbumInfo(playerAlbumInfo);
        response.setPlayerVideoInfo(playerVideoInfo);

        return response;
    }
}
