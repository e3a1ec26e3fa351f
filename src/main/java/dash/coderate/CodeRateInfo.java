/*
 * Parses a JSON rate response into the fields of one video download entry, covering album, video,
 * preview image, playlist, stream and title data. parseCodeRateResult is the entry point: it reads
 * the setting, album, video and plist_info sections and runs the section parsers in a fixed order.
 * When downloadType is 0, it then uses dl_type to adjust the download mode. Fields start from
 * constructor defaults. parseAlbumInfo and parseVideoInfo assign each of their fields, using
 * per-key defaults, while the other parsers leave fields untouched when their section is absent.
 */
package dash.coderate;

import android.text.TextUtils;

import com.iqiyi.video.download.deliver.DownloadQosHelper;
import com.iqiyi.video.download.monitor.DownloadInfoMonitor;
import com.iqiyi.video.download.utils.ErrorReporter;
import org.velreren.basecard.common.utils.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;

import app.state3.CubeState;
import app.logging.Logger2;

public class CodeRateInfo {

    private static final String TAG = "MixDownloadTask";

    public String albumId;
    public String tvid;
    public int resType;

    public int blockId;
    public int tvCount;
    public int pcCount;
    public String subtitle;
    public String imgUrl;
    public String year;
    public String v2Img;
    public String channelMark;
    public String attrType;
    public String tvName;
    public long downloadCount;
    public long pid;
    public int videoCType;
    public long videoTailStartPoint;
    public int bulletNum;

    public String mp4Url;
    public String f4vUrl;
    public boolean useHcdn;
    public String preImgUrl;
    public String preImgRule;
    public int preImgInterval;
    public String starInfo;

    public long length;
    public String vid;
    public int episode;
    public String ppsUrl;
    public boolean forbidDownload;
    public String sourceId;
    public int bossType;
    public String vipType;
    public boolean isSystemCore;
    public int channelId;
    public String plistTitle;
    public String plistImg;
    public int plistOrder;
    public String payMark;
    public String downloadAuth;
    public int danmuCtrl;
    public String mainTitle;
    public String subTitle;
    /**
     * These private fields are set by the parse methods and read through getters; the three logo
     * fields also have setters.
     */
    private String dlCacheDay;
    private int logoMark;
    private int logoPosition;
    private String logoHidden;
    private int cptRank;
    private int playMode;

    /**
     * Sets the values that a failed or partial parse leaves behind: empty strings for text, -1 for
     * bossType, channelId and plistOrder, "-1" for payMark and 1 for danmuCtrl. Fields not set
     * here, such as imgUrl, year, preImgRule and the private ones, stay null or zero until parsed.
     */
    public CodeRateInfo(String albumId, String tvid, int res_type) {
        this.tvName = "";
        this.length = 0;
        this.vid = "";
        this.pid = 0;
        this.episode = 0;
        this.downloadCount = 0;
        this.tvCount = 0;
        this.pcCount = 0;
        this.mp4Url = "";
        this.ppsUrl = "";
        this.f4vUrl = "";
        this.forbidDownload = false;
        this.v2Img = "";
        this.subtitle = "";
        this.sourceId = "";
        this.bossType = -1;
        this.vipType = "";
        this.preImgUrl = "";
        this.isSystemCore = false;
        this.channelId = -1;
        this.plistTitle = "";
        this.plistImg = "";
        this.plistOrder = -1;
        this.payMark = "-1";
        this.downloadAuth = "";
        this.danmuCtrl = 1;
        this.mainTitle = "";
        this.subTitle = "";

        this.albumId = albumId;
        this.tvid = tvid;
        this.resType = res_type;
    }

    /**
     * useHcdn becomes the inverse of CubeState.isPending(); when it is pending, useHcdn is false
     * and error code "5003-2" is delivered through DownloadQosHelper. This runs only for
     * downloadType 0 with dl_type 4, so otherwise useHcdn keeps its default of false.
     */
    private void resolveHcdnFlag() {
        Logger2.log(TAG, "CodeRateInfo  curlAndHCDNLoadFailed:", CubeState.isPending());
        boolean resolveOK = !CubeState.isPending();
        if (!resolveOK) {
            Logger2.logMessage(TAG, "curl&hcdn库同时加载失败");
            DownloadQosHelper.deliverManualErrorCode(QyContext.getAppContext(), "5003-2");
        }
        useHcdn = resolveOK;
    }

