package org.velreren.basecard.v3.data.event;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.parser.gson.IAfterParser;
import org.velreren.basecard.v3.parser.gson.IAfterParserCompat;

/**
 * Gson fills eventData from the JSON object under "data". The class is built through its implicit
 * no-arg constructor, so sub_type stays -1 when the JSON omits it.
 */
public class Event implements Serializable, Parcelable, IStatisticsGetter.IEventStatisticsGetter, IAfterParser,
        IAfterParserCompat {
    /**
     * Gson reads untyped JSON values into this map with its default types: numbers arrive as
     * Double, not Integer, and nested objects arrive as maps. Readers should not cast numeric
     * entries straight to Integer.
     */
    @SerializedName("data")
    private HashMap<String, Object> eventData;
    /**
     * Defaults to -1, while Data.sub_type defaults to 0. The two fields cannot be compared on
     * their defaults alone.
     */
    public int sub_type = -1;

    /*
     * Setters store a value in the shared event map when one is attached,
     * otherwise in their own field.
     */
    public static class Data implements Serializable, Parcelable {
        /**
         * Marked transient, so Java serialization and Gson (with its default exclusions) skip this
         * map. Only the plain fields below are written out with a Data instance. Values that
         * setters put into the map while it is attached are not carried along.
         */
        private transient HashMap<String, Object> eventData;
        private String videoUrl;
        /**
         * Primitive fields (type, sub_type, video_type, t_3d, t_pano, sign, snip_time_point,
         * trend_tab_type) default to 0 or false. An unset value cannot be told apart from an
         * explicit 0 or false through the field.
         */
        private int type;
        private String url;
        private String url_attrs;
        private String url_extend;
        private String suid;
        private String tag;
        /**
         * tv_id and tvid are separate fields and separate map keys. Setting one never updates the
         * other.
         */
        private String tv_id;
        private String tvid;
        private String time;
        private String start_time;
        private String vid;
        private String vcid;
        private String skip_note;
        private String tab;
        private String tab_key;
        private String sub_key;
        private String subKeys;
        private String subType;
        private String source;
        private String video_img;
        private String video_resolutions;
        private String shareImg;
        private String shareUrl;
        private String shareFrom;
        private String vipProduct;
        private String vipType;
        private String vipCashierType;
        private int snip_time_point;
        private String tab_index;
        private String source_type;
        private String source1;
        private String source2;
        private String star_name;
        private String skinid;
        private String video_auto_play;
        private String tab_entity_id;
        private String tab_block_id;
        private String right_top_url;
        private String theme_id;
        private String tab_id;
        private String share_url;
        private String share_feedid;
        private String share_desc;
        private String share_title;
        private String share_imageUrl;
        private String state;
        private int sub_type;
        private int video_type;
        private int t_3d;
        private int t_pano;
        private boolean support_multiple;
        private String show_num;
        private String tabName;
        private String status;
        private int sign;
        private String uploader_name;
        private String rseat;
        private String title;
        private String vip_level;
        private String vip_mark;
        private String uid;
        private String uv_count;
        private String tv_title;
        private String tags;
        private String target_id;
        private String sport_switch;
        private String user_type;
        private String user_id;
        private String user_content;
        private String reward_total;
        private String showStatus;
        private int trend_tab_type;
        private String tag_id;
        private String tag_must_open;
        private String thumbnail_url;
        private String series;
        private String serviceShow;
        private String site;
        private String sourceType;
        private String shareWXMPUrl;
        private String shareWXMP;
        private String s_qr;

        /**
         * Each setter writes to exactly one place: the map when it is attached, otherwise the
         * field. The other copy keeps whatever it held before, so a value set before the map was
         * attached stays only in the field. Passing null still writes. HashMap stores a null
         * mapping, so the key is present with a null value, replacing any earlier entry.
         */
        public void setTag(String tag){
            if(eventData != null){
                // Map keys repeat the field names exactly, including their mixed casing. Renaming
                // a key here separates it from any code that reads the same key from the map.
                eventData.put("tag", tag);
            } else {
                this.tag = tag;
            }
        }

        /**
         * The int is autoboxed to Integer before it goes into the map. A value Gson parsed into
         * the same key would be a Double, so both types can occur under one key.
         */
        public void setType(int type) {
            if(eventData != null){
                eventData.put("type", type);
            } else {
                this.type = type;
            }
        }

        public void setUrl(String url) {
            if(eventData != null){
                eventData.put("url", url);
            } else {
                this.url = url;
            }
        }

        public void setTvid(String tvid) {
            if(eventData != null){
                eventData.put("tvid", tvid);
            } else {
                this.tvid = tvid;
            }
        }

        public void setStar_name(String star_name) {
            if(eventData != null){
                eventData.put("star_name", star_name);
            } else {
                this.star_name = star_name;
            }
        }

        public void setSkinid(String skinid) {
            if(eventData != null){
                eventData.put("skinid", skinid);
            } else {
                this.skinid = skinid;
            }
        }

        public void setTime(String time) {
            if(eventData != null){
                eventData.put("time", time);
            } else {
                this.time = time;
            }
        }

        public void setVid(String vid) {
            if(eventData != null){
                eventData.put("vid", vid);
            } else {
                this.vid = vid;
            }
        }

        public void setVcid(String vcid) {
            if(eventData != null){
                eventData.put("vcid", vcid);
            } else {
                this.vcid = vcid;
            }
        }

        public void setUrl_extend(String url_extend) {
            if(eventData != null){
                eventData.put("url_extend", url_extend);
            } else {
                this.url_extend = url_extend;
            }
        }

        public void setSeries(String series) {

            if(eventData != null){
                eventData.put("series", series);
            } else {
                this.series = series;
            }
        }

        public void setServiceShow(String serviceShow) {
            if(eventData != null){
                eventData.put("serviceShow", serviceShow);
            } else {
                this.serviceShow = serviceShow;
            }
        }

        public void setShareUrl(String shareUrl) {
            if (eventData != null) {
                eventData.put("shareUrl", shareUrl);
            } else {
                this.shareUrl = shareUrl;
            }
        }

        public void setShareImg(String shareImg) {
            if (eventData != null) {
                eventData.put("shareImg", shareImg);
            } else {
                this.shareImg = shareImg;
            }
        }

        public void setShareFrom(String shareFrom) {
            if (eventData != null) {
                eventData.put("shareFrom", shareFrom);
            } else {
                this.shareFrom = shareFrom;
            }
        }

        /**
         * Stored in the map as Integer, like the other int setters.
         */
        public void setVideo_type(int video_type) {
            if (eventData != null) {
                eventData.put("video_type", video_type);
            } else {
                this.video_type = video_type;
            }
        }

        public void setT_3d(int t_3d) {
            if (eventData != null) {
                eventData.put("t_3d", t_3d);
            } else {
                this.t_3d = t_3d;
            }
        }

        public void setT_pano(int t_pano) {
            if (eventData != null) {
                eventData.put("t_pano", t_pano);
            } else {
                this.t_pano = t_pano;
            }
        }

        /**
         * Autoboxed to Boolean in the map. The field defaults to false when never set.
         */
        public void setSupport_multiple(boolean support_multiple) {
            if (eventData != null) {
                eventData.put("support_multiple", support_multiple);
            } else {
                this.support_multiple = support_multiple;
            }
        }

        public void setUrl_attrs(String url_attrs) {
            if (eventData != null) {
                eventData.put("url_attrs", url_attrs);
            } else {
                this.url_attrs = url_attrs;
            }
        }

        public void setTv_title(String tv_title) {
            if (eventData != null) {
                eventData.put("tv_title", tv_title);
            } else {
                this.tv_title = tv_title;
            }
        }

        public void setShow_num(String show_num) {
            if (eventData != null) {
                eventData.put("show_num", show_num);
            } else {
                this.show_num = show_num;
            }
        }

        public void setStart_time(String start_time) {
            if (eventData != null) {
                eventData.put("start_time", start_time);
            } else {
                this.start_time = start_time;
            }
        }

        public void setTabName(String tabName) {
            if (eventData != null) {
                eventData.put("tabName", tabName);
            } else {
                this.tabName = tabName;
            }
        }

        public void setStatus(String status) {
            if (eventData != null) {
                eventData.put("status", status);
            } else {
                this.status = status;
            }
        }

        /**
         * Stored in the map as Integer, like the other int setters.
         */
        public void setSign(int sign) {
            if (eventData != null) {
                eventData.put("sign", sign);
            } else {
                this.sign = sign;
            }
        }

        public void setUploader_name(String uploader_name) {
            if (eventData != null) {
                eventData.put("uploader_name", uploader_name);
            } else {
                this.uploader_name = uploader_name;
            }
        }

        public void setTab_index(String tab_index) {
            if (eventData != null) {
                eventData.put("tab_index", tab_index);
            } else {
                this.tab_index = tab_index;
            }
        }

        public void setSource_type(String source_type) {
            if (eventData != null) {
                eventData.put("source_type", source_type);
            } else {
                this.source_type = source_type;
            }
        }

        public void setRseat(String rseat) {
            if (eventData != null) {
                eventData.put("rseat", rseat);
            } else {
                this.rseat = rseat;
            }
        }

        public void setTitle(String title) {
            if (eventData != null) {
                eventData.put("title", title);
            } else {
                this.title = title;
            }
        }

        /**
         * Always writes the field, even when a map is attached. After this call the map holds no
         * "skip_note" entry from this setter.
         */
        public void setSkip_note(String skip_note) {
            this.skip_note = skip_note;
        }

        public void setVip_level(String vip_level) {
            if (eventData != null) {
                eventData.put("vip_level", vip_level);
            } else {
                this.vip_level = vip_level;
            }
        }

        /**
         * The key "sub_type" is distinct from "subType", which setSubType uses for a String value.
         */
        public void setSub_type(int sub_type) {
            if (eventData != null) {
                eventData.put("sub_type", sub_type);
            } else {
                this.sub_type = sub_type;
            }
        }

        /**
         * "share_url" and "shareUrl" are two separate keys and fields, each with its own setter.
         */
        public void setShare_url(String share_url) {
            if (eventData != null) {
                eventData.put("share_url", share_url);
            } else {
                this.share_url = share_url;
            }
        }

        public void setUid(String uid) {
            if (eventData != null) {
                eventData.put("uid", uid);
            } else {
                this.uid = uid;
            }
        }

        public void setUv_count(String uv_count) {
            if (eventData != null) {
                eventData.put("uv_count", uv_count);
            } else {
                this.uv_count = uv_count;
            }
        }

        public void setTags(String tags) {
            if (eventData != null) {
                eventData.put("tags", tags);
            } else {
                this.tags = tags;
            }
        }

        public void setVip_mark(String vip_mark) {
            if (eventData != null) {
                eventData.put("vip_mark", vip_mark);
            } else {
                this.vip_mark = vip_mark;
            }
        }

        public void setState(String state) {
            if(eventData != null) {
                eventData.put("state", state);
            } else {
                this.state = state;
            }
        }

        public void setSport_switch(String sport_switch) {
            if (eventData != null) {
                eventData.put("sport_switch", sport_switch);
            } else {
                this.sport_switch = sport_switch;
            }
        }

        public void setTag_id(String tag_id) {
            if (eventData != null) {
                eventData.put("tag_id", tag_id);
            } else {
                this.tag_id = tag_id;
            }
        }

        public void setVipProduct(String vipProduct) {
            if (eventData != null) {
                eventData.put("vipProduct", vipProduct);
            } else {
                this.vipProduct = vipProduct;
            }
        }

        public void setVipType(String vipType) {
            if (eventData != null) {
                eventData.put("vipType", vipType);
            } else {
                this.vipType = vipType;
            }
        }

        public void setVipCashierType(String vipCashierType) {
            if (eventData != null) {
                eventData.put("vipCashierType", vipCashierType);
            } else {
                this.vipCashierType = vipCashierType;
            }
        }

        public void setTarget_id(String target_id) {
            if (eventData != null) {
                eventData.put("target_id", target_id);
            } else {
                this.target_id = target_id;
            }
        }

        public void setShareWXMPUrl(String shareWXMPUrl) {
            if (eventData != null) {
                eventData.put("shareWXMPUrl", shareWXMPUrl);
            } else {
                this.shareWXMPUrl = shareWXMPUrl;
            }
        }

        public void setShareWXMP(String shareWXMP) {
            if (eventData != null) {
                eventData.put("shareWXMP", shareWXMP);
            } else {
                this.shareWXMP = shareWXMP;
            }
        }

        public void setUser_type(String user_type) {
            if (eventData != null) {
                eventData.put("user_type", user_type);
            } else {
                this.user_type = user_type;
            }
        }

        public void setUser_id(String user_id) {
            if (eventData != null) {
                eventData.put("user_id", user_id);
            } else {
                this.user_id = user_id;
            }
        }

        public void setUser_content(String user_content) {
            if (eventData != null) {
                eventData.put("user_content", user_content);
            } else {
                this.user_content = user_content;
            }
        }

        public void setReward_total(String reward_total) {
            if (eventData != null) {
                eventData.put("reward_total", reward_total);
            } else {
                this.reward_total = reward_total;
            }
        }

        public void setTrend_tab_type(int trend_tab_type) {
            if (eventData != null) {
                eventData.put("trend_tab_type", trend_tab_type);
            } else {
                this.trend_tab_type = trend_tab_type;
            }
        }

        /**
         * Picks the map branch by enableMapData() instead of the null check the other setters use.
         * This branch then dereferences eventData directly.
         */
        public void setTv_id(String tv_id) {
            if (enableMapData()) {
                eventData.put("tv_id", tv_id);
            } else {
                this.tv_id = tv_id;
            }
        }

        /**
         * Uses the same enableMapData() test as setTv_id and setVideoUrl.
         */
        public void setSuid(String suid) {
            if (enableMapData()) {
                eventData.put("suid", suid);
            } else {
                this.suid = suid;
            }
        }

        public void setThumbnail_url(String thumbnail_url) {
            if (eventData != null) {
                eventData.put("thumbnail_url", thumbnail_url);
            } else {
                this.thumbnail_url = thumbnail_url;
            }
        }

        /**
         * Uses the same enableMapData() test as setTv_id and setSuid.
         */
        public void setVideoUrl(String videoUrl) {
            if (enableMapData()) {
                eventData.put("videoUrl", videoUrl);
            } else {
                this.videoUrl = videoUrl;
            }
        }

        public void setTab_id(String tab_id) {
            if (eventData != null) {
                eventData.put("tab_id", tab_id);
            } else {
                this.tab_id = tab_id;
            }
        }

        public void setRight_top_url(String right_top_url) {
            if (eventData != null) {
                eventData.put("right_top_url", right_top_url);
            } else {
                this.right_top_url = right_top_url;
            }
        }

        /**
         * Always writes the field, even when a map is attached. This differs from setTab_entity_id
         * and setTab_id.
         */
        public void setTab_block_id(String tab_block_id) {
            this.tab_block_id = tab_block_id;
        }

        public void setTab_entity_id(String tab_entity_id) {
            if (eventData != null) {
                eventData.put("tab_entity_id", tab_entity_id);
            } else {
                this.tab_entity_id = tab_entity_id;
            }
        }

        public void setVideo_auto_play(String video_auto_play) {
            if (eventData != null) {
                eventData.put("video_auto_play", video_auto_play);
            } else {
                this.video_auto_play = video_auto_play;
            }
        }

        public void setTheme_id(String theme_id) {
            if (eventData != null) {
                eventData.put("theme_id", theme_id);
            } else {
                this.theme_id = theme_id;
            }
        }

        /**
         * "sub_key" and "subKeys" are separate keys. setSubKeys writes the second.
         */
        public void setSub_key(String sub_key) {
            if (eventData != null) {
                eventData.put("sub_key", sub_key);
            } else {
                this.sub_key = sub_key;
            }
        }

        public void setTag_must_open(String tag_must_open) {
            if (eventData != null) {
                eventData.put("tag_must_open", tag_must_open);
            } else {
                this.tag_must_open = tag_must_open;
            }
        }

        /**
         * "subKeys" is distinct from "sub_key", which setSub_key writes.
         */
        public void setSubKeys(String subKeys) {
            if (eventData != null) {
                eventData.put("subKeys", subKeys);
            } else {
                this.subKeys = subKeys;
            }
        }

        /**
         * A String under "subType", separate from the int stored under "sub_type".
         */
        public void setSubType(String subType) {
            if (eventData != null) {
                eventData.put("subType", subType);
            } else {
                this.subType = subType;
            }
        }

        public void setTab(String tab) {
            if (eventData != null) {
                eventData.put("tab", tab);
            } else {
                this.tab = tab;
            }
        }

        public void setS_qr(String s_qr) {
            if (eventData != null) {
                eventData.put("s_qr", s_qr);
            } else {
                this.s_qr = s_qr;
            }
        }

        public void setTab_key(String tab_key) {
            if (eventData != null) {
                eventData.put("tab_key", tab_key);
            } else {
                this.tab_key = tab_key;
            }
        }

        /**
         * "sourceType" and "source_type" are separate keys, each written by its own setter.
         */
        public void setSourceType(String sourceType) {
            if (eventData != null) {
                eventData.put("sourceType", sourceType);
            } else {
                this.sourceType = sourceType;
            }
        }

        public void setSource1(String source1) {
            if (eventData != null) {
                eventData.put("source1", source1);
            } else {
                this.source1 = source1;
            }
        }

        public void setSource2(String source2) {
            if (eventData != null) {
                eventData.put("source2", source2);
            } else {
                this.source2 = source2;
            }
        }

        /**
         * "source", "source1" and "source2" are three independent keys. None of these setters
         * derives one from another.
         */
        public void setSource(String source) {
            if (eventData != null) {
                eventData.put("source", source);
            } else {
                this.source = source;
            }
        }

        /**
         * Stored in the map as Integer. When no map is attached, the field keeps the int directly.
         */
        public void setSnip_time_point(int snip_time_point) {
            if (eventData != null) {
                eventData.put("snip_time_point", snip_time_point);
            } else {
                this.snip_time_point = snip_time_point;
            }
        }

        public void setVideo_img(String video_img) {
            if (eventData != null) {
                eventData.put("video_img", video_img);
            } else {
                this.video_img = video_img;
            }
        }

        public void setVideo_resolutions(String video_resolutions) {
            if (eventData != null) {
                eventData.put("video_resolutions", video_resolutions);
            } else {
                this.video_resolutions = video_resolutions;
            }
        }

        /**
         * Always writes the field, even when a map is attached, so no "showStatus" entry is
         * created from this setter.
         */
        public void setShowStatus(String showStatus) {
            this.showStatus = showStatus;
        }

        public void setSite(String site) {
            if (eventData != null) {
                eventData.put("site", site);
            } else {
                this.site = site;
            }
        }

        public void setShare_feedid(String share_feedid) {
            if (eventData != null) {
                eventData.put("share_feedid", share_feedid);
            } else {
                this.share_feedid = share_feedid;
            }
        }

        public void setShare_desc(String share_desc) {
            if (eventData != null) {
                eventData.put("share_desc", share_desc);
            } else {
                this.share_desc = share_desc;
            }
        }

        public void setShare_title(String share_title) {
            if (eventData != null) {
                eventData.put("share_title", share_title);
            } else {
                this.share_title = share_title;
            }
        }

        public void setShare_imageUrl(String share_imageUrl) {
            if (eventData != null) {
                eventData.put("share_imageUrl", share_imageUrl);
            } else {
                this.share_imageUrl = share_imageUrl;
            }
        }
    }
}
