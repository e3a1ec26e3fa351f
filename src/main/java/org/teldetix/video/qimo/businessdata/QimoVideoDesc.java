/*
 * Holds the state of the video playing on a connected device and carries it in three forms: a JSON
 * string through fromJsonString and toJsonString, an Android Parcel through the Parcel constructor
 * and writeToParcel, and log text through toString and toShortString. Defaults come from the field
 * initializers and again from init(), which the no-argument constructor calls and which can reset
 * a reused instance. The parcel reader and writer match fields only by position, so they must keep
 * the same order and types, while the JSON pair matches by key. targetDev travels only through the
 * parcel.
 */
package org.teldetix.video.qimo.businessdata;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import app.error.ErrorReporter;

import java.util.List;
import java.util.Vector;

import org.teldetix.video.qimo.ParcelTool;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import app.logging.Logger2;

@Keep
public class QimoVideoDesc implements Parcelable {

    private static final String TAG = "QimoVideoDesc";
    /**
     * Integer.MIN_VALUE marks a resolution that has not been reported; init() restores it, and
     * fromJsonString replaces it only when the resolution key is present.
     */
    private static final int VIDEO_RES_DEF = Integer.MIN_VALUE;
    private static final int PLAY_STATE_DEFAULT = 5;
    /**
     * offlineState and lastOfflineState use these codes; OFFLINE_STATE_NO_OFFLINE (-1) is their
     * default in the initializers, in init() and in fromJsonString when the key is absent.
     */
    public static final int OFFLINE_STATE_NO_OFFLINE = -1;
    public static final int OFFLINE_STATE_NOT_START_DOWNLOAD = 0;
    public static final int OFFLINE_STATE_DOWNLOADING = 1;
    public static final int OFFLINE_STATE_FINISH_DOWNLOAD = 2;
    public static final int OFFLINE_STATE_FAIL_DOWNLOAD = 3;

    public String albumId = "";
    public String tvId = "";
    public String name = ""; //视频名字
    public int resolution = VIDEO_RES_DEF; //当前在播视频的码率
    /**
     * These lists are final and are refilled in place: init() and fromJsonString clear them and
     * the Parcel constructor appends to them, so a reference to the list held elsewhere sees the
     * new contents.
     */
    public final List<Integer> allResolution = new Vector<>(); //当前在播视频所有码率
    public final List<String> allAudioTracks = new Vector<>(); //当前在播视频所有语言
    public final List<String> allViews = new Vector<>(); //当前在播视频所有视角列表
    public int category = 0; //视频的类型,自定义0为正片
    public int state = 5; //当前视频播放器的状态
    public int duration = -1; //当前在播视频的时长
    public String collectionId = ""; // 当前在播视频的专辑
    public String channelId = ""; // 当前在播视频的频道ID
    public String programId = ""; // 当前在播视频的节目单ID
    public boolean needPurchase = false; // 是否需要鉴权
    public int dolbyState = -1; //是否是杜比视频 1：是 0：否 -1：未设置，默认值
    public int boss = -1; //当前在播视频所属的boss
    public int ctype = -1; //当前视频所属的业务
    public String targetDev = ""; //当前接管到达的设备
    public double player_rate = 1.0; //当前在播视频的播放倍速
    public int audio_track = -1; // 当前在播视频的音轨
    public int danmaku_state = 4;// 当前在播视频的弹幕状态
    public int danmaku_send = 0;// 弹幕字号
    public long feature_bitmap = 0; //当前在播视频的特性位掩码
    public int mStype = 0; // 有两个值：1:支持原画 0:不支持原画
    public int mViewId = -1; //视角
    public int offlineState = -1;
    public int lastOfflineState = -1;
    public String currentResLevelInfo = "";
    public String resLevelList = "";
    public boolean mIsQimoSupportResLevel = false;
    // 电视是否有播放能力  0：电视尚无播放能力，1：电视具备播放能力
    public int hasPlayAbility = -1;
    // 电视 "1"：可以播广告，"0"：无法播广告 ， 100:停止广告 ，""：电视未返回该字段
    public String adStateList = "";
    /**
     * Unlike the three lists above, this one is not final, but every method here still clears or
     * appends to it in place rather than replacing it.
     */
    public List<Integer> vuts = new Vector<>(); //支持超高清的视频类型（rate、container）

    // audio level info
    public String currentAudioLevel = "";
    public String videoAutoUp = "";
    public String audioAutoUp = "";
    public String audioLevelList = "";
    public boolean mIsQimoSupportAudioLevel = false;

