package org.velreren.basecard.v3.data.event;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.parser.CardMapUtils;
import org.velreren.basecard.v3.parser.gson.IAfterParser;
import org.velreren.basecard.v3.parser.gson.IAfterParserCompat;

/**
 * Event data arrives under JSON key "data" and is kept as an untyped map rather than in typed
 * fields.
 */
public class Event implements Serializable, Parcelable, IStatisticsGetter.IEventStatisticsGetter, IAfterParser, IAfterParserCompat {

    /**
     * Gson binds JSON key "data" to this map. With Object as the value type, nested values come
     * out as Gson's generic types: objects as maps, arrays as lists, and numbers as Double by
     * default.
     */
    @SerializedName("data")
    private HashMap<String, Object> eventData;

    // Getters read from the raw event map when map data is enabled; setters write into the map
    // when one is present, otherwise into the plain fields.
    public static class Data implements Serializable, Parcelable{

        /**
         * transient: default Java serialization skips it and Gson by default excludes transient
         * fields, so neither of them fills it. While it is null, every setter that tests eventData
         * != null writes the plain field instead.
         */
        private transient HashMap<String, Object> eventData;

        private String ad_index;
        private int add;
        private String album_id;

        private String anonymous_vote;

        private String app_key;

        private String ad;

        private String agentType;

        /**
         * Boxed Long, so unlike the int fields it stays null when unset; unboxing it without a
         * check can throw.
         */
        private Long circleId;

        private String agree;

        private String agree_count;

        private String birthday;

        @SerializedName("blocks")
        private List<Block> blockList;

