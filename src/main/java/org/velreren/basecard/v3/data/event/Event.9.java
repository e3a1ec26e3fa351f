package org.velreren.basecard.v3.data.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.parser.gson.IAfterParser;
import org.velreren.basecard.v3.parser.gson.IAfterParserCompat;

/**
 * Define all event info in card.
 * <p>
 * It comes from json and is parsed by <code>Gson</code>.
 */

public class Event implements Serializable, Parcelable, IStatisticsGetter.IEventStatisticsGetter,
        IAfterParser, IAfterParserCompat
{
    /**
     * Gson fills this from the JSON key "data" as a plain map rather than a typed Data object.
     * With Gson's default handling of Object values, JSON numbers arrive as Double, so a JSON 5 is
     * stored as 5.0, not 5.
     */
    @SerializedName("data")
    private HashMap<String, Object> eventData;

    /**
     * Starts at -1 so that an explicit 0 can be told apart from a value that was never assigned.
     */
    public int sub_type = -1;

    /**
     * Holds the typed fields of an event. Each setter below writes to exactly one place: the
     * backing map when one is attached, otherwise the field. After a map is attached, a setter
     * call leaves the matching field unchanged, so the field and the map can disagree.
     */
    public static class Data implements Serializable, Parcelable
    {
        /**
         * Starts at -1 rather than 0, like Event.sub_type, so that 0 remains a meaningful value.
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
         * Gson maps the JSON key "blocks" onto this field. The field name differs from the key.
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
        private String weixin_share_imageUrl;
        private String weixin_share_url;
        /**
         * Java serialization skips this field because it is transient, and Gson's default settings
         * skip transient fields too. It is never filled from JSON by Gson. It is still written to
         * the parcel at the end of writeToParcel.
         */
        private transient HashMap<String, Object> eventData;

        /**
         * Setter pattern used throughout this class: when the map exists, the value goes into it
         * under the JSON-style key and the field is not touched. When the map is null, only the
         * field is set.
         */
        public void setVip_type(String vip_type)
        {
            if(eventData != null) {
                eventData.put("vip_type", vip_type);
            } else {
                this.vip_type = vip_type;
            }
        }

        public void setVote_data(String vote_data)
        {
            if(eventData != null) {
                eventData.put("vote_data", vote_data);
            } else {
                this.vote_data = vote_data;
            }
        }
        public void setVote_id(String vote_id)
        {
            if(eventData != null) {
                eventData.put("vote_id", vote_id);
            } else {
                this.vote_id = vote_id;
            }
        }
        /**
         * The boolean is boxed to Boolean when it goes into the map. Parcel.writeMap can write
         * that type.
         */
        public void setVote_isJoined(boolean vote_isJoined)
        {
            if(eventData != null) {
                eventData.put("vote_isJoined", vote_isJoined);
            } else {
                this.vote_isJoined = vote_isJoined;
            }
        }

        public void setVv(String vv) {
            if(eventData != null) {
                eventData.put("vv", vv);
            } else {
                this.vv = vv;
            }
        }

        /**
         * The int is boxed to Integer here. Values that Gson placed in a map are Double, so
         * readers of the map can meet either type under the same key.
         */
        public void setVv_f(int vv_f) {
            if(eventData != null) {
                eventData.put("vv_f", vv_f);
            } else {
                this.vv_f = vv_f;
            }
        }

        public void setVv_m(int vv_m) {
            if(eventData != null) {
                eventData.put("vv_m", vv_m);
            } else {
                this.vv_m = vv_m;
            }
        }

        public void setVv_p(int vv_p) {
            if(eventData != null) {
                eventData.put("vv_p", vv_p);
            } else {
                this.vv_p = vv_p;
            }
        }

        public void setVv_t(String vv_t) {
            if(eventData != null) {
                eventData.put("vv_t", vv_t);
            } else {
                this.vv_t = vv_t;
            }
        }

        public void setWall_id(String wall_id) {
            if(eventData != null) {
                eventData.put("wall_id", wall_id);
            } else {
                this.wall_id = wall_id;
            }
        }

        public void setWall_type(String wall_type) {
            if(eventData != null) {
                eventData.put("wall_type", wall_type);
            } else {
                this.wall_type = wall_type;
            }
        }

        public void setWebTitle(String webTitle) {
            if(eventData != null) {
                eventData.put("webTitle", webTitle);
            } else {
                this.webTitle = webTitle;
            }
        }

        public void setWeixin_share_imageUrl(String weixin_share_imageUrl) {
            if(eventData != null) {
                eventData.put("weixin_share_imageUrl", weixin_share_imageUrl);
            } else {
                this.weixin_share_imageUrl = weixin_share_imageUrl;
            }
        }

        public void setWeixin_share_url(String weixin_share_url) {
            if(eventData != null) {
                eventData.put("weixin_share_url", weixin_share_url);
            } else {
                this.weixin_share_url = weixin_share_url;
            }
        }

        public void setWidth(int width) {
            if(eventData != null) {
                eventData.put("width", width);
            } else {
                this.width = width;
            }
        }

        public void setZone_id(String zone_id) {
            if(eventData != null) {
                eventData.put("zone_id", zone_id);
            } else {
                this.zone_id = zone_id;
            }
        }

        /**
         * Unlike the other setters, this one decides by enableMapData() and not by a direct null
         * check on eventData. If that method returns true while the map is null, the put throws
         * NullPointerException.
         */
        public void set_pc(int _pc) {
            if(enableMapData()) {
                eventData.put("_pc", _pc);
            } else {
                this._pc = _pc;
            }
        }

        /**
         * The sequence of writes here is the wire format. Any reader must take values back in
         * exactly this order and with the same types, because a Parcel has no field names. It
         * follows its own order, not the order in which the fields are declared, so reordering or
         * inserting a write shifts every value after it.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(meta_txt);
            dest.writeString(meta_id);
            dest.writeString(qpid);
            dest.writeString(anonymous_vote);
            dest.writeString(album_id);
            dest.writeString(tv_id);
            dest.writeString(videoUrl);
            dest.writeInt(label);
            // _pc is written after label, not where it is declared.
            dest.writeInt(_pc);
            dest.writeInt(ctype);
            dest.writeString(load_img);
            // writeParcelable records the class name before the content and accepts null, so an
            // absent LoadingParams is written as null.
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
            // page_t, tag and page_st are written in this order, which differs from their
            // declaration order.
            dest.writeString(page_t);
            dest.writeString(tag);
            dest.writeString(page_st);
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
            // t_3d, declared near the top, is written here between t_pano and is_3d.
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
            // writeList writes each element with Parcel.writeValue. An element type that Parcel
            // cannot write makes this throw at runtime.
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
            // snip_time_point, declared near the top, is written here after tags.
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
            // Parcel has no plain boolean write, so true is stored as byte 1 and false as byte 0.
            // The reader must treat any non-zero byte as true.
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
            // entity_id is a long and takes 8 bytes. Reading it back with readInt would misalign
            // every later value.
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

            // The map goes last, after every fixed field. writeMap accepts a null map. Each value
            // must be a type Parcel.writeValue supports, such as String, Integer, Double or
            // Boolean; any other type throws at runtime.
            dest.writeMap(eventData);
        }

        /**
         * Settings for a loading display, parcelled as three values in the order type, img,
         * sub_img.
         */
        public static class LoadingParams implements Serializable, Parcelable
        {
            public String img;

            public String sub_img;

            public int type;


            /**
             * No-argument constructor, used to build an instance in code or for parsing. Fields
             * stay null and 0.
             */
            public LoadingParams()
            {

            }


            /**
             * Reads in the same order writeToParcel writes: the int type first, then the two
             * strings. Changing one side alone corrupts the other two values.
             */
            protected LoadingParams(Parcel in)
            {
                type = in.readInt();
                img = in.readString();
                sub_img = in.readString();
            }

            @Override
            public int describeContents()
            {
                // Returns 0 because no file descriptors are held.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags)
            {
                dest.writeInt(type);
                dest.writeString(img);
                dest.writeString(sub_img);
            }

            /**
             * Android finds this through the public static CREATOR field, so it must keep that
             * exact name and modifiers.
             */
            public static final Parcelable.Creator<LoadingParams> CREATOR = new Parcelable
                    .Creator<LoadingParams>()
            {
                @Override
                public LoadingParams createFromParcel(Parcel in)
                {
                    return new LoadingParams(in);
                }

                @Override
                public LoadingParams[] newArray(int size)
                {
                    // Returns an array of nulls of the requested size. The platform fills it.
                    return new LoadingParams[size];
                }
            };
        }
    }

    /**
     * Business payload for an event: an id, a plugin name and an ordered parameter map.
     */
    public static class Bizdata implements Serializable, Parcelable
    {
        public String biz_id;
        /**
         * A LinkedHashMap keeps the insertion order of the parameters, and that order survives
         * parcelling because the map travels as a Serializable.
         */
        public LinkedHashMap<String, String> biz_params;
        public String biz_plugin;


        public Bizdata()
        {

        }


        /**
         * The read order biz_id, biz_params, biz_plugin must match writeToParcel.
         */
        protected Bizdata(Parcel in)
        {
            biz_id = in.readString();
            // readSerializable rebuilds the object by Java deserialization. The cast is unchecked,
            // so a different map type in the stream fails here with ClassCastException. A null
            // written on the other side comes back as null.
            biz_params = (LinkedHashMap<String, String>) in.readSerializable();
            biz_plugin = in.readString();
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(biz_id);
            // Written with Java serialization rather than writeMap, so the LinkedHashMap type and
            // its order come back intact. The cost is a larger payload than a plain map write.
            dest.writeSerializable(biz_params);
            dest.writeString(biz_plugin);
        }

        /**
         * Must stay public static and named CREATOR so that Parcel can find it when it rebuilds a
         * Bizdata.
         */
        public static final Parcelable.Creator<Bizdata> CREATOR = new Parcelable.Creator<Bizdata>()
        {
            @Override
            public Bizdata createFromParcel(Parcel in)
            {
                return new Bizdata(in);
            }

            @Override
            public Bizdata[] newArray(int size)
            {
                return new Bizdata[size];
            }
        };
    }
}
