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
import java.util.List;
import java.util.Map;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.parser.CardMapUtils;
import org.velreren.basecard.v3.parser.gson.IAfterParser;
import org.velreren.basecard.v3.parser.gson.IAfterParserCompat;
import org.velreren.basecard.v3.parser.gson.KvMapToObjUtils;

/**
 * Event model parsed from JSON with Gson and passed between components as Serializable or
 * Parcelable. The JSON object "data" lands in eventData as a raw key/value map.
 */
public class Event implements Serializable, Parcelable, IStatisticsGetter.IEventStatisticsGetter, IAfterParser, IAfterParserCompat
{
    @SerializedName("data")
    private HashMap<String, Object> eventData;
    /**
     * -1 until a value is set, since the initializer provides the starting value.
     */
    public int sub_type = -1;
    
    /**
     * Flat holder for event parameters. Most values are strings as they arrive from JSON, and each
     * has a getter that prefers the map when one exists.
     */
    public static class Data implements Serializable, Parcelable
    {
        /**
         * -1 marks unset when Data is created without a Parcel. The Parcel constructor always
         * replaces it.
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
         * The JSON key is "blocks", but reflection in getBlockList finds this field by its Java
         * name "blockList". Both names must stay in sync with that code.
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
        private String rec;
    
        /**
         * Rebuilds a Data from a Parcel. Reads must follow exactly the order and types the writing
         * side used. One insertion, removal or type change shifts every later value, so the
         * matching write has to change in the same step. The order here is not the order of the
         * field declarations.
         */
        protected Data(Parcel in){
        
        // Defaults set before reading. The reads at 340 and 416 always replace them, so these
        // values never survive this constructor.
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
            // Read between label and ctype, not in declaration order. The write side has to keep
            // this position.
            _pc = in.readInt();
            ctype = in.readInt();
            load_img = in.readString();
            // Uses LoadingParams' class loader so the nested Parcelable can be resolved. A null
            // written on the other side comes back as null.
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
            // t_3d sits between t_pano and is_3d in the parcel, unlike in the field list.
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
            // A fresh list is created first because readList appends into an existing list. After
            // this, blockList is never null for a parcelled Data, even when zero blocks were
            // written.
            blockList = new ArrayList<>();
            // Block's class loader lets Block elements be recreated.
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
            // snip_time_point comes after tags in the parcel, far from its declaration.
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
            // The boolean travels as a byte. Any non-zero byte reads back as true.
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
            // entity_id is a long and must be written with writeLong. A writeInt here would shift
            // every field after it.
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
            // Read last. A non-null map here puts the restored object in map mode, so later
            // getters read from it instead of the fields read above.
            eventData = in.readHashMap(HashMap.class.getClassLoader());
    
        }

        @Override
        public int describeContents() {
            // 0 because no file descriptors are written into the parcel.
            return 0;
        }

        public String getAction() {
            // Same pattern for every getter: in map mode the value comes from eventData under the
            // JSON key, otherwise from the field. The map wins even when the field also holds a
            // value.
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "action") : action;
        }

