/*
 * Turns a raw network response body into a PlayRecordResponse that holds parsed play-history
 * records. convert decodes the bytes to JSON and passes them to parseResponse. parseResponse
 * copies code and msg, then takes one of two paths. In short-video mode it reads a flat array
 * through parseShortVideo. Otherwise it stores the "extra" array in preferences and in
 * HistoryController memory, then parses "record" through parseRecordByType; when
 * interactionEnabled is set it also adds "shortRecord" and "miniDramaRecord" and attaches
 * other-device data. parseRecordByType picks a sub-object by "type" and relies on fillVideoFields
 * and fillMarkInfo for details, while clearOnEmpty must be set before convert runs.
 */
package playrecord2;

import com.velreren.baselib.utils.JsonOptUtils;
import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import app.config3.AppConfig2;
import app.playrecord.PlayRecord;
import app.player.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import prefs.PreferenceAccess;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AppModeUtils;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;
import org.velreren.video.module.playrecord.exbean.HistoryBaselineAppend;

import app.playrecord2.DeviceTypes;
import app.playrecord2.PlayRecordUtils;
import playrecord.HistoryController;
import playrecord.config.PlayRecordConfig;

/**
 * Plugs into the network layer as an IResponseConvert, so each converted body yields one
 * PlayRecordResponse. Records are appended to its list in the order they are parsed.
 */
public class HistoryResponseConverter implements IResponseConvert<HistoryResponseConverter.PlayRecordResponse> {

    /**
     * JSON key for the image URL in each record sub-object. The constructor fixes it to "image".
     */
    private final String imageKey;

    /**
     * Preference key: long video data.
     */
    private final String extraDataKey;

    /**
     * When true, a normal-mode response without an "extra" array clears the extra history held by
     * HistoryController. When false, earlier extras are kept. It is set through setClearOnEmpty.
     */
    private boolean clearOnEmpty;
    /**
     * Gates three things: fillMarkInfo, the shortRecord and miniDramaRecord arrays, and
     * applyDeviceRecords. When false, records get no fresh baseline from this class.
     */
    private boolean interactionEnabled;

    /**
     * Starts with both flags off, so a plain instance parses only "extra" and "record".
     */
    public HistoryResponseConverter() {
        this.imageKey = "image";
        this.extraDataKey = "HISTORY_EXTRA_LONG_DATA";
        this.clearOnEmpty = false;
        this.interactionEnabled = false;
    }

    /**
     * Builds the string stored in sourceKey. For example, exclusive=1, payMark=2 and albumImage
     * "a.jpg" give {"messagext":{"isExclusive":true,"pay_mark":2,"albumImageUrl":"a.jpg"}}. A
     * missing exclusive or payMark reads as 0, so isExclusive becomes false and pay_mark 0.
     */
    private String buildMessageExt(JSONObject jsonObject) throws JSONException {
        JSONObject messageExt = new JSONObject();
        // The first object holds the fields and this one only wraps them under the "messagext"
        // key.
        JSONObject messagext = new JSONObject();

        JsonOptUtils.put(messageExt, "isExclusive", JsonOptUtils.optIntWithDefault(jsonObject, "exclusive", 0) == 1);
        JsonOptUtils.put(messageExt, "pay_mark", JsonOptUtils.optIntWithDefault(jsonObject, "payMark", 0));
        JsonOptUtils.put(messageExt, "albumImageUrl", JsonOptUtils.optStringWithDefault(jsonObject, "albumImage", null));

        messagext.put("messagext", messageExt);

        return messagext.toString();
    }

