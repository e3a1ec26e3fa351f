/*
 * Turns a JSON stream-info response for one video into the fields a download uses: the result code
 * and status, watermark and logo data, exclusivity flags, the selected audio track and the
 * selected video track. Extra values are collected in the extras map. parseResponse checks the
 * envelope, then reads data.p, data.content and data.program in that order. It returns 0 when all
 * three are present, 1 when one is missing and 2 on any other failure. Two static tables convert
 * between resType and bid values.
 */
package dash.coderate;

import android.text.TextUtils;

import com.iqiyi.video.download.monitor.DownloadInfoMonitor;
import com.iqiyi.video.download.utils.ErrorReporter;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.logging.Logger2;

public class DashCodeRateInfo
{
    private static final String TAG = "b";
    public String albumId;
    public String tvid;
    public String videoId = "";
    public String audioVideoId = "";
    /**
     * Size of the selected audio track; it stays 0 until parseAudioTrack finds a selected entry,
     * and it is added into videoSize.
     */
    private long audioSize;
    public int resType;
    private int drmType;
    public int hasWatermark;
    public int logoPos;
    public String logoHash;
    /**
     * Values read from the response (dr, br, fr, zqyh, soundChannel, cuvaType) are written here; a
     * map passed to the constructor is used directly, not copied.
     */
    public HashMap extras = new HashMap();
    public HashMap backupExtras = new HashMap();
    public String programId;
    public int exclusive;
    public int isProduced;
    public boolean isDolby;
    public long videoSize;
    /**
     * Filled only from the tm field, and only when the response code is A00020.
     */
    public long serverTime;
    /**
     * Response code string, empty when the field is absent; A00000 is the only code that leads on
     * to parsing data.
     */
    public String code;
    public String responseJson;
    public int status;
    public int dynamicRange;
    public boolean isTrial;
    public boolean isVipOnly;

    public DashCodeRateInfo(String albumId, String tvid, String programId, int resType, boolean isTrial)
    {
        // Uses -999 as drmType and false for isVipOnly; parseVideoTrack later replaces drmType.
        this(albumId, tvid, programId, resType, isTrial, -999, false);
    }

    public DashCodeRateInfo(String albumId, String tvid, String programId, int resType, boolean isTrial, int drmType, boolean isVipOnly)
    {
        this.albumId = albumId;
        this.tvid = tvid;
        this.programId = programId;
        this.resType = resType;
        this.isTrial = isTrial;
        this.isVipOnly = isVipOnly;
        this.drmType = drmType;
    }

    public DashCodeRateInfo(String albumId, String tvid, String programId, int resType, boolean isTrial, int drmType, boolean isVipOnly, HashMap extras)
    {
        this.albumId = albumId;
        this.tvid = tvid;
        this.programId = programId;
        this.resType = resType;
        this.isTrial = isTrial;
        this.isVipOnly = isVipOnly;
        this.drmType = drmType;
        if(extras != null) {
            this.extras = extras;
            // The caller's map becomes extras and receives every later put, while backupExtras is
            // a shallow HashMap clone holding only the entries present at construction.
            this.backupExtras = (HashMap) extras.clone();
        }
    }

    /**
     * Maps a resType to its bid, for example 16 to 500; any value outside the six cases gives 0.
     * bidToResType is the exact inverse for these six pairs.
     */
    public static int resTypeToBid(int resType)
    {
        switch(resType) {
            case 4:
                return 200;
            case 8:
                return 300;
            case 16:
                return 500;
            case 128:
                return 100;
            case 512:
                return 600;
            case 2048:
                return 800;
            default:
                return 0;
        }
    }

    // 101 is reported as -1, 102 is reported as 4
    public static int parseDynamicRange(HashMap extras) {
        // Starts at -1 when extras is null or has no dr; the cast expects an Integer, which is
        // what parseVideoTrack stores.
        int res = -1;
        if(extras != null && extras.get("dr") != null) {
            res = (int) extras.get("dr");
            if(res == 101) {
                res = -1;
            }

            if(res == 102) {
                res = 4;
            }
        }
        return res;
    }

    /**
     * For example, bid 500 gives 16; unknown bids, including 0 from a missing bid field, give 0.
     */
    public static int bidToResType(int bid)
    {
        switch(bid) {
            case 100:
                return 128;
            case 200:
                return 4;
            case 300:
                return 8;
            case 500:
                return 16;
            case 600:
                return 512;
            case 800:
                return 2048;
            default:
                return 0;
        }
    }

