/*
 * Holds the description of one media item to be cast: an int media type decides which single
 * payload object (video, audio or picture) the constructor creates, and the other payloads stay
 * null. toString switches on the same type and needs that payload to be present. clone null-checks
 * each payload and deep-copies whichever exist. Picture and video payloads hold lists that clone
 * copies element by element, and their toString relies on the enclosing object's bracketed list
 * helpers. Every payload class except PictureInfoItem is an inner class, so creating one needs an
 * enclosing MediaInfo.
 */
package com.landerel.gala.util;

import java.util.ArrayList;
import java.util.List;

public class MediaInfo implements Cloneable{

    /**
     * Values for mediaType. Only VIDEO, AUDIO and PICTURE get a payload in the constructor and a
     * section in toString, so NONE, MIRROR or any other number leaves all three payloads null.
     */
    public static final int MEDIA_TYPE_NONE = 0;
    public static final int MEDIA_TYPE_VIDEO = 1;
    public static final int MEDIA_TYPE_AUDIO = 2;
    public static final int MEDIA_TYPE_PICTURE = 3;
    public static final int MEDIA_TYPE_MIRROR = 4;

    /**
     * Values for AudioInfo.type and PictureInfoItem.type; both default constructors use the
     * DEFAULT value 0.
     */
    public static final int AUDIO_TYPE_DEFAULT = 0;
    public static final int AUDIO_TYPE_AIRPLAY = 1;
    public static final int PICTURE_TYPE_DEFAULT = 0;
    public static final int PICTURE_TYPE_AIRPLAY = 1;

    public static final int PLAY_MODE_NORMAL = 0;
    public static final int PLAY_MODE_SINGLE_LOOP = 1;
    public static final int PLAY_MODE_LIST_LOOP = 2;
    public static final int PLAY_MODE_SHUFFLE = 3;

    /**
     * Cast type codes; VideoInfo.casttype starts at 0, which is the same value as LOCAL_CAST.
     */
    public static final int CLOUD_CAST = 1;
    public static final int LOCAL_CAST = 0;

    /**
     * Public and mutable, so setting it after construction does not create the matching payload;
     * toString then dereferences whichever payload the new value selects.
     */
    public int mediaType;
    //认证信息
    public String session;
    //播放器业务信息
    public VideoInfo videoInfo;
    public AudioInfo audioInfo;
    public PictureInfo pictureInfo;

    /**
     * Creates only the payload for the given type. Example: new MediaInfo(MEDIA_TYPE_AUDIO) gives
     * an audioInfo with empty strings and type AUDIO_TYPE_DEFAULT, while videoInfo and pictureInfo
     * stay null.
     */
    public MediaInfo(int mediaType) {
        this.mediaType = mediaType;
        switch (mediaType) {
            case MEDIA_TYPE_VIDEO:
                videoInfo = new VideoInfo();
                break;
            case MEDIA_TYPE_AUDIO:
                audioInfo = new AudioInfo();
                break;
            case MEDIA_TYPE_PICTURE:
                pictureInfo = new PictureInfo();
                break;
        }
    }