    /**
     * Parcelable requires this static CREATOR; createFromParcel hands the parcel to the Parcel
     * constructor, which reads fields in writeToParcel's order.
     */
    public static final Creator<QimoVideoDesc> CREATOR = new Creator<QimoVideoDesc>()
    {

        @Override
        public QimoVideoDesc createFromParcel(Parcel source)
        {
            return new QimoVideoDesc(source);
        }

        @Override
        public QimoVideoDesc[] newArray(int size)
        {
            return new QimoVideoDesc[size];
        }

    };

    /**
     * Merges a JSON object into this instance rather than rebuilding it. Keys checked with has()
     * keep their current value when absent, while keys read with opt* fall back to defaults. So
     * reading {"tvId":"7"} over a filled object changes tvId and resets stype, viewId,
     * offlineState and the other opt-read fields, but leaves albumId alone. A parse error or a
     * wrongly typed value stops at that key: earlier keys stay applied and later ones stay
     * unchanged. The exception is logged, not rethrown.
     */
    public void fromJsonString(String js) {
        try {
            JSONObject json = new JSONObject(js);
            if (json.has("albumId")) {
                albumId = json.getString("albumId");
            }
            if (json.has("tvId")) {
                tvId = json.getString("tvId");
            }
            if (json.has("name")) {
                name = json.getString("name");
            }
            if (json.has("resolution")) {
                resolution = json.getInt("resolution");
            }
            // A list whose key is present is cleared before its entries are added, so the new
            // array replaces the old entries and [1,2] read twice gives two entries.
            if (json.has("allResolution")) {
                JSONArray arr = json.getJSONArray("allResolution");
                allResolution.clear();
                for (int i = 0; i < arr.length(); i++) {
                    allResolution.add(arr.getInt(i));
                }
            }

            if (json.has("allAudioTracks")) {
                JSONArray arr = json.getJSONArray("allAudioTracks");
                allAudioTracks.clear();
                for (int i = 0; i < arr.length(); i++) {
                    allAudioTracks.add(arr.getString(i));
                }
            }
            if (json.has("allViews")) {
                JSONArray arr = json.getJSONArray("allViews");
                allViews.clear();
                for (int i = 0; i < arr.length(); i++) {
                    allViews.add(arr.getString(i));
                }
            }
            if (json.has("category")) {
                category = json.getInt("category");
            }
            if (json.has("state")) {
                state = json.getInt("state");
            }
            if (json.has("duration")) {
                duration = json.getInt("duration");
            }
            if (json.has("collectionId")) {
                collectionId = json.getString("collectionId");
            }
            if (json.has("channelId")) {
                channelId = json.getString("channelId");
            }
            if (json.has("programId")) {
                programId = json.getString("programId");
            }
            if (json.has("needPurchase")) {
                needPurchase = json.getBoolean("needPurchase");
            }
            if (json.has("dolbyState")) {
                dolbyState = json.getInt("dolbyState");
            }
            if (json.has("boss")) {
                boss = json.getInt("boss");
            }
            if (json.has("ctype")) {
                ctype = json.getInt("ctype");
            }
            if (json.has("player_rate")) {
                player_rate = json.getDouble("player_rate");
            }
            if (json.has("audio_track")) {
                audio_track = json.getInt("audio_track");
            }
            if (json.has("danmaku_state")) {
                danmaku_state = json.getInt("danmaku_state");
            }
            if (json.has("feature_bitmap")) {
                feature_bitmap = json.getLong("feature_bitmap");
            }
            // From here on an absent key resets its field to the default. The JSON keys stype and
            // viewId map onto mStype and mViewId, which are the names toJsonString writes.
            mStype = json.optInt("stype", 0);
            mViewId = json.optInt("viewId", -1);
            danmaku_send = json.optInt("danmaku_send", 0);
            offlineState = json.optInt("offlineState", OFFLINE_STATE_NO_OFFLINE);
            lastOfflineState = json.optInt("lastOfflineState", OFFLINE_STATE_NO_OFFLINE);
            currentResLevelInfo = json.optString("currentResLevelInfo", "");
            resLevelList = json.optString("resLevelList", "");
            mIsQimoSupportResLevel = json.optBoolean("mIsQimoSupportResLevel", false);
            // optJSONArray gives null when vuts is missing or is not an array, and then the
            // current entries are kept rather than cleared. An element that is not an int still
            // throws.
            JSONArray vuts_json = json.optJSONArray("vuts");
            if (vuts_json != null) {
                vuts.clear();
                for(int i = 0; i < vuts_json.length(); ++i) {
                    vuts.add(vuts_json.getInt(i));
                }
            }

            hasPlayAbility = json.optInt("hasPlayAbility", -1);
            adStateList = json.optString("adStateList", "");

            currentAudioLevel = json.optString("currentAudioLevel", "");
            videoAutoUp = json.optString("videoAutoUp", "");
            audioAutoUp = json.optString("audioAutoUp", "");
            audioLevelList = json.optString("audioLevelList", "");
            mIsQimoSupportAudioLevel = json.optBoolean("mIsQimoSupportAudioLevel", false);

            Logger2.e(TAG, "QimoVideoDesc read json done #", this.toString());
        } catch (JSONException e) {
            Logger2.logException("QimoVideoDesc", "fromJsonString # catch EXCEPTION: ", e.toString());
            ErrorReporter.printStackTrace(e);
        }
    }

