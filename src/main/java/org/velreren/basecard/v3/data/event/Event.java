package org.velreren.basecard.v3.data.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.statistics.EventStatistics;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.parser.CardMapUtils;
import org.velreren.basecard.v3.parser.gson.IAfterParser;
import org.velreren.basecard.v3.parser.gson.IAfterParserCompat;
import org.velreren.basecard.v3.parser.gson.KvMapToObjUtils;
import org.velreren.basecard.v3.parser.gson.PageParserInterceptor;

/**
 * 事件参数对象
 */
public class Event implements Serializable, Parcelable, IStatisticsGetter.IEventStatisticsGetter, IAfterParser, IAfterParserCompat {
	
	/**
	 * Changing this value makes previously serialized Event instances fail to deserialize.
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
     * Null until afterParser builds it from statisticsMap, unless set directly.
     */
    public EventStatistics eventStatistics;

    /**
     * Raw statistics map from JSON key "statistics". eventStatistics is built from it in
     * afterParser.
     */
    @SerializedName("statistics")
    public HashMap<String, Object> statisticsMap;

    public Bizdata biz_data;

    /**
     * 事件路径（就是右键，点击和长按哪个触发了）
     */
    public HashMap<Integer, String> event_path;

    /**
     * Runtime-only flag. It is skipped by Java serialization and by Gson, and it is not parceled.
     */
    public transient boolean processing = false;

    /**
     * Read order must match writeToParcel field for field. eventData, replaceKey and processing
     * are not in the parcel, so after unparceling they are null, null and false, and every
     * get*Data call sees an empty map.
     */
    protected Event(Parcel in) {
        txt = in.readString();
        action_type = in.readInt();
        sub_type = in.readInt();
        // event_path goes through Serializable, so the cast matches the HashMap written in
        // writeToParcel.
        event_path = (HashMap<Integer, String>) in.readSerializable();
        data = in.readParcelable(Data.class.getClassLoader());
        eventStatistics = in.readParcelable(EventStatistics.class.getClassLoader());
        statisticsMap = in.readHashMap(HashMap.class.getClassLoader());
        biz_data = in.readParcelable(Bizdata.class.getClassLoader());
    }

    /**
     * 点击参数replace_key
     */
    @SerializedName("replace_key")
    public Data replaceKey;

    public Event() {
    }

    @Override
    public void afterParser() {
        // Entry point without a card name, using a fixed placeholder name and the current theme.
        afterParser("CARD_BASE_NAME");
    }

    @Override
    public void afterParser(String cardBaseName) {
        // Theme is taken from CardContext at call time.
        afterParser(cardBaseName, CardContext.getTheme());
    }

    @Override
    public EventStatistics getStatistics() {
        return eventStatistics;
    }

    @Override
    public void afterParser(String cardBaseName, String theme) {
        // A non-null "data" map replaces whatever the "eventData" key put into data, so the new
        // format wins when both keys are present.
        if (eventData != null) {
            // With the switch on, Data keeps a reference to the map instead of copying keys into
            // fields. Getters such as getFeed_data then read through the map.
            if (CardSwitch.isCloudSwitchOn(CardSwitch.CloudSwitch.CARD_STATISTICS_DATA_OPTIMIZE_ENABLE)) {
                data = new Data();
                data.setEventData(eventData);
            } else {
                // The field-by-field conversion does not run the page parser, so blocks inside the
                // event data are handled separately below.
                data = KvMapToObjUtils.convertToObj(eventData, Data.class);
                //加上这个页面解析，为了解析到block，存入blocklist中
                handleBlocks(data.blockList);
            }
        }
        // An eventStatistics that is already set is kept. The map is converted only when nothing
        // else supplied the object.
        if (eventStatistics == null && statisticsMap != null) {
            if (CardSwitch.isCloudSwitchOn(CardSwitch.CloudSwitch.CARD_STATISTICS_DATA_OPTIMIZE_ENABLE)) {
                eventStatistics = new EventStatistics();
                eventStatistics.setStatisticsMap(statisticsMap);
            } else {
                // Trimming runs only on this path and only when conversion produced an object. The
                // map-backed path keeps statisticsMap whole.
                eventStatistics = KvMapToObjUtils.convertToObjRecursively(statisticsMap, EventStatistics.class);
                if(eventStatistics != null) {
                    eventStatistics.trimStatisticsMap(statisticsMap);
                }
            }
        }
    }

