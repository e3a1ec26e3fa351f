package app.ads;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.log4.PlayerLog;

/**
 * The VV record of one play, made by PlayVvController when the play begins and uploaded or saved
 * when it ends. It holds:
 * <ul>
 * <li>the int-keyed VV statistics (tv id 14, cid 17, play time 25, buffer count 27, duration
 * 43, the JSON values 61 and 83, ...), which are saved by VV id and rebuilt into parameters by
 * PingbackParamBuilder;</li>
 * <li>the string-keyed VV2 values (headers), with their biz and extra parts;</li>
 * <li>the start-play (t=1, t=2, t=15) values, the QoS values, the bstp and the saved audio
 * track.</li>
 * </ul>
 * Each record has its own VV, VV2, QoS and audio-track QoS ids, under which its logs are kept
 * until sent. Maps are concurrent because the player thread writes while upload jobs read;
 * a null value is never stored.
 */
public class VvData {

    private final String vvId;
    private final String vv2Id;
    private final String qosId;
    private final String audioTrackQosId;
    private final long createTime;

    private final ConcurrentHashMap<Integer, String> vvMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> vv2Map = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> vv2BizMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> vv2ExtMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> startPlayMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> qosMap = new ConcurrentHashMap<>();

    /**
     * Copies of the first start-play and VV2 parameters built, compared with later ones by
     * PlayVvController.uploadVvDiff.
     */
    private ConcurrentHashMap<String, String> startPlayBackupParams;
    private ConcurrentHashMap<String, String> vv2BackupParams;

    private String bstp;
    private int savedAudioTrack;

    public VvData() {
        String base = UUID.randomUUID().toString().replace("-", "");
        this.vvId = base;
        this.vv2Id = base + "_vv2";
        this.qosId = base + "_qos";
        this.audioTrackQosId = base + "_audio_track";
        this.createTime = System.currentTimeMillis();
    }

    /**
     * Fills the values that come from the device and the user: device id, platform, model, app
     * key, app version and package, user id and login state.
     */
    public void init(Context context, IDeviceInfoAdapter deviceInfo, IPassportAdapter passportAdapter,
                     String packageVersion, String packageName) {
        if (deviceInfo != null) {
            if (context != null) {
                putVv2Value("u", deviceInfo.getDeviceId(context));
                putVv2Value("p1", deviceInfo.getPlatform(context));
                putVv2Value("dfp", deviceInfo.getDfp(context));
                putVv2Value("iqid", deviceInfo.getIqid(context));
            }
            putVv2Value("mod", deviceInfo.getMod());
            putVv2Value("mkey", deviceInfo.getMkey());
            putVv2Value("grayv", deviceInfo.getGrayVersion());
        }
        if (passportAdapter != null) {
            putVv2Value("pu", passportAdapter.getUserId());
            putVv2Value("islogin", passportAdapter.isLogin() ? "1" : "0");
        }
        putVv2Value("v", packageVersion);
        putVv2Value("pkg", packageName);
        putVv2Value("ve", vv2Id);
        putStartPlayValue("ve", vv2Id);
    }

    public String getVvId() {
        return vvId;
    }

    public String getVv2Id() {
        return vv2Id;
    }

    public String getQosId() {
        return qosId;
    }

    public String getAudioTrackQosId() {
        return audioTrackQosId;
    }

    /**
     * When this record was made (ms since the epoch).
     */
    public long getCreateTime() {
        return createTime;
    }

    // ---- int-keyed VV statistics ----

    public ConcurrentHashMap<Integer, String> getVvMap() {
        return vvMap;
    }

    /**
     * The value under the key, or "" when none is set (callers compare it without a null check).
     */
    public String getVvValue(int key) {
        return vvMap.getOrDefault(key, "");
    }

    public void putVvValue(int key, String value) {
        put(vvMap, key, value);
    }