    private void parseAudioTrack(JSONObject program)
    {
        // Audio is read only when programId is non-empty; otherwise audioVideoId, isDolby and
        // audioSize keep their earlier values.
        if(!TextUtils.isEmpty(this.programId)) {
            JSONArray audioArray = program.optJSONArray("audio");
            if(audioArray == null) {
                return;
            }
            for(int i = 0; i < audioArray.length(); ++i) {
                JSONObject audioObj = audioArray.optJSONObject(i);
                // Takes the first entry whose _selected flag is true and stops there; if no entry
                // is selected, nothing changes.
                if(audioObj != null && audioObj.optBoolean("_selected")) {
                    this.audioVideoId = audioObj.optString("aid");
                    this.isDolby = "dolby".equals(audioObj.optString("cf"));
                    this.extras.put("soundChannel", audioObj.optString("ct"));
                    this.audioSize = (long) audioObj.optInt("asize", 0);
                    Logger2.d(TAG, new Object[]{"audioVid = ", this.audioVideoId, ", soundChannel = ", audioObj.optString("ct")});
                    break;
                }
            }
        }

    }

    private void parseVideoTrack(JSONArray videoArray)
    {
        if(videoArray != null) {
            for(int i = 0; i < videoArray.length(); ++i) {
                JSONObject videoObj = videoArray.optJSONObject(i);
                // Only the first entry with _selected true is used, and defaults fill missing
                // fields, such as br 100, fr 25 and drmType 1.
                if(videoObj != null && videoObj.optBoolean("_selected")) {
                    String videoId = this.optString(videoObj, "vid", "");
                    int bid = this.optInt(videoObj, "bid", 0);
                    long vSize = this.optLong(videoObj, "vsize", 0L);
                    int zqyh = this.optInt(videoObj, "zqyh", 0);
                    int dr = this.optInt(videoObj, "dr", -1);
                    int bitRate = this.optInt(videoObj, "br", 100);
                    int fr = this.optInt(videoObj, "fr", 25);
                    int drmType = this.optInt(videoObj, "drmType", 1);
                    String cuvaType = this.getCuvaType(videoObj);
                    JSONObject videoObj2 = videoObj.optJSONObject("tsi");
                    // dr defaults to -1, then tsi can override it: edr_type cuva gives 102, and
                    // failing that sdr_type cuva gives 101. hdr_type cuva leaves dr alone and only
                    // shows in cuvaType.
                    if(videoObj2 != null) {
                        if(videoObj2.optString("edr_type").equals("cuva")) {
                            dr = 102;
                        } else if(videoObj2.optString("sdr_type").equals("cuva")) {
                            dr = 101;
                        }
                    }

                    this.resType = bidToResType(bid);
                    this.videoId = videoId;
                    // Relies on parseAudioTrack having run first: for vsize 1000 and asize 200 the
                    // stored size is 1200. With no selected audio, vsize is added to whatever
                    // audioSize holds, which is 0 on a fresh object.
                    this.videoSize = vSize + this.audioSize;
                    this.dynamicRange = dr;
                    // The raw dr, including 101 or 102, goes into extras so parseDynamicRange can
                    // map it later.
                    this.extras.put("dr", dr);
                    this.extras.put("br", bitRate);
                    this.extras.put("fr", fr);
                    this.extras.put("zqyh", org.velreren.basecard.common.utils.StringUtils2.intToString(zqyh, "0"));
                    if(cuvaType != null) {
                        this.extras.put("cuvaType", cuvaType);
                    }

                    // Overwrites the drmType given to the constructor; a missing field yields 1.
                    this.drmType = drmType;
                    break;
                }
            }

        }
    }

    private void parseWatermarkInfo(JSONObject obj)
    {
        // a position of -1 means no watermark
        this.hasWatermark = this.optInt(obj, "wmarkPos", 0);
        // Any value other than -1 becomes 1, so a missing wmarkPos, read as 0, counts as having a
        // watermark, and so does wmarkPos 3.
        this.hasWatermark = this.hasWatermark == -1?0:1;
        this.logoPos = this.optInt(obj, "lgp", 0);
        this.logoHash = this.optString(obj, "lgh", "");
    }