    /**
     * The block count comes from CollectionUtils.sizeOf rather than blockList.size(). Each block
     * goes through the same handling as blocks parsed from a page, with the remaining context
     * arguments null.
     */
    private static void handleBlocks(List<Block> blockList) {
        for (int i = 0, num = CollectionUtils.sizeOf(blockList); i < num; i++) {
            Block block = blockList.get(i);
            PageParserInterceptor.handleBlock(block, null, null, null);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Map<String, Object> getStatisticsMap() {
        return statisticsMap;
    }

    /**
     * 
     * 页面 & 子块之间传递数据的载体
     */
    public static class Data implements Serializable, Parcelable {

        public static class LoadingParams implements Serializable, Parcelable {
            /**
             * Android requires a static CREATOR field for unparceling.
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

            public int type;
            public String img;
            public String sub_img;

            public LoadingParams() {
            }

            /**
             * Read order type, img, sub_img must match writeToParcel below.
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

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(type);
                dest.writeString(img);
                dest.writeString(sub_img);
            }
        }

        /**
         * Used by Event's readParcelable and writeParcelable for the data field.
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
        private boolean support_multiple;
        private String theme_id;
        private String thumbnail_url;
        private String tvid;
        private String url_attrs;
        private String user_content;
        /**
         * -1 is the default when JSON omits _pc. Gson keeps it because it builds Data through the
         * no-arg constructor.
         */
        private int _pc = -1;
        private int t_3d;
        private int snip_time_point;
        private String meta_txt;
        private String meta_id;
        private String qpid;
        private String anonymous_vote;
        private String album_id;
        private String tv_id;
        private String videoUrl;
        private int label;
        private int ctype;
        private String load_img;
        private LoadingParams loading;
        private String play_tv_id;
        private int open_type;
        private String showStatus;
        private String tab_block_id;
        private String skip_note;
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
        private String ad;
        private int no_category_lib;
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
        private int sub_type;
        private String sub_key;
        private int is_province;
        private String tag_must_open;
        private String uid;
        private String detailPage;
        private String msg;
        private String icon;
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
        private int index;
        private String pics;
        /**
         * JSON key "blocks". Filled only by the object-conversion path of afterParser, which then
         * runs these blocks through page block handling.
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
        private String img;
        private String d_url;
        private int flag;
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
         * transient keeps this map out of Java serialization and Gson parsing. It is filled only
         * through setEventData.
         */
        private transient HashMap<String, Object> eventData;

        /**
         * Gson uses this constructor, so these values are the defaults for keys absent from JSON:
         * t_3d is 1 and snip_time_point is -1.
         */
        public Data() {
            t_3d = 1;
            snip_time_point = -1;
        }

        /**
         * In map mode the value comes from the "feed_data" key, and the feed_data field is
         * ignored.
         */
        public String getFeed_data() {
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "feed_data");
            }
            return feed_data;
        }
    }

    public static class Bizdata implements Serializable, Parcelable{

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

        public Bizdata() {
        }

        /**
         * Read order biz_id, biz_params, biz_plugin must match writeToParcel.
         */
        protected Bizdata(Parcel source) {
            biz_id = source.readString();
            // biz_params travels as a Serializable, so it comes back as a LinkedHashMap with its
            // insertion order kept.
            biz_params = (LinkedHashMap<String, String>) source.readSerializable();
            biz_plugin = source.readString();
        }

        public String biz_id;
        public LinkedHashMap<String, String> biz_params;
        public String biz_plugin;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(biz_id);
            dest.writeSerializable(this.biz_params);
            dest.writeString(biz_plugin);
        }
    }

    /**
     * Write order must match the Event(Parcel) constructor. Adding a field means adding it at the
     * same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(txt);
        dest.writeInt(action_type);
        dest.writeInt(sub_type);
        // Written as Serializable so the Integer keys and the HashMap type survive the round trip.
        dest.writeSerializable(this.event_path);
        dest.writeParcelable(data, flags);
        dest.writeParcelable(eventStatistics, flags);
        // statisticsMap goes through writeMap and is read back with readHashMap, while
        // eventStatistics is parceled on its own. Both travel even when one was built from the
        // other.
        dest.writeMap(statisticsMap);
        dest.writeParcelable(biz_data, flags);
    }

    // 序列化接口
    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    public HashMap<String, Object> getEventData() {
        return eventData;
    }

    /**
     * Null-safe: returns null when no map exists or the key is absent.
     */
    public Object getData(String key) {
        return eventData != null?eventData.get(key):null;
    }

    public int getIntData(String key) {
        return CardMapUtils.getIntDataFromMap(eventData, key);
    }

    @Deprecated
    public String getDataString(String key) {
        Object raw = getData(key);
        // Missing key gives null, not "null". Other values are stringified, so an Integer 3
        // becomes "3".
        return raw == null ? null : String.valueOf(raw);
    }

    public boolean getBooleanData(String key) {
        return CardMapUtils.getBooleanDataFromMap(eventData, key);
    }

    public String getStringData(String key) {
        return CardMapUtils.getStringDataFromMap(eventData, key);
    }

    public String getStatisticsStringData(String key) {
        return CardMapUtils.getStringDataFromMap(statisticsMap, key);
    }

    public int getStatisticsIntData(String key) {
        return CardMapUtils.getIntDataFromMap(statisticsMap, key);
    }

    public boolean getStatisticsBooleanData(String key) {
        return CardMapUtils.getBooleanDataFromMap(statisticsMap, key);
    }


    /**
     * The map is created lazily on the first put. Returns the previous value for the key, or null
     * if there was none.
     */
    public Object putData(String key, Object value) {
        HashMap<String, Object> eventData = this.eventData;
        if (eventData == null) {
            eventData = new HashMap<>();
            this.eventData = eventData;
        }
        return eventData.put(key, value);
    }

    /**
     * The previous value is cast to String. If the key already held a non-String value, such as an
     * Integer, this throws ClassCastException.
     */
    public String putStringData(String key, String value) {
        return (String)putData(key, value);
    }

    /**
     * Stores the caller's map by reference. Later putData calls write into that same map.
     */
    public void setEventData(HashMap<String, Object> eventData) {
        this.eventData = eventData;
    }
}