    public QimoVideoDesc()
    {
        init();
    }

    /**
     * Rebuilds an instance from a parcel written by writeToParcel. A parcel carries no field
     * names, so each read must match the write at the same position in type and order; one
     * mismatch shifts every later value. init() is not called here, so fields start from their
     * initializers and the lists start empty before readList appends to them.
     */
    public QimoVideoDesc(Parcel in)
    {
        needPurchase = ParcelTool.readBooleanFromParcel(in);
        dolbyState = in.readInt();
        boss = in.readInt();
        ctype = in.readInt();
        offlineState = in.readInt();
        lastOfflineState = in.readInt();
        resolution = in.readInt();
        category = in.readInt();
        state = in.readInt();
        duration = in.readInt();

        // Logged midway, after the scalar fields and before the lists and strings are read, so the
        // later fields still show their initializer values in this line.
        Logger2.e(TAG, "QimoVideoDesc read half # ", this.toString());

        // readList appends to the existing list, so the entries end up in the final field itself
        // rather than in a new list.
        in.readList(allResolution, Integer.class.getClassLoader());
        in.readList(allAudioTracks, String.class.getClassLoader());
        in.readList(allViews, String.class.getClassLoader());
        albumId = in.readString();
        tvId = in.readString();
        name = in.readString();
        collectionId = in.readString();
        channelId = in.readString();
        programId = in.readString();
        targetDev = in.readString();
        player_rate = in.readDouble();
        audio_track = in.readInt();
        danmaku_state = in.readInt();
        feature_bitmap = in.readLong();
        mStype = in.readInt();
        mViewId = in.readInt();
        danmaku_send = in.readInt();
        currentResLevelInfo = in.readString();
        resLevelList = in.readString();
        // Booleans go through the ParcelTool helpers on both sides, so the read and write helpers
        // must stay paired.
        mIsQimoSupportResLevel = ParcelTool.readBooleanFromParcel(in);
        in.readList(vuts, Integer.class.getClassLoader());
        hasPlayAbility = in.readInt();
        adStateList = in.readString();
        currentAudioLevel = in.readString();
        videoAutoUp = in.readString();
        audioAutoUp = in.readString();
        audioLevelList = in.readString();
        mIsQimoSupportAudioLevel = ParcelTool.readBooleanFromParcel(in);
        Logger2.e(TAG, "QimoVideoDesc read done # ", this.toString());
    }

    /**
     * Resets every field to its default and empties the lists in place, so one instance can be
     * reused for another video. Changing a default here does not change the field initializers,
     * which are what the Parcel constructor starts from.
     */
    public void init()
    {
        targetDev = "";
        albumId = "";
        tvId = "";
        name = "";
        resolution = VIDEO_RES_DEF;
        allResolution.clear();
        allAudioTracks.clear();
        allViews.clear();
        category = 0;
        state = 5;
        duration = -1;
        collectionId = "";
        channelId = "";
        programId = "";
        needPurchase = false;
        dolbyState = -1;
        boss = -1;
        ctype = -1;
        audio_track = 1;
        danmaku_state = 4;
        player_rate = 1.0;
        feature_bitmap = 0;
        mStype = 0;
        mViewId = -1;
        danmaku_send = 0;
        offlineState = OFFLINE_STATE_NO_OFFLINE;
        lastOfflineState = OFFLINE_STATE_NO_OFFLINE;
        currentResLevelInfo = "";
        resLevelList = "";
        mIsQimoSupportResLevel = false;
        hasPlayAbility = -1;
        adStateList = "";
        vuts.clear();

        currentAudioLevel = "";
        videoAutoUp = "";
        audioAutoUp = "";
        audioLevelList = "";
        mIsQimoSupportAudioLevel = false;
    }

