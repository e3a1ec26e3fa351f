/*
 * Holds the parameters of one card event, as parsed from JSON, and lets them cross Android Parcels
 * and Java serialization. Gson fills Event's raw maps: the JSON "data" object goes into eventData
 * and "statistics" into statisticsMap, while the legacy "eventData" object goes into data.
 * afterParser then turns these maps into a Data and an EventStatistics, either by wrapping the map
 * or by copying it into fields, depending on a cloud switch. Data's getters read from its attached
 * map when it has one and from its own fields otherwise, and its setters write to the same side,
 * so once a map is attached it owns the values. LoadingParams and Bizdata are small nested
 * payloads carried inside Data and Event. Each Parcel reader mirrors its writer field for field,
 * so the read and write orders must stay in step.
 */
package org.velreren.basecard.v3.data.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.statistics.EventStatistics;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.parser.CardMapUtils;
import org.velreren.basecard.v3.parser.gson.CardJsonValueConvertUtils;
import org.velreren.basecard.v3.parser.gson.IAfterParser;
import org.velreren.basecard.v3.parser.gson.IAfterParserCompat;
import org.velreren.basecard.v3.parser.gson.KvMapToObjUtils;
import org.velreren.basecard.v3.parser.gson.PageParserInterceptor;

/**
 * 事件参数对象
 */
public class Event implements Serializable, Parcelable, IStatisticsGetter.IEventStatisticsGetter, IAfterParser, IAfterParserCompat {
	
	/**
	 * Pins the Java serialization version; changing it makes Events serialized with the old value
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 事件监听 key(文案description/点赞like等，可根据意思扩展)
	 */
    public String txt;

	/**
     * 事件类型
     */
    public int action_type;

    /**
     * 一些事件类型的子操作，比如设置弹层类型
     */
    public int sub_type = -1;

    /**
     * eventData 中的兼容字段
     * @see Data 参数跟Data一致
     */
    @Deprecated
    @SerializedName("eventData")
    public Data data;

    /**
     * 新 eventData
     */
    @SerializedName("data")
    private HashMap<String, Object> eventData;

    /**
     * Typed statistics for this event. afterParser builds it from statisticsMap while it is still
     * null, getStatistics returns it, and it travels through the Parcel as a nested Parcelable.
     */
    public EventStatistics eventStatistics;

    /**
     * Raw JSON "statistics" object as a key/value map. afterParser converts it into
     * eventStatistics, and the getStatistics*Data helpers near the end read it directly by key.
     */
    @SerializedName("statistics")
    public HashMap<String, Object> statisticsMap;

    /**
     * Optional business payload, parceled as a nested Parcelable; it may be null, and
     * readParcelable gives null back in that case.
     */
    public Bizdata biz_data;

    /**
     * 事件路径（就是右键，点击和长按哪个触发了）
     */
    public HashMap<Integer, String> event_path;

    /**
     * Runtime-only flag. transient keeps it out of Java serialization and out of Gson by default,
     * and writeToParcel does not write it, so every copied Event starts with false.
     */
    public transient boolean processing = false;

    /**
     * Reads in exactly the order writeToParcel writes: txt, action_type, sub_type, event_path,
     * data, eventStatistics, statisticsMap, biz_data. The raw map eventData and replaceKey are not
     * in the stream, so after a round trip they are null, and getData and the other map readers on
     * Event return nothing until putData or setEventData runs.
     */
    protected Event(Parcel in) {
        txt = in.readString();
        action_type = in.readInt();
        sub_type = in.readInt();
        // event_path travels through Java serialization; the unchecked cast relies on
        // writeToParcel having written a HashMap<Integer, String> or null.
        event_path = (HashMap<Integer, String>) in.readSerializable();
        // When the writer passed null to writeParcelable, readParcelable returns null here, so a
        // missing data, eventStatistics or biz_data is restored as null.
        data = in.readParcelable(Data.class.getClassLoader());
        eventStatistics = in.readParcelable(EventStatistics.class.getClassLoader());
        // readHashMap restores the values written by writeMap, resolving Parcelable values through
        // the given class loader.
        statisticsMap = in.readHashMap(HashMap.class.getClassLoader());
        biz_data = in.readParcelable(Bizdata.class.getClassLoader());
    }

    /**
     * 点击参数replace_key
     */
    @SerializedName("replace_key")
    public Data replaceKey;

    /**
     * No-arg constructor, used by Gson and by code that builds events by hand. Every field starts
     * at its Java default except sub_type, which starts at -1.
     */
    public Event() {
    }

    /**
     * Entry with no arguments; it passes the literal "CARD_BASE_NAME" down the chain, which ends
     * in afterParser(String, String).
     */
    @Override
    public void afterParser() {
        afterParser("CARD_BASE_NAME");
    }

    /**
     * Supplies the current theme from CardContext.getTheme() and delegates, so all three overloads
     * end in the same conversion below.
     */
    @Override
    public void afterParser(String cardBaseName) {
        afterParser(cardBaseName, CardContext.getTheme());
    }

    /**
     * Returns eventStatistics as it stands. It may be null until afterParser has run, or when the
     * JSON had no statistics at all.
     */
    @Override
    public EventStatistics getStatistics() {
        return eventStatistics;
    }

    /**
     * Turns the raw maps that Gson filled into typed objects. When a JSON "data" map exists, data
     * is rebuilt from it on every call, replacing any Data parsed from the legacy "eventData" key.
     * Statistics are built only once, while eventStatistics is still null and statisticsMap
     * exists. The cloud switch chooses between wrapping the maps, so values are read on demand,
     * and copying them eagerly into fields with KvMapToObjUtils.
     */
    @Override
    public void afterParser(String cardBaseName, String theme) {
        // Runs only when Gson found a JSON "data" object; otherwise data keeps whatever the legacy
        // "eventData" key produced, which may be null.
        if (eventData != null) {
            // Switch on: data wraps the very HashMap this Event holds. Data.setEventData also
            // turns floating numbers into the field types and converts blocks and loading right
            // away.
            if (CardSwitch.isCloudSwitchOn(CardSwitch.CloudSwitch.CARD_STATISTICS_DATA_OPTIMIZE_ENABLE)) {
                data = new Data();
                // From here on, data and this Event share one HashMap instance, so a later putData
                // on the Event shows up in data's getters, and data's setters show up in getData.
                data.setEventData(eventData);
            } else {
                // Switch off: the map is copied into a fresh Data field by field. The blocks it
                // produced are then handed to the page parser interceptor, as blocks parsed with a
                // page would be.
                data = KvMapToObjUtils.convertToObj(eventData, Data.class);
                //加上这个页面解析，为了解析到block，存入blocklist中
                handleBlocks(data.blockList);
            }
        }
        // Because of the null check, a second afterParser call, or statistics that Gson already
        // filled into eventStatistics, leaves the existing object in place.
        if (eventStatistics == null && statisticsMap != null) {
            if (CardSwitch.isCloudSwitchOn(CardSwitch.CloudSwitch.CARD_STATISTICS_DATA_OPTIMIZE_ENABLE)) {
                // Map form for statistics: the new EventStatistics receives statisticsMap through
                // setStatisticsMap instead of a recursive copy.
                eventStatistics = new EventStatistics();
                eventStatistics.setStatisticsMap(statisticsMap);
            } else {
                // The recursive conversion may return null, hence the check; trimStatisticsMap
                // then receives the same source map the object was built from.
                eventStatistics = KvMapToObjUtils.convertToObjRecursively(statisticsMap, EventStatistics.class);
                if(eventStatistics != null) {
                    eventStatistics.trimStatisticsMap(statisticsMap);
                }
            }
        }
    }

    /**
     * Passes each block to PageParserInterceptor.handleBlock with its other three arguments null.
     * The size comes from CollectionUtils.sizeOf and is computed once before the loop, so an empty
     * list does no work and the loop bound does not follow later changes to the list.
     */
    private static void handleBlocks(List<Block> blockList) {
        for (int i = 0, num = CollectionUtils.sizeOf(blockList); i < num; i++) {
            Block block = blockList.get(i);
            PageParserInterceptor.handleBlock(block, null, null, null);
        }
    }

    /**
     * Nothing here writes file descriptors, so 0 is the value the Parcelable contract expects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Exposes the raw statistics map itself, the same instance afterParser converts; changes made
     * through it are seen by the getStatistics*Data helpers.
     */
    @Override
    public Map<String, Object> getStatisticsMap() {
        return statisticsMap;
    }

    /**
     * 
     * 页面 & 子块之间传递数据的载体
     */
    public static class Data implements Serializable, Parcelable {

        /**
         * Three-field loading descriptor (type, img, sub_img) carried inside Data. getLoading
         * builds one from a raw nested map, and Data.writeToParcel nests it as a Parcelable.
         */
        public static class LoadingParams implements Serializable, Parcelable {
            /**
             * Android looks up this public static final CREATOR field by reflection to rebuild a
             * LoadingParams from a Parcel; the field name and modifiers are part of that contract.
             */
            public static final Parcelable.Creator<LoadingParams> CREATOR = new Parcelable.Creator<LoadingParams>() {
                @Override
                public LoadingParams createFromParcel(Parcel source) {
                    return new LoadingParams(source);
                }

                @Override
                public LoadingParams[] newArray(int size) {
                    return new LoadingParams[size];
                }
            };

            /**
             * An int that stays 0 when not set; getLoading fills it from the nested map's "type"
             * entry with getIntDataFromMap.
             */
            public int type;
            public String img;
            public String sub_img;

            /**
             * Used by getLoading, which then sets all three fields from a nested map.
             */
            public LoadingParams() {
            }

            /**
             * Reads type, img and sub_img in the order writeToParcel writes them; swapping the int
             * and a string on one side would misread all three.
             */
            protected LoadingParams(Parcel source) {
                type = source.readInt();
                img = source.readString();
                sub_img = source.readString();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The int comes first and the two strings after it; this order is the stream format
             * that the Parcel constructor depends on.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(type);
                dest.writeString(img);
                dest.writeString(sub_img);
            }
        }

        /**
         * Rebuilds a Data through its protected Parcel constructor; newArray is required by the
         * Parcelable contract for typed arrays.
         */
        public static final Creator<Data> CREATOR = new Creator<Event.Data>() {
            @Override
            public Event.Data createFromParcel(Parcel source) {
                return new Data(source);
            }

            @Override
            public Event.Data[] newArray(int size) {
                return new Data[size];
            }
        };

        /**
         * Fields from here through user_content have no slot in writeToParcel, so in field mode
         * their values do not survive a Parcel round trip; in map mode they travel inside the
         * eventData map that is written last.
         */
        private int ad_deep_link_dialog_flag;
        private int ad_deeplink_click_type;
        private String agentType;
        private String aid;
        private int batch_num;
        private String birthday;
        private int bizType;
        private String block;
        private String businessType;
        private String card_id;
        private int category;
        /**
         * A boxed Long, so an unset value stays null; getCircleId reads it from "circleId" with
         * getLongDataFromMap in map mode.
         */
        private Long circleId;
        private String content;
        private String edit_status;
        private String entity_url;
        private String file_id;
        private String first_frame_url;
        private String focus_num;
        private String focus_url;
        private String fresh_url;
        private String from_page;
        private String gender;
        private String has_popup;
        private int is_push;
        // 跳转
        @SerializedName("load_url")
        private String loadUrl;
        private String locateComment;
        /**
         * The names field is a separate entry from name; getNames reads "names" and getName reads
         * "name".
         */
        private String names;
        private String nickname;
        private String otherInfo;
        private String page;
        private String page_size;
        private String playParams;
        private String playType;
        private String position;
        private String preview_param;
        private String prompt_description;
        /**
         * A boxed Long like circleId; it is read with getLongDataFromMap in map mode and has no
         * Parcel slot.
         */
        private Long propId;
        private String proper_title;
        private String r_eventid;
        private String r_tag;
        private String refresh_url;
        private String refresh_with_record;
        private String req_all;
        private String rseat;
        private String serviceShow;
        private String shareWXMP;
        private String shareWXMPUrl;
        private String suid;
        /**
         * One of two boolean fields; getters for it read the map with getBooleanDataFromMap.
         */
        private boolean support_multiple;
        private String theme_id;
        private String thumbnail_url;
        /**
         * The tvid field is distinct from tv_id and play_tv_id: each has its own map key, and only
         * tv_id and play_tv_id are written to the Parcel.
         */
        private String tvid;
        private String url_attrs;
        private String user_content;
        /**
         * Starts at -1, and get_pc passes the same -1 as the map fallback, so an unset value reads
         * -1 in both modes.
         */
        private int _pc = -1;
        /**
         * Both constructors set it to 1, matching the fallback of 1 that getT_3d passes when
         * reading the map.
         */
        private int t_3d;
        /**
         * Both constructors set it to -1, matching the fallback that getSnip_time_point passes
         * when reading the map.
         */
        private int snip_time_point;
        private String meta_txt;
        private String meta_id;
        private String qpid;
        private String anonymous_vote;
        private String album_id;
        /**
         * The tv_id field is parceled early in the stream, unlike tvid; the two are separate map
         * keys.
         */
        private String tv_id;
        private String videoUrl;
        private int label;
        private int ctype;
        private String load_img;
        /**
         * Built lazily from the map by getLoading in map mode, and nested as a Parcelable in the
         * stream.
         */
        private LoadingParams loading;
        private String play_tv_id;
        private int open_type;
        private String showStatus;
        private String tab_block_id;
        private String skip_note;
        /**
         * String id under the key "id"; unrelated to the many *_id fields, each of which has its
         * own key.
         */
        private String id;
        private String url;
        private String other_click_url;
        private String other_statistics;
        private String refresh_page;
        private String page_t;
        private String page_st;
        private String tag;
        private String page_v;
        private String keyword;
        private String channel;
        private String uploader_name;
        private String share_url;
        private String state;
        private String start_time;
        private String end_time;
        private String provider;
        private String channelCode;
        private String credits;
        private String dbredirect;
        private String right_top_url;
        private String page_sort;
        private String page_tags;
        private String page_type;
        private String page_name;
        private String title;
        /**
         * The ad field is its own key; ad_index and the two ad_deep* flags are separate entries.
         */
        private String ad;
        private int no_category_lib;
        /**
         * The source field is one of five similar names (source, source1, source2, source_type,
         * sourceType), each with its own map key and Parcel slot.
         */
        private String source;
        private String from_type;
        private String from_subtype;
        private String vote_id;
        private String oid;
        private String vcid;
        private String vid;
        private String star_name;
        private String qipu_id;
        private String tab_id;
        private String subKeys;
        private String resourceId;
        private String programmeId;
        /**
         * A String, separate from the int sub_type; "subType" and "sub_type" are different map
         * entries.
         */
        private String subType;
        private String tab_key;
        private String tab_entity_id;
        private String user_type;
        private String user_id;
        private String target_id;
        private String relation;
        private String ishow_room_id;
        private String ishow_anchor_id;
        private String category_id;
        private String site;
        private String page_id;
        private String button;
        private String pp_id;
        private String source1;
        private String source2;
        private int type;
        private String feed_id;
        private int video_type;
        private int t_pano;
        private int is_3d;
        /**
         * An int independent of Event.sub_type; getSub_type passes -1 as the fallback when the map
         * lacks "sub_type".
         */
        private int sub_type;
        private String sub_key;
        private int is_province;
        private String tag_must_open;
        private String uid;
        private String detailPage;
        private String msg;
        private String icon;
        /**
         * The name field is the singular entry "name", read by getName; the plural "names" is a
         * separate field.
         */
        private String name;
        private String cid;
        private String pack_name;
        private String app_key;
        private String qbb_Schema_half;
        private String current_uid;
        private String wall_id;
        private String source_type;
        private String release_date;
        private String feed_data;
        private String is_user_shutup;
        private String is_master;
        private String is_administrator;
        private String status;
        private String wall_type;
        /**
         * An int index under the key "index"; indexs is a separate String under "indexs".
         */
        private int index;
        private String pics;
        /**
         * Bound to the JSON key "blocks". In map mode it stays null until getBlockList converts
         * the raw map entry; it is parceled with writeList.
         */
        @SerializedName("blocks")
        private List<Block> blockList;
        private String ps;
        private String imgUrl;
        private String description;
        private String shareUrl;
        private String isSharedToPaoPao;
        private String shareFrom;
        private String webTitle;
        private String zone_id;
        private String ad_index;
        private String sourceType;
        private String circle_id;
        private String owner;
        private String agree;
        private String agree_count;
        private String tab_index;
        private String video_auto_play;
        private String vote_data;
        private String show_num;
        private String comment_id;
        private String auto;
        private String pid;
        private String enter_type;
        private String circle_count;
        private String feed_count;
        private int has_corrected;
        private int has_pics;
        private String collectionId;
        private String event_id;
        private int pop_type;
        /**
         * A String, distinct from the int index.
         */
        private String indexs;
        private String extend_type;
        private String pageInfo;
        private String need_qc;
        private String s_qr;
        private String video_img;
        private String duration;
        private String video_resolutions;
        private String uv_count;
        private String tv_title;
        private String fr;
        private String fc;
        private String autoRenew;
        private String vipProduct;
        private String vipType;
        private String vipCashierType;
        private String marketExtendContent;
        private String tags;
        private String r_eid;
        private String r_area;
        private String r_bkt;
        private String r_res_resource;
        private String r_card_type;
        private String r_card_pos;
        private String r_from_rec;
        private int order_type;
        private String is_fan;
        private int is_short;
        private String msg_key;
        private String msg_data;
        /**
         * Parceled as a single byte, 1 for true and 0 for false, since it is a boolean.
         */
        private boolean vote_isJoined;
        private String is_save;
        private String vv;
        private int vv_m;
        private int vv_p;
        private int vv_f;
        private String vv_t;
        private String content_id;
        private String reply_id;
        private String reward_text;
        private String reward_total;
        private String action;
        private String pic;
        private int sign;
        private int add;
        private int trend_tab_type;
        private String material_id;
        private String category_type;
        private String material_type;
        private String order;
        private String tag_id;
        private int width;
        private int height;
        private String url_extend;
        private String tab;
        private String tabName;
        private String skinid;
        private String bg_color;
        private String is_show2;
        private String is_show0;
        private String is_show3;
        private String is_show1;
        private String is_show4;
        private String is_free;
        /**
         * The img field is separate from imgUrl, pic and pics; each has its own key.
         */
        private String img;
        private String d_url;
        private int flag;
        /**
         * The only long field. It is written with writeLong and, in map mode, read with
         * getLongDataFromMap.
         */
        private long entity_id;
        private int entity_type;
        private String series;
        private String vip_type;
        private String charge_status;
        private String sport_switch;
        private int dl_level;
        private String dl_tips;
        private String dl_tips_tennis;
        private String dl_tips_fun;
        private String dl_tips_sport;
        private int follow_count;
        private String pop_content;
        private String fv;
        private String time;
        private String hide_three_filter;
        private String hide_three_name_filter;
        private String share_feedid;
        private String share_desc;
        private String miniPath;
        private String share_imageUrl;
        private String share_title;
        private String weixin_share_imageUrl;
        private String weixin_share_url;
        private String open_comment;
        private String rec;
        private String lottie;
        private String shareImg;
        private String errorMsg;
        private String block_range;
        private String preview_img_1;
        private String preview_img_2;
        private String preview_img_3;
        private String preview_img_4;
        private String preview_img_5;
        private String focus;
        private String vip_level;
        private String vip_mark;
        /**
         * When non-null, this map puts the Data in map mode: the getters and setters that test it
         * use the map and ignore the fields. transient keeps it out of Java serialization and out
         * of Gson by default, yet writeToParcel writes it explicitly as the last item.
         */
        private transient HashMap<String, Object> eventData;

        /**
         * Sets the two fields whose non-zero defaults match the getters' map fallbacks, t_3d to 1
         * and snip_time_point to -1; _pc gets its -1 from its initializer.
         */
        public Data() {
            t_3d = 1;
            snip_time_point = -1;
        }