    /**
     * Inserts "_width_height" before the last dot of the URL. For example, "p/img.jpg" with "180"
     * and "236" gives "p/img_180_236.jpg". It returns "" if any argument is empty or the string
     * has no dot at all.
     */
    private String addSizeSuffix(String input, String width, String height) {
        if (StringUtils2.isEmpty(input) || StringUtils2.isEmpty(width) || StringUtils2.isEmpty(height)) {
            return "";
        }
        // The last dot in the whole string is used, so only the final extension is kept after the
        // suffix.
        int indexDot = input.lastIndexOf('.');
        if (indexDot < 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(input, 0, indexDot);
        sb.append("_").append(width).append("_").append(height).append(input.substring(indexDot));
        return sb.toString();
    }

    /**
     * Fills the record's baseline with click, like and mark data read from the outer history item.
     * It runs before the type-specific parsing in parseRecordByType. When interactionEnabled is
     * false it returns at once and leaves baseline as it was received.
     */
    private void fillMarkInfo(PlayRecord playRecord, JSONObject jsonObject) {
        if (!interactionEnabled) {
            return;
        }
        // Each call replaces the baseline with a new one, so nothing carries over from an earlier
        // parse of the same record.
        playRecord.baseline = new HistoryBaselineAppend();
        JSONObject clickEventObj = JsonOptUtils.optJSONObject(jsonObject, "clickEvent");
        if (clickEventObj != null) {
            JSONObject bizData = JsonOptUtils.optJSONObject(clickEventObj, "biz_data");
            if (bizData != null) {
                playRecord.baseline.bizData = bizData.toString();
            }
        }
        // likeCount is -1 when the key is absent. Other baseline fields set below keep their
        // defaults if their JSON parts are missing.
        playRecord.baseline.likeCount = JsonOptUtils.optIntWithDefault(jsonObject, "likeCount", -1);
        JSONObject markInfo = JsonOptUtils.optJSONObject(jsonObject, "markInfo");
        if (markInfo == null) {
            return;
        }
        JSONObject vipMark = JsonOptUtils.optJSONObject(markInfo, "vip_market");
        if (vipMark != null) {
            playRecord.baseline.evveNia = vipMark.toString();
        }

        JSONObject marksJson = JsonOptUtils.optJSONObject(markInfo, "marks");
        JSONObject ruMarkJson = JsonOptUtils.optJSONObject(marksJson, "ru_mark");
        if (ruMarkJson != null) {
            // The "n" text goes to both extraTag and markText, and only when it is non-empty.
            String extraTag = JsonOptUtils.optString(ruMarkJson, "n");
            if (!StringUtils2.isEmpty(extraTag)) {
                playRecord.extraTag = extraTag;
                playRecord.baseline.markText = extraTag;
            }
            // Margins are parsed even when "n" is empty, as long as ru_mark exists.
            parseMarginInfo(playRecord.baseline, ruMarkJson);
        }
        JSONObject statistics = JsonOptUtils.optJSONObject(markInfo, "statistics");
        if (statistics != null) {
            // ctag is copied only when non-empty, while rseat below is copied unconditionally.
            String ctag = JsonOptUtils.optString(statistics, "ctag");
            if (!StringUtils2.isEmpty(ctag)) {
                playRecord.baseline.ctag = ctag;
            }
            playRecord.baseline.rseat = JsonOptUtils.optString(statistics, "rseat");
        }
        JSONObject metas = JsonOptUtils.optJSONObject(markInfo, "metas");
        if (metas != null) {
            // follow is copied only when the key is present, so a missing key leaves the new
            // baseline's default.
            if (metas.has("follow")) {
                playRecord.baseline.follow = JsonOptUtils.optString(metas, "follow");
            }
        }
    }

    /**
     * Copies fields of a type-1 "v" object onto the record. Several targets do not match their
     * JSON keys: purchaseType goes to qualityLevel, bossStatus to playerType, videoUrl to
     * description and the image to deviceName. Go by the assignments, not the names.
     */
    private void fillVideoFields(PlayRecord playRecord, JSONObject jsonObject) {
        playRecord.tvId = JsonOptUtils.optString(jsonObject, "id");
        playRecord.videoName = JsonOptUtils.optString(jsonObject, "videoName");
        playRecord.videoPlayTime = JsonOptUtils.optLong(jsonObject, "playtime");
        playRecord.videoDuration = JsonOptUtils.optLong(jsonObject, "duration");
        playRecord.albumId = JsonOptUtils.optString(jsonObject, "albumId");
        playRecord.nextTvId = JsonOptUtils.optString(jsonObject, "nextTvid");
        playRecord.channelId = JsonOptUtils.optInt(jsonObject, "channelId");
        playRecord.videoType = JsonOptUtils.optInt(jsonObject, "ctype");
        playRecord.sourceId = JsonOptUtils.optString(jsonObject, "sourceId");
        playRecord.playSource = JsonOptUtils.optString(jsonObject, "feedId");
        // keyType is derived from ctype and channelId. ctype 1 gives 2. Any other ctype gives 1
        // for channel 9 or 11 and 0 otherwise; for example, ctype 0 with channel 11 gives 1.
        if (playRecord.videoType == 1) {
            playRecord.keyType = 2;
        } else {
            if (playRecord.channelId == 9 || playRecord.channelId == 11) {
                playRecord.keyType = 1;
            } else {
                playRecord.keyType = 0;
            }
        }
        playRecord.tvYear = JsonOptUtils.optString(jsonObject, "tvYear");
        playRecord.videoOrder = JsonOptUtils.optString(jsonObject, "videoOrder");
        playRecord.qualityLevel = JsonOptUtils.optInt(jsonObject, "purchaseType");
        playRecord.playerType = JsonOptUtils.optInt(jsonObject, "bossStatus");
        playRecord.downloadState = JsonOptUtils.optInt(jsonObject, "nextBossStatus");
        playRecord.version = JsonOptUtils.optInt(jsonObject, "com");
        playRecord.description = JsonOptUtils.optString(jsonObject, "videoUrl");
        // The video image is the default for deviceName and may be replaced by the album image
        // below.
        playRecord.deviceName = JsonOptUtils.optString(jsonObject, imageKey);
        String imageUrl = JsonOptUtils.optString(jsonObject, "albumImage");
        // The album image wins only for ctype 0 or 1. For example, ctype 3 with an albumImage
        // still uses the video image. If both images are empty, uploadTitle and author are left
        // unchanged.
        if (!StringUtils2.isEmpty(imageUrl) && (playRecord.videoType == 0 || playRecord.videoType == 1)) {
            // prefer the album image.
            playRecord.deviceName = imageUrl;
            // uploadTitle gets the configured large and small poster widths as its size suffix,
            // and author gets the fixed 180 by 236 suffix.
            playRecord.uploadTitle = addSizeSuffix(imageUrl, PlayRecordConfig.getLargePosterWidth() + "",
                    PlayRecordConfig.getSmallPosterWidth() + "");
            playRecord.author = addSizeSuffix(imageUrl, "180", "236");
        } else if (!StringUtils2.isEmpty(playRecord.deviceName)) {
            // otherwise use the video image.
            playRecord.uploadTitle = addSizeSuffix(playRecord.deviceName, PlayRecordConfig.getLargePosterWidth() + "",
                    PlayRecordConfig.getSmallPosterWidth() + "");
            playRecord.author = addSizeSuffix(playRecord.deviceName, "180", "236");
        }

        // remark holds ctype as text, with "0" passed as the fallback.
        playRecord.remark = StringUtils2.toStr(JsonOptUtils.optInt(jsonObject, "ctype"), "0");
        playRecord.rank = JsonOptUtils.optInt(jsonObject, "is3D");
        playRecord.sequence = JsonOptUtils.optInt(jsonObject, "panoFormat");
        playRecord.playToken = JsonOptUtils.optString(jsonObject, "payMarkUrl");
        playRecord.playControl = JsonOptUtils.optInt(jsonObject, "playControl");
        playRecord.playlistId = JsonOptUtils.optString(jsonObject, "playlistId");
        JSONArray businessTypeArr = JsonOptUtils.optJSONArray(jsonObject, "businessType");
        // Only the first businessType element is used, parsed to int with 0 as fallback. A missing
        // or empty array also gives 0.
        playRecord.businessType = businessTypeArr != null && businessTypeArr.length() > 0 ?
                StringUtils2.toInt(businessTypeArr.optString(0), 0) : 0;
        playRecord.pageNum = JsonOptUtils.optInt(jsonObject, "isDolby");
        playRecord.albumName = JsonOptUtils.optString(jsonObject, "albumName");
        playRecord.shortTitle = JsonOptUtils.optString(jsonObject, "shortTitle");
        playRecord.hotCount = JsonOptUtils.optIntWithDefault(jsonObject, "playMode", 0);
        playRecord.sharedCount = JsonOptUtils.optIntWithDefault(jsonObject, "contentType", -1);
        playRecord.favCount = JsonOptUtils.optIntWithDefault(jsonObject, "episodeType", -1);
        playRecord.ratingLevel = JsonOptUtils.optIntWithDefault(jsonObject, "episodeTypeV2", -1);
        // interactionType is stored as a string, so an absent key yields "-1".
        playRecord.extraTitle = Integer.toString(JsonOptUtils.optIntWithDefault(jsonObject, "interactionType", -1));
        // isFinished is true only when isEnabledInteraction equals 1. Missing (-1) or 0 both give
        // false.
        playRecord.isFinished = JsonOptUtils.optIntWithDefault(jsonObject, "isEnabledInteraction", -1) == 1;
        playRecord.episodeFlag = JsonOptUtils.optIntWithDefault(jsonObject, "isVlog", -1);
        playRecord.totalCount = JsonOptUtils.optIntWithDefault(jsonObject, "kPlayType", 0);
        playRecord.watchCount = JsonOptUtils.optIntWithDefault(jsonObject, "ex", -1);
        // The likeCount key depends on ctype: 1 reads "mpd" and anything else reads "count". Both
        // default to 0.
        playRecord.likeCount = JsonOptUtils.optIntWithDefault(jsonObject, playRecord.videoType == 1 ? "mpd" : "count", 0);
        playRecord.categoryId = JsonOptUtils.optIntWithDefault(jsonObject, "allSet", 0);
        playRecord.commentCount = JsonOptUtils.optIntWithDefault(jsonObject, "isEnd", 0);
        playRecord.lastUpdateTime = JsonOptUtils.optLongWithDefault(jsonObject, "nextUpdateTime", 0L);
        // This is the time of parsing on the device, not a server value.
        playRecord.localTimestamp = System.currentTimeMillis();
        playRecord.uploadVideoType = JsonOptUtils.optIntWithDefault(jsonObject, "uploadVideoType", 0);
        playRecord.sourceProvider = JsonOptUtils.optString(jsonObject, "sourceProvider");
        // On JSONException the stack trace is printed and sourceKey keeps its previous value.
        try {
            playRecord.sourceKey = buildMessageExt(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null only for a null JSON object, which makes isSuccessData report failure. Every
     * other input yields a response.
     */
    private PlayRecordResponse parseResponse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        PlayRecordResponse response = new PlayRecordResponse();
        response.code = JsonOptUtils.optString(jsonObject, "proxyCode");
        response.msg = JsonOptUtils.optString(jsonObject, "proxyMsg");
        // Without "data" the response carries only proxyCode and proxyMsg and an empty list.
        JSONObject data = JsonOptUtils.optJSONObject(jsonObject, "data");
        if (data == null) {
            // 返回错误数据
            return response;
        }
        // Short-video mode reads a flat "data.data" array and skips extras, the record update flag
        // and device data.
        if (AppModeUtils.isShortVideoMode()) {
            // SV播放记录
            JSONArray jsonArray = JsonOptUtils.optJSONArray(data, "data");
            if (jsonArray == null) {
                return response;
            }
            // Null or non-object entries make parseShortVideo return null and are skipped.
            for (int i = 0; i < jsonArray.length(); i++) {
                PlayRecord model = parseShortVideo(jsonArray.optJSONObject(i));
                if (model != null) {
                    response.viewHistoryList.add(model);
                }
            }
        } else {
            // end is only filled in the normal path and stays "" in short-video mode.
            response.end = JsonOptUtils.optString(data, "end");
            JSONArray jsonArray = JsonOptUtils.optJSONArray(data, "extra");

            // 解析最新播放长视频和缓存中设备的播放记录
            if (jsonArray != null) {
                // Extras are stored and put into memory before the records are parsed, so callers
                // see both after convert returns.
                saveExtraRecords(jsonArray);
            } else if (clearOnEmpty) {
                // 若未返回缓存中的设备播放记录, 则需要清空缓存
                HistoryController.getInstance().clearViewHistoryExtra();
            }

            // "record" may be an array or a single object. optJSONArray returns null for an object
            // or a missing key, and that sends control to the single-record branch.
            jsonArray = JsonOptUtils.optJSONArray(data, "record");
            if (jsonArray == null) { // 更新 记录
                // update defaults to -1, and viewLevel is set only when it equals 1. For example,
                // update 0 adds the record without touching viewLevel.
                int updateVal = JsonOptUtils.optIntWithDefault(data, "update", -1);

                JSONObject recordJson = JsonOptUtils.optJSONObject(data, "record");
                // If "record" is missing entirely, recordJson is null, parseRecordByType returns
                // null and nothing is added.
                PlayRecord playRecord = parseRecordByType(recordJson);
                if (playRecord != null) {
                    // 更新
                    if (updateVal == 1) {
                        playRecord.viewLevel = updateVal;
                    }
                    response.viewHistoryList.add(playRecord);
                }
            } else { // 普通数据
                addRecords(jsonArray, response);
            }

            // Order matters here. The short and mini-drama records are appended after the main
            // records, and only then is dg applied, so device data can attach to any of them.
            if (interactionEnabled) {
                addRecords(JsonOptUtils.optJSONArray(data, "shortRecord"), response);
                addRecords(JsonOptUtils.optJSONArray(data, "miniDramaRecord"), response);
                applyDeviceRecords(JsonOptUtils.optJSONArray(data, "dg"), response);
            }
        }
        return response;
    }

    /**
     * Attaches other-device play data from the "dg" array to matching records already in the list.
     * Every record here came from parseRecordByType with interactionEnabled set, so fillMarkInfo
     * has given each one a baseline to write into.
     */
    private void applyDeviceRecords(JSONArray deviceArray, PlayRecordResponse response) {
        if (deviceArray == null || deviceArray.length() <= 0) {
            return;
        }
        // Does nothing unless PlayRecordUtils reports multi-device support, even when dg is
        // present.
        if (!PlayRecordUtils.isMultiDeviceEnabled()) {
            return;
        }

        // first, map <tvId, position> and <nextTvId, position>
        Map<String, Integer> tvIdPosMap = new HashMap<>(response.viewHistoryList.size());
        // Both maps are keyed by ID and hold list positions. If two records share an ID, the later
        // position wins.
        Map<String, Integer> nextTvIdPosMap = new HashMap<>(response.viewHistoryList.size());
        for (int i = 0; i < response.viewHistoryList.size(); i++) {
            PlayRecord historyModel = response.viewHistoryList.get(i);
            if (!StringUtils2.isEmpty(historyModel.tvId)) {
                tvIdPosMap.put(historyModel.tvId, i);
            }
            if (!StringUtils2.isEmpty(historyModel.nextTvId)) {
                nextTvIdPosMap.put(historyModel.nextTvId, i);
            }
        }

        // second, parse device-records fields and fill up them into histories.
        for (int i = 0; i < deviceArray.length(); i++) {
            JSONObject deviceJson = JsonOptUtils.optJSONObjectAt(deviceArray, i);
            if (deviceJson == null) {
                continue;
            }
            // Each dg element holds a "ds" array, and elements without one are skipped.
            JSONArray dsArray = JsonOptUtils.optJSONArray(deviceJson, "ds");
            if (dsArray == null || dsArray.length() <= 0) {
                continue;
            }
            for (int j = 0; j < dsArray.length(); j++) {
                JSONObject dsJson = JsonOptUtils.optJSONObjectAt(dsArray, j);
                if (dsJson == null) {
                    continue;
                }
                String tvId = JsonOptUtils.optString(dsJson, "tvid");
                String deviceId = JsonOptUtils.optString(dsJson, "deviceId");
                // Entries lacking tvid or deviceId cannot be matched or filtered and are skipped.
                if (StringUtils2.isEmpty(tvId) || StringUtils2.isEmpty(deviceId)) {
                    continue;
                }
                // skip current device.
                if (deviceId.equals(QyContext.getQiyiId(QyContext.getAppContext()))) {
                    continue;
                }

                // search the index at which the history item is
                int index = -1;
                if (tvIdPosMap.containsKey(tvId)) {
                    index = tvIdPosMap.get(tvId);
                } else if (nextTvIdPosMap.containsKey(tvId)) {
                    index = nextTvIdPosMap.get(tvId);
                }
                // Keeps the list access in range. Index -1 means no match.
                if (index >= 0 && index < response.viewHistoryList.size()) {
                    PlayRecord history = response.viewHistoryList.get(index);
                    // The whole ds object is stored as a string. A later matching entry for the
                    // same record overwrites an earlier one.
                    history.baseline.deviceRecord = dsJson.toString();
                }
            }
        }
    }

    /**
     * Reads the "margin" text under mark_show_control as space-separated numbers. Only the first
     * number goes to marginTop and the fourth to marginLeft. For example, "4 0 0 8" gives top 4
     * and left 8.
     */
    private static void parseMarginInfo(HistoryBaselineAppend baselineAppend, JSONObject ruMarkJson) {
        if (baselineAppend == null || ruMarkJson == null) {
            return;
        }
        JSONObject markShowControlJson = JsonOptUtils.optJSONObject(ruMarkJson, "mark_show_control");
        if (markShowControlJson == null) {
            return;
        }
        String margin = JsonOptUtils.optString(markShowControlJson, "margin");
        if (StringUtils2.isEmpty(margin)) {
            return;
        }
        // "0 0 0 0"
        String[] split = margin.split(" ");
        // With fewer than four parts both margins stay unchanged. Non-numeric parts, including
        // empty ones from double spaces, become 0.
        if (split.length >= 4) {
            baselineAppend.marginTop = NumberUtils.parseInt(split[0], 0);
            baselineAppend.marginLeft = NumberUtils.parseInt(split[3], 0);
        }
    }

    /**
     * Parses each element through parseRecordByType and drops nulls. Each kept record's baseline
     * is first pushed to HistoryController under model.getID(), then the record is appended. A
     * null array is ignored, which lets the optional arrays be passed straight in.
     */
    private void addRecords(JSONArray jsonArray, PlayRecordResponse response) {
        if (jsonArray == null) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            PlayRecord model = parseRecordByType(jsonArray.optJSONObject(i));
            if (model == null) {
                continue;
            }
            HistoryController.getInstance().updateBaselineAppend(model.getID(), model.baseline);
            response.viewHistoryList.add(model);
        }
    }

    /**
     * Builds a record from a short-video entry, whose keys differ from the normal "v" object
     * (tvId, videoPlayTime, videoImageUrl and so on). fillMarkInfo is not called here, so these
     * records get no baseline from this class.
     */
    private PlayRecord parseShortVideo(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        PlayRecord vm = new PlayRecord();
        vm.tvId = JsonOptUtils.optString(jsonObject, "tvId");
        vm.sourceDesc = JsonOptUtils.optString(jsonObject, "videoId");
        vm.videoName = JsonOptUtils.optString(jsonObject, "videoName");
        vm.videoPlayTime = JsonOptUtils.optLong(jsonObject, "videoPlayTime");
        vm.videoDuration = JsonOptUtils.optLong(jsonObject, "videoDuration");
        vm.albumId = JsonOptUtils.optString(jsonObject, "albumId");
        vm.addTime = JsonOptUtils.optLong(jsonObject, "addtime");
        vm.imageUrl = JsonOptUtils.optStringWithDefault(jsonObject, "nextVideoUrl", "");
        vm.categoryId = JsonOptUtils.optInt(jsonObject, "allSet");
        vm.nextTvId = JsonOptUtils.optString(jsonObject, "nextTvid");
        // terminalId falls back to the PC_11 device code when absent.
        vm.terminalId = JsonOptUtils.optIntWithDefault(jsonObject, "terminalId", DeviceTypes.PC_11.code);
        vm.channelId = JsonOptUtils.optInt(jsonObject, "channelId");
        vm.playUrl = JsonOptUtils.optString(jsonObject, "userId");
        vm.videoType = JsonOptUtils.optInt(jsonObject, "ctype");
        vm.sourceId = JsonOptUtils.optString(jsonObject, "sourceId");
        // keyType uses the same ctype and channel rule as fillVideoFields.
        if (vm.videoType == 1) {
            vm.keyType = 2;
        } else {
            if (vm.channelId == 9 || vm.channelId == 11) {
                vm.keyType = 1;
            } else {
                vm.keyType = 0;
            }
        }
        vm.tvYear = JsonOptUtils.optString(jsonObject, "tvYear");
        vm.channelName = JsonOptUtils.optString(jsonObject, "sourceName");
        vm.videoOrder = JsonOptUtils.optString(jsonObject, "videoOrder");
        vm.playerType = JsonOptUtils.optInt(jsonObject, "bossStatus");
        // The purchase-type key depends on the platform type. Platform 0 reads "purchase_type" and
        // others read "purchaseType".
        vm.qualityLevel = JsonOptUtils.optInt(jsonObject, AppConfig2.ChannelInfo2.getPlatformType() == 0 ? "purchase_type" : "purchaseType");
        vm.downloadState = JsonOptUtils.optInt(jsonObject, "nextBossStatus");
        vm.version = JsonOptUtils.optInt(jsonObject, "com");
        vm.description = JsonOptUtils.optString(jsonObject, "videoUrl");
        vm.deviceName = JsonOptUtils.optString(jsonObject, "videoImageUrl");
        // The suffixes are applied without a check, so an empty or dotless image URL leaves
        // uploadTitle and author as "".
        vm.uploadTitle = addSizeSuffix(vm.deviceName, PlayRecordConfig.getLargePosterWidth() + "",
                PlayRecordConfig.getSmallPosterWidth() + "");
        vm.author = addSizeSuffix(vm.deviceName, "180", "236");
        vm.remark = StringUtils2.toStr(JsonOptUtils.optInt(jsonObject, "ctype"), "0");
        vm.fromType = JsonOptUtils.optInt(jsonObject, "isSeries");
        vm.rank = JsonOptUtils.optInt(jsonObject, "is3D");
        vm.sequence = JsonOptUtils.optInt(jsonObject, "panoFormat");

        // Short-video entries always get type 1, whatever the JSON holds.
        vm.type = 1;

        vm.playControl = JsonOptUtils.optInt(jsonObject, "playControl");
        vm.playlistId = JsonOptUtils.optString(jsonObject, "playlistId");

        vm.pageNum = JsonOptUtils.optInt(jsonObject, "isDolby");
        vm.likeCount = JsonOptUtils.optIntWithDefault(jsonObject, "count", 0);
        vm.commentCount = JsonOptUtils.optIntWithDefault(jsonObject, "isEnd", 0);
        return vm;
    }

    /**
     * Starts from the record returned by Singleton.filterResponse, then reads the outer type,
     * addtime and tid. It fills mark info from the outer object and picks the sub-object named by
     * type. A missing sub-object or an unhandled type, such as 8, returns null, and callers drop
     * the record.
     */
    private PlayRecord parseRecordByType(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        JsonResponseBase base = new JsonResponseBase(jsonObject);
        PlayRecord historyModel = Singleton.getInstance().filterResponse(base, jsonObject);
        historyModel.type = JsonOptUtils.optInt(jsonObject, "type");
        historyModel.addTime = JsonOptUtils.optLong(jsonObject, "addtime");
        historyModel.terminalId = JsonOptUtils.optIntWithDefault(jsonObject, "tid", DeviceTypes.PC_11.code);
        // playStatus is reset to 0 for every parsed record.
        historyModel.playStatus = 0;

        // This runs before the type check, so records that are later dropped still had mark info
        // read.
        fillMarkInfo(historyModel, jsonObject);

        if (historyModel.type == 1) {
            JSONObject jsonV = JsonOptUtils.optJSONObject(jsonObject, "v");
            if (jsonV == null) {
                return null;
            }
            // Type 1 delegates to fillVideoFields, which also overwrites sourceKey with the built
            // messagext string.
            fillVideoFields(historyModel, jsonV);
        } else if (historyModel.type == 2) {
            JSONObject jsonV = JsonOptUtils.optJSONObject(jsonObject, "c");
            if (jsonV == null) {
                return null;
            }
            // Types 2, 3 and 9 share this mapping and differ only in the sub-object key ("c", "b",
            // "aa"). total goes to categoryId and end to sortOrder.
            historyModel.tvId = JsonOptUtils.optString(jsonV, "id");
            historyModel.videoName = JsonOptUtils.optString(jsonV, "name");
            historyModel.sourceKey = JsonOptUtils.optString(jsonV, "ext");
            historyModel.deviceName = JsonOptUtils.optString(jsonV, imageKey);
            historyModel.categoryId = JsonOptUtils.optInt(jsonV, "total");
            historyModel.sortOrder = JsonOptUtils.optInt(jsonV, "end");
        } else if (historyModel.type == 3) {
            JSONObject jsonV = JsonOptUtils.optJSONObject(jsonObject, "b");
            if (jsonV == null) {
                return null;
            }
            historyModel.tvId = JsonOptUtils.optString(jsonV, "id");
            historyModel.videoName = JsonOptUtils.optString(jsonV, "name");
            historyModel.sourceKey = JsonOptUtils.optString(jsonV, "ext");
            historyModel.deviceName = JsonOptUtils.optString(jsonV, imageKey);
            historyModel.categoryId = JsonOptUtils.optInt(jsonV, "total");
            historyModel.sortOrder = JsonOptUtils.optInt(jsonV, "end");
        } else if (historyModel.type == 4) {
            JSONObject jsonV = JsonOptUtils.optJSONObject(jsonObject, "x");
            if (jsonV == null) {
                return null;
            }
            historyModel.tvId = JsonOptUtils.optString(jsonV, "id");
            historyModel.videoName = JsonOptUtils.optString(jsonV, "name");
            historyModel.sourceKey = JsonOptUtils.optString(jsonV, "ext");
            historyModel.deviceName = JsonOptUtils.optString(jsonV, imageKey);
            // Types 4 and 5 store "status" in retryCount, and type 5 also copies bizExt into
            // sourceName.
            historyModel.retryCount = JsonOptUtils.optInt(jsonV, "status");
        } else if (historyModel.type == 5) {
            JSONObject jsonV = JsonOptUtils.optJSONObject(jsonObject, "g");
            if (jsonV == null) {
                return null;
            }
            historyModel.tvId = JsonOptUtils.optString(jsonV, "id");
            historyModel.videoName = JsonOptUtils.optString(jsonV, "name");
            historyModel.sourceKey = JsonOptUtils.optString(jsonV, "ext");
            historyModel.deviceName = JsonOptUtils.optString(jsonV, imageKey);
            historyModel.retryCount = JsonOptUtils.optInt(jsonV, "status");
            historyModel.sourceName = JsonOptUtils.optString(jsonV, "bizExt");
        } else if (historyModel.type == 6) {
            JSONObject jsonV = JsonOptUtils.optJSONObject(jsonObject, "ea");
            if (jsonV == null) {
                return null;
            }
            historyModel.tvId = JsonOptUtils.optString(jsonV, "id");
            historyModel.videoName = JsonOptUtils.optString(jsonV, "name");
            historyModel.deviceName = JsonOptUtils.optString(jsonV, imageKey);
            // For type 6 the inner "type" goes to watchStatus, so historyModel.type itself stays
            // 6.
            historyModel.watchStatus = JsonOptUtils.optInt(jsonV, "type");

            historyModel.extraAlbum = JsonOptUtils.optString(jsonV, "channel");
            historyModel.collectionId = JsonOptUtils.optLong(jsonV, "sid");
            historyModel.coverUrl = JsonOptUtils.optString(jsonV, "skey");
            historyModel.posterUrl = JsonOptUtils.optString(jsonV, "sname");
            historyModel.pageUrl = JsonOptUtils.optString(jsonV, "sicon");
            historyModel.rankLabel = JsonOptUtils.optString(jsonV, "version");
            historyModel.sequenceDisplay = JsonOptUtils.optInt(jsonV, "online");
            historyModel.sourceKey = JsonOptUtils.optString(jsonV, "ext");
        } else if (historyModel.type == 7) { // 云游戏参数
            JSONObject jsonV = JsonOptUtils.optJSONObject(jsonObject, "cg");
            if (jsonV == null) {
                return null;
            }
            // Type 7 sets no tvId. Its id is read as a long into collectionId and its name goes to
            // posterUrl.
            historyModel.collectionId = JsonOptUtils.optLong(jsonV, "id");
            historyModel.posterUrl = JsonOptUtils.optString(jsonV, "name");
            historyModel.deviceName = JsonOptUtils.optString(jsonV, imageKey);
            historyModel.extraSubtitle = JsonOptUtils.optString(jsonV, "cloudGameId");
            historyModel.sourceName = JsonOptUtils.optString(jsonV, "bizExt");
            historyModel.sourceKey = JsonOptUtils.optString(jsonV, "ext");
        } else if (historyModel.type == 9) {
            JSONObject jsonV = JsonOptUtils.optJSONObject(jsonObject, "aa");
            if (jsonV == null) {
                return null;
            }
            historyModel.tvId = JsonOptUtils.optString(jsonV, "id");
            historyModel.videoName = JsonOptUtils.optString(jsonV, "name");
            historyModel.sourceKey = JsonOptUtils.optString(jsonV, "ext");
            historyModel.deviceName = JsonOptUtils.optString(jsonV, imageKey);
            historyModel.categoryId = JsonOptUtils.optInt(jsonV, "total");
            historyModel.sortOrder = JsonOptUtils.optInt(jsonV, "end");
        } else {
            return null;
        }
        return historyModel;
    }

    /**
     * 保存 extra 播放记录并放入缓存
     *
     * @param jsonArray response data json array.
     */
    private void saveExtraRecords(JSONArray jsonArray) {
        // An empty array returns before anything is stored, so old extras remain and clearOnEmpty
        // does not apply here.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return;
        }
        // 存库
        String jsonStr = jsonArray.toString();
        // The raw array text overwrites whatever was stored under extraDataKey before.
        PreferenceAccess.getInstance(QyContext.getAppContext())
                .putString(extraDataKey, jsonStr);

        // Records are keyed by getID. If an ID is repeated, the later entry replaces the earlier
        // one in the map handed to HistoryController.
        Map<String, PlayRecord> map = new HashMap<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            PlayRecord model = PlayRecordUtils.parseHistoryItem(jsonArray.optJSONObject(i));
            if (model != null) {
                map.put(model.getID(), model);
            }
        }
        HistoryController.getInstance().putViewHistoryToMemory(map);
    }