    /**
     * Writes every field except targetDev under the keys fromJsonString reads, so feeding the
     * output back in restores those fields; each list becomes a JSON array written element by
     * element. If JSONStringer throws, for instance on a NaN or infinite player_rate, the error is
     * logged and the method still returns jsonStringer.toString() for the unfinished document.
     */
    public String toJsonString() {
        JSONStringer jsonStringer = new JSONStringer();

        try {
            jsonStringer.object();
            jsonStringer.key("albumId").value(albumId);
            jsonStringer.key("tvId").value(tvId);
            jsonStringer.key("name").value(name);
            jsonStringer.key("resolution").value(resolution);

            jsonStringer.key("allResolution");
            jsonStringer.array();
            for (Integer tmp : allResolution) {
                jsonStringer.value(tmp);
            }
            jsonStringer.endArray();

            jsonStringer.key("allAudioTracks");
            jsonStringer.array();
            for (String item : allAudioTracks) {
                jsonStringer.value(item);
            }
            jsonStringer.endArray();

            jsonStringer.key("allViews");
            jsonStringer.array();
            for (String item : allViews) {
                jsonStringer.value(item);
            }
            jsonStringer.endArray();

            jsonStringer.key("category").value(category);
            jsonStringer.key("state").value(state);
            jsonStringer.key("duration").value(duration);
            jsonStringer.key("collectionId").value(collectionId);
            jsonStringer.key("channelId").value(channelId);
            jsonStringer.key("programId").value(programId);
            jsonStringer.key("needPurchase").value(needPurchase);
            jsonStringer.key("dolbyState").value(dolbyState);
            jsonStringer.key("boss").value(boss);
            jsonStringer.key("ctype").value(ctype);
            jsonStringer.key("offlineState").value(offlineState);
            jsonStringer.key("lastOfflineState").value(lastOfflineState);
            jsonStringer.key("player_rate").value(player_rate);
            jsonStringer.key("audio_track").value(audio_track);
            jsonStringer.key("danmaku_state").value(danmaku_state);
            jsonStringer.key("feature_bitmap").value(feature_bitmap);
            jsonStringer.key("stype").value(mStype);
            jsonStringer.key("viewId").value(mViewId);
            jsonStringer.key("danmaku_send").value(danmaku_send);
            jsonStringer.key("currentResLevelInfo").value(currentResLevelInfo);
            jsonStringer.key("resLevelList").value(resLevelList);
            jsonStringer.key("mIsQimoSupportResLevel").value(mIsQimoSupportResLevel);

            jsonStringer.key("vuts");
            jsonStringer.array();
            for (Integer tmp : vuts) {
                jsonStringer.value(tmp);
            }
            jsonStringer.endArray();

            jsonStringer.key("hasPlayAbility").value(hasPlayAbility);
            jsonStringer.key("adStateList").value(adStateList);

            jsonStringer.key("currentAudioLevel").value(currentAudioLevel);
            jsonStringer.key("videoAutoUp").value(videoAutoUp);
            jsonStringer.key("audioAutoUp").value(audioAutoUp);
            jsonStringer.key("audioLevelList").value(audioLevelList);
            jsonStringer.key("mIsQimoSupportAudioLevel").value(mIsQimoSupportAudioLevel);

            jsonStringer.endObject();

            Logger2.e(TAG, "QimoVideoDesc write json done #", this.toString());
        } catch (JSONException e) {
            Logger2.logException("QimoVideoDesc", "toJsonString # catch EXCEPTION: ", e.toString());
            ErrorReporter.printStackTrace(e);
        }

        return jsonStringer.toString();
    }

    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Compact log line with the identifiers and playback settings; it leaves out the lists, the
     * category, the offline states and the level fields that toString includes.
     */
    public String toShortString() {
        StringBuilder sb = new StringBuilder();
        sb.append("QimoVideoDesc [aid=").append(albumId);
        sb.append(", tid=").append(tvId);
        sb.append(", name=").append(name);
        sb.append(", res=").append(resolution);
        sb.append(", state=").append(state);
        sb.append(", duration=").append(duration);
        sb.append(", purchase=").append(needPurchase);
        sb.append(", boss=").append(boss);
        sb.append(", ctype=").append(ctype);
        sb.append(" ]");
        sb.append(", player_rate=").append(player_rate);
        sb.append(", audio_track=").append(audio_track);
        sb.append(", mViewId = ").append(mViewId);
        sb.append(", danmaku_state=").append(danmaku_state);
        sb.append(", dolbyState=").append(dolbyState);
        sb.append(", danmaku_send=").append(danmaku_send);
        sb.append(", feature_bitmap=").append(feature_bitmap);
        return sb.toString();
    }