        public String getAd() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "ad") : ad;
        }

        public int getAd_deep_link_dialog_flag() {
            // Int getters go through getIntDataFromMap, so the map value is handled by that helper
            // rather than read as a plain field.
            return enableMapData() ? CardMapUtils.getIntDataFromMap(eventData, "ad_deep_link_dialog_flag") : ad_deep_link_dialog_flag;
        }

        public int getAd_deeplink_click_type() {
            return enableMapData() ? CardMapUtils.getIntDataFromMap(eventData, "ad_deeplink_click_type") : ad_deeplink_click_type;
        }

        public String getAd_index() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "ad_index") : ad_index;
        }

        public int getAdd() {
            return enableMapData() ? CardMapUtils.getIntDataFromMap(eventData, "add") : add;
        }

        public String getAgentType() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "agentType") : agentType;
        }

        public String getAgree() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "agree") : agree;
        }

        public String getAgree_count() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "agree_count") : agree_count;
        }

        public String getAid() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "aid") : aid;
        }

        public String getAlbum_id() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "album_id") : album_id;
        }

        public String getAnonymous_vote() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "anonymous_vote") : anonymous_vote;
        }

        public String getApp_key() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "app_key") : app_key;
        }

        public String getAuto() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "auto") : auto;
        }

        public String getAutoRenew() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "autoRenew") : autoRenew;
        }

        public int getBatch_num() {
            return enableMapData() ? CardMapUtils.getIntDataFromMap(eventData, "batch_num") : batch_num;
        }

        public String getBg_color() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "bg_color") : bg_color;
        }

        public String getBirthday() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "birthday") : birthday;
        }

        public int getBizType() {
            return enableMapData() ? CardMapUtils.getIntDataFromMap(eventData, "bizType") : bizType;
        }

        public String getBlock() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "block") : block;
        }

        /**
         * Returns the blocks of this event. In map mode the raw list is turned into Block objects
         * on first use and cached.
         */
        public List<Block> getBlockList() {
            if(enableMapData()){
                // Conversion runs only in map mode, when the map has a "blocks" entry and nothing
                // is cached yet. A Data built from a Parcel always has a non-null blockList, so it
                // never converts the map entry and returns the list read from the Parcel.
                if(eventData.containsKey("blocks") && blockList == null){
                    try {
                        // Lazily convert the raw "blocks" entry of the map into Block objects
                        Map<String ,Field> fieldMap = KvMapToObjUtils.generateKvFieldMap(getClass());
                        // Looked up by the Java field name, not by the JSON key "blocks". Renaming
                        // the field makes this null, and the resulting exception is swallowed
                        // below.
                        Field field = fieldMap.get("blockList");
                        // The generic type (a List of Block) tells the parser what element type to
                        // build from the raw collection.
                        Type target = field.getGenericType();
                        // The raw entry must be a Collection. Any other shape throws
                        // ClassCastException, which is caught, so the getter returns null.
                        List<Block> list = KvMapToObjUtils.parserList(target, (Collection<Object>)
                                eventData.get("blocks"));
                        // Cached before handleBlocks runs. If handleBlocks throws, the field keeps
                        // the list but the map still holds the raw entry.
                        blockList = list;
                        handleBlocks(blockList);
                        // Writes the converted list back so the map no longer holds raw values.
                        // Later calls then skip conversion because blockList is non-null.
                        eventData.put("blocks",blockList);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            // Outside map mode this is whatever was set directly or read from the Parcel.
            return blockList;
        }

        public String getBlock_range() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "block_range") : block_range;
        }

        public String getBusinessType() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "businessType") : businessType;
        }

        public String getButton() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "button") : button;
        }

        public String getCard_id() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "card_id") : card_id;
        }

        public int getCategory() {
            return enableMapData() ? CardMapUtils.getIntDataFromMap(eventData, "category") : category;
        }

        public String getCategory_id() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "category_id") : category_id;
        }

        public String getCategory_type() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "category_type") : category_type;
        }

        public String getChannel() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "channel") : channel;
        }

        public String getChannelCode() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "channelCode") : channelCode;
        }

        public String getCharge_status() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "charge_status") : charge_status;
        }

        public String getCid() {
            return enableMapData() ? CardMapUtils.getStringDataFromMap(eventData, "cid") : cid;
        }

        /**
         * The card argument is not used here, and the result is the same as getFeed_data().
         */
        public String getFeed_data(Card card) {
            return getFeed_data();
        }

        // Replaces a "#*" placeholder with the card's shared feed_data
        private void modifyFeedData(Card card) {
            // Changes nothing unless feed_data starts with "#*" and both card and its share_data
            // exist. The replacement is whatever share_data holds under "feed_data", which may
            // differ in form from the placeholder.
            if(feed_data != null && card != null && feed_data.startsWith("#*") && card.share_data != null){
                // Only the field is overwritten. eventData keeps its own "feed_data" entry.
                feed_data = card.share_data.get("feed_data");
            }
        }
        
        /**
         * Any non-null map, even an empty one, switches every getter to read from the map. Fields
         * set directly or read from a Parcel are then ignored.
         */
        private boolean enableMapData() {
            return eventData != null;
        }
    }
}
