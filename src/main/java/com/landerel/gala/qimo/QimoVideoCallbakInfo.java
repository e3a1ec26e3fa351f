/*
 * Holds one device's playback state in two parallel copies, a landerel copy and a video copy, and
 * wraps one of them in a new instance for reporting. Chained setters each write a value into both
 * copies or into one, and return this. setVideoInfo, setPictureInfo, setMusicInfo, setMirrorState,
 * setNeedPurchase and setPlayState set the play and player state codes. getLandeRelCallbackInfo
 * and getMobileCallbakInfo then return a new wrapper whose value field points at one copy. The
 * vipBonus and available audio track ids are static, so every instance shares them.
 */
package com.landerel.gala.qimo;

import android.text.TextUtils;

import com.landerel.gala.util.CommonUtil;
import com.landerel.gala.util.MediaInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QimoVideoCallbakInfo {
    /**
     * Empty base type, so that value can hold either copy.
     */
    public static class CallbackInfo {

    }

    /**
     * State kept for the landerel side. Until a setter runs, a fresh copy reports play and player
     * state 3, session "-1" and rate 1.0.
     */
    public static class LandeRelCallbackInfo extends CallbackInfo {
        public int play_state = 3;
        public int player_state = 3;
        public String res;
        public String vip_purchase;
        public String channel_id;
        public String source;
        public String album_id;
        public String video_id;
        public String title;
        public String audiotrack;
        public String hardware_ver;
        public String dongle_ver = "1";
        public List<String> audiotrack_list;

        public int player_type;
        public int volume;
        public String session = "-1";
        public String key;
        public String stype;

        public List<String> mv_vs;

        public String mv_did;

        public VipBonus vip_bonus;

        public float player_rate = 1.0f;

        public String ta;//当前片头
        public List<String> ta_list;

        public int play_position;
        public int play_duration;

        public String title_next;
        public String title_previous;
        public int play_mode = 0;//默认为0

        /**
         * Decimal string of an int bitmask, changed only through appendFeature and removeFeature.
         */
        public String feature_bitmap = "0";

        //剩余集数
        public String remain_episode = null;

        public List<String> res_list;//清晰度列表

        public int dolby_state = 3;

        public int danmaku_state = 4;

        public LandeRelCallbackInfo() {

        }

    }
    public static class ResLevelEntry{
        public String level;
        public String frontName;
        public String frontNameAbbr;
        public String bidNameAbbr;
        public String ctrlType;
        public String benefitType;
        public int cornerType;
        public int bid;
        public List<String> frontDesc;
        public List<String> vuts;
    }
    public static class ResLevelExtend{
        public String dynamicRange;//动态范围
        public List<String> frameRate;//帧率
        public int bid;//对应码流
        public int animType;//是否动画
        public int dialogType;//是否对话
        public int audioType;//音频类型
    }
    public static class ResLevel{
        public String level;//实际清晰度
        public ResLevelExtend extend;//扩展字段
    }
    public static class AudioLevelEntry {
        public String level;
        public String frontName;
        public String audioType;
        public String channelType;
        public String ctrlType;
        public String benefitType;
        public List<String> frontDesc;
        public List<String> vuts;
    }
       /**
        * Mobile-side copy. Unlike the landerel copy it carries collection_id, res_level,
        * res_level_list, audio levels, ad states, subtitles, offline_state, vip_vut, boss and
        * ctype. It has no source, hardware_ver, vip_bonus, ta, play_mode, remain_episode or next
        * and previous titles.
        */
       public static class VideoCallbackInfo extends CallbackInfo {
           //公共
           public int play_state = 3;
           public int player_state = 3;
           public int player_type;
           public int volume;
           public float player_rate = 1.0f;
           public String dongle_ver = "1";
           public String session = "-1";
           public String feature_bitmap = "0";
        //视频独有
           public int play_position;
           public int play_duration;
           public String key;
           public String audiotrack;
           public List<String> audiotrack_list;
           public String title;
           public String album_id;
           public String video_id;
           public String channel_id;
           public String collection_id;
           public String vip_purchase;
           public String res;
        public List<String> res_list;//清晰度列表
        public ResLevel res_level;
           public String stype;
           public List<String> mv_vs;
        public List<ResLevelEntry> res_level_list;

           public String mv_did;
           public List<String> vip_vut;
        public List<AudioLevelEntry> audio_level_list;
        //ad相关
           public List<AdState> ad_states;
           public int dolby_state = 3;
        //离线缓存类型
           public String offline_state = "0";
           public int danmaku_state = 4;
           public String subtitle;
           public List<String> subtitle_list;
           public String ctype;
           public String audio_level;
           public String boss;
    }

    /**
     * Stays null on an instance built by the constructor, and is set only on wrappers returned by
     * the two get methods.
     */
    private CallbackInfo value;
    /**
     * Landerel copy. It is nulled on returned wrappers, so setters must be called on the instance
     * that built the state, not on a wrapper.
     */
    private LandeRelCallbackInfo tvguovalue;
    private VideoCallbackInfo videovalue;
    public final String type = "sync";
    public final String control = "play";
    public String version = CommonUtil.APP_VERSION;
    /**
     * Shared by all instances, and copied into the landerel copy each time getLandeRelCallbackInfo
     * runs.
     */
    public static VipBonus vipBonus;
    /**
     * Replaced, not cleared, on each call to setAvailableAudioTracks.
     */
    private static ArrayList<String> availableAudioTracks = new ArrayList<String>();

    /**
     * A null trackIds fails in the loop. setAudioTrackList never passes null, because it turns
     * null into an empty list first.
     */
    public static void setAvailableAudioTracks(List<String> trackIds) {
        QimoVideoCallbakInfo.availableAudioTracks = new ArrayList<String>();
        for (String track : trackIds) {
            // 只保留'|'之前的音轨id
            int idx = track.indexOf("|");
            // An entry without '|' is dropped entirely. For example, "1|English" keeps "1", while
            // "2" keeps nothing.
            if (idx != -1) {
                QimoVideoCallbakInfo.availableAudioTracks.add(track.substring(0, idx));
            }
        }
    }

    /**
     * Both copies are created here, so every setter can write into either one without a null
     * check.
     */
    public QimoVideoCallbakInfo() {
        this.videovalue = new VideoCallbackInfo();
        this.tvguovalue = new LandeRelCallbackInfo();
    }

    public QimoVideoCallbakInfo appendFeature(int featureMagic) {
        // Parses the stored decimal string, ORs in the bits and writes it back. For example, "0"
        // with 4 gives "4", then 1 gives "5". A non-numeric bitmap makes Integer.valueOf throw
        // NumberFormatException.
        tvguovalue.feature_bitmap = String.valueOf(Integer.valueOf(tvguovalue.feature_bitmap).intValue() | featureMagic);
        videovalue.feature_bitmap = String.valueOf(Integer.valueOf(videovalue.feature_bitmap).intValue() | featureMagic);
        return this;
    }

    public QimoVideoCallbakInfo removeFeature(int featureMagic) {
        // Clears the given bits. For example, "5" with 4 gives 5 & ~4 = 1, so "1". Removing bits
        // that are not set leaves the value unchanged.
        tvguovalue.feature_bitmap = String.valueOf(Integer.valueOf(tvguovalue.feature_bitmap).intValue() & (~featureMagic));
        videovalue.feature_bitmap = String.valueOf(Integer.valueOf(videovalue.feature_bitmap).intValue() & (~featureMagic));
        return this;
    }

    /**
     * Builds a wrapper around the landerel copy. The copy is trimmed first according to its
     * player_state.
     */
    public QimoVideoCallbakInfo getLandeRelCallbackInfo() {
        QimoVideoCallbakInfo callbackInfo = new QimoVideoCallbakInfo();
        // The same object, not a copy, so the nulling below also clears this instance's landerel
        // lists and titles for later reports.
        LandeRelCallbackInfo info = this.tvguovalue;
        info.hardware_ver = CommonUtil.DEVICE_VERSION;
        info.vip_bonus = QimoVideoCallbakInfo.vipBonus;
        // This sets the version on this instance. The returned wrapper gets its version from its
        // own field initializer.
        QimoVideoCallbakInfo.this.version = CommonUtil.APP_VERSION;

        // State 3 drops the resolution and ta fields. State 6 drops the resolution list and then
        // falls through to 7, which drops ta and the next and previous titles. Other states keep
        // every field.
        switch (info.player_state) {
            case 3:
                info.res_list = null;
                info.ta_list = null;
                info.ta = null;
                break;
            case 6:
                info.res_list = null;
                // fall through
            case 7:
                info.ta_list = null;
                info.ta = null;
                info.title_next = null;
                info.title_previous = null;
                break;
            default:
                break;
        }
        // Only value is kept, so the wrapper carries the fixed type and control, the version and
        // this one copy.
        callbackInfo.value = info;
        callbackInfo.videovalue = null;
        callbackInfo.tvguovalue = null;
        return callbackInfo;
    }

    /**
     * Unlike the landerel path, nothing is trimmed here.
     */
    public QimoVideoCallbakInfo getMobileCallbakInfo() {
        QimoVideoCallbakInfo callbackInfo = new QimoVideoCallbakInfo();
        QimoVideoCallbakInfo.this.version = CommonUtil.APP_VERSION;
        // Shared by reference, so later setters on this instance still show through the returned
        // wrapper.
        callbackInfo.value = this.videovalue;
        callbackInfo.tvguovalue = null;
        callbackInfo.videovalue = null;
        return callbackInfo;
    }

    public QimoVideoCallbakInfo setVolume(int volume) {
        this.videovalue.volume = volume;
        this.tvguovalue.volume = volume;
        return this;
    }

    public QimoVideoCallbakInfo setVideoInfo(MediaInfo mediaInfo) {

        // Anything that is not media type 1 only resets the state codes and keeps every earlier
        // video field.
        if (mediaInfo == null || mediaInfo.mediaType != 1) {
            this.videovalue.play_state = 3;
            this.videovalue.player_state = 5;
            this.videovalue.player_type = 1;

            // Here the landerel copy gets play_state 5 while the video copy gets 3.
            this.tvguovalue.play_state = 5;
            this.tvguovalue.player_state = 5;
            this.tvguovalue.player_type = 1;
            return this;
        }

        // When mediaType is 1, videoInfo is dereferenced without a check, so it must be non-null.
        this.videovalue.album_id = mediaInfo.videoInfo.albumId;
        this.videovalue.video_id = mediaInfo.videoInfo.tvId;
        this.videovalue.title = mediaInfo.videoInfo.name;
        this.videovalue.channel_id = mediaInfo.videoInfo.cid;
        // collection_id, boss and ctype go only to the video copy.
        this.videovalue.collection_id = mediaInfo.videoInfo.collection_id;

        this.videovalue.play_state = 5;
        this.videovalue.player_type = 1;
        this.videovalue.player_state = 5;
        this.videovalue.vip_purchase = "false";
        this.videovalue.key = mediaInfo.videoInfo.uuid;
        this.videovalue.boss = mediaInfo.videoInfo.boss;
        this.videovalue.ctype = mediaInfo.videoInfo.ctype;
        this.videovalue.res = mediaInfo.videoInfo.res;
        // A null track stays null. Otherwise the string from getTrackIdWithDescription is stored
        // in both copies.
        this.videovalue.audiotrack = (mediaInfo.videoInfo.audiotrack == null) ? null : mediaInfo.videoInfo.audiotrack.getTrackIdWithDescription();
        this.videovalue.session = mediaInfo.videoInfo.session;

        this.tvguovalue.title = mediaInfo.videoInfo.name;
        this.tvguovalue.album_id = mediaInfo.videoInfo.albumId;
        this.tvguovalue.video_id = mediaInfo.videoInfo.tvId;
        this.tvguovalue.channel_id = mediaInfo.videoInfo.cid;
        this.tvguovalue.vip_purchase = "false";
        this.tvguovalue.player_type = 1;
        this.tvguovalue.play_state = 5;
        this.tvguovalue.player_state = 5;
        this.tvguovalue.key = mediaInfo.videoInfo.uuid;
        this.tvguovalue.session = mediaInfo.videoInfo.session;
        this.tvguovalue.res = mediaInfo.videoInfo.res;
        this.tvguovalue.audiotrack = (mediaInfo.videoInfo.audiotrack == null) ? null : mediaInfo.videoInfo.audiotrack.getTrackIdWithDescription();
        // An empty source or "tvguoapp" is reported as "iqiyi". Only the landerel copy carries a
        // source.
        if (!TextUtils.isEmpty(mediaInfo.videoInfo.source) && !"tvguoapp".equals(mediaInfo.videoInfo.source)) {
            this.tvguovalue.source = mediaInfo.videoInfo.source;
        } else {
            this.tvguovalue.source = "iqiyi";
        }

        return this;
    }

    public QimoVideoCallbakInfo setAudioTrack(String audiotrack) {
        this.tvguovalue.audiotrack = audiotrack;
        this.videovalue.audiotrack = audiotrack;
        return this;
    }

    /**
     * Null gives empty lists, not null. Each copy gets its own ArrayList, so changing one does not
     * touch the other. The static track ids are rebuilt from the landerel copy.
     */
    public QimoVideoCallbakInfo setAudioTrackList(String[] audiotrack) {
        if (audiotrack == null) {
            this.tvguovalue.audiotrack_list = new ArrayList<String>();
            this.videovalue.audiotrack_list = new ArrayList<String>();
        } else {
            this.tvguovalue.audiotrack_list = new ArrayList<String>(Arrays.asList(audiotrack));
            this.videovalue.audiotrack_list = new ArrayList<String>(Arrays.asList(audiotrack));
        }
        // With null input this leaves the static track list empty.
        QimoVideoCallbakInfo.setAvailableAudioTracks(this.tvguovalue.audiotrack_list);
        return this;
    }

    /**
     * Call setDuration first. While the duration is still 0, the position is stored as -1. For
     * example, setDuration(3600) then setPosition(120) stores 120, but setPosition(120) on a fresh
     * instance stores -1.
     */
    public QimoVideoCallbakInfo setPosition(int position) {
        this.videovalue.play_position = position;
        this.tvguovalue.play_position = position;

        // 时长为0时位置记为-1
        if (this.videovalue.play_duration == 0)
            this.videovalue.play_position = -1;
        if (this.tvguovalue.play_duration == 0)
            this.tvguovalue.play_position = -1;

        return this;
    }

    /**
     * Video copy only. Both values are stored by reference.
     */
    public QimoVideoCallbakInfo setResLevel(ResLevel level,List<ResLevelEntry> entries) {
        this.videovalue.res_level = level;
        this.videovalue.res_level_list = entries;
        return this;
    }

    /**
     * Null or empty input clears both lists to null. The landerel copy is a separate list from the
     * video copy.
     */
    public QimoVideoCallbakInfo setResList(int[] resList) {
        if (resList != null && resList.length > 0) {
            List<String> tmpList = new ArrayList<String>();
            for (int i : resList) {
                // Each level becomes its decimal string. For example, {2, 4} gives ["2", "4"].
                tmpList.add(String.valueOf(i));
            }
            this.tvguovalue.res_list = new ArrayList<String>(tmpList);
            this.videovalue.res_list = tmpList;
        } else {
            this.videovalue.res_list = null;
            this.tvguovalue.res_list = null;
        }
        return this;
    }
    public QimoVideoCallbakInfo setDolbyState(int dloly_state) {
        this.videovalue.dolby_state = dloly_state;
        this.tvguovalue.dolby_state = dloly_state;
        return this;
    }
    /**
     * Replaces the string res that setVideoInfo copied from videoInfo.
     */
    public QimoVideoCallbakInfo setRes(int res) {
        this.tvguovalue.res = String.valueOf(res);
        this.videovalue.res = String.valueOf(res);
        return this;
    }

    public QimoVideoCallbakInfo setDuration(int duration) {
        this.videovalue.play_duration = duration;
        this.tvguovalue.play_duration = duration;
        return this;
    }

    /**
     * Sets play_state and player_state to the same value in both copies, and leaves player_type as
     * it is.
     */
    public QimoVideoCallbakInfo setPlayState(int state) {
        this.tvguovalue.play_state = state;
        this.tvguovalue.player_state = state;

        this.videovalue.play_state = state;
        this.videovalue.player_state = state;
        return this;
    }

    /**
     * Landerel copy only.
     */
    public QimoVideoCallbakInfo setPlayMode(int playMode) {
        this.tvguovalue.play_mode = playMode;
        return this;
    }

    public QimoVideoCallbakInfo setSType(String stype) {
        this.tvguovalue.stype = stype;
        this.videovalue.stype = stype;
        return this;
    }

    /**
     * true moves both copies to state 6. Because of that, getLandeRelCallbackInfo later drops the
     * landerel resolution list, ta and titles.
     */
    public QimoVideoCallbakInfo setNeedPurchase(boolean needPurchase, List<String> vut) {
        if (needPurchase) {
            this.videovalue.vip_purchase = "true";
            this.videovalue.play_state = 6;
            this.videovalue.player_state = 6;

            this.tvguovalue.vip_purchase = "true";
            this.tvguovalue.play_state = 6;
            this.tvguovalue.player_state = 6;
        } else {
            this.videovalue.vip_purchase = "false";
            // player_state is left as it was, so after setNeedPurchase(true) followed by false,
            // player_state is still 6 while play_state is 1.
            this.videovalue.play_state = 1;

            this.tvguovalue.vip_purchase = "false";
            this.tvguovalue.play_state = 1;
        }
        // vut goes only to the video copy and is overwritten in both branches, including with
        // null.
        this.videovalue.vip_vut = vut;
        return this;
    }

    public QimoVideoCallbakInfo setPlayerRate(float playerRate ) {
        this.videovalue.player_rate = playerRate;
        this.tvguovalue.player_rate = playerRate;
        return this;
    }

    /**
     * Sets player type 4 with the given player state, and play_state 3, in both copies.
     */
    public QimoVideoCallbakInfo setMirrorState(int state){
        this.videovalue.player_type = 4;
        this.videovalue.player_state  = state;

        this.tvguovalue.player_type = 4;
        this.tvguovalue.player_state = state;

        this.tvguovalue.play_state = 3;
        this.videovalue.play_state = 3;
        return  this;
    }
    /**
     * Video copy only. Its default is "0".
     */
    public QimoVideoCallbakInfo setOfflineState(String offlineState){
        this.videovalue.offline_state = offlineState;
        return this;
    }
    public QimoVideoCallbakInfo setDanmakuState(int danmakuState){
        this.videovalue.danmaku_state = danmakuState;
        this.tvguovalue.danmaku_state = danmakuState;
        return this;
    }
    /**
     * Video copy only. Both values are stored by reference.
     */
    public QimoVideoCallbakInfo setSubtitleinfo(String subtitle,List<String> subtitles){
        this.videovalue.subtitle = subtitle;
        this.videovalue.subtitle_list= subtitles;
        return this;
    }
    /**
     * Video copy only. One state is kept per ad slot type: a new state for a slot replaces the
     * earlier one, other slots keep theirs.
     */
    public QimoVideoCallbakInfo setAdState(String adSlotType, String adId, String tunnelData){
        if (this.videovalue.ad_states == null) {
            this.videovalue.ad_states = new ArrayList<AdState>();
        }
        // Walking backwards lets remove(i) run without skipping the element that shifts into slot
        // i.
        for (int i = this.videovalue.ad_states.size() - 1; i >= 0; i--) {
            // TextUtils.equals treats two nulls as equal, so an earlier state with a null slot
            // type is also replaced by a new null-slot state.
            if (TextUtils.equals(this.videovalue.ad_states.get(i).ad_slot_type, adSlotType)) {
                this.videovalue.ad_states.remove(i);
            }
        }
        this.videovalue.ad_states.add(new AdState(adSlotType, adId, tunnelData));
        return this;
    }
    /**
     * Video copy only. Both values are stored by reference.
     */
    public QimoVideoCallbakInfo setAudioLevel(String audiolevel,List<AudioLevelEntry> audioLevelEntries){
        this.videovalue.audio_level = audiolevel;
        this.videovalue.audio_level_list = audioLevelEntries;
        return this;
    }
    /**
     * mediaInfo is only tested for null. Both branches end with player type 3, player state 5 and
     * play state 3 in both copies.
     */
    public QimoVideoCallbakInfo setPictureInfo(MediaInfo mediaInfo) {
        if (mediaInfo == null) {
            videovalue.play_state = 3;
            videovalue.player_state = 5;
            videovalue.player_type = 3;

            tvguovalue.play_state = 3;
            tvguovalue.player_state = 5;
            tvguovalue.player_type = 3;
        } else {
            videovalue.player_type = 3;
            videovalue.player_state = 5;

            tvguovalue.player_type = 3;
            tvguovalue.player_state = 5;

            tvguovalue.play_state = 3;
            videovalue.play_state = 3;
        }
        return this;
    }

    /**
     * A non-null mediaInfo must carry a non-null audioInfo. Title and source go only to the landerel
     * copy, so videovalue keeps its old title.
     */
    public QimoVideoCallbakInfo setMusicInfo(MediaInfo mediaInfo) {
        if (mediaInfo == null) {
            videovalue.play_state = 3;
            videovalue.player_state = 5;
            videovalue.player_type = 2;

            tvguovalue.play_state = 3;
            tvguovalue.player_state = 5;
            tvguovalue.player_type = 2;
        } else {
            this.videovalue.player_type = 2;

            this.videovalue.player_state = 5;

            // The null branch sets the same codes, so only title and source depend on mediaInfo.
            this.tvguovalue.title = mediaInfo.audioInfo.name;
            this.tvguovalue.player_type = 2;
            this.tvguovalue.player_state = 5;
            // The source is copied as is. The "iqiyi" default used in setVideoInfo does not apply
            // here.
            this.tvguovalue.source = mediaInfo.audioInfo.source;

            tvguovalue.play_state = 3;
            videovalue.play_state = 3;
        }
        return this;
    }

    /**
     * Landerel copy only. Zero or a negative count clears the field. For example, 3 gives "3", and
     * 0 gives null.
     */
    public QimoVideoCallbakInfo setRemainEpisode(int episode) {
        if (episode <= 0) {
            this.tvguovalue.remain_episode = null;
        } else {
            this.tvguovalue.remain_episode = String.valueOf(episode);
        }
        return this;
    }

    /**
     * landerel copy only. getLandeRelCallbackInfo nulls these again for player_state 3, 6 and 7.
     */
    public QimoVideoCallbakInfo setTaInfo(String ta, List<String> ta_list) {
        this.tvguovalue.ta = ta;
        this.tvguovalue.ta_list = ta_list;
        return this;
    }

    /**
     * Both copies receive the same list reference, so changing that list later changes both.
     */
    public QimoVideoCallbakInfo setVision(List<String> mv_vs, String mv_did) {
        this.tvguovalue.mv_vs = mv_vs;
        this.tvguovalue.mv_did = mv_did;
        this.videovalue.mv_vs = mv_vs;
        this.videovalue.mv_did = mv_did;
        return this;
    }
}