    /**
     * Entry point from the network layer. The bytes are decoded with the given encoding by
     * ConvertTool, then parsed.
     */
    @Override
    public PlayRecordResponse convert(final byte[] data, final String encoding) {
        return parseResponse(ConvertTool.convertToJSONObject(data, encoding));
    }

    /**
     * Any non-null response counts as success, including one that only carries an error code and
     * message.
     */
    @Override
    public boolean isSuccessData(PlayRecordResponse playRecordResponse) {
        return playRecordResponse != null;
    }

    /**
     * Returns this so the flag can be set in a chain when the converter is created.
     */
    public HistoryResponseConverter setClearOnEmpty(boolean clear) {
        this.clearOnEmpty = clear;
        return this;
    }

    /**
     * All fields start non-null (empty strings and an empty list), so callers can read them
     * without null checks. The list is filled in parse order.
     */
    public static class PlayRecordResponse {
        public String code = "";
        public String msg = "";
        public List<PlayRecord> viewHistoryList = new ArrayList();
        public String end = "";

        @Override
        public String toString() {
            return "DownloadResponse{" +
                    "code='" + code + '\'' +
                    ", msg='" + msg + '\'' +
                    ", end='" + end + '\'' +
                    ", viewHistoryList=" + viewHistoryList +
                    '}';
        }
    }

}