    /**
     * For the JSON values (61, 83): the keys of value are written into the stored JSON object.
     * When either side is not a JSON object, value replaces the stored one; an empty value
     * changes nothing.
     */
    public void mergeVvValue(int key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        String old = vvMap.get(key);
        if (TextUtils.isEmpty(old)) {
            vvMap.put(key, value);
            return;
        }
        try {
            JSONObject merged = new JSONObject(old);
            JSONObject added = new JSONObject(value);
            java.util.Iterator<String> keys = added.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                merged.put(name, added.opt(name));
            }
            vvMap.put(key, merged.toString());
        } catch (JSONException e) {
            vvMap.put(key, value);
        }
    }

    /**
     * Appends value to the stored text (e.g. buffer times "300," then "1200," give "300,1200,").
     */
    public void appendVvValue(int key, String value) {
        if (value == null) {
            return;
        }
        String old = vvMap.get(key);
        vvMap.put(key, old == null ? value : old + value);
    }

    /**
     * Adds delta to the stored count; a missing or unreadable count counts as 0.
     */
    public void addVvCount(int key, long delta) {
        long count = 0L;
        String old = vvMap.get(key);
        if (!TextUtils.isEmpty(old)) {
            try {
                count = Long.parseLong(old.trim());
            } catch (NumberFormatException e) {
                count = 0L;
            }
        }
        vvMap.put(key, String.valueOf(count + delta));
    }

    // ---- VV2 values ----

    public String getVv2Value(String key) {
        return get(vv2Map, key);
    }

    public void putVv2Value(String key, String value) {
        put(vv2Map, key, value);
    }

    public String getVv2BizValue(String key) {
        return get(vv2BizMap, key);
    }

    public void putVv2BizValue(String key, String value) {
        put(vv2BizMap, key, value);
    }

    public String getVv2ExtValue(String key) {
        return get(vv2ExtMap, key);
    }

    public void putVv2ExtValue(String key, String value) {
        put(vv2ExtMap, key, value);
    }

    // ---- start-play values ----

    public String getStartPlayValue(String key) {
        return get(startPlayMap, key);
    }

    public void putStartPlayValue(String key, String value) {
        put(startPlayMap, key, value);
    }

    /**
     * Sets the value again, also to an empty one (which put would leave as it is), so a value of
     * an earlier log does not go out with the next.
     */
    public void resetStartPlayValue(String key, String value) {
        if (key == null) {
            return;
        }
        startPlayMap.put(key, value == null ? "" : value);
    }

    // ---- QoS and others ----

    public void putQosValue(String key, String value) {
        put(qosMap, key, value);
    }

    public void setBstp(String bstp) {
        this.bstp = bstp;
        if (!TextUtils.isEmpty(bstp)) {
            putVv2Value("bstp", bstp);
        }
    }

    public String getBstp() {
        return bstp;
    }

    /**
     * The bit-stream audio track the user saved (0 when none).
     */
    public void setSavedAudioTrack(int savedAudioTrack) {
        this.savedAudioTrack = savedAudioTrack;
        putQosValue("saved_audio_track", String.valueOf(savedAudioTrack));
    }

    public int getSavedAudioTrack() {
        return savedAudioTrack;
    }

    // ---- parameters of the logs ----

    /**
     * The start-play log's parameters (t=1, t=2, t=15): the start-play values with the VV2 id.
     */
    public ConcurrentHashMap<String, String> buildStartPlayParams(String stage) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>(startPlayMap);
        put(params, "ve", vv2Id);
        if (startPlayBackupParams == null) {
            startPlayBackupParams = new ConcurrentHashMap<>(params);
        }
        printParams("build start play params, source= ", stage, params);
        return params;
    }

    /**
     * The VV2 log's parameters: the VV2 values, then the biz and the extra values over them, with
     * the VV2 id as ve.
     */
    public ConcurrentHashMap<String, String> buildVv2Params(String stage) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>(vv2Map);
        params.putAll(vv2BizMap);
        params.putAll(vv2ExtMap);
        put(params, "ve", vv2Id);
        if (vv2BackupParams == null) {
            vv2BackupParams = new ConcurrentHashMap<>(params);
        }
        printParams("build vv2 params, source= ", stage, params);
        return params;
    }

    /**
     * The QoS log's parameters: the QoS values with the VV2 id and the time since this record was
     * made.
     */
    public ConcurrentHashMap<String, String> buildQosParams(String stage) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>(qosMap);
        put(params, "ve", vv2Id);
        put(params, "qosid", qosId);
        put(params, "lifetm", String.valueOf(System.currentTimeMillis() - createTime));
        printParams("build qos params, source= ", stage, params);
        return params;
    }

    /**
     * A stall's parameters: the QoS parameters with the message, when the buffering began (ms
     * since the epoch, when known) and how long it lasted (ms).
     */
    public ConcurrentHashMap<String, String> buildStuckParams(String msg, Long bufferingStartTime, long bufferTime) {
        ConcurrentHashMap<String, String> params = buildQosParams(msg);
        put(params, "msg", msg);
        if (bufferingStartTime != null) {
            put(params, "stuck_st", String.valueOf(bufferingStartTime));
        }
        put(params, "stuck_tm", String.valueOf(bufferTime));
        return params;
    }

    /**
     * The audio-track flags of the QoS values (useDolby, useIqhimero, useHiRes, useYueyin), each
     * "0" when not set, with the saved audio track.
     */
    public ConcurrentHashMap<String, String> getAudioTrackQosParams() {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>(qosMap);
        String[] flags = {"useDolby", "useIqhimero", "useHiRes", "useYueyin"};
        for (String flag : flags) {
            if (TextUtils.isEmpty(params.get(flag))) {
                params.put(flag, "0");
            }
        }
        params.put("saved_audio_track", String.valueOf(savedAudioTrack));
        return params;
    }

    /**
     * The VIP YunBao log's parameters: the start-play values with the VV2 id; the caller adds pt
     * and tm.
     */
    public ConcurrentHashMap<String, String> buildYunBaoChangParams(String stage) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>(startPlayMap);
        put(params, "ve", vv2Id);
        return params;
    }

    public ConcurrentHashMap<String, String> getStartPlayBackupParams() {
        return startPlayBackupParams;
    }

    public ConcurrentHashMap<String, String> getVv2BackupParams() {
        return vv2BackupParams;
    }

    /**
     * Logs the parameters in verbose player logs.
     */
    public void printParams(String title, String stage, Map<String, String> params) {
        if (PlayerLog.isLogSuppressed()) {
            PlayerLog.verboseArgs("PLAY_SDK_VV", title, stage, " ", params);
        }
    }

    @Override
    public String toString() {
        return "VvData{vvId=" + vvId + ", vv2Id=" + vv2Id + ", createTime=" + createTime + "}";
    }

    private static <K> void put(ConcurrentHashMap<K, String> map, K key, String value) {
        if (key != null && value != null) {
            map.put(key, value);
        }
    }

    private static String get(ConcurrentHashMap<String, String> map, String key) {
        return key == null ? null : map.get(key);
    }
}