    /**
     * Returns 2 for empty input, malformed JSON, a code other than A00000 or a missing data
     * object. Returns 1 when p, content or program is missing, keeping whatever earlier steps
     * already set. Returns 0 after both tracks are parsed.
     */
    public int parseResponse(String result)
    {
        if(org.velreren.basecard.common.utils.StringUtils2.isEmpty(result)) {
            return 2;
        } else {
            try {
                Logger2.v(TAG, new Object[]{"dashcoderate result:", result});
                JSONObject json = new JSONObject(result);
                this.code = this.optString(json, "code", "");
                DownloadInfoMonitor.logEvent(DownloadInfoMonitor.LogType.Info, this.tvid, "req dash", "_errorCode_:" + this.code);
                // A00020 still fails with 2, but first records the server time from tm.
                if(this.code.equals("A00020")) {
                    this.serverTime = this.optLong(json, "tm", 0L);
                    return 2;
                } else if(!this.code.equals("A00000")) {
                    return 2;
                } else {
                    JSONObject dataObj = json.optJSONObject("data");
                    if(dataObj == null) {
                        return 2;
                    } else {
                        this.responseJson = result;
                        this.status = dataObj.optInt("st");
                        JSONObject contentObject = dataObj.optJSONObject("content");
                        JSONObject programObject = dataObj.optJSONObject("program");
                        JSONObject pObject = dataObj.optJSONObject("p");
                        if(pObject == null) {
                            Logger2.w(TAG, new Object[]{"pObj == null"});
                            return 1;
                        } else {
                            // Watermark fields are set before content is checked, so a response
                            // without content returns 1 with watermark data already applied.
                            this.parseWatermarkInfo(pObject);
                            if(contentObject == null) {
                                Logger2.w(TAG, new Object[]{"contentObject == null"});
                                return 1;
                            } else {
                                this.exclusive = contentObject.optInt("exclusive");
                                this.isProduced = contentObject.optInt("isProduced");
                                if(programObject == null) {
                                    Logger2.w(TAG, new Object[]{"programObj == null"});
                                    return 1;
                                } else {
                                    // Audio comes before video because parseVideoTrack adds
                                    // audioSize into videoSize.
                                    this.parseAudioTrack(programObject);
                                    this.parseVideoTrack(programObject.optJSONArray("video"));
                                    Logger2.v(TAG, new Object[]{"dashcoderate response:", this.toString()});
                                    return 0;
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                ErrorReporter.logException(e);
                return 2;
            }
        }
    }

    /**
     * Returns hdr, edr or sdr for the first of hdr_type, edr_type and sdr_type in tsi that equals
     * cuva, checked in that order, so hdr_type and edr_type both cuva give hdr. Returns null when
     * videoObj or tsi is missing or nothing matches.
     */
    public String getCuvaType(JSONObject videoObj) {
        if(videoObj == null) {
            return null;
        } else {
            JSONObject hdr_ext_info = videoObj.optJSONObject("tsi");
            return hdr_ext_info == null?null:(hdr_ext_info.optString("hdr_type").equals("cuva")?"hdr":(hdr_ext_info.optString("edr_type").equals("cuva")?"edr":(hdr_ext_info.optString("sdr_type").equals("cuva")?"sdr":null)));
        }
    }

    /**
     * Returns the default when json is null, the key is empty or the key is absent; otherwise
     * org.json converts the value using the same default. optLong and optString follow the same
     * rule.
     */
    public int optInt(JSONObject json, String key, int defaultValue)
    {
        return json == null || org.velreren.basecard.common.utils.StringUtils2.isEmpty(key) || !json.has(key)?defaultValue:json.optInt(key, defaultValue);
    }

    public long optLong(JSONObject json, String key, long defaultValue)
    {
        return json == null || org.velreren.basecard.common.utils.StringUtils2.isEmpty(key) || !json.has(key)?defaultValue:json.optLong(key, defaultValue);
    }

    public String optString(JSONObject json, String key, String defaultValue)
    {
        return json == null || org.velreren.basecard.common.utils.StringUtils2.isEmpty(key) || !json.has(key)? defaultValue: org.velreren.basecard.common.utils.StringUtils2.sanitize(json.optString(key, defaultValue));
    }

    @Override
    public String toString()
    {
        // bid is derived from resType rather than stored, and wmark_pos prints hasWatermark, which
        // is 0 or 1, not a position.
        return "DashCodeRateInfo{albumId=\'" + this.albumId + '\'' + ", tvid=\'" + this.tvid + '\'' + ", res_type=" + this.resType + ", lgh=" + this.logoHash + ", lgp=" + this.logoPos + ", wmark_pos=" + this.hasWatermark + ", exclusive=" + this.exclusive + ", isProduced=" + this.isProduced + ", vid=" + this.videoId + ", bid=" + resTypeToBid(this.resType) + ", drmType=" + this.drmType + ", kvMap=" + this.extras + '}';
    }
}