    /**
     * Renders a picture list as the toString of each non-null item, joined with no separator and
     * wrapped in brackets. A null or empty list gives "[]", and two items give
     * "[PictureInfoItem{...}PictureInfoItem{...}]".
     */
    private String getPictureList(List<PictureInfoItem> list) {
        StringBuilder builder = new StringBuilder("[");
        if(list != null && list.size() > 0) {
            for(PictureInfoItem info : list) {
                if(info == null) {
                    continue;
                }
                builder.append(info.toString());
            }
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Same rendering for VideoInfo lists, used for resList; each element's own resList is rendered
     * again through its toString, so nested lists appear recursively.
     */
    private String getVideoList(List<VideoInfo> list) {
        StringBuilder builder = new StringBuilder("[");
        if(list != null && list.size() > 0) {
            for(VideoInfo info : list) {
                if(info == null) {
                    continue;
                }
                builder.append(info.toString());
            }
        }
        builder.append("]");
        return builder.toString();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("[MediaInfo, mediaType:" + mediaType);
        switch (mediaType) {
            case MEDIA_TYPE_VIDEO:
                builder.append(videoInfo.toString());
                break;
            case MEDIA_TYPE_AUDIO:
                builder.append(audioInfo.toString());
                break;
            case MEDIA_TYPE_PICTURE:
                builder.append(pictureInfo.toString());
                break;
        }
        builder.append("]");
        return builder.toString();
    }

    @Override
    public MediaInfo clone(){
        MediaInfo newMediaInfo = null;
        try {
            newMediaInfo = (MediaInfo) super.clone();
            if(videoInfo != null){
                newMediaInfo.videoInfo = videoInfo.clone();
            }
            if(audioInfo != null){
                newMediaInfo.audioInfo = audioInfo.clone();
            }
            if(pictureInfo != null){
                newMediaInfo.pictureInfo = pictureInfo.clone();
            }

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return newMediaInfo;
    }

    /**
     * Static nested class, so it can be built without a MediaInfo. The constructor sets url to
     * empty and type to PICTURE_TYPE_DEFAULT and leaves thumburl and originurl null.
     */
    public static class PictureInfoItem implements Cloneable{
        public String url;
        public String thumburl;
        public String originurl;
        public int type;

        public PictureInfoItem(){
            url = "";
            type = PICTURE_TYPE_DEFAULT;
        }

        @Override
        protected PictureInfoItem clone(){
            PictureInfoItem item = null;
            try {
                item = (PictureInfoItem)super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return item;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("PictureInfoItem{");
            sb.append("url='").append(url).append('\'');
            sb.append(", thumburl='").append(thumburl).append('\'');
            sb.append(", originurl='").append(originurl).append('\'');
            sb.append(", type=").append(type);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Inner class holding the current picture plus the before and after lists; the constructor is
     * empty, so all four fields start null.
     */
    public class PictureInfo implements Cloneable{
        public PictureInfoItem picture;
        public String direction;
        public List<PictureInfoItem> before;
        public List<PictureInfoItem> after;

        public PictureInfo(){

        }

        @Override
        public PictureInfo clone(){
            PictureInfo info = null;
            try {
                info = (PictureInfo)super.clone();
                if(picture != null){
                    info.picture = picture.clone();
                }
                if(before != null){
                    info.before = new ArrayList<>();
                    for(PictureInfoItem item : before){
                        info.before.add(item.clone());
                    }
                }
                if(after != null) {
                    info.after = new ArrayList<>();
                    for(PictureInfoItem item : after) {
                        info.after.add(item.clone());
                    }
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return info;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("PictureInfo{");
            sb.append("picture=").append(picture);
            sb.append(", direction='").append(direction).append('\'');
            sb.append(", before=").append(getPictureList(before));
            sb.append(", after=").append(getPictureList(after));
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Inner class; the constructor sets every String field except songId to empty, so a fresh
     * instance shows only songId as null in toString.
     */
    public class AudioInfo implements Cloneable{
        public String songId;
        public String uri;
        public String name;
        public String artist;
        public String album;
        public String albumUri;
        public int type;
        public String source;

        public AudioInfo(){
            uri = "";
            name = "";
            artist = "";
            album = "";
            albumUri = "";
            type = AUDIO_TYPE_DEFAULT;
            source = "";
        }

        @Override
        public AudioInfo clone(){
            AudioInfo info = null;
            try {
                info = (AudioInfo)super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return info;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("AudioInfo{");
            sb.append("songId='").append(songId).append('\'');
            sb.append(", uri='").append(uri).append('\'');
            sb.append(", name='").append(name).append('\'');
            sb.append(", artist='").append(artist).append('\'');
            sb.append(", album='").append(album).append('\'');
            sb.append(", albumUri='").append(albumUri).append('\'');
            sb.append(", type=").append(type);
            sb.append(", source='").append(source).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Inner class carrying the string, flag and numeric parameters for one video. resList holds
     * further VideoInfo entries, so the structure can nest.
     */
    public class VideoInfo implements Cloneable{

        //影片id
        public String albumId;
        public String tvId;
        //剧集
        public String episode;
        //合集id
        public String collection_id;
        //频道id
        public String cid;
        public String boss;
        public String ctype;
        //影片名字
        public String name;
        public long history;
        public String open_for_oversea;
        public String platform;
        //手机版本
        public String mbversion;
        //设备标识
        public String uuid;
        //认证信息
        public String session;
        //认证信息
        public String landerelAuth;
        public String v;
        public long timestamp;
        public boolean ad_skip;
        public boolean ad_support;
        public String source;
        public String fc;
        public String offline_url;
        public String offline;
        public String weburl;
        public String predeploy;
        //是否需要跳过片头片尾
        public boolean skipHeadAndTail;
        public boolean download_cache;

        public String cache_video_id;

        public String uri;

        public List<VideoInfo> resList;

        public String res;

        public String thumbnailUrl;

        public String uid;
        public String ut;

        public int danmaku;
        public int dolby;
        public AudioTrack audiotrack;
        public int casttype;
        public String audio_level;
        public String audio_level_enable;
        public String subtitle;
        public List<String> subtitle_list;

        public String mv_vision_id;
        public String mv_is_mix;
        public String res_level_enable;
        public String res_level_level;
        public String res_level_extend_bid;
        public String res_level_extend_dynamicRange;
        public String res_level_extend_audioType;
        public String platform_code;
        public String agent_type;
        public String platform_1;

        public String mv_charge_enable;

        /**
         * Sets almost every String to empty so toString shows '' rather than null. session, uri,
         * resList, audiotrack and subtitle_list stay null, and danmaku, dolby and casttype start
         * at 0. ad_skip, skipHeadAndTail and download_cache start true, while ad_support starts
         * false.
         */
        public VideoInfo() {
            albumId = "";
            tvId = "";
            episode = "";
            collection_id = "";
            cid = "";
            boss = "";
            ctype = "";
            name = "";
            history = 0;
            open_for_oversea = "";
            platform = "";
            mbversion = "";
            uuid = "";
            landerelAuth = "";
            v = "";
            timestamp = 0;
            ad_skip = true;
            ad_support = false;
            source = "";
            fc = "";
            offline_url = "";
            offline = "";
            weburl = "";
            predeploy = "";
            skipHeadAndTail = true;
            download_cache = true;
            cache_video_id = "";
            res = "";
            thumbnailUrl = "";
            uid = "";
            ut = "";
            casttype = 0;
            audio_level = "";
            audio_level_enable = "";
            subtitle = "";
            subtitle_list = null;
            mv_vision_id = "";
            mv_is_mix = "";
            res_level_enable = "";
            res_level_level = "";
            res_level_extend_bid = "";
            res_level_extend_dynamicRange = "";
            res_level_extend_audioType = "";
            platform_code = "";
            agent_type = "";
            platform_1 = "";
            mv_charge_enable = "";
        }

        /**
         * Field initializers run before the constructor body wherever they appear in the class, so
         * every new VideoInfo starts at 1.0; clone copies the current value.
         */
        public float playRate = 1.0F;

        @Override
        public VideoInfo clone(){
            VideoInfo videoInfo = null;
            try {
                videoInfo = (VideoInfo)super.clone();
                if(resList != null){
                    videoInfo.resList = new ArrayList<>();
                    for(VideoInfo info : resList){
                        videoInfo.resList.add(info.clone());
                    }
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                return null;
            }
            return videoInfo;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("VideoInfo{");
            sb.append("albumId='").append(albumId).append('\'');
            sb.append(", tvId='").append(tvId).append('\'');
            sb.append(", episode='").append(episode).append('\'');
            sb.append(", collection_id='").append(collection_id).append('\'');
            sb.append(", cid='").append(cid).append('\'');
            sb.append(", audiotrack='").append(audiotrack == null ? "null" : audiotrack.toString()).append('\'');
            sb.append(", boss='").append(boss).append('\'');
            sb.append(", ctype='").append(ctype).append('\'');
            sb.append(", name='").append(name).append('\'');
            sb.append(", history=").append(history);
            sb.append(", open_for_oversea=").append(open_for_oversea);
            sb.append(", platform='").append(platform).append('\'');
            sb.append(", mbversion='").append(mbversion).append('\'');
            sb.append(", uuid='").append(uuid).append('\'');
            sb.append(", session='").append(session).append('\'');
            sb.append(", landerelAuth='").append(landerelAuth).append('\'');
            sb.append(", v='").append(v).append('\'');
            sb.append(", timestamp=").append(timestamp);
            sb.append(", ad_skip=").append(ad_skip);
            sb.append(", source='").append(source).append('\'');
            sb.append(", fc='").append(fc).append('\'');
            sb.append(", offline_url='").append(offline_url).append('\'');
            sb.append(", offline='").append(offline).append('\'');
            sb.append(", weburl='").append(weburl).append('\'');
            sb.append(", predeploy='").append(predeploy).append('\'');
            sb.append(", skipHeadAndTail=").append(skipHeadAndTail);
            sb.append(", download_cache=").append(download_cache);
            sb.append(", cache_video_id='").append(cache_video_id).append('\'');
            sb.append(", uri='").append(uri).append('\'');
            sb.append(", resList=").append(getVideoList(resList));
            sb.append(", res='").append(res).append('\'');
            sb.append(", thumbnailUrl='").append(thumbnailUrl).append('\'');
            sb.append(", mv_vision_id='").append(mv_vision_id).append('\'');
            sb.append(", mv_is_mix='").append(mv_is_mix).append('\'');
            sb.append(", res_level_enable='").append(res_level_enable).append('\'');
            sb.append(", res_level_level='").append(res_level_level).append('\'');
            sb.append(", res_level_extend_bid='").append(res_level_extend_bid).append('\'');
            sb.append(", res_level_extend_dynamicRange='").append(res_level_extend_dynamicRange).append('\'');
            sb.append(", res_level_extend_audioType='").append(res_level_extend_audioType).append('\'');
            sb.append(", uid='").append(uid).append('\'');
            sb.append(", ut='").append(ut).append('\'');
            sb.append(", subtitle='").append(subtitle).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
}