        /**
         * Map mode reads "feed_data"; field mode returns the field, which has a Parcel slot.
         * getFeed_data(Card) resolves through this method.
         */
        public String getFeed_data() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "feed_data");
            }
            return feed_data;
        }

    
        /**
         * Rebuilds a Data in exactly the order writeToParcel writes it. Each read takes the next
         * slot, so a new field has to be added at the same position on both sides. The two
         * defaults set first are overwritten when t_3d and snip_time_point are read at their
         * slots.
         */
        protected Data(Parcel in){
        
        snip_time_point = -1;
        t_3d = 1;

            meta_txt = in.readString();
            meta_id = in.readString();
            qpid = in.readString();
            anonymous_vote = in.readString();
            album_id = in.readString();
            tv_id = in.readString();
            videoUrl = in.readString();
            label = in.readInt();
            _pc = in.readInt();
            ctype = in.readInt();
            load_img = in.readString();
            // When a null loading was written, readParcelable returns null here.
            loading = in.readParcelable(LoadingParams.class.getClassLoader());
            play_tv_id = in.readString();
            open_type = in.readInt();
            showStatus = in.readString();
            tab_block_id = in.readString();
            skip_note = in.readString();
            id = in.readString();
            url = in.readString();
            other_click_url = in.readString();
            other_statistics = in.readString();
            refresh_page = in.readString();
            page_t = in.readString();
            page_st = in.readString();
            tag = in.readString();
            page_v = in.readString();
            keyword = in.readString();
            channel = in.readString();
            uploader_name = in.readString();
            share_url = in.readString();
            state = in.readString();
            start_time = in.readString();
            end_time = in.readString();
            provider = in.readString();
            channelCode = in.readString();
            credits = in.readString();
            dbredirect = in.readString();
            right_top_url = in.readString();
            page_sort = in.readString();
            page_tags = in.readString();
            page_type = in.readString();
            page_name = in.readString();
            title = in.readString();
            ad = in.readString();
            no_category_lib = in.readInt();
            source = in.readString();
            from_type = in.readString();
            from_subtype = in.readString();
            vote_id = in.readString();
            oid = in.readString();
            vcid = in.readString();
            vid = in.readString();
            star_name = in.readString();
            qipu_id = in.readString();
            tab_id = in.readString();
            subKeys = in.readString();
            resourceId = in.readString();
            programmeId = in.readString();
            subType = in.readString();
            tab_key = in.readString();
            tab_entity_id = in.readString();
            user_type = in.readString();
            user_id = in.readString();
            target_id = in.readString();
            relation = in.readString();
            ishow_room_id = in.readString();
            ishow_anchor_id = in.readString();
            category_id = in.readString();
            site = in.readString();
            page_id = in.readString();
            button = in.readString();
            pp_id = in.readString();
            source1 = in.readString();
            source2 = in.readString();
            type = in.readInt();
            feed_id = in.readString();
            video_type = in.readInt();
            t_pano = in.readInt();
            t_3d = in.readInt();
            is_3d = in.readInt();
            sub_type = in.readInt();
            sub_key = in.readString();
            is_province = in.readInt();
            tag_must_open = in.readString();
            uid = in.readString();
            detailPage = in.readString();
            msg = in.readString();
            icon = in.readString();
            name = in.readString();
            cid = in.readString();
            pack_name = in.readString();
            app_key = in.readString();
            qbb_Schema_half = in.readString();
            current_uid = in.readString();
            wall_id = in.readString();
            source_type = in.readString();
            release_date = in.readString();
            feed_data = in.readString();
            is_user_shutup = in.readString();
            is_master = in.readString();
            is_administrator = in.readString();
            status = in.readString();
            wall_type = in.readString();
            index = in.readInt();
            pics = in.readString();
            // readList fills the list it is given, so a fresh ArrayList is created first; the
            // Block class loader resolves the elements that writeList wrote.
            blockList = new ArrayList<>();
            in.readList(blockList,Block.class.getClassLoader());
            ps = in.readString();
            imgUrl = in.readString();
            description = in.readString();
            shareUrl = in.readString();
            isSharedToPaoPao = in.readString();
            shareFrom = in.readString();
            webTitle = in.readString();
            zone_id = in.readString();
            ad_index = in.readString();
            sourceType = in.readString();
            circle_id = in.readString();
            owner = in.readString();
            agree = in.readString();
            agree_count = in.readString();
            tab_index = in.readString();
            video_auto_play = in.readString();
            vote_data = in.readString();
            show_num = in.readString();
            comment_id = in.readString();
            auto = in.readString();
            pid = in.readString();
            enter_type = in.readString();
            circle_count = in.readString();
            feed_count = in.readString();
            has_corrected = in.readInt();
            has_pics = in.readInt();
            collectionId = in.readString();
            event_id = in.readString();
            pop_type = in.readInt();
            indexs = in.readString();
            extend_type = in.readString();
            pageInfo = in.readString();
            need_qc = in.readString();
            s_qr = in.readString();
            video_img = in.readString();
            duration = in.readString();
            video_resolutions = in.readString();
            uv_count = in.readString();
            tv_title = in.readString();
            fr = in.readString();
            fc = in.readString();
            autoRenew = in.readString();
            vipProduct = in.readString();
            vipType = in.readString();
            vipCashierType = in.readString();
            marketExtendContent = in.readString();
            tags = in.readString();
            snip_time_point = in.readInt();
            r_eid = in.readString();
            r_area = in.readString();
            r_bkt = in.readString();
            r_res_resource = in.readString();
            r_card_type = in.readString();
            r_card_pos = in.readString();
            r_from_rec = in.readString();
            order_type = in.readInt();
            is_fan = in.readString();
            is_short = in.readInt();
            msg_key = in.readString();
            msg_data = in.readString();
            // Mirrors the single byte written for vote_isJoined; any non-zero byte reads as true.
            vote_isJoined = in.readByte() != 0;
            is_save = in.readString();
            vv = in.readString();
            vv_m = in.readInt();
            vv_p = in.readInt();
            vv_f = in.readInt();
            vv_t = in.readString();
            content_id = in.readString();
            reply_id = in.readString();
            reward_text = in.readString();
            reward_total = in.readString();
            action = in.readString();
            pic = in.readString();
            sign = in.readInt();
            add = in.readInt();
            trend_tab_type = in.readInt();
            material_id = in.readString();
            category_type = in.readString();
            material_type = in.readString();
            order = in.readString();
            tag_id = in.readString();
            width = in.readInt();
            height = in.readInt();
            url_extend = in.readString();
            tab = in.readString();
            tabName = in.readString();
            skinid = in.readString();
            bg_color = in.readString();
            is_show2 = in.readString();
            is_show0 = in.readString();
            is_show3 = in.readString();
            is_show1 = in.readString();
            is_show4 = in.readString();
            is_free = in.readString();
            img = in.readString();
            d_url = in.readString();
            flag = in.readInt();
            // entity_id is the only long in the stream; readLong must sit at the same position as
            // writeLong.
            entity_id = in.readLong();
            entity_type = in.readInt();
            series = in.readString();
            vip_type = in.readString();
            charge_status = in.readString();
            sport_switch = in.readString();
            dl_level = in.readInt();
            dl_tips = in.readString();
            dl_tips_tennis = in.readString();
            dl_tips_fun = in.readString();
            dl_tips_sport = in.readString();
            follow_count = in.readInt();
            pop_content = in.readString();
            fv = in.readString();
            time = in.readString();
            hide_three_filter = in.readString();
            hide_three_name_filter = in.readString();
            share_feedid = in.readString();
            share_desc = in.readString();
            miniPath = in.readString();
            share_imageUrl = in.readString();
            share_title = in.readString();
            weixin_share_imageUrl = in.readString();
            weixin_share_url = in.readString();
            open_comment = in.readString();
            rec = in.readString();
            lottie = in.readString();
            shareImg = in.readString();
            errorMsg = in.readString();
            block_range = in.readString();
            preview_img_1 = in.readString();
            preview_img_2 = in.readString();
            preview_img_3 = in.readString();
            preview_img_4 = in.readString();
            preview_img_5 = in.readString();
            focus = in.readString();
            vip_level = in.readString();
            vip_mark = in.readString();
            // The map comes last. When a map was attached before writing, the rebuilt Data is back
            // in map mode and its getters read this map; a null map reads back as null, which
            // leaves the Data in field mode.
            eventData = in.readHashMap(Data.class.getClassLoader());
    
        }


        /**
         * No file descriptors are written, so 0 is the value the Parcelable contract expects.
         */
        @Override
        public int describeContents() {
            return 0;
        }


        /**
         * Map mode reads "action" and ignores the field, even if the field was set before the map
         * was attached; field mode returns the parceled action field.
         */
        public String getAction() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "action") : action;
        }


        /**
         * Reads "ad" in map mode; this key is separate from "ad_index" and from the two ad_deep*
         * int keys.
         */
        public String getAd() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "ad") : ad;
        }


        /**
         * Int read through getIntDataFromMap in map mode; the field has no Parcel slot, so in
         * field mode it is 0 after a round trip.
         */
        public int getAd_deep_link_dialog_flag() {
            return enableMapData() ? CardMapUtils.getIntDataFromMap(eventData, "ad_deep_link_dialog_flag") : ad_deep_link_dialog_flag;
        }


        /**
         * Int key "ad_deeplink_click_type", spelled differently from ad_deep_link_dialog_flag; the
         * field is not parceled.
         */
        public int getAd_deeplink_click_type() {
            return enableMapData() ? CardMapUtils.getIntDataFromMap(eventData, "ad_deeplink_click_type") : ad_deeplink_click_type;
        }


        /**
         * String "ad_index" in map mode, a parceled field otherwise.
         */
        public String getAd_index() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "ad_index") : ad_index;
        }


        /**
         * Int "add" from the map through getIntDataFromMap; the field is parceled near sign and
         * trend_tab_type.
         */
        public int getAdd() {
            return enableMapData() ? CardMapUtils.getIntDataFromMap(eventData, "add") : add;
        }


        /**
         * String "agentType"; the field has no Parcel slot.
         */
        public String getAgentType() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "agentType") : agentType;
        }


        /**
         * String "agree"; agree_count is a separate key.
         */
        public String getAgree() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "agree") : agree;
        }


        /**
         * A count kept as a String under "agree_count", parceled next to agree.
         */
        public String getAgree_count() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "agree_count") : agree_count;
        }


        /**
         * String "aid"; the field is not parceled.
         */
        public String getAid() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "aid") : aid;
        }


        /**
         * String "album_id", parceled early in the stream next to tv_id.
         */
        public String getAlbum_id() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "album_id") : album_id;
        }


        /**
         * String "anonymous_vote"; the field is parceled.
         */
        public String getAnonymous_vote() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "anonymous_vote") : anonymous_vote;
        }


        /**
         * String "app_key"; the field is parceled next to pack_name.
         */
        public String getApp_key() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "app_key") : app_key;
        }


        /**
         * String "auto"; not the same entry as "video_auto_play".
         */
        public String getAuto() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "auto") : auto;
        }


        /**
         * String "autoRenew", parceled among the vip* fields.
         */
        public String getAutoRenew() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "autoRenew") : autoRenew;
        }


        /**
         * Int "batch_num" through getIntDataFromMap; the field is not parceled.
         */
        public int getBatch_num() {
            return enableMapData() ? CardMapUtils.getIntDataFromMap(eventData, "batch_num") : batch_num;
        }


        /**
         * String "bg_color"; the field is parceled.
         */
        public String getBg_color() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "bg_color") : bg_color;
        }


        /**
         * String "birthday"; no Parcel slot for the field.
         */
        public String getBirthday() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "birthday") : birthday;
        }


        /**
         * Int "bizType"; the field is not parceled.
         */
        public int getBizType() {
            return enableMapData() ? CardMapUtils.getIntDataFromMap(eventData, "bizType") : bizType;
        }


        /**
         * String "block", unrelated to the block list held under "blocks".
         */
        public String getBlock() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "block") : block;
        }


        /**
         * In map mode, the first call made while blockList is null converts the raw "blocks" entry
         * into Block objects, runs them through the page parser interceptor and writes the
         * converted list back into the map. Outside map mode, or once blockList is set, the field
         * is returned as is. A failure during conversion is printed and swallowed, leaving
         * blockList as it was when the failure happened.
         */
        public List<Block> getBlockList() {
            if(enableMapData()){
                // The check on blockList stops repeated conversion: after the first success, later
                // calls return the cached list.
                if(eventData.containsKey("blocks") && blockList == null){
                    try {
                        // Lazily convert the raw "blocks" entry of the map into Block objects
                        Map<String ,Field> fieldMap = KvMapToObjUtils.generateKvFieldMap(getClass());
                        // The declared generic type List<Block> is read from the field so the
                        // parser knows the element type; the lookup uses the Java field name
                        // "blockList", not the JSON key.
                        Field field = fieldMap.get("blockList");
                        Type target = field.getGenericType();
                        // The cast expects the map value to be a collection; any other type throws
                        // ClassCastException, which the catch below absorbs.
                        List<Block> list = (List<Block>) KvMapToObjUtils.parserList(target, (Collection<Object>)
                                eventData.get("blocks"));
                        // blockList is set before handleBlocks, so if the interceptor throws, the
                        // converted list is kept while the map entry stays raw.
                        blockList = list;
                        handleBlocks(blockList);
                        // Writing the converted list back means the map entry now holds Block
                        // objects instead of raw nested maps.
                        eventData.put("blocks",blockList);
                    } catch (Throwable e) {
                        // Errors are only printed; the caller gets null or a partly handled list
                        // instead of an exception.
                        e.printStackTrace();
                    }
                }
            }
            return blockList;
        }


        /**
         * String "block_range"; the field is parceled near the preview images.
         */
        public String getBlock_range() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "block_range") : block_range;
        }


        /**
         * String "businessType"; the field has no Parcel slot.
         */
        public String getBusinessType() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "businessType") : businessType;
        }


        /**
         * String "button"; the field is parceled.
         */
        public String getButton() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "button") : button;
        }


        /**
         * String "card_id"; the field is not parceled.
         */
        public String getCard_id() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "card_id") : card_id;
        }


        /**
         * Int "category" from the map; separate from the String keys "category_id" and
         * "category_type", and not parceled.
         */
        public int getCategory() {
            return enableMapData() ? CardMapUtils.getIntDataFromMap(eventData, "category") : category;
        }


        /**
         * String "category_id"; the field is parceled.
         */
        public String getCategory_id() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "category_id") : category_id;
        }


        /**
         * String "category_type"; the field is parceled among the material fields.
         */
        public String getCategory_type() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "category_type") : category_type;
        }


        /**
         * String "channel"; distinct from "channelCode".
         */
        public String getChannel() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "channel") : channel;
        }


        /**
         * String "channelCode"; the field is parceled right after provider.
         */
        public String getChannelCode() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "channelCode") : channelCode;
        }


        /**
         * String "charge_status"; the field is parceled.
         */
        public String getCharge_status() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "charge_status") : charge_status;
        }


        /**
         * String "cid"; the field is parceled next to name and pack_name.
         */
        public String getCid() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "cid") : cid;
        }


        /**
         * Resolves exactly as getFeed_data() does, from the map in map mode or the field
         * otherwise.
         */
        public String getFeed_data(Card card) {
            return getFeed_data();
        }


        // Replaces a "#*" placeholder with the card's shared feed_data
        private void modifyFeedData(Card card) {
            // All four conditions must hold. For a feed_data of "#*abc" and a card whose
            // share_data has a "feed_data" entry, the field takes that entry's value. Only the
            // field changes, never the map.
            if(feed_data != null && card != null && feed_data.startsWith("#*") && card.share_data != null){
                feed_data = card.share_data.get("feed_data");
            }
        }

        
        /**
         * The single mode test. Setters that check eventData != null directly test the same
         * condition.
         */
        private boolean enableMapData() {
            return eventData != null;
        }


        /**
         * String "is_user_shutup"; the field is parceled.
         */
        public String getIs_user_shutup() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"is_user_shutup");
            }else{
                return is_user_shutup;
            }

        }


        /**
         * String "current_uid", a different entry from "uid" and "user_id".
         */
        public String getCurrent_uid() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"current_uid");
            }else{
                return current_uid;
            }

        }


        /**
         * String "name"; see getNames for the plural key.
         */
        public String getName() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"name");
            }else{
                return name;
            }

        }


        /**
         * String "is_master"; parceled together with is_user_shutup and is_administrator.
         */
        public String getIs_master() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"is_master");
            }else{
                return is_master;
            }

        }


        /**
         * String "msg"; msg_key and msg_data are separate entries.
         */
        public String getMsg() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"msg");
            }else{
                return msg;
            }

        }


        /**
         * String "icon"; the field is parceled.
         */
        public String getIcon() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"icon");
            }else{
                return icon;
            }

        }


        /**
         * String "is_administrator"; the field is parceled.
         */
        public String getIs_administrator() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"is_administrator");
            }else{
                return is_administrator;
            }

        }


        /**
         * String "description"; unrelated to "prompt_description" and "share_desc".
         */
        public String getDescription() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"description");
            }else{
                return description;
            }

        }


        /**
         * String "meta_txt", the first slot written to the Parcel.
         */
        public String getMeta_txt() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"meta_txt");
            }else{
                return meta_txt;
            }

        }


        /**
         * Long "circleId" via getLongDataFromMap; the String key "circle_id" is a separate entry,
         * and this field is not parceled.
         */
        public Long getCircleId() {
            if(enableMapData()){
                return CardMapUtils.getLongDataFromMap(eventData,"circleId");
            }else{
                return circleId;
            }

        }


        /**
         * Int "index" from the map; the String "indexs" is a separate key.
         */
        public int getIndex() {
            if(enableMapData()){
                return CardMapUtils.getIntDataFromMap(eventData,"index");
            }else{
                return index;
            }

        }


        /**
         * String "isSharedToPaoPao"; the field is parceled after shareUrl.
         */
        public String getIsSharedToPaoPao() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"isSharedToPaoPao");
            }else{
                return isSharedToPaoPao;
            }

        }


        /**
         * String "imgUrl"; separate from "img", "pic" and "shareImg".
         */
        public String getImgUrl() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"imgUrl");
            }else{
                return imgUrl;
            }

        }


        /**
         * String "extend_type"; the field is parceled.
         */
        public String getExtend_type() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"extend_type");
            }else{
                return extend_type;
            }

        }


        /**
         * String "need_qc"; the field is parceled.
         */
        public String getNeed_qc() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"need_qc");
            }else{
                return need_qc;
            }

        }


        /**
         * String "fc"; parceled directly after fr.
         */
        public String getFc() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"fc");
            }else{
                return fc;
            }

        }


        /**
         * String "fr"; parceled directly before fc.
         */
        public String getFr() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"fr");
            }else{
                return fr;
            }

        }


        /**
         * String "from_page"; the field has no Parcel slot, unlike from_type and from_subtype.
         */
        public String getFrom_page() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"from_page");
            }else{
                return from_page;
            }

        }


        /**
         * String "msg_key"; parceled just before msg_data.
         */
        public String getMsg_key() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"msg_key");
            }else{
                return msg_key;
            }

        }


        /**
         * String "msg_data"; parceled just after msg_key.
         */
        public String getMsg_data() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"msg_data");
            }else{
                return msg_data;
            }

        }


        /**
         * String "nickname"; the field is not parceled.
         */
        public String getNickname() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"nickname");
            }else{
                return nickname;
            }

        }


        /**
         * String "meta_id", the second slot in the Parcel stream.
         */
        public String getMeta_id() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"meta_id");
            }else{
                return meta_id;
            }

        }


        /**
         * String "img"; the field is parceled near d_url.
         */
        public String getImg() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"img");
            }else{
                return img;
            }

        }


        /**
         * String "fv"; the field is parceled.
         */
        public String getFv() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"fv");
            }else{
                return fv;
            }

        }


        /**
         * String "is_fan"; the field is parceled next to is_short.
         */
        public String getIs_fan() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"is_fan");
            }else{
                return is_fan;
            }

        }


        /**
         * Int "flag" from the map; the field is parceled before entity_id.
         */
        public int getFlag() {
            if(enableMapData()){
                return CardMapUtils.getIntDataFromMap(eventData,"flag");
            }else{
                return flag;
            }

        }


        /**
         * String "load_img"; separate from the nested "loading" object that getLoading returns.
         */
        public String getLoad_img() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"load_img");
            }else{
                return load_img;
            }

        }


        /**
         * String "has_popup"; the field is not parceled.
         */
        public String getHas_popup() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"has_popup");
            }else{
                return has_popup;
            }

        }


        /**
         * In map mode with no cached loading, looks at the map's "loading" entry. An existing
         * LoadingParams is reused; a nested Map, as Gson produces for a JSON object, is converted
         * field by field and cached back into the map. Anything else, or a missing key, leaves
         * loading null, so the next call tries again. Outside map mode the field is returned.
         */
        public LoadingParams getLoading() {
            if (this.enableMapData() && loading == null ) {
                Object lo = eventData.get("loading");
                // A LoadingParams can already sit in the map when an earlier conversion stored it
                // there or when the map came back from a Parcel.
                if(lo instanceof LoadingParams){
                    loading  = (LoadingParams) lo;
                }else if (lo instanceof  Map){
                    Map map = (Map)lo;
                    // The new object starts at type 0 and null strings; only keys present in the
                    // nested map change that.
                    loading = new LoadingParams();
                    loading.img = CardMapUtils.getStringDataFromMap(map,"img");
                    loading.sub_img = CardMapUtils.getStringDataFromMap(map,"sub_img");
                    loading.type = CardMapUtils.getIntDataFromMap(map,"type");
                    // cache the converted object so later calls skip the conversion
                    eventData.put("loading",loading);

                }

            }
            // In map mode this may still be null after the checks above.
            return loading;
        }


        /**
         * String "dbredirect"; the field is parceled.
         */
        public String getDbredirect() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"dbredirect");
            }else{
                return dbredirect;
            }

        }


        /**
         * String "event_id"; unrelated to "r_eventid".
         */
        public String getEvent_id() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"event_id");
            }else{
                return event_id;
            }

        }


        /**
         * String "id" in map mode, the parceled id field otherwise.
         */
        public String getId() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"id");
            }else{
                return id;
            }

        }


        /**
         * Int "follow_count" from the map; the field is parceled.
         */
        public int getFollow_count() {
            if(enableMapData()){
                return CardMapUtils.getIntDataFromMap(eventData,"follow_count");
            }else{
                return follow_count;
            }

        }


        /**
         * String "names"; the field has no Parcel slot.
         */
        public String getNames() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"names");
            }else{
                return names;
            }

        }


        /**
         * String "edit_status"; the field is not parceled.
         */
        public String getEdit_status() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"edit_status");
            }else{
                return edit_status;
            }

        }


        /**
         * Int "entity_type"; it pairs with the long entity_id and is parceled right after it.
         */
        public int getEntity_type() {
            if(enableMapData()){
                return CardMapUtils.getIntDataFromMap(eventData,"entity_type");
            }else{
                return entity_type;
            }

        }


        /**
         * String "ishow_anchor_id"; parceled right after ishow_room_id.
         */
        public String getIshow_anchor_id() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"ishow_anchor_id");
            }else{
                return ishow_anchor_id;
            }

        }


        /**
         * String "miniPath"; the field is parceled among the share fields.
         */
        public String getMiniPath() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"miniPath");
            }else{
                return miniPath;
            }

        }


        /**
         * Int "no_category_lib"; the field is parceled.
         */
        public int getNo_category_lib() {
            if(enableMapData()){
                return CardMapUtils.getIntDataFromMap(eventData,"no_category_lib");
            }else{
                return no_category_lib;
            }

        }


        /**
         * Int "ctype"; the field is parceled early, after _pc.
         */
        public int getCtype() {
            if(enableMapData()){
                return CardMapUtils.getIntDataFromMap(eventData,"ctype");
            }else{
                return ctype;
            }

        }


        /**
         * String "errorMsg"; the field is parceled.
         */
        public String getErrorMsg() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"errorMsg");
            }else{
                return errorMsg;
            }

        }


        /**
         * Long "entity_id" via getLongDataFromMap in map mode; in field mode the primitive long
         * defaults to 0.
         */
        public long getEntity_id() {
            if(enableMapData()){
                return CardMapUtils.getLongDataFromMap(eventData,"entity_id");
            }else{
                return entity_id;
            }

        }


        /**
         * String "end_time"; parceled directly after start_time.
         */
        public String getEnd_time() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"end_time");
            }else{
                return end_time;
            }

        }


        /**
         * String "marketExtendContent"; the field is parceled.
         */
        public String getMarketExtendContent() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"marketExtendContent");
            }else{
                return marketExtendContent;
            }

        }


        /**
         * String "material_type"; parceled between category_type and order.
         */
        public String getMaterial_type() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"material_type");
            }else{
                return material_type;
            }

        }


        /**
         * String "focus_url"; the field is not parceled, although focus is.
         */
        public String getFocus_url() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"focus_url");
            }else{
                return focus_url;
            }

        }


        /**
         * String "keyword"; the field is parceled.
         */
        public String getKeyword() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"keyword");
            }else{
                return keyword;
            }

        }


        /**
         * One of five is_show* keys, each a separate String entry.
         */
        public String getIs_show1() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"is_show1");
            }else{
                return is_show1;
            }

        }


        /**
         * Int "is_province"; the field is parceled.
         */
        public int getIs_province() {
            if(enableMapData()){
                return CardMapUtils.getIntDataFromMap(eventData,"is_province");
            }else{
                return is_province;
            }

        }


        /**
         * String "first_frame_url"; the field has no Parcel slot.
         */
        public String getFirst_frame_url() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"first_frame_url");
            }else{
                return first_frame_url;
            }

        }


        /**
         * String "is_save"; the field is parceled.
         */
        public String getIs_save() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"is_save");
            }else{
                return is_save;
            }

        }


        /**
         * String "is_show0"; the Parcel writes the is_show fields in the order 2, 0, 3, 1, 4.
         */
        public String getIs_show0() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"is_show0");
            }else{
                return is_show0;
            }

        }


        /**
         * Int "is_short"; the field is parceled.
         */
        public int getIs_short() {
            if(enableMapData()){
                return CardMapUtils.getIntDataFromMap(eventData,"is_short");
            }else{
                return is_short;
            }

        }


        /**
         * String "is_free"; the field is parceled.
         */
        public String getIs_free() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"is_free");
            }else{
                return is_free;
            }

        }


        /**
         * Int "has_pics"; the field is parceled right after has_corrected.
         */
        public int getHas_pics() {
            if(enableMapData()){
                return CardMapUtils.getIntDataFromMap(eventData,"has_pics");
            }else{
                return has_pics;
            }

        }


        /**
         * String "d_url"; the field is parceled.
         */
        public String getD_url() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"d_url");
            }else{
                return d_url;
            }

        }


        /**
         * Int "is_3d"; separate from t_3d, which has its own fallback of 1.
         */
        public int getIs_3d() {
            if(enableMapData()){
                return CardMapUtils.getIntDataFromMap(eventData,"is_3d");
            }else{
                return is_3d;
            }

        }


        /**
         * Int "is_push"; the field is not parceled.
         */
        public int getIs_push() {
            if(enableMapData()){
                return CardMapUtils.getIntDataFromMap(eventData,"is_push");
            }else{
                return is_push;
            }

        }


        /**
         * String "file_id"; the field is not parceled.
         */
        public String getFile_id() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"file_id");
            }else{
                return file_id;
            }

        }


        /**
         * Int "label"; the field is parceled.
         */
        public int getLabel() {
            if(enableMapData()){
                return CardMapUtils.getIntDataFromMap(eventData,"label");
            }else{
                return label;
            }

        }


        /**
         * String "fresh_url"; separate from "refresh_url" and "refresh_page".
         */
        public String getFresh_url() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"fresh_url");
            }else{
                return fresh_url;
            }

        }


        /**
         * Int "dl_level"; the four dl_tips* strings are separate keys.
         */
        public int getDl_level() {
            if(enableMapData()){
                return CardMapUtils.getIntDataFromMap(eventData,"dl_level");
            }else{
                return dl_level;
            }

        }


        /**
         * String "dl_tips"; the field is parceled.
         */
        public String getDl_tips() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"dl_tips");
            }else{
                return dl_tips;
            }

        }


        /**
         * String "dl_tips_tennis"; the field is parceled.
         */
        public String getDl_tips_tennis() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"dl_tips_tennis");
            }else{
                return dl_tips_tennis;
            }

        }


        /**
         * String "locateComment"; the field has no Parcel slot.
         */
        public String getLocateComment() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"locateComment");
            }else{
                return locateComment;
            }

        }


        /**
         * String "dl_tips_sport"; the field is parceled after dl_tips_fun.
         */
        public String getDl_tips_sport() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"dl_tips_sport");
            }else{
                return dl_tips_sport;
            }

        }


        /**
         * String "dl_tips_fun"; the field is parceled.
         */
        public String getDl_tips_fun() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"dl_tips_fun");
            }else{
                return dl_tips_fun;
            }

        }


        /**
         * String "hide_three_filter"; the field is parceled.
         */
        public String getHide_three_filter() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"hide_three_filter");
            }else{
                return hide_three_filter;
            }

        }


        /**
         * String "hide_three_name_filter"; the field is parceled.
         */
        public String getHide_three_name_filter() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"hide_three_name_filter");
            }else{
                return hide_three_name_filter;
            }

        }


        /**
         * String "detailPage"; the field is parceled.
         */
        public String getDetailPage() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"detailPage");
            }else{
                return detailPage;
            }

        }


        public String getLoadUrl() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"load_url");
            }else{
                return loadUrl;
            }

        }


        /**
         * String "circle_count"; the field is parceled.
         */
        public String getCircle_count() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"circle_count");
            }else{
                return circle_count;
            }

        }


        /**
         * String "circle_id", distinct from the Long "circleId".
         */
        public String getCircle_id() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"circle_id");
            }else{
                return circle_id;
            }

        }


        /**
         * String "collectionId"; the field is parceled.
         */
        public String getCollectionId() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"collectionId");
            }else{
                return collectionId;
            }

        }


        /**
         * String "comment_id"; the field is parceled.
         */
        public String getComment_id() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"comment_id");
            }else{
                return comment_id;
            }

        }


        /**
         * String "content"; the field has no Parcel slot, unlike content_id.
         */
        public String getContent() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"content");
            }else{
                return content;
            }

        }


        /**
         * String "content_id"; the field is parceled.
         */
        public String getContent_id() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"content_id");
            }else{
                return content_id;
            }

        }


        /**
         * String "credits"; the field is parceled.
         */
        public String getCredits() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"credits");
            }else{
                return credits;
            }

        }


        /**
         * String "duration", kept as text; the field is parceled.
         */
        public String getDuration() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"duration");
            }else{
                return duration;
            }

        }


        /**
         * String "enter_type"; the field is parceled.
         */
        public String getEnter_type() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"enter_type");
            }else{
                return enter_type;
            }

        }


        /**
         * String "entity_url"; the field is not parceled.
         */
        public String getEntity_url() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"entity_url");
            }else{
                return entity_url;
            }

        }


        /**
         * String "feed_count"; the field is parceled.
         */
        public String getFeed_count() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"feed_count");
            }else{
                return feed_count;
            }

        }


        /**
         * String "feed_id"; separate from "feed_data" and "share_feedid".
         */
        public String getFeed_id() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"feed_id");
            }else{
                return feed_id;
            }

        }


        /**
         * String "focus"; the field is parceled, unlike focus_num and focus_url.
         */
        public String getFocus() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"focus");
            }else{
                return focus;
            }

        }


        /**
         * String "focus_num"; the field has no Parcel slot.
         */
        public String getFocus_num() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"focus_num");
            }else{
                return focus_num;
            }

        }


        /**
         * String "from_subtype"; the field is parceled.
         */
        public String getFrom_subtype() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"from_subtype");
            }else{
                return from_subtype;
            }

        }


        /**
         * String "from_type"; the field is parceled.
         */
        public String getFrom_type() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"from_type");
            }else{
                return from_type;
            }

        }


        /**
         * String "gender"; the field is not parceled.
         */
        public String getGender() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"gender");
            }else{
                return gender;
            }

        }


        /**
         * Int "has_corrected"; the field is parceled.
         */
        public int getHas_corrected() {
            if(enableMapData()){
                return CardMapUtils.getIntDataFromMap(eventData,"has_corrected");
            }else{
                return has_corrected;
            }

        }


        /**
         * Int "height"; parceled directly after width.
         */
        public int getHeight() {
            if(enableMapData()){
                return CardMapUtils.getIntDataFromMap(eventData,"height");
            }else{
                return height;
            }

        }


        /**
         * String "indexs"; separate from the int "index".
         */
        public String getIndexs() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"indexs");
            }else{
                return indexs;
            }

        }


        /**
         * String "is_show2", written first among the is_show fields in the Parcel.
         */
        public String getIs_show2() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"is_show2");
            }else{
                return is_show2;
            }

        }


        /**
         * String "is_show3"; the field is parceled.
         */
        public String getIs_show3() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"is_show3");
            }else{
                return is_show3;
            }

        }


        /**
         * String "is_show4", written last among the is_show fields in the Parcel.
         */
        public String getIs_show4() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"is_show4");
            }else{
                return is_show4;
            }

        }


        /**
         * String "ishow_room_id"; the field is parceled.
         */
        public String getIshow_room_id() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"ishow_room_id");
            }else{
                return ishow_room_id;
            }

        }


        /**
         * String "lottie"; the field is parceled.
         */
        public String getLottie() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"lottie");
            }else{
                return lottie;
            }

        }


        /**
         * String "material_id"; the field is parceled.
         */
        public String getMaterial_id() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"material_id");
            }else{
                return material_id;
            }

        }


        /**
         * get the oid info of data
         *
         * @return the oid info of data
         */
        public String getOid() {
            // Map mode reads "oid"; otherwise the parceled oid field.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "oid");
            } else {
                return oid;
            }
        }


        /**
         * get the open_comment info of data
         *
         * @return the open_comment info of data
         */
        public String getOpen_comment() {
            // Map mode reads "open_comment"; otherwise the parceled field.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "open_comment");
            } else {
                return open_comment;
            }
        }


        /**
         * get the open_type info of data
         *
         * @return the open_type info of data
         */
        public int getOpen_type() {
            // Int "open_type" through getIntDataFromMap; the field is parceled early, after
            // play_tv_id.
            if (enableMapData()) {
                return CardMapUtils.getIntDataFromMap(eventData, "open_type");
            } else {
                return open_type;
            }
        }


        /**
         * get the order info of data
         *
         * @return the order info of data
         */
        public String getOrder() {
            // Map mode reads "order"; separate from the int "order_type".
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "order");
            } else {
                return order;
            }
        }


        /**
         * get the order_type info of data
         *
         * @return the order_type info of data
         */
        public int getOrder_type() {
            // Int "order_type" through getIntDataFromMap; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getIntDataFromMap(eventData, "order_type");
            } else {
                return order_type;
            }
        }


        /**
         * get the otherInfo info of data
         *
         * @return the otherInfo info of data
         */
        public String getOtherInfo() {
            // Map mode reads "otherInfo"; the field has no Parcel slot.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "otherInfo");
            } else {
                return otherInfo;
            }
        }


        /**
         * get the other_click_url info of data
         *
         * @return the other_click_url info of data
         */
        public String getOther_click_url() {
            // Map mode reads "other_click_url"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "other_click_url");
            } else {
                return other_click_url;
            }
        }


        /**
         * get the other_statistics info of data
         *
         * @return the other_statistics info of data
         */
        public String getOther_statistics() {
            // Map mode reads "other_statistics", a plain string entry unrelated to
            // Event.statisticsMap.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "other_statistics");
            } else {
                return other_statistics;
            }
        }



        /**
         * get the owner info of data
         *
         * @return the owner info of data
         */
        public String getOwner() {
            // Map mode reads "owner"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "owner");
            } else {
                return owner;
            }
        }


        /**
         * get the pack_name info of data
         *
         * @return the pack_name info of data
         */
        public String getPack_name() {
            // Map mode reads "pack_name"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "pack_name");
            } else {
                return pack_name;
            }
        }


        /**
         * get the page info of data
         *
         * @return the page info of data
         */
        public String getPage() {
            // Map mode reads "page"; the field is not parceled, unlike the page_* fields.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "page");
            } else {
                return page;
            }
        }


        /**
         * get the pageInfo info of data
         *
         * @return the pageInfo info of data
         */
        public String getPageInfo() {
            // Map mode reads "pageInfo"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "pageInfo");
            } else {
                return pageInfo;
            }
        }


        /**
         * get the page_id info of data
         *
         * @return the page_id info of data
         */
        public String getPage_id() {
            // Map mode reads "page_id"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "page_id");
            } else {
                return page_id;
            }
        }


        /**
         * get the page_name info of data
         *
         * @return the page_name info of data
         */
        public String getPage_name() {
            // Map mode reads "page_name"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "page_name");
            } else {
                return page_name;
            }
        }


        /**
         * get the page_size info of data
         *
         * @return the page_size info of data
         */
        public String getPage_size() {
            // Map mode reads "page_size", kept as text; the field has no Parcel slot.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "page_size");
            } else {
                return page_size;
            }
        }


        /**
         * get the page_sort info of data
         *
         * @return the page_sort info of data
         */
        public String getPage_sort() {
            // Map mode reads "page_sort"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "page_sort");
            } else {
                return page_sort;
            }
        }


        /**
         * get the page_st info of data
         *
         * @return the page_st info of data
         */
        public String getPage_st() {
            // Map mode reads "page_st"; the field is parceled between page_t and tag.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "page_st");
            } else {
                return page_st;
            }
        }


        /**
         * get the page_t info of data
         *
         * @return the page_t info of data
         */
        public String getPage_t() {
            // Map mode reads "page_t"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "page_t");
            } else {
                return page_t;
            }
        }


        /**
         * get the page_tags info of data
         *
         * @return the page_tags info of data
         */
        public String getPage_tags() {
            // Map mode reads "page_tags"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "page_tags");
            } else {
                return page_tags;
            }
        }


        /**
         * get the page_type info of data
         *
         * @return the page_type info of data
         */
        public String getPage_type() {
            // Map mode reads "page_type"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "page_type");
            } else {
                return page_type;
            }
        }


        /**
         * get the page_v info of data
         *
         * @return the page_v info of data
         */
        public String getPage_v() {
            // Map mode reads "page_v"; the field is parceled after tag.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "page_v");
            } else {
                return page_v;
            }
        }


        /**
         * get the pic info of data
         *
         * @return the pic info of data
         */
        public String getPic() {
            // Map mode reads "pic"; separate from "pics".
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "pic");
            } else {
                return pic;
            }
        }


        /**
         * get the pics info of data
         *
         * @return the pics info of data
         */
        public String getPics() {
            // Map mode reads "pics" as one string; the field is parceled just before the block
            // list.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "pics");
            } else {
                return pics;
            }
        }


        /**
         * get the pid info of data
         *
         * @return the pid info of data
         */
        public String getPid() {
            // Map mode reads "pid"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "pid");
            } else {
                return pid;
            }
        }


        /**
         * get the playParams info of data
         *
         * @return the playParams info of data
         */
        public String getPlayParams() {
            // Map mode reads "playParams"; the field is not parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "playParams");
            } else {
                return playParams;
            }
        }


        /**
         * get the playType info of data
         *
         * @return the playType info of data
         */
        public String getPlayType() {
            // Map mode reads "playType"; the field is not parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "playType");
            } else {
                return playType;
            }
        }


        /**
         * get the play_tv_id info of data
         *
         * @return the play_tv_id info of data
         */
        public String getPlay_tv_id() {
            // Map mode reads "play_tv_id"; separate from "tv_id" and "tvid".
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "play_tv_id");
            } else {
                return play_tv_id;
            }
        }


        /**
         * get the pop_content info of data
         *
         * @return the pop_content info of data
         */
        public String getPop_content() {
            // Map mode reads "pop_content"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "pop_content");
            } else {
                return pop_content;
            }
        }


        /**
         * get the pop_type info of data
         *
         * @return the pop_type info of data
         */
        public int getPop_type() {
            // Int "pop_type" through getIntDataFromMap; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getIntDataFromMap(eventData, "pop_type");
            } else {
                return pop_type;
            }
        }


        /**
         * get the position info of data
         *
         * @return the position info of data
         */
        public String getPosition() {
            // Map mode reads "position"; the field has no Parcel slot.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "position");
            } else {
                return position;
            }
        }


        /**
         * get the pp_id info of data
         *
         * @return the pp_id info of data
         */
        public String getPp_id() {
            // Map mode reads "pp_id"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "pp_id");
            } else {
                return pp_id;
            }
        }


        /**
         * get the preview_img_1 info of data
         *
         * @return the preview_img_1 info of data
         */
        public String getPreview_img_1() {
            // First of five numbered preview image keys; all five are parceled in order after
            // block_range.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "preview_img_1");
            } else {
                return preview_img_1;
            }
        }


        /**
         * get the preview_img_2 info of data
         *
         * @return the preview_img_2 info of data
         */
        public String getPreview_img_2() {
            // Map mode reads "preview_img_2".
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "preview_img_2");
            } else {
                return preview_img_2;
            }
        }


        /**
         * get the preview_img_3 info of data
         *
         * @return the preview_img_3 info of data
         */
        public String getPreview_img_3() {
            // Map mode reads "preview_img_3".
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "preview_img_3");
            } else {
                return preview_img_3;
            }
        }


        /**
         * get the preview_img_4 info of data
         *
         * @return the preview_img_4 info of data
         */
        public String getPreview_img_4() {
            // Map mode reads "preview_img_4".
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "preview_img_4");
            } else {
                return preview_img_4;
            }
        }


        /**
         * get the preview_img_5 info of data
         *
         * @return the preview_img_5 info of data
         */
        public String getPreview_img_5() {
            // Map mode reads "preview_img_5", the last numbered preview key.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "preview_img_5");
            } else {
                return preview_img_5;
            }
        }


        /**
         * get the preview_param info of data
         *
         * @return the preview_param info of data
         */
        public String getPreview_param() {
            // Map mode reads "preview_param"; the field is not parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "preview_param");
            } else {
                return preview_param;
            }
        }


        /**
         * get the programmeId info of data
         *
         * @return the programmeId info of data
         */
        public String getProgrammeId() {
            // Map mode reads "programmeId"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "programmeId");
            } else {
                return programmeId;
            }
        }


        /**
         * get the prompt_description info of data
         *
         * @return the prompt_description info of data
         */
        public String getPrompt_description() {
            // Map mode reads "prompt_description"; the field is not parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "prompt_description");
            } else {
                return prompt_description;
            }
        }


        /**
         * get the propId info of data
         *
         * @return the propId info of data
         */
        public Long getPropId() {
            // Long "propId" via getLongDataFromMap; the boxed field is null when unset and has no
            // Parcel slot.
            if (enableMapData()) {
                return CardMapUtils.getLongDataFromMap(eventData, "propId");
            } else {
                return propId;
            }
        }


        /**
         * get the proper_title info of data
         *
         * @return the proper_title info of data
         */
        public String getProper_title() {
            // Map mode reads "proper_title"; the field is not parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "proper_title");
            } else {
                return proper_title;
            }
        }


        /**
         * get the provider info of data
         *
         * @return the provider info of data
         */
        public String getProvider() {
            // Map mode reads "provider"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "provider");
            } else {
                return provider;
            }
        }


        /**
         * get the ps info of data
         *
         * @return the ps info of data
         */
        public String getPs() {
            // Map mode reads "ps"; the field is parceled right after the block list.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "ps");
            } else {
                return ps;
            }
        }


        /**
         * get the qbb_Schema_half info of data
         *
         * @return the qbb_Schema_half info of data
         */
        public String getQbb_Schema_half() {
            // Map mode reads "qbb_Schema_half"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "qbb_Schema_half");
            } else {
                return qbb_Schema_half;
            }
        }


        /**
         * get the qipu_id info of data
         *
         * @return the qipu_id info of data
         */
        public String getQipu_id() {
            // Map mode reads "qipu_id"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "qipu_id");
            } else {
                return qipu_id;
            }
        }


        /**
         * get the qpid info of data
         *
         * @return the qpid info of data
         */
        public String getQpid() {
            // Map mode reads "qpid"; the field is parceled early in the stream.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "qpid");
            } else {
                return qpid;
            }
        }


        /**
         * get the r_area info of data
         *
         * @return the r_area info of data
         */
        public String getR_area() {
            // Map mode reads "r_area"; the seven r_* fields from r_eid to r_from_rec are parceled
            // as a run.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "r_area");
            } else {
                return r_area;
            }
        }


        /**
         * get the r_bkt info of data
         *
         * @return the r_bkt info of data
         */
        public String getR_bkt() {
            // Map mode reads "r_bkt".
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "r_bkt");
            } else {
                return r_bkt;
            }
        }


        /**
         * get the r_card_pos info of data
         *
         * @return the r_card_pos info of data
         */
        public String getR_card_pos() {
            // Map mode reads "r_card_pos".
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "r_card_pos");
            } else {
                return r_card_pos;
            }
        }


        /**
         * get the r_card_type info of data
         *
         * @return the r_card_type info of data
         */
        public String getR_card_type() {
            // Map mode reads "r_card_type".
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "r_card_type");
            } else {
                return r_card_type;
            }
        }


        /**
         * get the r_eid info of data
         *
         * @return the r_eid info of data
         */
        public String getR_eid() {
            // Map mode reads "r_eid", the first of the parceled r_* run.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "r_eid");
            } else {
                return r_eid;
            }
        }


        /**
         * get the r_eventid info of data
         *
         * @return the r_eventid info of data
         */
        public String getR_eventid() {
            // Map mode reads "r_eventid"; this field is outside the parceled r_* run.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "r_eventid");
            } else {
                return r_eventid;
            }
        }


        /**
         * get the r_from_rec info of data
         *
         * @return the r_from_rec info of data
         */
        public String getR_from_rec() {
            // Map mode reads "r_from_rec", the last of the parceled r_* run.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "r_from_rec");
            } else {
                return r_from_rec;
            }
        }


        /**
         * get the r_res_resource info of data
         *
         * @return the r_res_resource info of data
         */
        public String getR_res_resource() {
            // Map mode reads "r_res_resource".
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "r_res_resource");
            } else {
                return r_res_resource;
            }
        }


        /**
         * get the r_tag info of data
         *
         * @return the r_tag info of data
         */
        public String getR_tag() {
            // Map mode reads "r_tag"; the field has no Parcel slot.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "r_tag");
            } else {
                return r_tag;
            }
        }


        /**
         * get the rec info of data
         *
         * @return the rec info of data
         */
        public String getRec() {
            // Map mode reads "rec"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "rec");
            } else {
                return rec;
            }
        }


        /**
         * get the refresh_page info of data
         *
         * @return the refresh_page info of data
         */
        public String getRefresh_page() {
            // Map mode reads "refresh_page"; the field is parceled, unlike refresh_url.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "refresh_page");
            } else {
                return refresh_page;
            }
        }


        /**
         * get the refresh_url info of data
         *
         * @return the refresh_url info of data
         */
        public String getRefresh_url() {
            // Map mode reads "refresh_url"; the field is not parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "refresh_url");
            } else {
                return refresh_url;
            }
        }


        /**
         * get the refresh_with_record info of data
         *
         * @return the refresh_with_record info of data
         */
        public String getRefresh_with_record() {
            // Map mode reads "refresh_with_record"; the field is not parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "refresh_with_record");
            } else {
                return refresh_with_record;
            }
        }


        /**
         * get the relation info of data
         *
         * @return the relation info of data
         */
        public String getRelation() {
            // Map mode reads "relation"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "relation");
            } else {
                return relation;
            }
        }


        /**
         * get the release_date info of data
         *
         * @return the release_date info of data
         */
        public String getRelease_date() {
            // Map mode reads "release_date", kept as text; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "release_date");
            } else {
                return release_date;
            }
        }


        /**
         * get the reply_id info of data
         *
         * @return the reply_id info of data
         */
        public String getReply_id() {
            // Map mode reads "reply_id"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "reply_id");
            } else {
                return reply_id;
            }
        }



        /**
         * get the req_all info of data
         *
         * @return the req_all info of data
         */
        public String getReq_all() {
            // Map mode reads "req_all"; the field is not parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "req_all");
            } else {
                return req_all;
            }
        }


        /**
         * get the resourceId info of data
         *
         * @return the resourceId info of data
         */
        public String getResourceId() {
            // Map mode reads "resourceId"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "resourceId");
            } else {
                return resourceId;
            }
        }



        /**
         * get the reward_text info of data
         *
         * @return the reward_text info of data
         */
        public String getReward_text() {
            // Map mode reads "reward_text"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "reward_text");
            } else {
                return reward_text;
            }
        }


        /**
         * get the reward_total info of data
         *
         * @return the reward_total info of data
         */
        public String getReward_total() {
            // Map mode reads "reward_total", kept as text; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "reward_total");
            } else {
                return reward_total;
            }
        }


        /**
         * get the right_top_url info of data
         *
         * @return the right_top_url info of data
         */
        public String getRight_top_url() {
            // Map mode reads "right_top_url"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "right_top_url");
            } else {
                return right_top_url;
            }
        }


        /**
         * get the rseat info of data
         *
         * @return the rseat info of data
         */
        public String getRseat() {
            // Map mode reads "rseat"; the field is not parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "rseat");
            } else {
                return rseat;
            }
        }



        /**
         * get the s_qr info of data
         *
         * @return the s_qr info of data
         */
        public String getS_qr() {
            // Map mode reads "s_qr"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "s_qr");
            } else {
                return s_qr;
            }
        }


        /**
         * get the series info of data
         *
         * @return the series info of data
         */
        public String getSeries() {
            // Map mode reads "series"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "series");
            } else {
                return series;
            }
        }


        /**
         * get the serviceShow info of data
         *
         * @return the serviceShow info of data
         */
        public String getServiceShow() {
            // Map mode reads "serviceShow"; the field is not parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "serviceShow");
            } else {
                return serviceShow;
            }
        }


        /**
         * get the shareFrom info of data
         *
         * @return the shareFrom info of data
         */
        public String getShareFrom() {
            // Map mode reads "shareFrom"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "shareFrom");
            } else {
                return shareFrom;
            }
        }


        /**
         * get the shareImg info of data
         *
         * @return the shareImg info of data
         */
        public String getShareImg() {
            // Map mode reads "shareImg"; separate from "share_imageUrl" and
            // "weixin_share_imageUrl".
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "shareImg");
            } else {
                return shareImg;
            }
        }


        /**
         * get the shareUrl info of data
         *
         * @return the shareUrl info of data
         */
        public String getShareUrl() {
            // Map mode reads "shareUrl"; the camel-case key is a different entry from "share_url".
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "shareUrl");
            } else {
                return shareUrl;
            }
        }


        /**
         * get the shareWXMP info of data
         *
         * @return the shareWXMP info of data
         */
        public String getShareWXMP() {
            // Map mode reads "shareWXMP"; the field is not parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "shareWXMP");
            } else {
                return shareWXMP;
            }
        }


        /**
         * get the shareWXMPUrl info of data
         *
         * @return the shareWXMPUrl info of data
         */
        public String getShareWXMPUrl() {
            // Map mode reads "shareWXMPUrl"; the field is not parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "shareWXMPUrl");
            } else {
                return shareWXMPUrl;
            }
        }


        /**
         * get the share_desc info of data
         *
         * @return the share_desc info of data
         */
        public String getShare_desc() {
            // Map mode reads "share_desc"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "share_desc");
            } else {
                return share_desc;
            }
        }


        /**
         * get the share_feedid info of data
         *
         * @return the share_feedid info of data
         */
        public String getShare_feedid() {
            // Map mode reads "share_feedid"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "share_feedid");
            } else {
                return share_feedid;
            }
        }


        /**
         * get the share_imageUrl info of data
         *
         * @return the share_imageUrl info of data
         */
        public String getShare_imageUrl() {
            // Map mode reads "share_imageUrl"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "share_imageUrl");
            } else {
                return share_imageUrl;
            }
        }


        /**
         * get the share_title info of data
         *
         * @return the share_title info of data
         */
        public String getShare_title() {
            // Map mode reads "share_title"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "share_title");
            } else {
                return share_title;
            }
        }


        /**
         * get the share_url info of data
         *
         * @return the share_url info of data
         */
        public String getShare_url() {
            // Map mode reads "share_url"; the underscore key is separate from "shareUrl".
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "share_url");
            } else {
                return share_url;
            }
        }


        /**
         * get the showStatus info of data
         *
         * @return the showStatus info of data
         */
        public String getShowStatus() {
            // Map mode reads "showStatus"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "showStatus");
            } else {
                return showStatus;
            }
        }


        /**
         * get the show_num info of data
         *
         * @return the show_num info of data
         */
        public String getShow_num() {
            // Map mode reads "show_num", kept as text.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "show_num");
            } else {
                return show_num;
            }
        }


        /**
         * get the sign info of data
         *
         * @return the sign info of data
         */
        public int getSign() {
            // Int "sign" through getIntDataFromMap; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getIntDataFromMap(eventData, "sign");
            } else {
                return sign;
            }
        }


        /**
         * get the site info of data
         *
         * @return the site info of data
         */
        public String getSite() {
            // Map mode reads "site"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "site");
            } else {
                return site;
            }
        }


        /**
         * get the skinid info of data
         *
         * @return the skinid info of data
         */
        public String getSkinid() {
            // Map mode reads "skinid"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "skinid");
            } else {
                return skinid;
            }
        }


        /**
         * get the skip_note info of data
         *
         * @return the skip_note info of data
         */
        public String getSkip_note() {
            // Map mode reads "skip_note"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "skip_note");
            } else {
                return skip_note;
            }
        }


        /**
         * get the snip_time_point info of data
         *
         * @return the snip_time_point info of data
         */
        public int getSnip_time_point() {
            // Passes -1 as the map fallback, matching the -1 that both constructors put in the
            // field, so a missing value reads -1 in either mode.
            if (enableMapData()) {
                return CardMapUtils.getIntDataFromMap(eventData, "snip_time_point",-1);
            } else {
                return snip_time_point;
            }
        }


        /**
         * get the source info of data
         *
         * @return the source info of data
         */
        public String getSource() {
            // Map mode reads "source"; see the field comment for the four similar keys.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "source");
            } else {
                return source;
            }
        }


        /**
         * get the source1 info of data
         *
         * @return the source1 info of data
         */
        public String getSource1() {
            // Map mode reads "source1"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "source1");
            } else {
                return source1;
            }
        }


        /**
         * get the source2 info of data
         *
         * @return the source2 info of data
         */
        public String getSource2() {
            // Map mode reads "source2"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "source2");
            } else {
                return source2;
            }
        }


        /**
         * get the sourceType info of data
         *
         * @return the sourceType info of data
         */
        public String getSourceType() {
            // Map mode reads "sourceType"; the camel-case key is separate from "source_type".
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "sourceType");
            } else {
                return sourceType;
            }
        }


        /**
         * get the source_type info of data
         *
         * @return the source_type info of data
         */
        public String getSource_type() {
            // Map mode reads "source_type"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "source_type");
            } else {
                return source_type;
            }
        }


        /**
         * get the sport_switch info of data
         *
         * @return the sport_switch info of data
         */
        public String getSport_switch() {
            // Map mode reads "sport_switch"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "sport_switch");
            } else {
                return sport_switch;
            }
        }


        /**
         * get the star_name info of data
         *
         * @return the star_name info of data
         */
        public String getStar_name() {
            // Map mode reads "star_name"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "star_name");
            } else {
                return star_name;
            }
        }


        /**
         * get the start_time info of data
         *
         * @return the start_time info of data
         */
        public String getStart_time() {
            // Map mode reads "start_time"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "start_time");
            } else {
                return start_time;
            }
        }


        /**
         * get the state info of data
         *
         * @return the state info of data
         */
        public String getState() {
            // Map mode reads "state"; separate from "status".
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "state");
            } else {
                return state;
            }
        }


        /**
         * get the status info of data
         *
         * @return the status info of data
         */
        public String getStatus() {
            // Map mode reads "status"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "status");
            } else {
                return status;
            }
        }


        /**
         * get the subKeys info of data
         *
         * @return the subKeys info of data
         */
        public String getSubKeys() {
            // Map mode reads "subKeys"; separate from "sub_key".
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "subKeys");
            } else {
                return subKeys;
            }
        }


        /**
         * get the subType info of data
         *
         * @return the subType info of data
         */
        public String getSubType() {
            // Map mode reads the String "subType"; the int "sub_type" is a separate entry.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "subType");
            } else {
                return subType;
            }
        }


        /**
         * get the sub_key info of data
         *
         * @return the sub_key info of data
         */
        public String getSub_key() {
            // Map mode reads "sub_key"; the field is parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "sub_key");
            } else {
                return sub_key;
            }
        }


        /**
         * get the sub_type info of data
         *
         * @return the sub_type info of data
         */
        public int getSub_type() {
            // Passes -1 as the fallback when the map lacks "sub_type".
            if (enableMapData()) {
                return CardMapUtils.getIntDataFromMap(eventData, "sub_type",-1);
            } else {
                return sub_type;
            }
        }


        /**
         * get the suid info of data
         *
         * @return the suid info of data
         */
        public String getSuid() {
            // Map mode reads "suid"; the field is not parceled.
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "suid");
            } else {
                return suid;
            }
        }


        /**
         * get the t_3d info of data
         *
         * @return the t_3d info of data
         */
        public int getT_3d() {
            // Passes 1 as the fallback, so a missing "t_3d" reads 1, the same value the
            // constructors put in the field.
            if (enableMapData()) {
                return CardMapUtils.getIntDataFromMap(eventData, "t_3d",1);
            } else {
                return t_3d;
            }
        }


        /**
         * get the t_pano info of data
         *
         * @return the t_pano info of data
         */
        public int getT_pano() {
            // Int "t_pano" with the helper's default fallback; the field is parceled next to t_3d.
            if (enableMapData()) {
                return CardMapUtils.getIntDataFromMap(eventData, "t_pano");
            } else {
                return t_pano;
            }
        }

        /**
         * String "zone_id"; the field is parceled.
         */
        public String getZone_id() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "zone_id");
            }
            return zone_id;
        }

        /**
         * String "wall_type"; the field is parceled.
         */
        public String getWall_type() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "wall_type");
            }
            return wall_type;
        }

        /**
         * String "wall_id"; the field is parceled.
         */
        public String getWall_id() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "wall_id");
            }
            return wall_id;
        }

        /**
         * String "title"; separate from "webTitle", "share_title" and "tv_title".
         */
        public String getTitle() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "title");
            }
            return title;
        }


        /**
         * String "time"; the field is parceled.
         */
        public String getTime() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "time");
            }
            return time;
        }

        /**
         * String "thumbnail_url"; the field is not parceled.
         */
        public String getThumbnail_url() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "thumbnail_url");
            }
            return thumbnail_url;
        }

        /**
         * String "vcid"; the field is parceled.
         */
        public String getVcid() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "vcid");
            }
            return vcid;
        }

        /**
         * String "vid"; the field is parceled.
         */
        public String getVid() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "vid");
            }
            return vid;
        }

        /**
         * String "url"; the field is parceled early, after id.
         */
        public String getUrl() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "url");
            }
            return url;
        }

        /**
         * String "uv_count"; the field is parceled.
         */
        public String getUv_count() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "uv_count");
            }
            return uv_count;
        }

        /**
         * String "user_id"; separate from "uid", "suid" and "current_uid".
         */
        public String getUser_id() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "user_id");
            }
            return user_id;
        }

        /**
         * String "user_type"; the field is parceled.
         */
        public String getUser_type() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "user_type");
            }
            return user_type;
        }

        /**
         * String "uid"; the field is parceled.
         */
        public String getUid() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "uid");
            }
            return uid;
        }

        /**
         * String "uploader_name"; the field is parceled.
         */
        public String getUploader_name() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "uploader_name");
            }
            return uploader_name;
        }

        /**
         * String "tv_id"; see getTvid and getPlay_tv_id for the other two keys.
         */
        public String getTv_id() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "tv_id");
            }
            return tv_id;
        }

        /**
         * String "tv_title"; the field is parceled.
         */
        public String getTv_title() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "tv_title");
            }
            return tv_title;
        }

        /**
         * String "tvid"; this field has no Parcel slot, unlike tv_id.
         */
        public String getTvid() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "tvid");
            }
            return tvid;
        }

        /**
         * Int "type" with the helper's default fallback; the field is parceled.
         */
        public int getType() {
            if (enableMapData()) {
                return CardMapUtils.getIntDataFromMap(eventData, "type");
            }
            return type;
        }


        /**
         * String "videoUrl"; the field is parceled.
         */
        public String getVideoUrl() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "videoUrl");
            }
            return videoUrl;
        }

        /**
         * String "tag"; separate from "tags" and "tag_id".
         */
        public String getTag() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "tag");
            }
            return tag;
        }

        /**
         * String "tags"; the field is parceled.
         */
        public String getTags() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "tags");
            }
            return tags;
        }

        /**
         * String "target_id"; the field is parceled.
         */
        public String getTarget_id() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "target_id");
            }
            return target_id;
        }

        /**
         * String "tab_entity_id"; the field is parceled.
         */
        public String getTab_entity_id() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "tab_entity_id");
            }
            return tab_entity_id;
        }

        /**
         * String "theme_id"; the field is not parceled.
         */
        public String getTheme_id() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "theme_id");
            }
            return theme_id;
        }

        /**
         * Int "trend_tab_type"; the field is parceled.
         */
        public int getTrend_tab_type() {
            if (enableMapData()) {
                return CardMapUtils.getIntDataFromMap(eventData, "trend_tab_type");
            }
            return trend_tab_type;
        }

        /**
         * String "tab_id"; separate from "tab", "tab_key", "tab_index" and "tab_block_id".
         */
        public String getTab_id() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "tab_id");
            }
            return tab_id;
        }

        /**
         * String "tab_key"; the field is parceled.
         */
        public String getTab_key() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "tab_key");
            }
            return tab_key;
        }


        /**
         * String "tab_index", kept as text; the field is parceled.
         */
        public String getTab_index() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "tab_index");
            }
            return tab_index;
        }


        /**
         * String "tab"; the field is parceled.
         */
        public String getTab() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "tab");
            }
            return tab;
        }


        /**
         * String "tabName"; the field is parceled.
         */
        public String getTabName() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "tabName");
            }
            return tabName;
        }

        /**
         * String "tab_block_id"; the field is parceled.
         */
        public String getTab_block_id() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "tab_block_id");
            }
            return tab_block_id;
        }


        /**
         * String "vip_type"; separate from the camel-case "vipType".
         */
        public String getVip_type() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "vip_type");
            }
            return vip_type;
        }

        /**
         * String "url_extend"; the field is parceled.
         */
        public String getUrl_extend() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "url_extend");
            }
            return url_extend;
        }

        /**
         * Int "vv_m"; the three vv_* ints are parceled in the order vv_m, vv_p, vv_f.
         */
        public int getVv_m() {
            if (enableMapData()) {
                return CardMapUtils.getIntDataFromMap(eventData, "vv_m");
            }
            return vv_m;
        }

        /**
         * Int "vv_f"; the field is parceled.
         */
        public int getVv_f() {
            if (enableMapData()) {
                return CardMapUtils.getIntDataFromMap(eventData, "vv_f");
            }
            return vv_f;
        }

        /**
         * Int "vv_p"; the field is parceled.
         */
        public int getVv_p() {
            if (enableMapData()) {
                return CardMapUtils.getIntDataFromMap(eventData, "vv_p");
            }
            return vv_p;
        }

        /**
         * String "vv_t"; the field is parceled after the three vv ints.
         */
        public String getVv_t() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "vv_t");
            }
            return vv_t;
        }

        /**
         * Passes -1 as the fallback, matching the field's initializer, so an unset "_pc" reads -1
         * in both modes.
         */
        public int get_pc() {
            if (enableMapData()) {
                return CardMapUtils.getIntDataFromMap(eventData, "_pc", -1);
            }
            return _pc;
        }

        /**
         * String "webTitle"; the field is parceled.
         */
        public String getWebTitle() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "webTitle");
            }
            return webTitle;
        }


        /**
         * String "tag_id"; the field is parceled.
         */
        public String getTag_id() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "tag_id");
            }
            return tag_id;
        }

        /**
         * String "tag_must_open"; the field is parceled.
         */
        public String getTag_must_open() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "tag_must_open");
            }
            return tag_must_open;
        }


        /**
         * String "url_attrs"; the field is not parceled.
         */
        public String getUrl_attrs() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "url_attrs");
            }
            return url_attrs;
        }

        /**
         * String "user_content"; the field is not parceled.
         */
        public String getUser_content() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "user_content");
            }
            return user_content;
        }

        /**
         * Int "video_type"; the field is parceled.
         */
        public int getVideo_type() {
            if (enableMapData()) {
                return CardMapUtils.getIntDataFromMap(eventData, "video_type");
            }
            return video_type;
        }


        /**
         * String "video_auto_play"; the field is parceled.
         */
        public String getVideo_auto_play() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "video_auto_play");
            }
            return video_auto_play;
        }

        /**
         * String "vv"; the field is parceled.
         */
        public String getVv() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "vv");
            }
            return vv;
        }

        /**
         * String "weixin_share_url"; the field is parceled.
         */
        public String getWeixin_share_url() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "weixin_share_url");
            }
            return weixin_share_url;
        }

        /**
         * String "weixin_share_imageUrl"; the field is parceled.
         */
        public String getWeixin_share_imageUrl() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "weixin_share_imageUrl");
            }
            return weixin_share_imageUrl;
        }

        /**
         * String "video_img"; the field is parceled.
         */
        public String getVideo_img() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "video_img");
            }
            return video_img;
        }


        /**
         * String "vipProduct"; the field is parceled.
         */
        public String getVipProduct() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "vipProduct");
            }
            return vipProduct;
        }

        /**
         * String "vipCashierType"; the field is parceled.
         */
        public String getVipCashierType() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "vipCashierType");
            }
            return vipCashierType;
        }

        /**
         * String "vipType"; separate from "vip_type".
         */
        public String getVipType() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "vipType");
            }
            return vipType;
        }

        /**
         * Boolean "support_multiple" read with getBooleanDataFromMap in map mode; the field is not
         * parceled.
         */
        public boolean isSupport_multiple() {
            if (enableMapData()) {
                return CardMapUtils.getBooleanDataFromMap(eventData, "support_multiple");
            }
            return support_multiple;
        }

        /**
         * String "video_resolutions"; the field is parceled.
         */
        public String getVideo_resolutions() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "video_resolutions");
            }
            return video_resolutions;
        }

        /**
         * String "vip_mark", the last field slot written before the map.
         */
        public String getVip_mark() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "vip_mark");
            }
            return vip_mark;
        }

        /**
         * String "vip_level"; the field is parceled.
         */
        public String getVip_level() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "vip_level");
            }
            return vip_level;
        }


        /**
         * String "vote_id"; the field is parceled.
         */
        public String getVote_id() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "vote_id");
            }
            return vote_id;
        }

        /**
         * Boolean "vote_isJoined" read with getBooleanDataFromMap in map mode; the field crosses a
         * Parcel as one byte.
         */
        public boolean isVote_isJoined() {
            if (enableMapData()) {
                return CardMapUtils.getBooleanDataFromMap(eventData, "vote_isJoined");
            }
            return vote_isJoined;
        }

        /**
         * String "vote_data"; the field is parceled.
         */
        public String getVote_data() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "vote_data");
            }
            return vote_data;
        }

        /**
         * Int "width"; the field is parceled just before height.
         */
        public int getWidth() {
            if (enableMapData()) {
                return CardMapUtils.getIntDataFromMap(eventData, "width");
            }
            return width;
        }

        /**
         * Writes to the side the getter reads: the map under "action" in map mode, the field
         * otherwise. The mode is decided at call time, so a value set before a map is attached is
         * no longer visible afterwards.
         */
        public void setAction(String action) {
            if (eventData != null) {
                eventData.put("action", action);
            } else {
                this.action = action;
            }
        }

        /**
         * In map mode it puts "ad"; otherwise it sets the field.
         */
        public void setAd(String ad) {
            if (eventData != null) {
                eventData.put("ad", ad);
            } else {
                this.ad = ad;
            }
        }

        /**
         * Map mode stores a boxed Integer under "ad_deep_link_dialog_flag", which
         * getIntDataFromMap reads back.
         */
        public void setAd_deep_link_dialog_flag(int ad_deep_link_dialog_flag) {
            if (eventData != null) {
                eventData.put("ad_deep_link_dialog_flag", ad_deep_link_dialog_flag);
            } else {
                this.ad_deep_link_dialog_flag = ad_deep_link_dialog_flag;
            }
        }

        /**
         * Map mode stores a boxed Integer under "ad_deeplink_click_type".
         */
        public void setAd_deeplink_click_type(int ad_deeplink_click_type) {
            if (eventData != null) {
                eventData.put("ad_deeplink_click_type", ad_deeplink_click_type);
            } else {
                this.ad_deeplink_click_type = ad_deeplink_click_type;
            }
        }

        /**
         * Map mode stores "ad_index"; otherwise it sets the field.
         */
        public void setAd_index(String ad_index) {
            if (eventData != null) {
                eventData.put("ad_index", ad_index);
            } else {
                this.ad_index = ad_index;
            }
        }

        /**
         * Map mode stores a boxed Integer under "add".
         */
        public void setAdd(int add) {
            if (eventData != null) {
                eventData.put("add", add);
            } else {
                this.add = add;
            }
        }

        /**
         * Map mode stores "agentType"; in field mode the value does not survive a Parcel.
         */
        public void setAgentType(String agentType) {
            if (eventData != null) {
                eventData.put("agentType", agentType);
            } else {
                this.agentType = agentType;
            }
        }

        /**
         * Map mode stores "card_id"; in field mode the value does not survive a Parcel.
         */
        public void setCard_id(String card_id) {
            if (eventData != null) {
                eventData.put("card_id", card_id);
            } else {
                this.card_id = card_id;
            }
        }


        /**
         * Accepts null; in map mode a null Long is stored under "circleId" rather than removing
         * the key.
         */
        public void setCircleId(Long circleId) {
            if (enableMapData()) {
                eventData.put("circleId", circleId);
            } else {
                this.circleId = circleId;
            }
        }


        /**
         * Map mode stores a boxed Integer under "batch_num".
         */
        public void setBatch_num(int batch_num) {
            if (eventData != null) {
                eventData.put("batch_num", batch_num);
            } else {
                this.batch_num = batch_num;
            }
        }


        /**
         * Map mode stores "agree"; otherwise it sets the field.
         */
        public void setAgree(String agree) {
            if (eventData != null) {
                eventData.put("agree", agree);
            } else {
                this.agree = agree;
            }
        }


        /**
         * Map mode stores "agree_count" as the given string.
         */
        public void setAgree_count(String agree_count) {
            if (eventData != null) {
                eventData.put("agree_count", agree_count);
            } else {
                this.agree_count = agree_count;
            }
        }


        /**
         * Map mode stores "aid"; in field mode the value does not survive a Parcel.
         */
        public void setAid(String aid) {
            if (eventData != null) {
                eventData.put("aid", aid);
            } else {
                this.aid = aid;
            }
        }


        /**
         * Map mode stores "album_id"; otherwise it sets the field.
         */
        public void setAlbum_id(String album_id) {
            if (enableMapData()) {
                eventData.put("album_id", album_id);
            } else {
                this.album_id = album_id;
            }
        }


        /**
         * Map mode stores "anonymous_vote"; otherwise it sets the field.
         */
        public void setAnonymous_vote(String anonymous_vote) {
            if (enableMapData()) {
                eventData.put("anonymous_vote", anonymous_vote);
            } else {
                this.anonymous_vote = anonymous_vote;
            }
        }


        /**
         * Map mode stores "app_key"; otherwise it sets the field.
         */
        public void setApp_key(String app_key) {
            if (eventData != null) {
                eventData.put("app_key", app_key);
            } else {
                this.app_key = app_key;
            }
        }


        /**
         * Map mode stores "auto"; otherwise it sets the field.
         */
        public void setAuto(String auto) {
            if (eventData != null) {
                eventData.put("auto", auto);
            } else {
                this.auto = auto;
            }
        }


        /**
         * Map mode stores "autoRenew"; otherwise it sets the field.
         */
        public void setAutoRenew(String autoRenew) {
            if (eventData != null) {
                eventData.put("autoRenew", autoRenew);
            } else {
                this.autoRenew = autoRenew;
            }
        }


        /**
         * Map mode stores "bg_color"; otherwise it sets the field.
         */
        public void setBg_color(String bg_color) {
            if (eventData != null) {
                eventData.put("bg_color", bg_color);
            } else {
                this.bg_color = bg_color;
            }
        }


        /**
         * Map mode stores the String "block", not the block list under "blocks".
         */
        public void setBlock(String block) {
            if (enableMapData()) {
                eventData.put("block", block);
            } else {
                this.block = block;
            }
        }


        /**
         * Sets only the field, even in map mode. getBlockList returns this field once it is
         * non-null, so the new list is what callers see, while the map's "blocks" entry keeps its
         * earlier value.
         */
        public void setBlockList(List<Block> blockList) {
            this.blockList = blockList;
        }


        /**
         * Map mode stores "block_range"; otherwise it sets the field.
         */
        public void setBlock_range(String block_range) {
            if (enableMapData()) {
                eventData.put("block_range", block_range);
            } else {
                this.block_range = block_range;
            }
        }


        /**
         * Map mode stores "birthday"; in field mode the value does not survive a Parcel.
         */
        public void setBirthday(String birthday) {
            if (enableMapData()) {
                eventData.put("birthday", birthday);
            } else {
                this.birthday = birthday;
            }
        }


        /**
         * Map mode stores a boxed Integer under "bizType".
         */
        public void setBizType(int bizType) {
            if (eventData != null) {
                eventData.put("bizType", bizType);
            } else {
                this.bizType = bizType;
            }
        }


        /**
         * Map mode stores "businessType"; otherwise it sets the field.
         */
        public void setBusinessType(String businessType) {
            if (eventData != null) {
                eventData.put("businessType", businessType);
            } else {
                this.businessType = businessType;
            }
        }


        /**
         * Map mode stores "button"; otherwise it sets the field.
         */
        public void setButton(String button) {
            if (eventData != null) {
                eventData.put("button", button);
            } else {
                this.button = button;
            }
        }


        /**
         * Map mode stores a boxed Integer under "category".
         */
        public void setCategory(int category) {
            if (eventData != null) {
                eventData.put("category", category);
            } else {
                this.category = category;
            }
        }


        /**
         * Map mode stores "category_id"; otherwise it sets the field.
         */
        public void setCategory_id(String category_id) {
            if (eventData != null) {
                eventData.put("category_id", category_id);
            } else {
                this.category_id = category_id;
            }
        }


        /**
         * Map mode stores "category_type"; otherwise it sets the field.
         */
        public void setCategory_type(String category_type) {
            if (eventData != null) {
                eventData.put("category_type", category_type);
            } else {
                this.category_type = category_type;
            }
        }


        /**
         * Map mode stores "channel"; otherwise it sets the field.
         */
        public void setChannel(String channel) {
            if (eventData != null) {
                eventData.put("channel", channel);
            } else {
                this.channel = channel;
            }
        }


        /**
         * Map mode stores "channelCode"; otherwise it sets the field.
         */
        public void setChannelCode(String channelCode) {
            if (eventData != null) {
                eventData.put("channelCode", channelCode);
            } else {
                this.channelCode = channelCode;
            }
        }


        /**
         * Map mode stores "charge_status"; otherwise it sets the field.
         */
        public void setCharge_status(String charge_status) {
            if (eventData != null) {
                eventData.put("charge_status", charge_status);
            } else {
                this.charge_status = charge_status;
            }
        }


        /**
         * Map mode stores "cid"; otherwise it sets the field.
         */
        public void setCid(String cid) {
            if (eventData != null) {
                eventData.put("cid", cid);
            } else {
                this.cid = cid;
            }
        }


        /**
         * Map mode stores "collectionId"; otherwise it sets the field.
         */
        public void setCollectionId(String collectionId) {
            if (eventData != null) {
                eventData.put("collectionId", collectionId);
            } else {
                this.collectionId = collectionId;
            }
        }


        /**
         * Map mode stores "circle_count"; otherwise it sets the field.
         */
        public void setCircle_count(String circle_count) {
            if (eventData != null) {
                eventData.put("circle_count", circle_count);
            } else {
                this.circle_count = circle_count;
            }
        }


        /**
         * Map mode stores the String "circle_id", leaving the Long "circleId" entry untouched.
         */
        public void setCircle_id(String circle_id) {
            if (eventData != null) {
                eventData.put("circle_id", circle_id);
            } else {
                this.circle_id = circle_id;
            }
        }


        /**
         * The early return gives the same either-or effect as the if/else setters: the map in map
         * mode, the field otherwise.
         */
        public void setComment_id(String comment_id) {
            if (eventData != null) {
                eventData.put("comment_id", comment_id);
                return;
            }
            this.comment_id = comment_id;

        }


        /**
         * Map mode stores "content"; in field mode the value does not survive a Parcel.
         */
        public void setContent(String content) {
            if (eventData != null) {
                eventData.put("content", content);
                return;
            }
            this.content = content;

        }


        /**
         * Map mode stores "content_id"; otherwise it sets the field.
         */
        public void setContent_id(String content_id) {
            if (eventData != null) {
                eventData.put("content_id", content_id);
                return;
            }
            this.content_id = content_id;

        }


        /**
         * Map mode stores "credits"; otherwise it sets the field.
         */
        public void setCredits(String credits) {
            if (eventData != null) {
                eventData.put("credits", credits);
                return;
            }
            this.credits = credits;

        }


        /**
         * Map mode stores a boxed Integer under "ctype".
         */
        public void setCtype(int ctype) {
            if (enableMapData()) {
                eventData.put("ctype", ctype);
                return;
            }
            this.ctype = ctype;

        }


        /**
         * Map mode stores "current_uid"; otherwise it sets the field.
         */
        public void setCurrent_uid(String current_uid) {
            if (eventData != null) {
                eventData.put("current_uid", current_uid);
                return;
            }
            this.current_uid = current_uid;

        }


        /**
         * Map mode stores "d_url"; otherwise it sets the field.
         */
        public void setD_url(String d_url) {
            if (eventData != null) {
                eventData.put("d_url", d_url);
                return;
            }
            this.d_url = d_url;

        }


        /**
         * Map mode stores "dbredirect"; otherwise it sets the field.
         */
        public void setDbredirect(String dbredirect) {
            if (eventData != null) {
                eventData.put("dbredirect", dbredirect);
                return;
            }
            this.dbredirect = dbredirect;

        }


        /**
         * Map mode stores "description"; otherwise it sets the field.
         */
        public void setDescription(String description) {
            if (eventData != null) {
                eventData.put("description", description);
                return;
            }
            this.description = description;

        }


        /**
         * Map mode stores "detailPage"; otherwise it sets the field.
         */
        public void setDetailPage(String detailPage) {
            if (eventData != null) {
                eventData.put("detailPage", detailPage);
                return;
            }
            this.detailPage = detailPage;

        }


        /**
         * Map mode stores a boxed Integer under "dl_level".
         */
        public void setDl_level(int dl_level) {
            if (eventData != null) {
                eventData.put("dl_level", dl_level);
                return;
            }
            this.dl_level = dl_level;

        }


        /**
         * Map mode stores "dl_tips"; otherwise it sets the field.
         */
        public void setDl_tips(String dl_tips) {
            if (eventData != null) {
                eventData.put("dl_tips", dl_tips);
                return;
            }
            this.dl_tips = dl_tips;

        }


        /**
         * Map mode stores "dl_tips_fun"; otherwise it sets the field.
         */
        public void setDl_tips_fun(String dl_tips_fun) {
            if (eventData != null) {
                eventData.put("dl_tips_fun", dl_tips_fun);
                return;
            }
            this.dl_tips_fun = dl_tips_fun;

        }


        /**
         * Map mode stores "dl_tips_sport"; otherwise it sets the field.
         */
        public void setDl_tips_sport(String dl_tips_sport) {
            if (eventData != null) {
                eventData.put("dl_tips_sport", dl_tips_sport);
                return;
            }
            this.dl_tips_sport = dl_tips_sport;

        }


        /**
         * Map mode stores "dl_tips_tennis"; otherwise it sets the field.
         */
        public void setDl_tips_tennis(String dl_tips_tennis) {
            if (eventData != null) {
                eventData.put("dl_tips_tennis", dl_tips_tennis);
                return;
            }
            this.dl_tips_tennis = dl_tips_tennis;

        }


        /**
         * Map mode stores "duration"; otherwise it sets the field.
         */
        public void setDuration(String duration) {
            if (eventData != null) {
                eventData.put("duration", duration);
                return;
            }
            this.duration = duration;

        }


        /**
         * Map mode stores "edit_status"; in field mode the value does not survive a Parcel.
         */
        public void setEdit_status(String edit_status) {
            if (enableMapData()) {
                eventData.put("edit_status", edit_status);
                return;
            }
            this.edit_status = edit_status;
        }


        /**
         * Map mode stores "end_time"; otherwise it sets the field.
         */
        public void setEnd_time(String end_time) {
            if (eventData != null) {
                eventData.put("end_time", end_time);
                return;
            }
            this.end_time = end_time;

        }


        /**
         * Map mode stores "enter_type"; otherwise it sets the field.
         */
        public void setEnter_type(String enter_type) {
            if (eventData != null) {
                eventData.put("enter_type", enter_type);
                return;
            }
            this.enter_type = enter_type;

        }


        /**
         * The primitive long is boxed to a Long in the map, which getLongDataFromMap reads back.
         */
        public void setEntity_id(long entity_id) {
            if (eventData != null) {
                eventData.put("entity_id", entity_id);
                return;
            }
            this.entity_id = entity_id;

        }


        /**
         * Map mode stores a boxed Integer under "entity_type".
         */
        public void setEntity_type(int entity_type) {
            if (eventData != null) {
                eventData.put("entity_type", entity_type);
                return;
            }
            this.entity_type = entity_type;

        }


        /**
         * Map mode stores "entity_url"; in field mode the value does not survive a Parcel.
         */
        public void setEntity_url(String entity_url) {
            if (eventData != null) {
                eventData.put("entity_url", entity_url);
                return;
            }
            this.entity_url = entity_url;

        }


        /**
         * Map mode stores "errorMsg"; otherwise it sets the field.
         */
        public void setErrorMsg(String errorMsg) {
            if (eventData != null) {
                eventData.put("errorMsg", errorMsg);
                return;
            }
            this.errorMsg = errorMsg;

        }


        /**
         * Attaches a raw map and puts this Data in map mode. Before attaching, floating-point
         * values whose key matches a field of type String, Integer or Long are replaced in place
         * with that type, since Gson turns JSON numbers held as Object into Double. After
         * attaching, getBlockList and getLoading run once, so blocks and loading are converted and
         * cached in the map straight away. The caller's map is changed in place and kept by
         * reference.
         */
        public void setEventData(HashMap<String, Object> eventData) {
            // A null map is ignored, so this call cannot move an attached Data back to field mode.
            if (eventData == null) {
                return;
            }
            // Field table from KvMapToObjUtils for this class; its keys are matched directly
            // against the map's keys below.
            Map<String, Field> fieldMap = KvMapToObjUtils.generateKvFieldMap(getClass());

            // The loop only overwrites keys that already exist, which does not change the
            // HashMap's structure, so calling put while iterating keySet does not throw
            // ConcurrentModificationException.
            Set<String> keys = eventData.keySet();
            // floating-point values are converted to the type of the matching field
            for (String key : keys) {
                Object obj = eventData.get(key);
                // Exact class checks: only boxed Double and Float values are touched, while
                // integers, strings, nested maps and nulls pass through unchanged.
                if (obj != null && (obj.getClass() == Double.class||obj.getClass() == Float.class)) {
                  if (fieldMap.containsKey(key)) {
                      Field field = fieldMap.get(key);

                      Class<?> fieldType = field.getType();
                      Object data = null;
                      // For a String field the number goes through parseLong before
                      // String.valueOf, so a value parsed as 123.0 is stored as text without ".0",
                      // unlike String.valueOf(123.0); 0 is the fallback passed to parseLong.
                      if (fieldType == String.class) {
                          data = String.valueOf(CardJsonValueConvertUtils.parseLong(obj, 0L));
                      } else if (fieldType == Integer.class) {
                          // Integer and Long fields get a boxed value from the converters, with 0
                          // as the fallback argument.
                          data = CardJsonValueConvertUtils.parseInt(obj, 0);
                      } else if (fieldType == Long.class) {
                          data = CardJsonValueConvertUtils.parseLong(obj, 0L);
                      }
                      // When the field type is none of the three, data stays null and the floating
                      // value remains in the map unchanged.
                      if (data != null) {
                          eventData.put(key, data);
                      }
                  }
                }
            }
            // The map must be attached before the two calls below, because both act only when
            // enableMapData sees it.
            this.eventData = eventData;

            // getBlockList turns "blocks" into Block objects and getLoading turns "loading" into a
            // LoadingParams, each writing the converted object back into the map.
            getBlockList();
            getLoading();
        }


        /**
         * Map mode stores "event_id"; otherwise it sets the field.
         */
        public void setEvent_id(String event_id) {
            if (eventData != null) {
                eventData.put("event_id", event_id);
                return;
            }
            this.event_id = event_id;

        }


        /**
         * Map mode stores "extend_type"; otherwise it sets the field.
         */
        public void setExtend_type(String extend_type) {
            if (eventData != null) {
                eventData.put("extend_type", extend_type);
                return;
            }
            this.extend_type = extend_type;

        }


        /**
         * Map mode stores "fc"; otherwise it sets the field.
         */
        public void setFc(String fc) {
            if (eventData != null) {
                eventData.put("fc", fc);
                return;
            }
            this.fc = fc;

        }


        /**
         * Map mode stores "feed_count"; otherwise it sets the field.
         */
        public void setFeed_count(String feed_count) {
            if (eventData != null) {
                eventData.put("feed_count", feed_count);
                return;
            }
            this.feed_count = feed_count;

        }


        /**
         * Map mode stores "feed_data", which getFeed_data and getFeed_data(Card) both read back.
         */
        public void setFeed_data(String feed_data) {
            if (eventData != null) {
                eventData.put("feed_data", feed_data);
                return;
            }
            this.feed_data = feed_data;

        }


        /**
         * Map mode stores "feed_id"; otherwise it sets the field.
         */
        public void setFeed_id(String feed_id) {
            if (eventData != null) {
                eventData.put("feed_id", feed_id);
                return;
            }
            this.feed_id = feed_id;

        }


        /**
         * Map mode stores "file_id"; in field mode the value does not survive a Parcel.
         */
        public void setFile_id(String file_id) {
            if (eventData != null) {
                eventData.put("file_id", file_id);
                return;
            }
            this.file_id = file_id;

        }


        /**
         * Map mode stores "first_frame_url"; in field mode the value does not survive a Parcel.
         */
        public void setFirst_frame_url(String first_frame_url) {
            if (eventData != null) {
                eventData.put("first_frame_url", first_frame_url);
                return;
            }
            this.first_frame_url = first_frame_url;

        }


        /**
         * Map mode stores a boxed Integer under "flag".
         */
        public void setFlag(int flag) {
            if (eventData != null) {
                eventData.put("flag", flag);
                return;
            }
            this.flag = flag;

        }


        /**
         * Map mode stores "focus"; otherwise it sets the field.
         */
        public void setFocus(String focus) {
            if (eventData != null) {
                eventData.put("focus", focus);
                return;
            }
            this.focus = focus;

        }


        /**
         * Map mode stores "focus_num"; in field mode the value does not survive a Parcel.
         */
        public void setFocus_num(String focus_num) {
            if (eventData != null) {
                eventData.put("focus_num", focus_num);
                return;
            }
            this.focus_num = focus_num;

        }


        /**
         * Map mode stores "focus_url"; in field mode the value does not survive a Parcel.
         */
        public void setFocus_url(String focus_url) {
            if (eventData != null) {
                eventData.put("focus_url", focus_url);
                return;
            }
            this.focus_url = focus_url;

        }


        /**
         * Map mode stores a boxed Integer under "follow_count".
         */
        public void setFollow_count(int follow_count) {
            if (eventData != null) {
                eventData.put("follow_count", follow_count);
                return;
            }
            this.follow_count = follow_count;

        }


        /**
         * Map mode stores "fr"; otherwise it sets the field.
         */
        public void setFr(String fr) {
            if (eventData != null) {
                eventData.put("fr", fr);
                return;
            }
            this.fr = fr;

        }


        /**
         * Map mode stores "fresh_url"; in field mode the value does not survive a Parcel.
         */
        public void setFresh_url(String fresh_url) {
            if (eventData != null) {
                eventData.put("fresh_url", fresh_url);
                return;
            }
            this.fresh_url = fresh_url;

        }


        /**
         * Map mode stores "from_page"; in field mode the value does not survive a Parcel.
         */
        public void setFrom_page(String from_page) {
            if (eventData != null) {
                eventData.put("from_page", from_page);
                return;
            }
            this.from_page = from_page;

        }


        /**
         * Map mode stores "from_subtype"; otherwise it sets the field.
         */
        public void setFrom_subtype(String from_subtype) {
            if (eventData != null) {
                eventData.put("from_subtype", from_subtype);
                return;
            }
            this.from_subtype = from_subtype;

        }


        /**
         * Map mode stores "from_type"; otherwise it sets the field.
         */
        public void setFrom_type(String from_type) {
            if (eventData != null) {
                eventData.put("from_type", from_type);
                return;
            }
            this.from_type = from_type;

        }


        /**
         * Map mode stores "fv"; otherwise it sets the field.
         */
        public void setFv(String fv) {
            if (eventData != null) {
                eventData.put("fv", fv);
                return;
            }
            this.fv = fv;

        }


        /**
         * Map mode stores "gender"; in field mode the value does not survive a Parcel.
         */
        public void setGender(String gender) {
            if (enableMapData()) {
                eventData.put("gender", gender);
                return;
            }
            this.gender = gender;
        }


        /**
         * Map mode stores a boxed Integer under "has_corrected".
         */
        public void setHas_corrected(int has_corrected) {
            if (eventData != null) {
                eventData.put("has_corrected", has_corrected);
                return;
            }
            this.has_corrected = has_corrected;

        }


        /**
         * Map mode stores a boxed Integer under "has_pics".
         */
        public void setHas_pics(int has_pics) {
            if (eventData != null) {
                eventData.put("has_pics", has_pics);
                return;
            }
            this.has_pics = has_pics;

        }


        /**
         * Map mode stores "has_popup"; in field mode the value does not survive a Parcel.
         */
        public void setHas_popup(String has_popup) {
            if (eventData != null) {
                eventData.put("has_popup", has_popup);
                return;
            }
            this.has_popup = has_popup;

        }


        /**
         * Map mode stores a boxed Integer under "height".
         */
        public void setHeight(int height) {
            if (eventData != null) {
                eventData.put("height", height);
                return;
            }
            this.height = height;

        }


        /**
         * Map mode stores "hide_three_filter"; otherwise it sets the field.
         */
        public void setHide_three_filter(String hide_three_filter) {
            if (eventData != null) {
                eventData.put("hide_three_filter", hide_three_filter);
                return;
            }
            this.hide_three_filter = hide_three_filter;

        }


        /**
         * Map mode stores "hide_three_name_filter"; otherwise it sets the field.
         */
        public void setHide_three_name_filter(String hide_three_name_filter) {
            if (eventData != null) {
                eventData.put("hide_three_name_filter", hide_three_name_filter);
                return;
            }
            this.hide_three_name_filter = hide_three_name_filter;

        }


        /**
         * Map mode stores "icon"; otherwise it sets the field.
         */
        public void setIcon(String icon) {
            if (eventData != null) {
                eventData.put("icon", icon);
                return;
            }
            this.icon = icon;

        }


        /**
         * Map mode stores "id"; otherwise it sets the field.
         */
        public void setId(String id) {
            if (enableMapData()) {
                eventData.put("id", id);
                return;
            }
            this.id = id;
        }


        /**
         * Map mode stores "img"; otherwise it sets the field.
         */
        public void setImg(String img) {
            if (eventData != null) {
                eventData.put("img", img);
                return;
            }
            this.img = img;

        }


        /**
         * Map mode stores "imgUrl"; otherwise it sets the field.
         */
        public void setImgUrl(String imgUrl) {
            if (eventData != null) {
                eventData.put("imgUrl", imgUrl);
                return;
            }
            this.imgUrl = imgUrl;

        }


        /**
         * Map mode stores a boxed Integer under "index".
         */
        public void setIndex(int index) {
            if (eventData != null) {
                eventData.put("index", index);
                return;
            }
            this.index = index;

        }


        /**
         * Map mode stores the String "indexs"; the int "index" is untouched.
         */
        public void setIndexs(String indexs) {
            if (eventData != null) {
                eventData.put("indexs", indexs);
                return;
            }
            this.indexs = indexs;

        }


        /**
         * Map mode stores "isSharedToPaoPao"; otherwise it sets the field.
         */
        public void setIsSharedToPaoPao(String isSharedToPaoPao) {
            if (eventData != null) {
                eventData.put("isSharedToPaoPao", isSharedToPaoPao);
                return;
            }
            this.isSharedToPaoPao = isSharedToPaoPao;

        }


        /**
         * Map mode stores a boxed Integer under "is_3d".
         */
        public void setIs_3d(int is_3d) {
            if (eventData != null) {
                eventData.put("is_3d", is_3d);
                return;
            }
            this.is_3d = is_3d;

        }


        /**
         * Map mode stores "is_administrator"; otherwise it sets the field.
         */
        public void setIs_administrator(String is_administrator) {
            if (eventData != null) {
                eventData.put("is_administrator", is_administrator);
                return;
            }
            this.is_administrator = is_administrator;

        }


        /**
         * Map mode stores "is_fan"; otherwise it sets the field.
         */
        public void setIs_fan(String is_fan) {
            if (eventData != null) {
                eventData.put("is_fan", is_fan);
                return;
            }
            this.is_fan = is_fan;

        }


        /**
         * Map mode stores "is_free"; otherwise it sets the field.
         */
        public void setIs_free(String is_free) {
            if (eventData != null) {
                eventData.put("is_free", is_free);
                return;
            }
            this.is_free = is_free;

        }


        /**
         * Map mode stores "is_master"; otherwise it sets the field.
         */
        public void setIs_master(String is_master) {
            if (eventData != null) {
                eventData.put("is_master", is_master);
                return;
            }
            this.is_master = is_master;

        }


        /**
         * Map mode stores a boxed Integer under "is_province".
         */
        public void setIs_province(int is_province) {
            if (eventData != null) {
                eventData.put("is_province", is_province);
                return;
            }
            this.is_province = is_province;

        }


        /**
         * Map mode stores a boxed Integer under "is_push"; in field mode the value does not
         * survive a Parcel.
         */
        public void setIs_push(int is_push) {
            if (enableMapData()) {
                eventData.put("is_push", is_push);
                return;
            }
            this.is_push = is_push;
        }


        /**
         * Map mode stores "is_save"; otherwise it sets the field.
         */
        public void setIs_save(String is_save) {
            if (eventData != null) {
                eventData.put("is_save", is_save);
                return;
            }
            this.is_save = is_save;

        }


        /**
         * Map mode stores a boxed Integer under "is_short".
         */
        public void setIs_short(int is_short) {
            if (eventData != null) {
                eventData.put("is_short", is_short);
                return;
            }
            this.is_short = is_short;

        }


        /**
         * Map mode stores "is_show0"; otherwise it sets the field.
         */
        public void setIs_show0(String is_show0) {
            if (eventData != null) {
                eventData.put("is_show0", is_show0);
                return;
            }
            this.is_show0 = is_show0;

        }


        /**
         * Map mode stores "is_show1"; otherwise it sets the field.
         */
        public void setIs_show1(String is_show1) {
            if (eventData != null) {
                eventData.put("is_show1", is_show1);
                return;
            }
            this.is_show1 = is_show1;

        }


        /**
         * Map mode stores "is_show2"; otherwise it sets the field.
         */
        public void setIs_show2(String is_show2) {
            if (eventData != null) {
                eventData.put("is_show2", is_show2);
                return;
            }
            this.is_show2 = is_show2;

        }


        /**
         * Map mode stores "is_show3"; otherwise it sets the field.
         */
        public void setIs_show3(String is_show3) {
            if (eventData != null) {
                eventData.put("is_show3", is_show3);
                return;
            }
            this.is_show3 = is_show3;

        }


        /**
         * Map mode stores "is_show4"; otherwise it sets the field.
         */
        public void setIs_show4(String is_show4) {
            if (eventData != null) {
                eventData.put("is_show4", is_show4);
                return;
            }
            this.is_show4 = is_show4;

        }


        /**
         * Map mode stores "is_user_shutup"; otherwise it sets the field.
         */
        public void setIs_user_shutup(String is_user_shutup) {
            if (eventData != null) {
                eventData.put("is_user_shutup", is_user_shutup);
                return;
            }
            this.is_user_shutup = is_user_shutup;

        }


        /**
         * Map mode stores "ishow_anchor_id"; otherwise it sets the field.
         */
        public void setIshow_anchor_id(String ishow_anchor_id) {
            if (eventData != null) {
                eventData.put("ishow_anchor_id", ishow_anchor_id);
                return;
            }
            this.ishow_anchor_id = ishow_anchor_id;

        }


        /**
         * Map mode stores "ishow_room_id"; otherwise it sets the field.
         */
        public void setIshow_room_id(String ishow_room_id) {
            if (eventData != null) {
                eventData.put("ishow_room_id", ishow_room_id);
                return;
            }
            this.ishow_room_id = ishow_room_id;

        }


        /**
         * Map mode stores "keyword"; otherwise it sets the field.
         */
        public void setKeyword(String keyword) {
            if (eventData != null) {
                eventData.put("keyword", keyword);
                return;
            }
            this.keyword = keyword;

        }


        /**
         * Map mode stores a boxed Integer under "label".
         */
        public void setLabel(int label) {
            if (enableMapData()) {
                eventData.put("label", label);
                return;
            }
            this.label = label;
        }


        /**
         * Map mode uses the JSON key "load_url", the same key getLoadUrl reads, not the Java name
         * loadUrl.
         */
        public void setLoadUrl(String loadUrl) {
            if (eventData != null) {
                eventData.put("load_url", loadUrl);
                return;
            }
            this.loadUrl = loadUrl;

        }



        /**
         * Map mode stores "load_img"; the nested "loading" entry is untouched.
         */
        public void setLoad_img(String load_img) {
            if (enableMapData()) {
                eventData.put("load_img", load_img);
            } else {
                this.load_img = load_img;
            }
        }


        /**
         * Map mode stores "locateComment"; in field mode the value does not survive a Parcel.
         */
        public void setLocateComment(String locateComment) {
            if (eventData != null) {
                eventData.put("locateComment", locateComment);
            } else {
                this.locateComment = locateComment;
            }
        }


        /**
         * Map mode stores "lottie"; otherwise it sets the field.
         */
        public void setLottie(String lottie) {
            if (eventData != null) {
                eventData.put("lottie", lottie);
            } else {
                this.lottie = lottie;
            }
        }


        /**
         * Map mode stores "marketExtendContent"; otherwise it sets the field.
         */
        public void setMarketExtendContent(String marketExtendContent) {
            if (eventData != null) {
                eventData.put("marketExtendContent", marketExtendContent);
            } else {
                this.marketExtendContent = marketExtendContent;
            }
        }


        /**
         * Map mode stores "material_id"; otherwise it sets the field.
         */
        public void setMaterial_id(String material_id) {
            if (eventData != null) {
                eventData.put("material_id", material_id);
            } else {
                this.material_id = material_id;
            }
        }


        /**
         * Map mode stores "material_type"; otherwise it sets the field.
         */
        public void setMaterial_type(String material_type) {
            if (eventData != null) {
                eventData.put("material_type", material_type);
            } else {
                this.material_type = material_type;
            }
        }


        /**
         * Map mode stores "meta_txt"; otherwise it sets the field.
         */
        public void setMeta_txt(String meta_txt) {
            if (enableMapData()) {
                eventData.put("meta_txt", meta_txt);
            } else {
                this.meta_txt = meta_txt;
            }
        }


        /**
         * Map mode stores "meta_id"; otherwise it sets the field.
         */
        public void setMeta_id(String meta_id) {
            if (enableMapData()) {
                eventData.put("meta_id", meta_id);
            } else {
                this.meta_id = meta_id;
            }
        }


        /**
         * Map mode stores "miniPath"; otherwise it sets the field.
         */
        public void setMiniPath(String miniPath) {
            if (eventData != null) {
                eventData.put("miniPath", miniPath);
            } else {
                this.miniPath = miniPath;
            }
        }


        /**
         * Map mode stores "msg"; otherwise it sets the field.
         */
        public void setMsg(String msg) {
            if (eventData != null) {
                eventData.put("msg", msg);
            } else {
                this.msg = msg;
            }
        }


        /**
         * Map mode stores "msg_data"; otherwise it sets the field.
         */
        public void setMsg_data(String msg_data) {
            if (eventData != null) {
                eventData.put("msg_data", msg_data);
            } else {
                this.msg_data = msg_data;
            }
        }



        /**
         * Map mode stores "msg_key"; otherwise it sets the field.
         */
        public void setMsg_key(String msg_key) {
            if (eventData != null) {
                eventData.put("msg_key", msg_key);
            } else {
                this.msg_key = msg_key;
            }
        }



        /**
         * Map mode stores "name"; the plural "names" is untouched.
         */
        public void setName(String name) {
            if (eventData != null) {
                eventData.put("name", name);
            } else {
                this.name = name;
            }
        }


        /**
         * Map mode stores "names"; in field mode the value does not survive a Parcel.
         */
        public void setNames(String names) {
            if (enableMapData()){
                eventData.put("names", names);
            } else {
                this.names = names;
            }
        }


        /**
         * Map mode stores "need_qc"; otherwise it sets the field.
         */
        public void setNeed_qc(String need_qc) {
            if (eventData != null) {
                eventData.put("need_qc", need_qc);
            } else {
                this.need_qc = need_qc;
            }
        }



        /**
         * Map mode stores "nickname"; in field mode the value does not survive a Parcel.
         */
        public void setNickname(String nickname) {
            if (enableMapData()) {
                eventData.put("nickname", nickname);
            } else {
                this.nickname = nickname;
            }
        }


        /**
         * Map mode stores a boxed Integer under "no_category_lib".
         */
        public void setNo_category_lib(int no_category_lib) {
            if (eventData != null) {
                eventData.put("no_category_lib", no_category_lib);
            } else {
                this.no_category_lib = no_category_lib;
            }
        }


        /**
         * Map mode stores "oid"; otherwise it sets the field.
         */
        public void setOid(String oid) {
            if (eventData != null) {
                eventData.put("oid", oid);
            } else {
                this.oid = oid;
            }
        }


        /**
         * Map mode stores "open_comment"; otherwise it sets the field.
         */
        public void setOpen_comment(String open_comment) {
            if (eventData != null) {
                eventData.put("open_comment", open_comment);
            } else {
                this.open_comment = open_comment;
            }
        }


        /**
         * Map mode stores a boxed Integer under "open_type".
         */
        public void setOpen_type(int open_type) {
            if (enableMapData()) {
                eventData.put("open_type", open_type);
            } else {
                this.open_type = open_type;
            }
        }


        /**
         * Map mode stores "order"; otherwise it sets the field.
         */
        public void setOrder(String order) {
            if (eventData != null) {
                eventData.put("order", order);
            } else {
                this.order = order;
            }
        }


        /**
         * Map mode stores a boxed Integer under "order_type".
         */
        public void setOrder_type(int order_type) {
            if (eventData != null) {
                eventData.put("order_type", order_type);
            } else {
                this.order_type = order_type;
            }
        }


        /**
         * Map mode stores "otherInfo"; in field mode the value does not survive a Parcel.
         */
        public void setOtherInfo(String otherInfo) {
            if (eventData != null) {
                eventData.put("otherInfo", otherInfo);
            } else {
                this.otherInfo = otherInfo;
            }
        }


        /**
         * Map mode stores "other_click_url"; otherwise it sets the field.
         */
        public void setOther_click_url(String other_click_url) {
            if (eventData != null) {
                eventData.put("other_click_url", other_click_url);
            } else {
                this.other_click_url = other_click_url;
            }
        }


        /**
         * Map mode stores "other_statistics"; otherwise it sets the field.
         */
        public void setOther_statistics(String other_statistics) {
            if (eventData != null) {
                eventData.put("other_statistics", other_statistics);
            } else {
                this.other_statistics = other_statistics;
            }
        }


        /**
         * Map mode stores "owner"; otherwise it sets the field.
         */
        public void setOwner(String owner) {
            if (eventData != null) {
                eventData.put("owner", owner);
            } else {
                this.owner = owner;
            }
        }


        /**
         * Map mode stores "pack_name"; otherwise it sets the field.
         */
        public void setPack_name(String pack_name) {
            if (eventData != null) {
                eventData.put("pack_name", pack_name);
            } else {
                this.pack_name = pack_name;
            }
        }


        /**
         * Map mode stores "page"; in field mode the value does not survive a Parcel.
         */
        public void setPage(String page) {
            if (eventData != null) {
                eventData.put("page", page);
            } else {
                this.page = page;
            }
        }


        /**
         * Map mode stores "pageInfo"; otherwise it sets the field.
         */
        public void setPageInfo(String pageInfo) {
            if (eventData != null) {
                eventData.put("pageInfo", pageInfo);
            } else {
                this.pageInfo = pageInfo;
            }
        }


        /**
         * Map mode stores "page_id"; otherwise it sets the field.
         */
        public void setPage_id(String page_id) {
            if (eventData != null) {
                eventData.put("page_id", page_id);
            } else {
                this.page_id = page_id;
            }
        }


        /**
         * Map mode stores "page_name"; otherwise it sets the field.
         */
        public void setPage_name(String page_name) {
            if (eventData != null) {
                eventData.put("page_name", page_name);
            } else {
                this.page_name = page_name;
            }
        }


        /**
         * Map mode stores "page_size"; in field mode the value does not survive a Parcel.
         */
        public void setPage_size(String page_size) {
            if (eventData != null) {
                eventData.put("page_size", page_size);
            } else {
                this.page_size = page_size;
            }
        }


        /**
         * Map mode stores "page_sort"; otherwise it sets the field.
         */
        public void setPage_sort(String page_sort) {
            if (eventData != null) {
                eventData.put("page_sort", page_sort);
            } else {
                this.page_sort = page_sort;
            }
        }


        /**
         * Map mode stores "page_st"; otherwise it sets the field.
         */
        public void setPage_st(String page_st) {
            if (eventData != null) {
                eventData.put("page_st", page_st);
            } else {
                this.page_st = page_st;
            }
        }


        /**
         * Map mode stores "page_t"; otherwise it sets the field.
         */
        public void setPage_t(String page_t) {
            if (eventData != null) {
                eventData.put("page_t", page_t);
            } else {
                this.page_t = page_t;
            }
        }


        /**
         * Map mode stores "page_tags"; otherwise it sets the field.
         */
        public void setPage_tags(String page_tags) {
            if (eventData != null) {
                eventData.put("page_tags", page_tags);
            } else {
                this.page_tags = page_tags;
            }
        }



        /**
         * Map mode stores "page_type"; otherwise it sets the field.
         */
        public void setPage_type(String page_type) {
            if (eventData != null) {
                eventData.put("page_type", page_type);
            } else {
                this.page_type = page_type;
            }
        }


        /**
         * Map mode stores "page_v"; otherwise it sets the field.
         */
        public void setPage_v(String page_v) {
            if (eventData != null) {
                eventData.put("page_v", page_v);
            } else {
                this.page_v = page_v;
            }
        }


        /**
         * Map mode stores "pic"; otherwise it sets the field.
         */
        public void setPic(String pic) {
            if (eventData != null) {
                eventData.put("pic", pic);
            } else {
                this.pic = pic;
            }
        }


        /**
         * Map mode stores "pics"; otherwise it sets the field.
         */
        public void setPics(String pics) {
            if (eventData != null) {
                eventData.put("pics", pics);
            } else {
                this.pics = pics;
            }
        }


        /**
         * Map mode stores "pid"; otherwise it sets the field.
         */
        public void setPid(String pid) {
            if (eventData != null) {
                eventData.put("pid", pid);
            } else {
                this.pid = pid;
            }
        }


        /**
         * Map mode stores "playParams"; in field mode the value does not survive a Parcel.
         */
        public void setPlayParams(String playParams) {
            if (eventData != null) {
                eventData.put("playParams", playParams);
            } else {
                this.playParams = playParams;
            }
        }


        /**
         * Map mode stores "playType"; in field mode the value does not survive a Parcel.
         */
        public void setPlayType(String playType) {
            if (eventData != null) {
                eventData.put("playType", playType);
            } else {
                this.playType = playType;
            }
        }


        /**
         * Map mode stores "play_tv_id"; otherwise it sets the field.
         */
        public void setPlay_tv_id(String play_tv_id) {
            if (enableMapData()) {
                eventData.put("play_tv_id", play_tv_id);
            } else {
                this.play_tv_id = play_tv_id;
            }
        }


        /**
         * Map mode stores "pop_content"; otherwise it sets the field.
         */
        public void setPop_content(String pop_content) {
            if (eventData != null) {
                eventData.put("pop_content", pop_content);
            } else {
                this.pop_content = pop_content;
            }
        }


        /**
         * Map mode stores a boxed Integer under "pop_type".
         */
        public void setPop_type(int pop_type) {
            if (eventData != null) {
                eventData.put("pop_type", pop_type);
            } else {
                this.pop_type = pop_type;
            }
        }


        /**
         * Map mode stores "position"; in field mode the value does not survive a Parcel.
         */
        public void setPosition(String position) {
            if (eventData != null) {
                eventData.put("position", position);
            } else {
                this.position = position;
            }
        }


        /**
         * Map mode stores "pp_id"; otherwise it sets the field.
         */
        public void setPp_id(String pp_id) {
            if (eventData != null) {
                eventData.put("pp_id", pp_id);
            } else {
                this.pp_id = pp_id;
            }
        }



        /**
         * Map mode stores "preview_img_1"; otherwise it sets the field.
         */
        public void setPreview_img_1(String preview_img_1) {
            if (eventData != null) {
                eventData.put("preview_img_1", preview_img_1);
            } else {
                this.preview_img_1 = preview_img_1;
            }
        }


        /**
         * Map mode stores "preview_img_2"; otherwise it sets the field.
         */
        public void setPreview_img_2(String preview_img_2) {
            if (eventData != null) {
                eventData.put("preview_img_2", preview_img_2);
            } else {
                this.preview_img_2 = preview_img_2;
            }
        }


        /**
         * Map mode stores "preview_img_3"; otherwise it sets the field.
         */
        public void setPreview_img_3(String preview_img_3) {
            if (eventData != null) {
                eventData.put("preview_img_3", preview_img_3);
            } else {
                this.preview_img_3 = preview_img_3;
            }
        }


        /**
         * Map mode stores "preview_img_4"; otherwise it sets the field.
         */
        public void setPreview_img_4(String preview_img_4) {
            if (eventData != null) {
                eventData.put("preview_img_4", preview_img_4);
            } else {
                this.preview_img_4 = preview_img_4;
            }
        }


        /**
         * Map mode stores "preview_img_5"; otherwise it sets the field.
         */
        public void setPreview_img_5(String preview_img_5) {
            if (eventData != null) {
                eventData.put("preview_img_5", preview_img_5);
            } else {
                this.preview_img_5 = preview_img_5;
            }
        }


        /**
         * Map mode stores "preview_param"; in field mode the value does not survive a Parcel.
         */
        public void setPreview_param(String preview_param) {
            if (eventData != null) {
                eventData.put("preview_param", preview_param);
            } else {
                this.preview_param = preview_param;
            }
        }



        /**
         * Map mode stores "programmeId"; otherwise it sets the field.
         */
        public void setProgrammeId(String programmeId) {
            if (eventData != null) {
                eventData.put("programmeId", programmeId);
            } else {
                this.programmeId = programmeId;
            }
        }


        /**
         * Map mode stores "prompt_description"; in field mode the value does not survive a Parcel.
         */
        public void setPrompt_description(String prompt_description) {
            if (eventData != null) {
                eventData.put("prompt_description", prompt_description);
            } else {
                this.prompt_description = prompt_description;
            }
        }


        /**
         * Accepts null; in map mode a null Long is stored under "propId" rather than removing the
         * key.
         */
        public void setPropId(Long propId) {
            if (enableMapData()) {
                eventData.put("propId", propId);
            } else {
                this.propId = propId;
            }
        }


        /**
         * Map mode stores "proper_title"; in field mode the value does not survive a Parcel.
         */
        public void setProper_title(String proper_title) {
            if (eventData != null) {
                eventData.put("proper_title", proper_title);
            } else {
                this.proper_title = proper_title;
            }
        }


        /**
         * Map mode stores "provider"; otherwise it sets the field.
         */
        public void setProvider(String provider) {
            if (eventData != null) {
                eventData.put("provider", provider);
            } else {
                this.provider = provider;
            }
        }


        /**
         * Map mode stores "ps"; otherwise it sets the field.
         */
        public void setPs(String ps) {
            if (eventData != null) {
                eventData.put("ps", ps);
            } else {
                this.ps = ps;
            }
        }


        /**
         * Map mode stores "qbb_Schema_half"; otherwise it sets the field.
         */
        public void setQbb_Schema_half(String qbb_Schema_half) {
            if (eventData != null) {
                eventData.put("qbb_Schema_half", qbb_Schema_half);
            } else {
                this.qbb_Schema_half = qbb_Schema_half;
            }
        }


        /**
         * Map mode stores "qipu_id"; otherwise it sets the field.
         */
        public void setQipu_id(String qipu_id) {
            if (eventData != null) {
                eventData.put("qipu_id", qipu_id);
            } else {
                this.qipu_id = qipu_id;
            }
        }


        /**
         * Map mode stores "qpid"; otherwise it sets the field.
         */
        public void setQpid(String qpid) {
            if (enableMapData()) {
                eventData.put("qpid", qpid);
            } else {
                this.qpid = qpid;
            }
        }


        /**
         * Map mode stores "r_area"; otherwise it sets the field.
         */
        public void setR_area(String r_area) {
            if (eventData != null) {
                eventData.put("r_area", r_area);
            } else {
                this.r_area = r_area;
            }
        }


        /**
         * Map mode stores "r_bkt"; otherwise it sets the field.
         */
        public void setR_bkt(String r_bkt) {
            if (eventData != null) {
                eventData.put("r_bkt", r_bkt);
            } else {
                this.r_bkt = r_bkt;
            }
        }


        /**
         * Map mode stores "r_card_pos"; otherwise it sets the field.
         */
        public void setR_card_pos(String r_card_pos) {
            if (eventData != null) {
                eventData.put("r_card_pos", r_card_pos);
            } else {
                this.r_card_pos = r_card_pos;
            }
        }


        /**
         * Map mode stores "r_card_type"; otherwise it sets the field.
         */
        public void setR_card_type(String r_card_type) {
            if (eventData != null) {
                eventData.put("r_card_type", r_card_type);
            } else {
                this.r_card_type = r_card_type;
            }
        }


        /**
         * Map mode stores "r_eid"; otherwise it sets the field.
         */
        public void setR_eid(String r_eid) {
            if (eventData != null) {
                eventData.put("r_eid", r_eid);
            } else {
                this.r_eid = r_eid;
            }
        }


        /**
         * Map mode stores "r_eventid"; in field mode the value does not survive a Parcel.
         */
        public void setR_eventid(String r_eventid) {
            if (eventData != null) {
                eventData.put("r_eventid", r_eventid);
            } else {
                this.r_eventid = r_eventid;
            }
        }


        /**
         * Map mode stores "r_from_rec"; otherwise it sets the field.
         */
        public void setR_from_rec(String r_from_rec) {
            if (eventData != null) {
                eventData.put("r_from_rec", r_from_rec);
            } else {
                this.r_from_rec = r_from_rec;
            }
        }


        /**
         * Map mode stores "r_res_resource"; otherwise it sets the field.
         */
        public void setR_res_resource(String r_res_resource) {
            if (eventData != null) {
                eventData.put("r_res_resource", r_res_resource);
            } else {
                this.r_res_resource = r_res_resource;
            }
        }


        /**
         * Map mode stores "r_tag"; in field mode the value does not survive a Parcel.
         */
        public void setR_tag(String r_tag) {
            if (eventData != null) {
                eventData.put("r_tag", r_tag);
            } else {
                this.r_tag = r_tag;
            }
        }


        /**
         * Map mode stores "rec"; otherwise it sets the field.
         */
        public void setRec(String rec) {
            if (eventData != null) {
                eventData.put("rec", rec);
            } else {
                this.rec = rec;
            }
        }


        /**
         * Map mode stores "refresh_page"; otherwise it sets the field.
         */
        public void setRefresh_page(String refresh_page) {
            if (eventData != null) {
                eventData.put("refresh_page", refresh_page);
            } else {
                this.refresh_page = refresh_page;
            }
        }



        /**
         * Map mode stores "refresh_url"; in field mode the value does not survive a Parcel.
         */
        public void setRefresh_url(String refresh_url) {
            if (eventData != null) {
                eventData.put("refresh_url", refresh_url);
            } else {
                this.refresh_url = refresh_url;
            }
        }



        /**
         * Map mode stores "refresh_with_record"; in field mode the value does not survive a
         * Parcel.
         */
        public void setRefresh_with_record(String refresh_with_record) {
            if (eventData != null) {
                eventData.put("refresh_with_record", refresh_with_record);
            } else {
                this.refresh_with_record = refresh_with_record;
            }
        }


        /**
         * Map mode stores "relation"; otherwise it sets the field.
         */
        public void setRelation(String relation) {
            if (eventData != null) {
                eventData.put("relation", relation);
            } else {
                this.relation = relation;
            }
        }


        /**
         * Map mode stores "release_date"; otherwise it sets the field.
         */
        public void setRelease_date(String release_date) {
            if (eventData != null) {
                eventData.put("release_date", release_date);
            } else {
                this.release_date = release_date;
            }
        }


        /**
         * Map mode stores "reply_id"; otherwise it sets the field.
         */
        public void setReply_id(String reply_id) {
            if (eventData != null) {
                eventData.put("reply_id", reply_id);
            } else {
                this.reply_id = reply_id;
            }
        }


        /**
         * Map mode stores "req_all"; in field mode the value does not survive a Parcel.
         */
        public void setReq_all(String req_all) {
            if (eventData != null) {
                eventData.put("req_all", req_all);
            } else {
                this.req_all = req_all;
            }
        }


        /**
         * Map mode stores "resourceId"; otherwise it sets the field.
         */
        public void setResourceId(String resourceId) {
            if (eventData != null) {
                eventData.put("resourceId", resourceId);
            } else {
                this.resourceId = resourceId;
            }
        }


        /**
         * Map mode stores "reward_text"; otherwise it sets the field.
         */
        public void setReward_text(String reward_text) {
            if (eventData != null) {
                eventData.put("reward_text", reward_text);
            } else {
                this.reward_text = reward_text;
            }
        }


        /**
         * Map mode stores "tag"; "tags" and "tag_id" are untouched.
         */
        public void setTag(String tag){
            if(eventData != null){
                eventData.put("tag", tag);
            } else {
                this.tag = tag;
            }
        }


        /**
         * Map mode stores a boxed Integer under "type".
         */
        public void setType(int type) {
            if(eventData != null){
                eventData.put("type", type);
            } else {
                this.type = type;
            }
        }


        /**
         * Map mode stores "url"; otherwise it sets the field.
         */
        public void setUrl(String url) {
            if(eventData != null){
                eventData.put("url", url);
            } else {
                this.url = url;
            }
        }


        /**
         * Map mode stores "tvid"; "tv_id" and "play_tv_id" are untouched, and in field mode the
         * value does not survive a Parcel.
         */
        public void setTvid(String tvid) {
            if(eventData != null){
                eventData.put("tvid", tvid);
            } else {
                this.tvid = tvid;
            }
        }


        /**
         * Map mode stores "star_name"; otherwise it sets the field.
         */
        public void setStar_name(String star_name) {
            if(eventData != null){
                eventData.put("star_name", star_name);
            } else {
                this.star_name = star_name;
            }
        }


        /**
         * Map mode stores "skinid"; otherwise it sets the field.
         */
        public void setSkinid(String skinid) {
            if(eventData != null){
                eventData.put("skinid", skinid);
            } else {
                this.skinid = skinid;
            }
        }


        /**
         * Map mode stores "time"; otherwise it sets the field.
         */
        public void setTime(String time) {
            if(eventData != null){
                eventData.put("time", time);
            } else {
                this.time = time;
            }
        }


        /**
         * Map mode stores "vid"; otherwise it sets the field.
         */
        public void setVid(String vid) {
            if(eventData != null){
                eventData.put("vid", vid);
            } else {
                this.vid = vid;
            }
        }


        /**
         * Map mode stores "vcid"; otherwise it sets the field.
         */
        public void setVcid(String vcid) {
            if(eventData != null){
                eventData.put("vcid", vcid);
            } else {
                this.vcid = vcid;
            }
        }


        /**
         * Map mode stores "url_extend"; otherwise it sets the field.
         */
        public void setUrl_extend(String url_extend) {
            if(eventData != null){
                eventData.put("url_extend", url_extend);
            } else {
                this.url_extend = url_extend;
            }
        }


        /**
         * Map mode stores "series"; otherwise it sets the field.
         */
        public void setSeries(String series) {

            if(eventData != null){
                eventData.put("series", series);
            } else {
                this.series = series;
            }
        }


        /**
         * Map mode stores "serviceShow"; in field mode the value does not survive a Parcel.
         */
        public void setServiceShow(String serviceShow) {
            if(eventData != null){
                eventData.put("serviceShow", serviceShow);
            } else {
                this.serviceShow = serviceShow;
            }
        }


        /**
         * Map mode stores the camel-case "shareUrl", not "share_url".
         */
        public void setShareUrl(String shareUrl) {
            if (eventData != null) {
                eventData.put("shareUrl", shareUrl);
            } else {
                this.shareUrl = shareUrl;
            }
        }


        /**
         * Map mode stores "shareImg"; otherwise it sets the field.
         */
        public void setShareImg(String shareImg) {
            if (eventData != null) {
                eventData.put("shareImg", shareImg);
            } else {
                this.shareImg = shareImg;
            }
        }


        /**
         * Map mode stores "shareFrom"; otherwise it sets the field.
         */
        public void setShareFrom(String shareFrom) {
            if (eventData != null) {
                eventData.put("shareFrom", shareFrom);
            } else {
                this.shareFrom = shareFrom;
            }
        }


        /**
         * Map mode stores a boxed Integer under "video_type".
         */
        public void setVideo_type(int video_type) {
            if (eventData != null) {
                eventData.put("video_type", video_type);
            } else {
                this.video_type = video_type;
            }
        }


        /**
         * Map mode stores a boxed Integer under "t_3d"; once stored, the value replaces the
         * getter's fallback of 1.
         */
        public void setT_3d(int t_3d) {
            if (eventData != null) {
                eventData.put("t_3d", t_3d);
            } else {
                this.t_3d = t_3d;
            }
        }


        /**
         * Map mode stores a boxed Integer under "t_pano".
         */
        public void setT_pano(int t_pano) {
            if (eventData != null) {
                eventData.put("t_pano", t_pano);
            } else {
                this.t_pano = t_pano;
            }
        }


        /**
         * Map mode stores a boxed Boolean under "support_multiple", which getBooleanDataFromMap
         * reads back.
         */
        public void setSupport_multiple(boolean support_multiple) {
            if (eventData != null) {
                eventData.put("support_multiple", support_multiple);
            } else {
                this.support_multiple = support_multiple;
            }
        }


        /**
         * Map mode stores "url_attrs"; in field mode the value does not survive a Parcel.
         */
        public void setUrl_attrs(String url_attrs) {
            if (eventData != null) {
                eventData.put("url_attrs", url_attrs);
            } else {
                this.url_attrs = url_attrs;
            }
        }


        /**
         * Map mode stores "tv_title"; otherwise it sets the field.
         */
        public void setTv_title(String tv_title) {
            if (eventData != null) {
                eventData.put("tv_title", tv_title);
            } else {
                this.tv_title = tv_title;
            }
        }


        /**
         * Map mode stores "show_num"; otherwise it sets the field.
         */
        public void setShow_num(String show_num) {
            if (eventData != null) {
                eventData.put("show_num", show_num);
            } else {
                this.show_num = show_num;
            }
        }


        /**
         * Map mode stores "start_time"; otherwise it sets the field.
         */
        public void setStart_time(String start_time) {
            if (eventData != null) {
                eventData.put("start_time", start_time);
            } else {
                this.start_time = start_time;
            }
        }


        /**
         * Map mode stores "tabName"; otherwise it sets the field.
         */
        public void setTabName(String tabName) {
            if (eventData != null) {
                eventData.put("tabName", tabName);
            } else {
                this.tabName = tabName;
            }
        }


        /**
         * Map mode stores "status"; otherwise it sets the field.
         */
        public void setStatus(String status) {
            if (eventData != null) {
                eventData.put("status", status);
            } else {
                this.status = status;
            }
        }


        /**
         * Map mode stores a boxed Integer under "sign".
         */
        public void setSign(int sign) {
            if (eventData != null) {
                eventData.put("sign", sign);
            } else {
                this.sign = sign;
            }
        }


        /**
         * Map mode stores "uploader_name"; otherwise it sets the field.
         */
        public void setUploader_name(String uploader_name) {
            if (eventData != null) {
                eventData.put("uploader_name", uploader_name);
            } else {
                this.uploader_name = uploader_name;
            }
        }


        /**
         * Map mode stores "tab_index"; otherwise it sets the field.
         */
        public void setTab_index(String tab_index) {
            if (eventData != null) {
                eventData.put("tab_index", tab_index);
            } else {
                this.tab_index = tab_index;
            }
        }


        /**
         * Map mode stores "source_type"; "sourceType" is a different key.
         */
        public void setSource_type(String source_type) {
            if (eventData != null) {
                eventData.put("source_type", source_type);
            } else {
                this.source_type = source_type;
            }
        }


        /**
         * Map mode stores "rseat"; in field mode the value does not survive a Parcel.
         */
        public void setRseat(String rseat) {
            if (eventData != null) {
                eventData.put("rseat", rseat);
            } else {
                this.rseat = rseat;
            }
        }


        /**
         * Map mode stores "title"; otherwise it sets the field.
         */
        public void setTitle(String title) {
            if (eventData != null) {
                eventData.put("title", title);
            } else {
                this.title = title;
            }
        }


        /**
         * Writes the map when one is attached, otherwise the field.
         */
        public void setSkip_note(String skip_note) {
            // The key "skip_note" is the one getSkip_note reads.
            if (eventData != null) {
                eventData.put("skip_note", skip_note);
            } else {
                this.skip_note = skip_note;
            }
        }


        /**
         * Map mode stores "vip_level"; otherwise it sets the field.
         */
        public void setVip_level(String vip_level) {
            if (eventData != null) {
                eventData.put("vip_level", vip_level);
            } else {
                this.vip_level = vip_level;
            }
        }


        /**
         * Map mode stores a boxed Integer under "sub_type"; storing -1 reads back the same as a
         * missing key.
         */
        public void setSub_type(int sub_type) {
            if (eventData != null) {
                eventData.put("sub_type", sub_type);
            } else {
                this.sub_type = sub_type;
            }
        }


        /**
         * Map mode stores the underscore "share_url", not "shareUrl".
         */
        public void setShare_url(String share_url) {
            if (eventData != null) {
                eventData.put("share_url", share_url);
            } else {
                this.share_url = share_url;
            }
        }


        /**
         * Map mode stores "uid"; otherwise it sets the field.
         */
        public void setUid(String uid) {
            if (eventData != null) {
                eventData.put("uid", uid);
            } else {
                this.uid = uid;
            }
        }


        /**
         * Map mode stores "uv_count"; otherwise it sets the field.
         */
        public void setUv_count(String uv_count) {
            if (eventData != null) {
                eventData.put("uv_count", uv_count);
            } else {
                this.uv_count = uv_count;
            }
        }


        /**
         * Map mode stores "tags"; otherwise it sets the field.
         */
        public void setTags(String tags) {
            if (eventData != null) {
                eventData.put("tags", tags);
            } else {
                this.tags = tags;
            }
        }


        /**
         * Map mode stores "vip_mark"; otherwise it sets the field.
         */
        public void setVip_mark(String vip_mark) {
            if (eventData != null) {
                eventData.put("vip_mark", vip_mark);
            } else {
                this.vip_mark = vip_mark;
            }
        }


        /**
         * Map mode stores "state"; otherwise it sets the field.
         */
        public void setState(String state) {
            if(eventData != null) {
                eventData.put("state", state);
            } else {
                this.state = state;
            }
        }


        /**
         * Map mode stores "sport_switch"; otherwise it sets the field.
         */
        public void setSport_switch(String sport_switch) {
            if (eventData != null) {
                eventData.put("sport_switch", sport_switch);
            } else {
                this.sport_switch = sport_switch;
            }
        }


        /**
         * Map mode stores "tag_id"; otherwise it sets the field.
         */
        public void setTag_id(String tag_id) {
            if (eventData != null) {
                eventData.put("tag_id", tag_id);
            } else {
                this.tag_id = tag_id;
            }
        }


        /**
         * Map mode stores "vipProduct"; otherwise it sets the field.
         */
        public void setVipProduct(String vipProduct) {
            if (eventData != null) {
                eventData.put("vipProduct", vipProduct);
            } else {
                this.vipProduct = vipProduct;
            }
        }


        /**
         * Map mode stores the camel-case "vipType", not "vip_type".
         */
        public void setVipType(String vipType) {
            if (eventData != null) {
                eventData.put("vipType", vipType);
            } else {
                this.vipType = vipType;
            }
        }


        /**
         * Map mode stores "vipCashierType"; otherwise it sets the field.
         */
        public void setVipCashierType(String vipCashierType) {
            if (eventData != null) {
                eventData.put("vipCashierType", vipCashierType);
            } else {
                this.vipCashierType = vipCashierType;
            }
        }


        /**
         * Map mode stores "target_id"; otherwise it sets the field.
         */
        public void setTarget_id(String target_id) {
            if (eventData != null) {
                eventData.put("target_id", target_id);
            } else {
                this.target_id = target_id;
            }
        }


        /**
         * Map mode stores "shareWXMPUrl"; in field mode the value does not survive a Parcel.
         */
        public void setShareWXMPUrl(String shareWXMPUrl) {
            if (eventData != null) {
                eventData.put("shareWXMPUrl", shareWXMPUrl);
            } else {
                this.shareWXMPUrl = shareWXMPUrl;
            }
        }


        /**
         * Map mode stores "shareWXMP"; in field mode the value does not survive a Parcel.
         */
        public void setShareWXMP(String shareWXMP) {
            if (eventData != null) {
                eventData.put("shareWXMP", shareWXMP);
            } else {
                this.shareWXMP = shareWXMP;
            }
        }


        /**
         * Map mode stores "user_type"; otherwise it sets the field.
         */
        public void setUser_type(String user_type) {
            if (eventData != null) {
                eventData.put("user_type", user_type);
            } else {
                this.user_type = user_type;
            }
        }


        /**
         * Map mode stores "user_id"; otherwise it sets the field.
         */
        public void setUser_id(String user_id) {
            if (eventData != null) {
                eventData.put("user_id", user_id);
            } else {
                this.user_id = user_id;
            }
        }


        /**
         * Map mode stores "user_content"; in field mode the value does not survive a Parcel.
         */
        public void setUser_content(String user_content) {
            if (eventData != null) {
                eventData.put("user_content", user_content);
            } else {
                this.user_content = user_content;
            }
        }


        /**
         * Map mode stores "reward_total"; otherwise it sets the field.
         */
        public void setReward_total(String reward_total) {
            if (eventData != null) {
                eventData.put("reward_total", reward_total);
            } else {
                this.reward_total = reward_total;
            }
        }


        /**
         * Map mode stores a boxed Integer under "trend_tab_type".
         */
        public void setTrend_tab_type(int trend_tab_type) {
            if (eventData != null) {
                eventData.put("trend_tab_type", trend_tab_type);
            } else {
                this.trend_tab_type = trend_tab_type;
            }
        }


        /**
         * Map mode stores "tv_id"; otherwise it sets the field.
         */
        public void setTv_id(String tv_id) {
            if (enableMapData()) {
                eventData.put("tv_id", tv_id);
            } else {
                this.tv_id = tv_id;
            }
        }


        /**
         * Map mode stores "suid"; in field mode the value does not survive a Parcel.
         */
        public void setSuid(String suid) {
            if (enableMapData()) {
                eventData.put("suid", suid);
            } else {
                this.suid = suid;
            }
        }


        /**
         * Map mode stores "thumbnail_url"; in field mode the value does not survive a Parcel.
         */
        public void setThumbnail_url(String thumbnail_url) {
            if (eventData != null) {
                eventData.put("thumbnail_url", thumbnail_url);
            } else {
                this.thumbnail_url = thumbnail_url;
            }
        }


        /**
         * Map mode stores "videoUrl"; otherwise it sets the field.
         */
        public void setVideoUrl(String videoUrl) {
            if (enableMapData()) {
                eventData.put("videoUrl", videoUrl);
            } else {
                this.videoUrl = videoUrl;
            }
        }


        /**
         * Map mode stores "tab_id"; otherwise it sets the field.
         */
        public void setTab_id(String tab_id) {
            if (eventData != null) {
                eventData.put("tab_id", tab_id);
            } else {
                this.tab_id = tab_id;
            }
        }


        /**
         * Map mode stores "right_top_url"; otherwise it sets the field.
         */
        public void setRight_top_url(String right_top_url) {
            if (eventData != null) {
                eventData.put("right_top_url", right_top_url);
            } else {
                this.right_top_url = right_top_url;
            }
        }


        /**
         * Writes the map when one is attached, otherwise the field, like setTab_entity_id and
         * setTab_id.
         */
        public void setTab_block_id(String tab_block_id) {
            // The key "tab_block_id" is the one getTab_block_id reads.
            if (eventData != null) {
                eventData.put("tab_block_id", tab_block_id);
            } else {
                this.tab_block_id = tab_block_id;
            }
        }


        /**
         * Map mode stores "tab_entity_id"; otherwise it sets the field.
         */
        public void setTab_entity_id(String tab_entity_id) {
            if (eventData != null) {
                eventData.put("tab_entity_id", tab_entity_id);
            } else {
                this.tab_entity_id = tab_entity_id;
            }
        }


        /**
         * Map mode stores "video_auto_play"; otherwise it sets the field.
         */
        public void setVideo_auto_play(String video_auto_play) {
            if (eventData != null) {
                eventData.put("video_auto_play", video_auto_play);
            } else {
                this.video_auto_play = video_auto_play;
            }
        }


        /**
         * Map mode stores "theme_id"; in field mode the value does not survive a Parcel.
         */
        public void setTheme_id(String theme_id) {
            if (eventData != null) {
                eventData.put("theme_id", theme_id);
            } else {
                this.theme_id = theme_id;
            }
        }


        /**
         * Map mode stores "sub_key"; otherwise it sets the field.
         */
        public void setSub_key(String sub_key) {
            if (eventData != null) {
                eventData.put("sub_key", sub_key);
            } else {
                this.sub_key = sub_key;
            }
        }


        /**
         * Map mode stores "tag_must_open"; otherwise it sets the field.
         */
        public void setTag_must_open(String tag_must_open) {
            if (eventData != null) {
                eventData.put("tag_must_open", tag_must_open);
            } else {
                this.tag_must_open = tag_must_open;
            }
        }


        /**
         * Map mode stores "subKeys"; otherwise it sets the field.
         */
        public void setSubKeys(String subKeys) {
            if (eventData != null) {
                eventData.put("subKeys", subKeys);
            } else {
                this.subKeys = subKeys;
            }
        }


        /**
         * Map mode stores the String "subType"; the int "sub_type" is untouched.
         */
        public void setSubType(String subType) {
            if (eventData != null) {
                eventData.put("subType", subType);
            } else {
                this.subType = subType;
            }
        }


        /**
         * Map mode stores "tab"; otherwise it sets the field.
         */
        public void setTab(String tab) {
            if (eventData != null) {
                eventData.put("tab", tab);
            } else {
                this.tab = tab;
            }
        }


        /**
         * Map mode stores "s_qr"; otherwise it sets the field.
         */
        public void setS_qr(String s_qr) {
            if (eventData != null) {
                eventData.put("s_qr", s_qr);
            } else {
                this.s_qr = s_qr;
            }
        }


        /**
         * Map mode stores "tab_key"; otherwise it sets the field.
         */
        public void setTab_key(String tab_key) {
            if (eventData != null) {
                eventData.put("tab_key", tab_key);
            } else {
                this.tab_key = tab_key;
            }
        }


        /**
         * Map mode stores "sourceType"; otherwise it sets the field.
         */
        public void setSourceType(String sourceType) {
            if (eventData != null) {
                eventData.put("sourceType", sourceType);
            } else {
                this.sourceType = sourceType;
            }
        }


        /**
         * Map mode stores "source1"; otherwise it sets the field.
         */
        public void setSource1(String source1) {
            if (eventData != null) {
                eventData.put("source1", source1);
            } else {
                this.source1 = source1;
            }
        }


        /**
         * Map mode stores "source2"; otherwise it sets the field.
         */
        public void setSource2(String source2) {
            if (eventData != null) {
                eventData.put("source2", source2);
            } else {
                this.source2 = source2;
            }
        }


        /**
         * Map mode stores "source"; otherwise it sets the field.
         */
        public void setSource(String source) {
            if (eventData != null) {
                eventData.put("source", source);
            } else {
                this.source = source;
            }
        }


        /**
         * Map mode stores a boxed Integer under "snip_time_point"; storing -1 reads back the same
         * as a missing key.
         */
        public void setSnip_time_point(int snip_time_point) {
            if (eventData != null) {
                eventData.put("snip_time_point", snip_time_point);
            } else {
                this.snip_time_point = snip_time_point;
            }
        }


        /**
         * Map mode stores "video_img"; otherwise it sets the field.
         */
        public void setVideo_img(String video_img) {
            if (eventData != null) {
                eventData.put("video_img", video_img);
            } else {
                this.video_img = video_img;
            }
        }


        /**
         * Map mode stores "video_resolutions"; otherwise it sets the field.
         */
        public void setVideo_resolutions(String video_resolutions) {
            if (eventData != null) {
                eventData.put("video_resolutions", video_resolutions);
            } else {
                this.video_resolutions = video_resolutions;
            }
        }


        /**
         * Writes the map when one is attached, otherwise the field.
         */
        public void setShowStatus(String showStatus) {
            // The key "showStatus" is the one getShowStatus reads.
            if (eventData != null) {
                eventData.put("showStatus", showStatus);
            } else {
                this.showStatus = showStatus;
            }
        }


        /**
         * Map mode stores "site"; otherwise it sets the field.
         */
        public void setSite(String site) {
            if (eventData != null) {
                eventData.put("site", site);
            } else {
                this.site = site;
            }
        }


        /**
         * Map mode stores "share_feedid"; otherwise it sets the field.
         */
        public void setShare_feedid(String share_feedid) {
            if (eventData != null) {
                eventData.put("share_feedid", share_feedid);
            } else {
                this.share_feedid = share_feedid;
            }
        }


        /**
         * Map mode stores "share_desc"; otherwise it sets the field.
         */
        public void setShare_desc(String share_desc) {
            if (eventData != null) {
                eventData.put("share_desc", share_desc);
            } else {
                this.share_desc = share_desc;
            }
        }


        /**
         * Map mode stores "share_title"; otherwise it sets the field.
         */
        public void setShare_title(String share_title) {
            if (eventData != null) {
                eventData.put("share_title", share_title);
            } else {
                this.share_title = share_title;
            }
        }


        /**
         * Map mode stores "share_imageUrl"; otherwise it sets the field.
         */
        public void setShare_imageUrl(String share_imageUrl) {
            if (eventData != null) {
                eventData.put("share_imageUrl", share_imageUrl);
            } else {
                this.share_imageUrl = share_imageUrl;
            }
        }


        /**
         * Map mode stores the underscore "vip_type", not "vipType".
         */
        public void setVip_type(String vip_type)
        {
            if(eventData != null) {
                eventData.put("vip_type", vip_type);
            } else {
                this.vip_type = vip_type;
            }
        }


        /**
         * Map mode stores "vote_data"; otherwise it sets the field.
         */
        public void setVote_data(String vote_data)
        {
            if(eventData != null) {
                eventData.put("vote_data", vote_data);
            } else {
                this.vote_data = vote_data;
            }
        }

        /**
         * Map mode stores "vote_id"; otherwise it sets the field.
         */
        public void setVote_id(String vote_id)
        {
            if(eventData != null) {
                eventData.put("vote_id", vote_id);
            } else {
                this.vote_id = vote_id;
            }
        }

        /**
         * Map mode stores a boxed Boolean under "vote_isJoined"; in field mode the value crosses a
         * Parcel as one byte.
         */
        public void setVote_isJoined(boolean vote_isJoined)
        {
            if(eventData != null) {
                eventData.put("vote_isJoined", vote_isJoined);
            } else {
                this.vote_isJoined = vote_isJoined;
            }
        }


        /**
         * Map mode stores "vv"; otherwise it sets the field.
         */
        public void setVv(String vv) {
            if(eventData != null) {
                eventData.put("vv", vv);
            } else {
                this.vv = vv;
            }
        }


        /**
         * Map mode stores a boxed Integer under "vv_f".
         */
        public void setVv_f(int vv_f) {
            if(eventData != null) {
                eventData.put("vv_f", vv_f);
            } else {
                this.vv_f = vv_f;
            }
        }


        /**
         * Map mode stores a boxed Integer under "vv_m".
         */
        public void setVv_m(int vv_m) {
            if(eventData != null) {
                eventData.put("vv_m", vv_m);
            } else {
                this.vv_m = vv_m;
            }
        }


        /**
         * Map mode stores a boxed Integer under "vv_p".
         */
        public void setVv_p(int vv_p) {
            if(eventData != null) {
                eventData.put("vv_p", vv_p);
            } else {
                this.vv_p = vv_p;
            }
        }


        /**
         * Map mode stores "vv_t"; otherwise it sets the field.
         */
        public void setVv_t(String vv_t) {
            if(eventData != null) {
                eventData.put("vv_t", vv_t);
            } else {
                this.vv_t = vv_t;
            }
        }


        /**
         * Map mode stores "wall_id"; otherwise it sets the field.
         */
        public void setWall_id(String wall_id) {
            if(eventData != null) {
                eventData.put("wall_id", wall_id);
            } else {
                this.wall_id = wall_id;
            }
        }


        /**
         * Map mode stores "wall_type"; otherwise it sets the field.
         */
        public void setWall_type(String wall_type) {
            if(eventData != null) {
                eventData.put("wall_type", wall_type);
            } else {
                this.wall_type = wall_type;
            }
        }


        /**
         * Map mode stores "webTitle"; otherwise it sets the field.
         */
        public void setWebTitle(String webTitle) {
            if(eventData != null) {
                eventData.put("webTitle", webTitle);
            } else {
                this.webTitle = webTitle;
            }
        }


        /**
         * Map mode stores "weixin_share_imageUrl"; otherwise it sets the field.
         */
        public void setWeixin_share_imageUrl(String weixin_share_imageUrl) {
            if(eventData != null) {
                eventData.put("weixin_share_imageUrl", weixin_share_imageUrl);
            } else {
                this.weixin_share_imageUrl = weixin_share_imageUrl;
            }
        }


        /**
         * Map mode stores "weixin_share_url"; otherwise it sets the field.
         */
        public void setWeixin_share_url(String weixin_share_url) {
            if(eventData != null) {
                eventData.put("weixin_share_url", weixin_share_url);
            } else {
                this.weixin_share_url = weixin_share_url;
            }
        }


        /**
         * Map mode stores a boxed Integer under "width".
         */
        public void setWidth(int width) {
            if(eventData != null) {
                eventData.put("width", width);
            } else {
                this.width = width;
            }
        }


        /**
         * Map mode stores "zone_id"; otherwise it sets the field.
         */
        public void setZone_id(String zone_id) {
            if(eventData != null) {
                eventData.put("zone_id", zone_id);
            } else {
                this.zone_id = zone_id;
            }
        }


        /**
         * Map mode stores a boxed Integer under "_pc"; storing -1 reads back the same as a missing
         * key.
         */
        public void set_pc(int _pc) {
            if(enableMapData()) {
                eventData.put("_pc", _pc);
            } else {
                this._pc = _pc;
            }
        }


        /**
         * Writes each field from _pc through vip_mark in the order Data(Parcel) reads them, then
         * the attached map last. The fields declared before _pc, from ad_deep_link_dialog_flag to
         * user_content, are not written. In map mode the setters leave these fields untouched, so
         * the map written last carries the current values.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // The stream starts with meta_txt; any new slot must be inserted at the same spot in
            // the Parcel constructor.
            dest.writeString(meta_txt);
            dest.writeString(meta_id);
            dest.writeString(qpid);
            dest.writeString(anonymous_vote);
            dest.writeString(album_id);
            dest.writeString(tv_id);
            dest.writeString(videoUrl);
            dest.writeInt(label);
            dest.writeInt(_pc);
            dest.writeInt(ctype);
            dest.writeString(load_img);
            // Nested as a Parcelable; a null loading is written as a null marker that
            // readParcelable turns back into null.
            dest.writeParcelable(loading, flags);
            dest.writeString(play_tv_id);
            dest.writeInt(open_type);
            dest.writeString(showStatus);
            dest.writeString(tab_block_id);
            dest.writeString(skip_note);
            dest.writeString(id);
            dest.writeString(url);
            dest.writeString(other_click_url);
            dest.writeString(other_statistics);
            dest.writeString(refresh_page);
            // page_t, page_st and tag are written in the order Data(Parcel) reads them.
            dest.writeString(page_t);
            dest.writeString(page_st);
            dest.writeString(tag);
            dest.writeString(page_v);
            dest.writeString(keyword);
            dest.writeString(channel);
            dest.writeString(uploader_name);
            dest.writeString(share_url);
            dest.writeString(state);
            dest.writeString(start_time);
            dest.writeString(end_time);
            dest.writeString(provider);
            dest.writeString(channelCode);
            dest.writeString(credits);
            dest.writeString(dbredirect);
            dest.writeString(right_top_url);
            dest.writeString(page_sort);
            dest.writeString(page_tags);
            dest.writeString(page_type);
            dest.writeString(page_name);
            dest.writeString(title);
            dest.writeString(ad);
            dest.writeInt(no_category_lib);
            dest.writeString(source);
            dest.writeString(from_type);
            dest.writeString(from_subtype);
            dest.writeString(vote_id);
            dest.writeString(oid);
            dest.writeString(vcid);
            dest.writeString(vid);
            dest.writeString(star_name);
            dest.writeString(qipu_id);
            dest.writeString(tab_id);
            dest.writeString(subKeys);
            dest.writeString(resourceId);
            dest.writeString(programmeId);
            dest.writeString(subType);
            dest.writeString(tab_key);
            dest.writeString(tab_entity_id);
            dest.writeString(user_type);
            dest.writeString(user_id);
            dest.writeString(target_id);
            dest.writeString(relation);
            dest.writeString(ishow_room_id);
            dest.writeString(ishow_anchor_id);
            dest.writeString(category_id);
            dest.writeString(site);
            dest.writeString(page_id);
            dest.writeString(button);
            dest.writeString(pp_id);
            dest.writeString(source1);
            dest.writeString(source2);
            dest.writeInt(type);
            dest.writeString(feed_id);
            dest.writeInt(video_type);
            dest.writeInt(t_pano);
            dest.writeInt(t_3d);
            dest.writeInt(is_3d);
            dest.writeInt(sub_type);
            dest.writeString(sub_key);
            dest.writeInt(is_province);
            dest.writeString(tag_must_open);
            dest.writeString(uid);
            dest.writeString(detailPage);
            dest.writeString(msg);
            dest.writeString(icon);
            dest.writeString(name);
            dest.writeString(cid);
            dest.writeString(pack_name);
            dest.writeString(app_key);
            dest.writeString(qbb_Schema_half);
            dest.writeString(current_uid);
            dest.writeString(wall_id);
            dest.writeString(source_type);
            dest.writeString(release_date);
            dest.writeString(feed_data);
            dest.writeString(is_user_shutup);
            dest.writeString(is_master);
            dest.writeString(is_administrator);
            dest.writeString(status);
            dest.writeString(wall_type);
            dest.writeInt(index);
            dest.writeString(pics);
            // writeList writes each element through writeValue, so every Block must be a type
            // Parcel can write; the Parcel constructor reads the list back with readList at this
            // position.
            dest.writeList(blockList);
            dest.writeString(ps);
            dest.writeString(imgUrl);
            dest.writeString(description);
            dest.writeString(shareUrl);
            dest.writeString(isSharedToPaoPao);
            dest.writeString(shareFrom);
            dest.writeString(webTitle);
            dest.writeString(zone_id);
            dest.writeString(ad_index);
            dest.writeString(sourceType);
            dest.writeString(circle_id);
            dest.writeString(owner);
            dest.writeString(agree);
            dest.writeString(agree_count);
            dest.writeString(tab_index);
            dest.writeString(video_auto_play);
            dest.writeString(vote_data);
            dest.writeString(show_num);
            dest.writeString(comment_id);
            dest.writeString(auto);
            dest.writeString(pid);
            dest.writeString(enter_type);
            dest.writeString(circle_count);
            dest.writeString(feed_count);
            dest.writeInt(has_corrected);
            dest.writeInt(has_pics);
            dest.writeString(collectionId);
            dest.writeString(event_id);
            dest.writeInt(pop_type);
            dest.writeString(indexs);
            dest.writeString(extend_type);
            dest.writeString(pageInfo);
            dest.writeString(need_qc);
            dest.writeString(s_qr);
            dest.writeString(video_img);
            dest.writeString(duration);
            dest.writeString(video_resolutions);
            dest.writeString(uv_count);
            dest.writeString(tv_title);
            dest.writeString(fr);
            dest.writeString(fc);
            dest.writeString(autoRenew);
            dest.writeString(vipProduct);
            dest.writeString(vipType);
            dest.writeString(vipCashierType);
            dest.writeString(marketExtendContent);
            dest.writeString(tags);
            dest.writeInt(snip_time_point);
            dest.writeString(r_eid);
            dest.writeString(r_area);
            dest.writeString(r_bkt);
            dest.writeString(r_res_resource);
            dest.writeString(r_card_type);
            dest.writeString(r_card_pos);
            dest.writeString(r_from_rec);
            dest.writeInt(order_type);
            dest.writeString(is_fan);
            dest.writeInt(is_short);
            dest.writeString(msg_key);
            dest.writeString(msg_data);
            // The boolean goes as one byte, 1 for true, which the reader turns back with
            // readByte() != 0.
            dest.writeByte(vote_isJoined ? (byte) 1 : (byte) 0);
            dest.writeString(is_save);
            dest.writeString(vv);
            dest.writeInt(vv_m);
            dest.writeInt(vv_p);
            dest.writeInt(vv_f);
            dest.writeString(vv_t);
            dest.writeString(content_id);
            dest.writeString(reply_id);
            dest.writeString(reward_text);
            dest.writeString(reward_total);
            dest.writeString(action);
            dest.writeString(pic);
            dest.writeInt(sign);
            dest.writeInt(add);
            dest.writeInt(trend_tab_type);
            dest.writeString(material_id);
            dest.writeString(category_type);
            dest.writeString(material_type);
            dest.writeString(order);
            dest.writeString(tag_id);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeString(url_extend);
            dest.writeString(tab);
            dest.writeString(tabName);
            dest.writeString(skinid);
            dest.writeString(bg_color);
            dest.writeString(is_show2);
            dest.writeString(is_show0);
            dest.writeString(is_show3);
            dest.writeString(is_show1);
            dest.writeString(is_show4);
            dest.writeString(is_free);
            dest.writeString(img);
            dest.writeString(d_url);
            dest.writeInt(flag);
            // The only long slot; readLong sits at the same position in the reader.
            dest.writeLong(entity_id);
            dest.writeInt(entity_type);
            dest.writeString(series);
            dest.writeString(vip_type);
            dest.writeString(charge_status);
            dest.writeString(sport_switch);
            dest.writeInt(dl_level);
            dest.writeString(dl_tips);
            dest.writeString(dl_tips_tennis);
            dest.writeString(dl_tips_fun);
            dest.writeString(dl_tips_sport);
            dest.writeInt(follow_count);
            dest.writeString(pop_content);
            dest.writeString(fv);
            dest.writeString(time);
            dest.writeString(hide_three_filter);
            dest.writeString(hide_three_name_filter);
            dest.writeString(share_feedid);
            dest.writeString(share_desc);
            dest.writeString(miniPath);
            dest.writeString(share_imageUrl);
            dest.writeString(share_title);
            dest.writeString(weixin_share_imageUrl);
            dest.writeString(weixin_share_url);
            dest.writeString(open_comment);
            dest.writeString(rec);
            dest.writeString(lottie);
            dest.writeString(shareImg);
            dest.writeString(errorMsg);
            dest.writeString(block_range);
            dest.writeString(preview_img_1);
            dest.writeString(preview_img_2);
            dest.writeString(preview_img_3);
            dest.writeString(preview_img_4);
            dest.writeString(preview_img_5);
            dest.writeString(focus);
            dest.writeString(vip_level);
            dest.writeString(vip_mark);

            // writeMap writes each value through writeValue, so the map may hold only types Parcel
            // accepts. After conversion these include the LoadingParams and the List<Block> that
            // getLoading and getBlockList stored back into it.
            dest.writeMap(eventData);
        }
    }

    /**
     * Business id, ordered string parameters and plugin name attached to an event. It is nested as
     * a Parcelable inside Event and is also Java-serializable.
     */
    public static class Bizdata implements Serializable, Parcelable{

        /**
         * Android finds this CREATOR field by reflection when it rebuilds a Bizdata nested in an
         * Event Parcel.
         */
        public static final Parcelable.Creator<Bizdata> CREATOR = new Parcelable.Creator<Bizdata>() {
            @Override
            public Event.Bizdata createFromParcel(Parcel source) {
                return new Bizdata(source);
            }

            @Override
            public Event.Bizdata[] newArray(int size) {
                return new Bizdata[size];
            }
        };

        /**
         * Used by Gson and by hand-built events; every field starts null.
         */
        public Bizdata() {
        }

        /**
         * Reads biz_id, biz_params and biz_plugin in the order writeToParcel writes them.
         */
        protected Bizdata(Parcel source) {
            biz_id = source.readString();
            // biz_params travels through Java serialization; a LinkedHashMap keeps its insertion
            // order through that round trip, so the parameter order survives.
            biz_params = (LinkedHashMap<String, String>) source.readSerializable();
            biz_plugin = source.readString();
        }

        /**
         * Plain string, written and read as the first slot.
         */
        public String biz_id;
        /**
         * Ordered parameter map; a null map is written and read back as null.
         */
        public LinkedHashMap<String, String> biz_params;
        /**
         * Plain string, written and read as the last slot.
         */
        public String biz_plugin;

        /**
         * No file descriptors are written, so 0 is the value the contract expects.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the three members in the reader's order; biz_params goes through
         * writeSerializable, not writeMap.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(biz_id);
            dest.writeSerializable(this.biz_params);
            dest.writeString(biz_plugin);
        }
    }

    /**
     * Writes the eight members Event(Parcel) reads, in the same order; eventData, replaceKey and
     * processing are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(txt);
        dest.writeInt(action_type);
        dest.writeInt(sub_type);
        // event_path goes through Java serialization, which a HashMap with Integer keys and String
        // values supports.
        dest.writeSerializable(this.event_path);
        // data is nested through its own writeToParcel, including its attached map when it has
        // one.
        dest.writeParcelable(data, flags);
        dest.writeParcelable(eventStatistics, flags);
        // statisticsMap is written with writeMap, so its values must be types Parcel.writeValue
        // accepts; the reader restores it with readHashMap.
        dest.writeMap(statisticsMap);
        dest.writeParcelable(biz_data, flags);
    }

    // 序列化接口
    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        // Android looks this CREATOR field up by reflection when it unparcels an Event;
        // createFromParcel goes through the protected Parcel constructor.
        @Override
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    /**
     * Returns the raw map itself; after afterParser in map mode it is the same instance that data
     * reads and writes.
     */
    public HashMap<String, Object> getEventData() {
        return eventData;
    }

    /**
     * Raw lookup with no conversion: a JSON number that Gson parsed comes back as a Double, and a
     * missing key or a missing map both give null.
     */
    public Object getData(String key) {
        return eventData != null?eventData.get(key):null;
    }

    /**
     * Int read of one key through CardMapUtils.getIntDataFromMap, the same helper Data's int
     * getters use.
     */
    public int getIntData(String key) {
        return CardMapUtils.getIntDataFromMap(eventData, key);
    }

    /**
     * String.valueOf on the raw value, so a Double 5.0 yields "5.0" and a missing key yields null;
     * getStringData goes through CardMapUtils instead.
     */
    @Deprecated
    public String getDataString(String key) {
        Object raw = getData(key);
        return raw == null ? null : String.valueOf(raw);
    }

    /**
     * Boolean read of one key through CardMapUtils.getBooleanDataFromMap on eventData.
     */
    public boolean getBooleanData(String key) {
        return CardMapUtils.getBooleanDataFromMap(eventData, key);
    }

    /**
     * String read of one key through CardMapUtils.getStringDataFromMap on eventData.
     */
    public String getStringData(String key) {
        return CardMapUtils.getStringDataFromMap(eventData, key);
    }

    /**
     * Reads statisticsMap, not eventData; it needs only the raw map that Gson filled, not
     * afterParser.
     */
    public String getStatisticsStringData(String key) {
        return CardMapUtils.getStringDataFromMap(statisticsMap, key);
    }

    /**
     * Int read of one statistics key through getIntDataFromMap.
     */
    public int getStatisticsIntData(String key) {
        return CardMapUtils.getIntDataFromMap(statisticsMap, key);
    }

    /**
     * Boolean read of one statistics key through getBooleanDataFromMap.
     */
    public boolean getStatisticsBooleanData(String key) {
        return CardMapUtils.getBooleanDataFromMap(statisticsMap, key);
    }


    /**
     * Creates the map on first use, so putData also works on an Event built without JSON data. The
     * return value is HashMap.put's previous value, or null. A map created here is not attached to
     * data; data sees it only after afterParser or data.setEventData runs.
     */
    public Object putData(String key, Object value) {
        // The new map is stored in the field before the put, so getEventData returns the same
        // instance that received the value.
        HashMap<String, Object> eventData = this.eventData;
        if (eventData == null) {
            eventData = new HashMap<>();
            this.eventData = eventData;
        }
        return eventData.put(key, value);
    }

    /**
     * Returns the previous value cast to String; if the key held a non-String value, such as a
     * Double from Gson, the cast throws ClassCastException.
     */
    public String putStringData(String key, String value) {
        return (String)putData(key, value);
    }

    /**
     * Replaces only the reference, and data is left as it was; afterParser must run afterwards for
     * data to follow the new map.
     */
    public void setEventData(HashMap<String, Object> eventData) {
        this.eventData = eventData;
    }
}