    /**
     * Every album field is assigned whether or not its key is present, so a missing _cid turns the
     * constructor's -1 for channelId into 0.
     */
    private void parseAlbumInfo(JSONObject albumObj) {
        blockId = optIntOrDefault(albumObj, "_blk", 0);
        tvCount = optIntOrDefault(albumObj, "_tvs", 0);
        attrType = optStringOrDefault(albumObj, "_t", "");
        year = optStringOrDefault(albumObj, "year", "");
        pcCount = optIntOrDefault(albumObj, "_pc", 0);
        v2Img = optStringOrDefault(albumObj, "v2_img", "");
        channelMark = optStringOrDefault(albumObj, "clm", "");
        pid = optLongOrDefault(albumObj, "_pid", 0);
        channelId = optIntOrDefault(albumObj, "_cid", 0);
        logoMark = optIntOrDefault(albumObj, "logo", 0);
        logoPosition = optIntOrDefault(albumObj, "logo_position", 0);
        logoHidden = optStringOrDefault(albumObj, "logo_hidden", "");
        cptRank = optIntOrDefault(albumObj, "cpt_r", 0);
    }

    /**
     * Only a present displayTitle object touches the titles; a key missing inside it becomes ""
     * through optString.
     */
    private void parseDisplayTitle(JSONObject displayTitle) {
        if (displayTitle != null) {
            mainTitle = displayTitle.optString("main_title");
            subTitle = displayTitle.optString("sub_title");
        }
    }

