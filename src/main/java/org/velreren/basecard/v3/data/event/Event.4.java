package org.velreren.basecard.v3.data.event;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.parser.CardMapUtils;
import org.velreren.basecard.v3.parser.gson.IAfterParser;
import org.velreren.basecard.v3.parser.gson.IAfterParserCompat;

public class Event implements Serializable, Parcelable, IStatisticsGetter.IEventStatisticsGetter, IAfterParser,
        IAfterParserCompat {
    /**
     * Raw event data, read through the CardMapUtils helpers.
     */
    @SerializedName("data")
    private HashMap<String, Object> eventData;
    /**
     * Starts at -1 instead of Java's default of 0 for an int, so an Event whose sub type was never
     * assigned reads -1 here. Data.getSub_type also passes -1 on its map path, but Data's own
     * sub_type field starts at 0.
     */
    public int sub_type = -1;

    /**
     * Event data. Each getter reads its value from the event map when map data is enabled,
     * and otherwise returns the stored field.
     */
    public static class Data implements Serializable, Parcelable {
        /**
         * The only boxed numeric field, so it is null, not 0, until assigned, and getPropId can
         * return null on the field path. Unboxing that result into a long throws
         * NullPointerException.
         */
        private Long propId;
        private String page;
        private String showStatus;
        private String playParams;
        private String playType;
        private String start_time;
        private String qpid;
        private String ps;
        private String relation;
        private String programmeId;
        private String share_url;
        private String other_statistics;
        private String shareFrom;
        private String position;
        private String pageInfo;
        private String page_id;
        private String page_name;
        private String page_sort;
        private String page_v;
        private String page_size;
        private String source;
        private String source1;
        private String source2;
        private String page_tags;
        private String owner;
        private String oid;
        private String show_num;
        private String page_st;
        private String other_click_url;
        private String sourceType;
        private String open_comment;
        /**
         * sign, open_type, t_3d, sub_type, snip_time_point, order_type, t_pano and pop_type are
         * the int fields. Each is 0 until assigned, and that 0 is what its getter returns on the
         * field path.
         */
        private int sign;
        private String serviceShow;
        private String proper_title;
        private String preview_param;
        private String refresh_with_record;
        private String skinid;
        private String resourceId;
        private String page_type;
        private String pack_name;
        private String pic;
        private String shareWXMP;
        private String shareWXMPUrl;
        private String prompt_description;
        private String page_t;
        private String release_date;
        private String source_type;
        private String r_card_pos;
        private String r_area;
        private String sport_switch;
        /**
         * Starts at 0 when never assigned. getT_3d hands 1 to its map path instead, so the two
         * paths differ for unset data.
         */
        private int t_3d;
        private int open_type;
        private String pics;
        private String sub_key;
        private String play_tv_id;
        private String preview_img_2;
        private String preview_img_3;
        private String preview_img_1;
        private String star_name;
        private String refresh_page;
        /**
         * Has no initializer, so it is 0 until assigned, unlike Event.sub_type, which starts at
         * -1. It is also unrelated to the String field subType; the two are read from different
         * keys.
         */
        private int sub_type;
        /**
         * Starts at 0 when never assigned, while getSnip_time_point hands -1 to its map path.
         */
        private int snip_time_point;
        private String shareImg;
        private int order_type;
        private String right_top_url;
        private String r_eid;
        private String s_qr;
        private int t_pano;
        private String req_all;
        private String shareUrl;
        private String qipu_id;
        private String rseat;
        private String site;
        private String order;
        private String rec;
        private String skip_note;
        private String r_card_type;
        private String pp_id;
        private String subKeys;
        private String reply_id;
        private String r_bkt;
        private String state;
        private String status;
        private String refresh_url;
        private String series;
        private String subType;
        private String provider;
        private String qbb_Schema_half;
        private String reward_total;
        private String r_tag;
        private String r_res_resource;
        private String suid;
        private String pop_content;
        private int pop_type;
        private String pid;
        private String r_from_rec;
        private String r_eventid;
        private String reward_text;
        private String preview_img_4;
        private String preview_img_5;
        private String share_imageUrl;
        private String share_desc;
        private String share_feedid;
        private String share_title;
        private String otherInfo;
        /**
         * Transient, so Java serialization of Data skips this map while writing every field above.
         * A deserialized Data therefore holds null here until the map is assigned again. Until
         * then, any getter that takes the map path passes null to CardMapUtils instead of a
         * populated map, while the field path still answers from the restored fields.
         */
        private transient HashMap<String, Object> eventData;

        /**
         * get the oid info of data
         *
         * @return the oid info of data
         */
        public String getOid() {
            // enableMapData() is checked on every call, not once per object. The same Data can
            // answer from the map on one call and from its field on the next if that check
            // changes. The two sources are never merged: whenever the map path is taken, the field
            // value is ignored, even if it is set. Each key string is the field name spelled
            // exactly, and renaming a field or getter does not rename its key. The two must change
            // together, or the map path and the field path will read different data.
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
            if (enableMapData()) {
                // Uses the two-argument overload; only sub_type, snip_time_point and t_3d supply
                // their own third argument. On the field path an unassigned open_type yields 0.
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
            if (enableMapData()) {
                // Two-argument overload, as in getOpen_type. On the field path an unassigned
                // order_type yields 0.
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
            // Reads only the key "page". "pageInfo", "page_id", "page_name" and the other page_
            // keys are separate entries with their own getters, and none of them falls back to
            // "page".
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
            // Returned as a String on both paths, so a size sent in the data reaches callers
            // unparsed.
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
            // "pic" and "pics" are separate keys, and this getter never consults "pics" when "pic"
            // is missing.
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
            if (enableMapData()) {
                // Two-argument overload. On the field path an unassigned pop_type yields 0, and
                // pop_content is read separately under its own key.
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
            // The five preview_img keys are read independently. A missing lower-numbered key does
            // not shift the others down.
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
            if (enableMapData()) {
                // Uses the Long variant of the map reader. On the field path the result is null
                // whenever propId was never assigned, so a caller that unboxes it into a long must
                // check for null first.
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
            if (enableMapData()) {
                // HashMap looks keys up with String.equals, so the mixed case in this key must
                // match the data exactly. A differently cased spelling of the same name is a
                // different key and is not found.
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
            // "r_eventid" and "r_eid" are separate keys. Neither getter consults the other key
            // when its own is missing.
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
            // Returned as a String on both paths, like show_num. The caller parses it if a number
            // is needed.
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
            if (enableMapData()) {
                return CardMapUtils.getStringDataFromMap(eventData, "rseat");
            } else {
                // On the field path this returns whatever rseat was last assigned, or null if it
                // never was.
                return rseat;
            }
        }


        /**
         * get the s_qr info of data
         *
         * @return the s_qr info of data
         */
        public String getS_qr() {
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
            // "shareImg" and "share_imageUrl" are separate keys with separate fields. This getter
            // never reads "share_imageUrl".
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
            // "shareUrl" and "share_url" are separate keys backed by separate fields. A value
            // supplied under one spelling is never seen through the other getter, and neither
            // falls back to the other when empty.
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
            // "shareWXMP" and "shareWXMPUrl" are separate keys. This getter returns only the
            // first.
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
            // Returned as a String on both paths, so any count here reaches the caller unparsed.
            // The conversion belongs to the caller, not to this getter.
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
            // Two-argument overload. On the field path an unassigned sign yields 0.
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
            if (enableMapData()) {
                // Passes -1 as the third argument, but the snip_time_point field starts at 0 when
                // never assigned. A caller that tests for -1 gets 0 instead when the field path is
                // taken on an unset value.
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
            if (enableMapData()) {
                // Reads only "sourceType". "source_type" is a different key with its own field and
                // getter, and nothing here copies one into the other.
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
            if (enableMapData()) {
                // Reads only "source_type", never "sourceType", even when this key is absent.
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
            // "state" and "status" are separate keys with separate fields. Neither getter reads
            // the other's key.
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
            if (enableMapData()) {
                // "subKeys" and "sub_key" are separate keys with separate fields. Data sent under
                // one spelling is invisible through the other getter.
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
            if (enableMapData()) {
                // Returns the String stored under "subType". The int read by getSub_type comes
                // from the separate key "sub_type", and neither value is derived from the other.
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
            if (enableMapData()) {
                // Passes -1 as the third argument, which matches the initializer of
                // Event.sub_type. It does not match this class's own sub_type field, which starts
                // at 0 when never assigned.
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
            if (enableMapData()) {
                // Passes 1 as the third argument, while the t_3d field has no initializer and
                // starts at 0. With nothing assigned, the field path therefore yields 0 and the
                // map path is handed 1. Changing one side without the other changes what callers
                // see for unset data.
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
            if (enableMapData()) {
                // Two-argument overload, unlike getT_3d, which supplies 1. On the field path an
                // unassigned t_pano yields 0.
                return CardMapUtils.getIntDataFromMap(eventData, "t_pano");
            } else {
                return t_pano;
            }
        }

    }
}