        private String zone_id;
        /**
         * In map mode the value comes only from eventData under the literal key "zone_id", and
         * anything assigned to the field is ignored. Renaming the field does not change the key.
         */
        public String getZone_id() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "zone_id");
            }
            return zone_id;
        }

        private String wall_type;
        public String getWall_type() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "wall_type");
            }
            return wall_type;
        }

        private String wall_id;
        public String getWall_id() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "wall_id");
            }
            return wall_id;
        }

        private String auto;

        private String aid;

        private String button;


        private String autoRenew;

        private String category_type;
        private String channel;
        private String channelCode;
        private String charge_status;

        private String cid;
        private String collectionId;
        private String circle_count;
        private String circle_id;
        private String title;
        public String getTitle() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "title");
            }
            return title;
        }
        private String time;

        public String getTime() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "time");
            }
            return time;
        }

        private String thumbnail_url;
        public String getThumbnail_url() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "thumbnail_url");
            }
            return thumbnail_url;
        }
        private String vcid;
        public String getVcid() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "vcid");
            }
            return vcid;
        }
        private String vid;
        public String getVid() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "vid");
            }
            return vid;
        }
        private String url;
        public String getUrl() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "url");
            }
            return url;
        }
        private String uv_count;
        public String getUv_count() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "uv_count");
            }
            return uv_count;
        }
        public String getUser_id() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "user_id");
            }
            return user_id;
        }
        private String user_id;
        public String getUser_type() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "user_type");
            }
            return user_type;
        }
        private String user_type;
        public String getUid() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "uid");
            }
            return uid;
        }
        private String uid;
        public String getUploader_name() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "uploader_name");
            }
            return uploader_name;
        }
        private String uploader_name;
        public String getTv_id() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "tv_id");
            }
            return tv_id;
        }
        private String tv_id;
        public String getTv_title() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "tv_title");
            }
            return tv_title;
        }
        private String tv_title;
        public String getTvid() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "tvid");
            }
            return tvid;
        }
        private String tvid;
        /**
         * In map mode the stored value is read through getIntDataFromMap. In field mode a type
         * that was never set reads as 0, the Java default for int.
         */
        public int getType() {
            if (enableMapData()) {
                return CardMapUtils.getIntDataFromMap(eventData, "type");
            }
            return type;
        }
        private int type;
        private String videoUrl;

        public String getVideoUrl() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "videoUrl");
            }
            return videoUrl;
        }
        public String getTag() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "tag");
            }
            return tag;
        }
        private String tag;
        public String getTags() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "tags");
            }
            return tags;
        }
        private String tags;

        private int bizType;
        public String getTarget_id() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "target_id");
            }
            return target_id;
        }
        private String target_id;

        private String tab_entity_id;
        public String getTab_entity_id() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "tab_entity_id");
            }
            return tab_entity_id;
        }
        private String category_id;
        public String getTheme_id() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "theme_id");
            }
            return theme_id;
        }
        private String theme_id;

        private String businessType;
        /**
         * Read as an int in both paths, so a map value stored under "trend_tab_type" has to be
         * convertible by getIntDataFromMap.
         */
        public int getTrend_tab_type() {
            if (enableMapData()) {
                return CardMapUtils.getIntDataFromMap(eventData, "trend_tab_type");
            }
            return trend_tab_type;
        }
        private int trend_tab_type;

        private String weixin_share_imageUrl;
        private String weixin_share_url;
        public String getTab_id() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "tab_id");
            }
            return tab_id;
        }
        private String tab_id;
        public String getTab_key() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "tab_key");
            }
            return tab_key;
        }
        private String tab_key;

        public String getTab_index() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "tab_index");
            }
            return tab_index;
        }
        private String tab_index;

        public String getTab() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "tab");
            }
            return tab;
        }
        private String tab;

        public String getTabName() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "tabName");
            }
            return tabName;
        }
        private String tabName;
        public String getTab_block_id() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "tab_block_id");
            }
            return tab_block_id;
        }
        private String tab_block_id;

        public String getVip_type() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "vip_type");
            }
            return vip_type;
        }
        private String vip_type;
        public String getUrl_extend() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "url_extend");
            }
            return url_extend;
        }
        private String url_extend;
        /**
         * The vv_m, vv_f and vv_p getters return ints, but getVv_t returns a String; the map
         * helper used for each key must match that type.
         */
        public int getVv_m() {
            if (enableMapData()) {
                return CardMapUtils.getIntDataFromMap(eventData, "vv_m");
            }
            return vv_m;
        }
        private int vv_m;
        public int getVv_f() {
            if (enableMapData()) {
                return CardMapUtils.getIntDataFromMap(eventData, "vv_f");
            }
            return vv_f;
        }
        private int vv_f;
        public int getVv_p() {
            if (enableMapData()) {
                return CardMapUtils.getIntDataFromMap(eventData, "vv_p");
            }
            return vv_p;
        }
        private int vv_p;
        public String getVv_t() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "vv_t");
            }
            return vv_t;
        }
        private String vv_t;
        /**
         * The absent-key default is passed explicitly as -1 so this path agrees with the field
         * initializer; a missing "_pc" reads as -1 here, while the other int getters call the
         * helper without a default.
         */
        public int get_pc() {
            if (enableMapData()) {
                return CardMapUtils.getIntDataFromMap(eventData, "_pc", -1);
            }
            return _pc;
        }
        /**
         * Starts at -1, not 0, and get_pc passes the same -1 to the map lookup, so both sources
         * report an unset value the same way; change the two together.
         */
        private int _pc = -1;
        public String getWebTitle() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "webTitle");
            }
            return webTitle;
        }
        private String webTitle;

        public String getTag_id() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "tag_id");
            }
            return tag_id;
        }
        private String tag_id;
        public String getTag_must_open() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "tag_must_open");
            }
            return tag_must_open;
        }
        private String tag_must_open;

        private int batch_num;

        public String getUrl_attrs() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "url_attrs");
            }
            return url_attrs;
        }
        private String url_attrs;

        private String block;
        public String getUser_content() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "user_content");
            }
            return user_content;
        }
        private String user_content;

        private String bg_color;

        private String card_id;
        private int video_type;
        public int getVideo_type() {
            if (enableMapData()) {
                return CardMapUtils.getIntDataFromMap(eventData, "video_type");
            }
            return video_type;
        }
        private String video_auto_play;

        public String getVideo_auto_play() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "video_auto_play");
            }
            return video_auto_play;
        }
        private String vv;
        public String getVv() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "vv");
            }
            return vv;
        }
        public String getWeixin_share_url() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "weixin_share_url");
            }
            return weixin_share_url;
        }
        public String getWeixin_share_imageUrl() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "weixin_share_imageUrl");
            }
            return weixin_share_imageUrl;
        }
        public String getVideo_img() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "video_img");
            }
            return video_img;
        }
        private String video_img;

        public String getVipProduct() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "vipProduct");
            }
            return vipProduct;
        }
        private String vipProduct;
        public String getVipCashierType() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "vipCashierType");
            }
            return vipCashierType;
        }
        private String vipCashierType;
        public String getVipType() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "vipType");
            }
            return vipType;
        }
        private String vipType;

        private String block_range;

        private int category;
        /**
         * In field mode this is false until set, the Java default for boolean.
         */
        public boolean isSupport_multiple() {
            if (enableMapData()) {
                return CardMapUtils.getBooleanDataFromMap(eventData, "support_multiple");
            }
            return support_multiple;
        }

        private boolean support_multiple;
        public String getVideo_resolutions() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "video_resolutions");
            }
            return video_resolutions;
        }

        private String video_resolutions;

        private String action;
        public String getVip_mark() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "vip_mark");
            }
            return vip_mark;
        }
        private String vip_mark;
        public String getVip_level() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "vip_level");
            }
            return vip_level;
        }
        private String vip_level;

        private int ad_deeplink_click_type;

        private int ad_deep_link_dialog_flag;

        public String getVote_id() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "vote_id");
            }
            return vote_id;
        }
        private String vote_id;
        /**
         * In field mode this is false until set, the Java default for boolean.
         */
        public boolean isVote_isJoined() {
            if (enableMapData()) {
                return CardMapUtils.getBooleanDataFromMap(eventData, "vote_isJoined");
            }
            return vote_isJoined;
        }
        private boolean vote_isJoined;
        public String getVote_data() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "vote_data");
            }
            return vote_data;
        }
        private String vote_data;
        /**
         * In field mode width is 0 until set; a 0 here cannot be told apart from a missing value.
         */
        public int getWidth() {
            if (enableMapData()) {
                return CardMapUtils.getIntDataFromMap(eventData, "width");
            }
            return width;
        }
        private int width;
        /**
         * When a map is present the value goes only into it and the field keeps its previous
         * value, so code that reads the field directly instead of through the getter can see a
         * stale value. The key written here must match the key string the getters look up.
         */
        public void setAction(String action) {
            if (eventData != null) {
                eventData.put("action", action);
            } else {
                this.action = action;
            }
        }
        public void setAd(String ad) {
            if (eventData != null) {
                eventData.put("ad", ad);
            } else {
                this.ad = ad;
            }
        }
        /**
         * The int is autoboxed and stored in the map as an Integer; the plain field is a primitive
         * and reads 0 until assigned.
         */
        public void setAd_deep_link_dialog_flag(int ad_deep_link_dialog_flag) {
            if (eventData != null) {
                eventData.put("ad_deep_link_dialog_flag", ad_deep_link_dialog_flag);
            } else {
                this.ad_deep_link_dialog_flag = ad_deep_link_dialog_flag;
            }
        }
        public void setAd_deeplink_click_type(int ad_deeplink_click_type) {
            if (eventData != null) {
                eventData.put("ad_deeplink_click_type", ad_deeplink_click_type);
            } else {
                this.ad_deeplink_click_type = ad_deeplink_click_type;
            }
        }
        public void setAd_index(String ad_index) {
            if (eventData != null) {
                eventData.put("ad_index", ad_index);
            } else {
                this.ad_index = ad_index;
            }
        }
        public void setAdd(int add) {
            if (eventData != null) {
                eventData.put("add", add);
            } else {
                this.add = add;
            }
        }
        public void setAgentType(String agentType) {
            if (eventData != null) {
                eventData.put("agentType", agentType);
            } else {
                this.agentType = agentType;
            }
        }
        public void setCard_id(String card_id) {
            if (eventData != null) {
                eventData.put("card_id", card_id);
            } else {
                this.card_id = card_id;
            }
        }

        /**
         * Unlike most setters here, this one picks the map by enableMapData(), the same switch the
         * getters use, not by whether eventData is non-null.
         */
        public void setCircleId(Long circleId) {
            if (enableMapData()) {
                eventData.put("circleId", circleId);
            } else {
                this.circleId = circleId;
            }
        }

        public void setBatch_num(int batch_num) {
            if (eventData != null) {
                eventData.put("batch_num", batch_num);
            } else {
                this.batch_num = batch_num;
            }
        }

        public void setAgree(String agree) {
            if (eventData != null) {
                eventData.put("agree", agree);
            } else {
                this.agree = agree;
            }
        }

        public void setAgree_count(String agree_count) {
            if (eventData != null) {
                eventData.put("agree_count", agree_count);
            } else {
                this.agree_count = agree_count;
            }
        }

        public void setAid(String aid) {
            if (eventData != null) {
                eventData.put("aid", aid);
            } else {
                this.aid = aid;
            }
        }

        /**
         * Picks the map by enableMapData(), as setCircleId does, not by eventData != null.
         */
        public void setAlbum_id(String album_id) {
            if (enableMapData()) {
                eventData.put("album_id", album_id);
            } else {
                this.album_id = album_id;
            }
        }

        /**
         * Picks the map by enableMapData(), as setCircleId does, not by eventData != null.
         */
        public void setAnonymous_vote(String anonymous_vote) {
            if (enableMapData()) {
                eventData.put("anonymous_vote", anonymous_vote);
            } else {
                this.anonymous_vote = anonymous_vote;
            }
        }

        public void setApp_key(String app_key) {
            if (eventData != null) {
                eventData.put("app_key", app_key);
            } else {
                this.app_key = app_key;
            }
        }

        public void setAuto(String auto) {
            if (eventData != null) {
                eventData.put("auto", auto);
            } else {
                this.auto = auto;
            }
        }

        public void setAutoRenew(String autoRenew) {
            if (eventData != null) {
                eventData.put("autoRenew", autoRenew);
            } else {
                this.autoRenew = autoRenew;
            }
        }

        public void setBg_color(String bg_color) {
            if (eventData != null) {
                eventData.put("bg_color", bg_color);
            } else {
                this.bg_color = bg_color;
            }
        }

        /**
         * Picks the map by enableMapData(), as setCircleId does, not by eventData != null.
         */
        public void setBlock(String block) {
            if (enableMapData()) {
                eventData.put("block", block);
            } else {
                this.block = block;
            }
        }

        /**
         * Always writes the field, even when eventData is present, so a list set here never shows
         * up in the map; the field is bound to JSON key "blocks".
         */
        public void setBlockList(List<Block> blockList) {
            this.blockList = blockList;
        }

        /**
         * Picks the map by enableMapData(), as setCircleId does, not by eventData != null.
         */
        public void setBlock_range(String block_range) {
            if (enableMapData()) {
                eventData.put("block_range", block_range);
            } else {
                this.block_range = block_range;
            }
        }

        /**
         * Picks the map by enableMapData(), as setCircleId does, not by eventData != null.
         */
        public void setBirthday(String birthday) {
            if (enableMapData()) {
                eventData.put("birthday", birthday);
            } else {
                this.birthday = birthday;
            }
        }

        public void setBizType(int bizType) {
            if (eventData != null) {
                eventData.put("bizType", bizType);
            } else {
                this.bizType = bizType;
            }
        }

        public void setBusinessType(String businessType) {
            if (eventData != null) {
                eventData.put("businessType", businessType);
            } else {
                this.businessType = businessType;
            }
        }

        public void setButton(String button) {
            if (eventData != null) {
                eventData.put("button", button);
            } else {
                this.button = button;
            }
        }

        public void setCategory(int category) {
            if (eventData != null) {
                eventData.put("category", category);
            } else {
                this.category = category;
            }
        }

        public void setCategory_id(String category_id) {
            if (eventData != null) {
                eventData.put("category_id", category_id);
            } else {
                this.category_id = category_id;
            }
        }

        public void setCategory_type(String category_type) {
            if (eventData != null) {
                eventData.put("category_type", category_type);
            } else {
                this.category_type = category_type;
            }
        }

        public void setChannel(String channel) {
            if (eventData != null) {
                eventData.put("channel", channel);
            } else {
                this.channel = channel;
            }
        }

        public void setChannelCode(String channelCode) {
            if (eventData != null) {
                eventData.put("channelCode", channelCode);
            } else {
                this.channelCode = channelCode;
            }
        }

        public void setCharge_status(String charge_status) {
            if (eventData != null) {
                eventData.put("charge_status", charge_status);
            } else {
                this.charge_status = charge_status;
            }
        }

        public void setCid(String cid) {
            if (eventData != null) {
                eventData.put("cid", cid);
            } else {
                this.cid = cid;
            }
        }

        public void setCollectionId(String collectionId) {
            if (eventData != null) {
                eventData.put("collectionId", collectionId);
            } else {
                this.collectionId = collectionId;
            }
        }

        public void setCircle_count(String circle_count) {
            if (eventData != null) {
                eventData.put("circle_count", circle_count);
            } else {
                this.circle_count = circle_count;
            }
        }

        public void setCircle_id(String circle_id) {
            if (eventData != null) {
                eventData.put("circle_id", circle_id);
            } else {
                this.circle_id = circle_id;
            }
        }

    }


}