    /**
     * Returns defaultValue when json is null, the key is empty or the key is absent; for a present
     * key, optInt still falls back to defaultValue when the value cannot be read as a number.
     * Example: key "_tvs" on {"_tvs":5} gives 5, and the same call on {} gives the default 0.
     */
    public static int optIntOrDefault(JSONObject json, String key, int defaultValue) {
        if (json != null && !StringUtils2.isEmpty(key) && json.has(key)) {
            return json.optInt(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Same rules as optIntOrDefault, with the value read as a long.
     */
    public static long optLongOrDefault(JSONObject json, String key, long defaultValue) {
        if (json != null && !StringUtils2.isEmpty(key) && json.has(key)) {
            return json.optLong(key, defaultValue);
        }
        return defaultValue;
    }

    private void parseMp4Res(JSONObject mp4ResObj) {
        if (mp4ResObj != null) {
            Logger2.log(TAG, "mp4ResObj = ", mp4ResObj);
            JSONObject mp4Obj = null;
            // Key 1 is used for any resType the switch does not list; the listed mappings are 4 to
            // 32, 8 to 2, and 16 or 512 to 64.
            int key_restype = 1;

            // ts码流类型对应的mp4码流类型
            switch (resType) {
                case 4:
                    key_restype = 32;
                    break;

                case 8:
                    key_restype = 2;
                    break;

                case 16:
                case 512:
                    key_restype = 64;
                    break;
            }
            Logger2.log(TAG, "key_mp4res = ", "" + key_restype);
            // A present key whose value is not an object yields null here and skips the fallback
            // chain. Example of the fallback: resType 8 with only "32" and "1" present finds no
            // "2", fails the "2" fallback too, then takes "32".
            if (mp4ResObj.has("" + key_restype)) {
                mp4Obj = mp4ResObj.optJSONObject("" + key_restype);
            } else {
                Logger2.logMessage(TAG, "找不到对应的mp4码流，查询替代码流");
                if (mp4ResObj.optJSONObject("2") != null) {
                    Logger2.logMessage(TAG, "使用高清MP4码流");
                    mp4Obj = mp4ResObj.optJSONObject("2");
                } else if (mp4ResObj.optJSONObject("32") != null) {
                    Logger2.logMessage(TAG, "使用流畅MP4码流");
                    mp4Obj = mp4ResObj.optJSONObject("32");
                } else if (mp4ResObj.optJSONObject("1") != null) {
                    Logger2.logMessage(TAG, "使用极速MP4码流");
                    mp4Obj = mp4ResObj.optJSONObject("1");
                }
            }

            // With no object found, mp4Url keeps its earlier value; only the url member of the
            // chosen object is read.
            if (mp4Obj != null) {
                Logger2.log(TAG, "mp4Obj = ", mp4Obj);
                mp4Url = mp4Obj.optString("url");
                Logger2.log(TAG, "mp4_url = ", mp4Url);
            } else {
                Logger2.logMessage(TAG, "mp4Obj == null");
            }
        }
    }

    /**
     * With plist_info present, a missing album_order gives plistOrder 0 from optInt, unlike the -1
     * kept when plist_info itself is absent; a missing title or img gives "".
     */
    private void parsePlistInfo(JSONObject plistObj) {
        if(plistObj != null) {
            plistTitle = plistObj.optString("title");
            plistImg = plistObj.optString("img");
            plistOrder = plistObj.optInt("album_order");
        }
    }

    /**
     * preImgRule has no constructor default, so it stays null unless pre_img exists; a missing
     * interval gives 0.
     */
    private void parsePreImg(JSONObject preImgObj) {
        if(preImgObj != null) {
            preImgUrl = preImgObj.optString("pre_img_url");
            preImgRule = preImgObj.optString("rule");
            preImgInterval = preImgObj.optInt("interval");
        }
    }

    /**
     * starInfo is assigned inside the condition, so any non-null ta object is stored as its JSON
     * text; the log runs only when that text is non-empty.
     */
    private void parseStarInfo(JSONObject starObj) {
        if (starObj != null && !TextUtils.isEmpty(starInfo = starObj.toString()))
            Logger2.log(TAG, "starInfo:", starInfo);
    }

    /**
     * Same absence rules as optIntOrDefault, but a present value goes through
     * StringUtils2.normalize; an absent key returns defaultValue without normalizing it.
     */
    public static String optStringOrDefault(JSONObject json, String key, String defaultValue) {
        if (json == null || StringUtils2.isEmpty(key) || !json.has(key)) {
            return defaultValue;
        } else {
            return StringUtils2.normalize(json.optString(key, defaultValue));
        }
    }

    /**
     * The ts object is keyed by resType itself, so resType 8 reads key "8". If that key is absent,
     * lookup falls back through "16", "8", "4", "128" and "512" in that order, so "16" wins over
     * "512" when both exist. As with mp4, a present key whose value is not an object skips the
     * fallback.
     */
    private void parseTsRes(JSONObject resObj) {
        if (resObj != null) {
            Logger2.log(TAG, "resObj = ", resObj);
            JSONObject vidObj = null;
            int key_restype = resType;

            Logger2.log(TAG, "key_restype = ", "" + key_restype);
            if (resObj.has("" + key_restype)) {
                vidObj = resObj.optJSONObject("" + key_restype);
            } else {
                Logger2.logMessage(TAG, "找不到对应的ts码流，查询替代码流");
                if (resObj.optJSONObject("16") != null) {
                    Logger2.logMessage(TAG, "使用720P ts码流");
                    vidObj = resObj.optJSONObject("16");
                } else if (resObj.optJSONObject("8") != null) {
                    Logger2.logMessage(TAG, "使用高清ts码流");
                    vidObj = resObj.optJSONObject("8");
                } else if (resObj.optJSONObject("4") != null) {
                    Logger2.logMessage(TAG, "使用流畅ts码流");
                    vidObj = resObj.optJSONObject("4");
                } else if (resObj.optJSONObject("128") != null) {
                    Logger2.logMessage(TAG, "使用极速ts码流");
                    vidObj = resObj.optJSONObject("128");
                } else if (resObj.optJSONObject("512") != null) {
                    Logger2.logMessage(TAG, "使用1080p ts码流");
                    vidObj = resObj.optJSONObject("512");
                }
            }

            // vid, length and f4vUrl change only when an object was found; otherwise they keep
            // their earlier values.
            if (vidObj != null) {
                Logger2.log(TAG, "vidObj = ", vidObj);
                vid = vidObj.optString("vid");
                length = vidObj.optLong("len");
                f4vUrl = vidObj.optString("f4v_url");
            } else {
                Logger2.logMessage(TAG, "vidObj == null");
            }
        }
    }

    /**
     * Every video field is assigned with a per-key default: -1 for videoCType, bossType and
     * playMode, and -11 for bulletNum. downloadCount and videoTailStartPoint are read through
     * optIntOrDefault, so their values pass through int range before being stored as long.
     */
    private void parseVideoInfo(JSONObject videoObj) {
        episode = optIntOrDefault(videoObj, "_od", 0);
        tvName = optStringOrDefault(videoObj, "_n", "");
        subtitle = optStringOrDefault(videoObj, "subtitle", "");
        imgUrl = optStringOrDefault(videoObj, "_img", "");
        downloadCount = optIntOrDefault(videoObj, "_dn", 0);
        videoCType = optIntOrDefault(videoObj, "video_ctype", -1);
        sourceId = optStringOrDefault(videoObj, "source_id", "");
        bossType = optIntOrDefault(videoObj, "boss_type", -1);
        vipType = optStringOrDefault(videoObj, "vip_type", "");
        // Stores the number as text, so pay_mark 2 gives "2" and a missing key gives "-1", the
        // same as the constructor default.
        payMark = "" + optIntOrDefault(videoObj, "pay_mark", -1);
        playMode = optIntOrDefault(videoObj, "play_mode", -1);
        dlCacheDay = optStringOrDefault(videoObj, "dl_cache_day", "");
        videoTailStartPoint = optIntOrDefault(videoObj, "video_tail_start_point", 0);
        bulletNum = optIntOrDefault(videoObj, "bullet_num", -11);
    }

    public int getCptRank() {
        return cptRank;
    }

    public String getDlCacheDay() {
        return dlCacheDay;
    }

    public int getLogoMark() {
        return logoMark;
    }

    public String getLogoHidden() {
        return logoHidden;
    }

    public int getLogoPosition() {
        return logoPosition;
    }

    public int getPlayMode() {
        return playMode;
    }

    /**
     * Returns true when the text parses, setting, dl_type, album and video are present, and the
     * entry is not forbidden under downloadType 0. Empty input returns false before anything is
     * read.
     */
    public boolean parseCodeRateResult(String result, int downloadType) {
        if (StringUtils2.isEmpty(result))
            return false;
        try {
            Logger2.log(TAG, "coderate result:", result);
            // Malformed text throws JSONException here, and a missing setting object throws on the
            // next line; the catch turns either into false before any field changes.
            JSONObject codeRateObj = new JSONObject(result);
            JSONObject settingObj = codeRateObj.getJSONObject("setting");
            JSONObject albumObj = codeRateObj.optJSONObject("album");
            JSONObject videoObj = codeRateObj.optJSONObject("video");
            JSONObject plistObj = codeRateObj.optJSONObject("plist_info");
            // Defaults to 1 when absent, matching the constructor.
            danmuCtrl = codeRateObj.optInt("danmu_ctrl", 1);
            downloadAuth = settingObj.optString("download_auth");
            // A missing or non-numeric dl_type throws JSONException and ends in false, after
            // danmuCtrl and downloadAuth have already been set.
            int dltype = settingObj.getInt("dl_type");
            Logger2.log(TAG, "coderate dl_type:", dltype);

            // Debug下可使用本地配置的dl_type
            if (Logger2.isDebug() && CubeState.getErrorCode() != -1) {
                // The server value is replaced only when Logger2.isDebug() is true and
                // CubeState.getErrorCode() returns something other than -1.
                dltype = CubeState.getErrorCode();
                Logger2.log(TAG, "coderate debug dl_type:", dltype);
            }

            // album is checked before video; either one missing returns false before any section
            // parser runs.
            if (albumObj == null) {
                Logger2.logMessage(TAG, "albumObj == null");
                return false;
            }
            if (videoObj == null) {
                Logger2.logMessage(TAG, "videoObj == null");
                return false;
            } else {
                // Order matters for f4vUrl: parseTsRes sets it here, and the dl_type 1 branch
                // below clears it afterward.
                parseAlbumInfo(albumObj);
                parseVideoInfo(videoObj);
                parsePreImg(videoObj.optJSONObject("pre_img"));
                parsePlistInfo(plistObj);
                parseStarInfo(videoObj.optJSONObject("ta"));
                parseTsRes(videoObj.optJSONObject("ts_res"));
                parseMp4Res(videoObj.optJSONObject("mp4_res"));
                parseDisplayTitle(videoObj.optJSONObject("displayTitle"));
            }

            // Only downloadType 0 looks at dl_type; any other value accepts the parse even when
            // dl_type is 0, and useHcdn then stays false.
            if (downloadType == 0) {
                // Cases for downloadType 0: dl_type 4 decides useHcdn, 2 keeps both URLs, 1 keeps
                // only mp4Url, 0 forbids and returns false, and any other value is logged and
                // still returns true.
                if (dltype == 4) {
                    resolveHcdnFlag();
                } else if (dltype == 2) {
                    Logger2.logMessage(TAG, "服务器返回f4v下载");
                } else if (dltype == 1) {
                    // Clearing f4vUrl after parseTsRes leaves mp4Url as the only download URL; the
                    // raw response is also passed to DownloadInfoMonitor.
                    f4vUrl = "";
                    Logger2.logMessage(TAG, "服务器返回mp4下载");
                    DownloadInfoMonitor.logMessage(result);
                } else if (dltype == 0) {
                    // All sections are already parsed, so the fields are filled even though the
                    // call returns false; forbidDownload distinguishes this case from a parse
                    // failure.
                    forbidDownload = true;
                    Logger2.logMessage(TAG, "服务器返回禁止下载");
                    return false;
                } else {
                    Logger2.log(TAG, "服务器出错，返回异常下载方式:", dltype);
                }
            }

            // Reached only on success; records tvid and preImgUrl as an info event.
            DownloadInfoMonitor.logEvent(DownloadInfoMonitor.LogType.Info, tvid, "req iface2", preImgUrl);
            Logger2.log(TAG, "coderate response:", toString());
            return true;
        } catch (JSONException e) {
            // Only JSONException is caught and reported; the method then falls through to false.
            ErrorReporter.logException(e);
        }
        return false;
    }

    public void setLogoHidden(String logoHidden) {
        this.logoHidden = logoHidden;
    }

    public void setLogoMark(int logoMark) {
        this.logoMark = logoMark;
    }

    public void setLogoPosition(int position) {
        this.logoPosition = position;
    }

    @Override
    public String toString() {
        // Labels do not always match field names: videoDuration prints downloadCount, vipVideo
        // prints bossType and tvText prints tvName. Among the fields left out are the logo fields,
        // cptRank, playMode, mainTitle, subTitle and danmuCtrl.
        return "CodeRateInfo{" +
                "albumId='" + albumId + '\'' +
                ", tvid='" + tvid + '\'' +
                ", res_type=" + resType +
                ", _blk=" + blockId +
                ", _img='" + imgUrl + '\'' +
                ", _pc=" + pcCount +
                ", tvText='" + tvName + '\'' +
                ", length=" + length +
                ", vid='" + vid + '\'' +
                ", pid=" + pid +
                ", episode=" + episode +
                ", videoDuration=" + downloadCount +
                ", clm='" + channelMark + '\'' +
                ", _tvs=" + tvCount +
                ", _a_t='" + attrType + '\'' +
                ", year='" + year + '\'' +
                ", mp4_url='" + mp4Url + '\'' +
                ", pps_url='" + ppsUrl + '\'' +
                ", f4v_url='" + f4vUrl + '\'' +
                ", isHCDNDownloader=" + useHcdn +
                ", forbidDownload=" + forbidDownload +
                ", v2_img='" + v2Img + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", ctype=" + videoCType +
                ", sourceId='" + sourceId + '\'' +
                ", vipVideo=" + bossType +
                ", pre_img_url='" + preImgUrl + '\'' +
                ", pre_img_rule='" + preImgRule + '\'' +
                ", pre_img_interval=" + preImgInterval +
                ", isSystemCore=" + isSystemCore +
                ", plistTitle='" + plistTitle + '\'' +
                ", plistImg='" + plistImg + '\'' +
                ", plistOrder=" + plistOrder +
                ", vipType =" + vipType +
                ", payMark =" + payMark +
                ", dl_cache_day =" + dlCacheDay +
                '}';
    }
}