    /**
     * Used by every log call in this class. Lists are shown as their sizes only, never their
     * entries, and targetDev is not printed.
     */
    @Override
    public String toString()
    {
        StringBuilder sb=new StringBuilder();
        sb.append(" [");
        sb.append("albumId = ").append(albumId);
        sb.append(", tvId = ").append(tvId);
        sb.append(", name = ").append(name);
        sb.append(", resolution = ").append(resolution);
        sb.append(", category = ").append(category);
        sb.append(", state = ").append(state);
        sb.append(", duration = ").append(duration);
        sb.append(", collection = ").append(collectionId);
        sb.append(", channelId = ").append(channelId);
        sb.append(", programId = ").append(programId);
        sb.append(", needPurchase = ").append(needPurchase);
        sb.append(", rate list size: ").append(allResolution.size());
        sb.append(", audio tracks size: ").append(allAudioTracks.size());
        sb.append(", multi views size: ").append(allViews.size());
        sb.append(", dolbyState = ").append(dolbyState);
        sb.append(", boss = ").append(boss);
        sb.append(", ctype = ").append(ctype);
        sb.append(", audio_track = ").append(audio_track);
        sb.append(", danma_state = ").append(danmaku_state);
        sb.append(", player_rate = ").append(player_rate);
        sb.append(", feature_bitmap = ").append(feature_bitmap);
        sb.append(", mStype = ").append(mStype);
        sb.append(", mViewId = ").append(mViewId);
        sb.append(", danmaku_send = ").append(danmaku_send);
        sb.append(", offlineState = ").append(offlineState);
        sb.append(", lastOfflineState = ").append(lastOfflineState);
        sb.append(", currentResLevelInfo = ").append(currentResLevelInfo);
        sb.append(", resLevelList = ").append(resLevelList);
        sb.append(", mIsQimoSupportResLevel = ").append(mIsQimoSupportResLevel);
        sb.append(", vuts size : ").append(vuts.size());
        sb.append(", hasPlayAbility = ").append(hasPlayAbility);
        sb.append(", currentAudioLevel = ").append(currentAudioLevel);
        sb.append(", audioLevelList = ").append(audioLevelList);
        sb.append(", videoAutoUp = ").append(videoAutoUp);
        sb.append(", audioAutoUp = ").append(audioAutoUp);
        sb.append(", mIsQimoSupportAudioLevel = ").append(mIsQimoSupportAudioLevel);
        sb.append(", adStateList = ").append(adStateList);
        sb.append(" ]");
        return sb.toString();
    }

    /**
     * Writes in exactly the order the Parcel constructor reads; a field added here must be read at
     * the same position there. flags is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelTool.writeBooleanToParcel(dest, needPurchase);
        dest.writeInt(dolbyState);
        dest.writeInt(boss);
        dest.writeInt(ctype);
        dest.writeInt(offlineState);
        dest.writeInt(lastOfflineState);
        dest.writeInt(resolution);
        dest.writeInt(category);
        dest.writeInt(state);
        dest.writeInt(duration);
        // writeList stores each element together with its type, which readList on the reading side
        // uses to rebuild the Integer and String entries.
        dest.writeList(allResolution);
        dest.writeList(allAudioTracks);
        dest.writeList(allViews);
        dest.writeString(albumId);
        dest.writeString(tvId);
        dest.writeString(name);
        dest.writeString(collectionId);
        dest.writeString(channelId);
        dest.writeString(programId);
        dest.writeString(targetDev);
        dest.writeDouble(player_rate);
        dest.writeInt(audio_track);
        dest.writeInt(danmaku_state);
        dest.writeLong(feature_bitmap);
        dest.writeInt(mStype);
        dest.writeInt(mViewId);
        dest.writeInt(danmaku_send);
        dest.writeString(currentResLevelInfo);
        dest.writeString(resLevelList);
        ParcelTool.writeBooleanToParcel(dest, mIsQimoSupportResLevel);
        dest.writeList(vuts);
        dest.writeInt(hasPlayAbility);
        dest.writeString(adStateList);
        dest.writeString(currentAudioLevel);
        dest.writeString(videoAutoUp);
        dest.writeString(audioAutoUp);
        dest.writeString(audioLevelList);
        ParcelTool.writeBooleanToParcel(dest, mIsQimoSupportAudioLevel);
        Logger2.e(TAG, "QimoVideoDesc write done # ", this.toString());
    }
}
