package org.velreren.basecard.v3.data.event;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.parser.gson.IAfterParser;
import org.velreren.basecard.v3.parser.gson.IAfterParserCompat;

/**
 * Gson fills eventData from the JSON object under the "data" key. The nested Data type keeps one
 * typed field for each key it knows, and its setters can write into a map instead of into those
 * fields.
 */
public class Event implements Serializable, Parcelable, IStatisticsGetter.IEventStatisticsGetter, IAfterParser, IAfterParserCompat {

    /**
     * Values come in as plain Objects, so a caller has to check the runtime type before casting.
     * With Gson's default handling of Object values, a JSON number such as 3 arrives as the Double
     * 3.0, not as an Integer.
     */
    @SerializedName("data")
    private HashMap<String, Object> eventData;


    /**
     * Each setter writes to one place only: the attached map if there is one, otherwise the field.
     * After a map write, the matching field still holds its earlier value. The map is transient,
     * so neither Java serialization nor Gson's default handling carries it; a copy made either way
     * holds only the field values. Map keys are spelled exactly like the field names, including
     * case (for example "qbb_Schema_half"), so a rename must change both together.
     */
    public static class Data implements Serializable, Parcelable{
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
        /**
         * Boxed Long, so it can stay null. That separates "never set" from 0, which the int fields
         * below cannot do.
         */
        private Long propId;

        private String proper_title;

        private String r_eventid;

        private String r_tag;

        private String refresh_url;

        private String refresh_with_record;

        private String req_all;
        private String meta_txt;
        private String meta_id;
        private String qpid;
        private String load_img;
        private String play_tv_id;
        /**
         * Left at 0 when never set, so an unset open_type looks the same as an explicit 0. The
         * same holds for no_category_lib, pop_type and order_type.
         */
        private int open_type;
        private String other_click_url;
        private String other_statistics;
        private String refresh_page;

        private String page_t;
        private String page_st;
        private String page_v;
        private String provider;
        private String page_sort;
        private String page_tags;
        private String page_type;
        private String page_name;
        private int no_category_lib;
        private String oid;
        private String qipu_id;
        private String resourceId;
        private String programmeId;
        private String relation;
        private String page_id;
        private String pp_id;
        private String msg;
        private String name;
        private String pack_name;
        private String qbb_Schema_half;
        private String release_date;
        private String pics;
        private String ps;
        private String owner;
        private String pid;
        private int pop_type;
        private String pageInfo;
        private String need_qc;
        private String marketExtendContent;
        private String r_eid;
        private String r_area;
        private String r_bkt;
        private String r_res_resource;
        private String r_card_type;
        private String r_card_pos;
        private String r_from_rec;
        private int order_type;
        private String msg_key;
        private String msg_data;
        private String reply_id;
        private String reward_text;
        private String pic;
        private String material_id;
        private String material_type;
        private String order;
        private String pop_content;
        private String miniPath;
        private String open_comment;
        private String rec;
        private String lottie;
        private String preview_img_1;
        private String preview_img_2;
        private String preview_img_3;
        private String preview_img_4;
        private String preview_img_5;

        // when present, setters store their values here instead of in the fields
        private transient HashMap<String, Object> eventData;


        /**
         * Routing here depends on enableMapData(), not on a direct null test. The true branch
         * calls put on eventData, so that method must return true only while the map is non-null.
         */
        public void setLoad_img(String load_img) {
            if (enableMapData()) {
                // HashMap accepts null values. Passing null stores the key with a null value
                // instead of removing it, so containsKey("load_img") is still true afterwards.
                eventData.put("load_img", load_img);
            } else {
                this.load_img = load_img;
            }
        }

        /**
         * Any attached map takes the value, even an empty one; only a null map lets the field be
         * written.
         */
        public void setLocateComment(String locateComment) {
            if (eventData != null) {
                eventData.put("locateComment", locateComment);
            } else {
                this.locateComment = locateComment;
            }
        }

        public void setLottie(String lottie) {
            if (eventData != null) {
                eventData.put("lottie", lottie);
            } else {
                this.lottie = lottie;
            }
        }

        public void setMarketExtendContent(String marketExtendContent) {
            if (eventData != null) {
                eventData.put("marketExtendContent", marketExtendContent);
            } else {
                this.marketExtendContent = marketExtendContent;
            }
        }

        public void setMaterial_id(String material_id) {
            if (eventData != null) {
                eventData.put("material_id", material_id);
            } else {
                this.material_id = material_id;
            }
        }

        public void setMaterial_type(String material_type) {
            if (eventData != null) {
                eventData.put("material_type", material_type);
            } else {
                this.material_type = material_type;
            }
        }

        /**
         * Routed by enableMapData(), the same as setLoad_img; the map must be non-null whenever
         * that returns true.
         */
        public void setMeta_txt(String meta_txt) {
            if (enableMapData()) {
                eventData.put("meta_txt", meta_txt);
            } else {
                this.meta_txt = meta_txt;
            }
        }

        /**
         * Routed by enableMapData(), with the same non-null map requirement as setMeta_txt.
         */
        public void setMeta_id(String meta_id) {
            if (enableMapData()) {
                eventData.put("meta_id", meta_id);
            } else {
                this.meta_id = meta_id;
            }
        }

        public void setMiniPath(String miniPath) {
            if (eventData != null) {
                eventData.put("miniPath", miniPath);
            } else {
                this.miniPath = miniPath;
            }
        }

        public void setMsg(String msg) {
            if (eventData != null) {
                eventData.put("msg", msg);
            } else {
                this.msg = msg;
            }
        }

        public void setMsg_data(String msg_data) {
            if (eventData != null) {
                eventData.put("msg_data", msg_data);
            } else {
                this.msg_data = msg_data;
            }
        }


        public void setMsg_key(String msg_key) {
            if (eventData != null) {
                eventData.put("msg_key", msg_key);
            } else {
                this.msg_key = msg_key;
            }
        }


        public void setName(String name) {
            if (eventData != null) {
                eventData.put("name", name);
            } else {
                this.name = name;
            }
        }

        /**
         * Routed by enableMapData(); the true branch writes straight into eventData.
         */
        public void setNames(String names) {
            if (enableMapData()){
                eventData.put("names", names);
            } else {
                this.names = names;
            }
        }

        public void setNeed_qc(String need_qc) {
            if (eventData != null) {
                eventData.put("need_qc", need_qc);
            } else {
                this.need_qc = need_qc;
            }
        }


        /**
         * Routed by enableMapData(); the true branch writes straight into eventData.
         */
        public void setNickname(String nickname) {
            if (enableMapData()) {
                eventData.put("nickname", nickname);
            } else {
                this.nickname = nickname;
            }
        }

        /**
         * On the map path the int is stored as a boxed Integer. Readers of the map get an Integer,
         * while the field keeps whatever it held before (0 if never set).
         */
        public void setNo_category_lib(int no_category_lib) {
            if (eventData != null) {
                eventData.put("no_category_lib", no_category_lib);
            } else {
                this.no_category_lib = no_category_lib;
            }
        }

        public void setOid(String oid) {
            if (eventData != null) {
                eventData.put("oid", oid);
            } else {
                this.oid = oid;
            }
        }

        public void setOpen_comment(String open_comment) {
            if (eventData != null) {
                eventData.put("open_comment", open_comment);
            } else {
                this.open_comment = open_comment;
            }
        }

        /**
         * Routed by enableMapData(). The int is boxed to Integer when it goes into the map.
         */
        public void setOpen_type(int open_type) {
            if (enableMapData()) {
                eventData.put("open_type", open_type);
            } else {
                this.open_type = open_type;
            }
        }

        public void setOrder(String order) {
            if (eventData != null) {
                eventData.put("order", order);
            } else {
                this.order = order;
            }
        }

        /**
         * Stored as a boxed Integer on the map path; on the field path it overwrites the default
         * 0.
         */
        public void setOrder_type(int order_type) {
            if (eventData != null) {
                eventData.put("order_type", order_type);
            } else {
                this.order_type = order_type;
            }
        }

        public void setOtherInfo(String otherInfo) {
            if (eventData != null) {
                eventData.put("otherInfo", otherInfo);
            } else {
                this.otherInfo = otherInfo;
            }
        }

        public void setOther_click_url(String other_click_url) {
            if (eventData != null) {
                eventData.put("other_click_url", other_click_url);
            } else {
                this.other_click_url = other_click_url;
            }
        }

        public void setOther_statistics(String other_statistics) {
            if (eventData != null) {
                eventData.put("other_statistics", other_statistics);
            } else {
                this.other_statistics = other_statistics;
            }
        }

        public void setOwner(String owner) {
            if (eventData != null) {
                eventData.put("owner", owner);
            } else {
                this.owner = owner;
            }
        }

        public void setPack_name(String pack_name) {
            if (eventData != null) {
                eventData.put("pack_name", pack_name);
            } else {
                this.pack_name = pack_name;
            }
        }

        public void setPage(String page) {
            if (eventData != null) {
                eventData.put("page", page);
            } else {
                this.page = page;
            }
        }

        public void setPageInfo(String pageInfo) {
            if (eventData != null) {
                eventData.put("pageInfo", pageInfo);
            } else {
                this.pageInfo = pageInfo;
            }
        }

        public void setPage_id(String page_id) {
            if (eventData != null) {
                eventData.put("page_id", page_id);
            } else {
                this.page_id = page_id;
            }
        }

        public void setPage_name(String page_name) {
            if (eventData != null) {
                eventData.put("page_name", page_name);
            } else {
                this.page_name = page_name;
            }
        }

        public void setPage_size(String page_size) {
            if (eventData != null) {
                eventData.put("page_size", page_size);
            } else {
                this.page_size = page_size;
            }
        }

        public void setPage_sort(String page_sort) {
            if (eventData != null) {
                eventData.put("page_sort", page_sort);
            } else {
                this.page_sort = page_sort;
            }
        }

        public void setPage_st(String page_st) {
            if (eventData != null) {
                eventData.put("page_st", page_st);
            } else {
                this.page_st = page_st;
            }
        }

        public void setPage_t(String page_t) {
            if (eventData != null) {
                eventData.put("page_t", page_t);
            } else {
                this.page_t = page_t;
            }
        }

        public void setPage_tags(String page_tags) {
            if (eventData != null) {
                eventData.put("page_tags", page_tags);
            } else {
                this.page_tags = page_tags;
            }
        }


        public void setPage_type(String page_type) {
            if (eventData != null) {
                eventData.put("page_type", page_type);
            } else {
                this.page_type = page_type;
            }
        }

        public void setPage_v(String page_v) {
            if (eventData != null) {
                eventData.put("page_v", page_v);
            } else {
                this.page_v = page_v;
            }
        }

        public void setPic(String pic) {
            if (eventData != null) {
                eventData.put("pic", pic);
            } else {
                this.pic = pic;
            }
        }

        public void setPics(String pics) {
            if (eventData != null) {
                eventData.put("pics", pics);
            } else {
                this.pics = pics;
            }
        }

        public void setPid(String pid) {
            if (eventData != null) {
                eventData.put("pid", pid);
            } else {
                this.pid = pid;
            }
        }

        public void setPlayParams(String playParams) {
            if (eventData != null) {
                eventData.put("playParams", playParams);
            } else {
                this.playParams = playParams;
            }
        }

        public void setPlayType(String playType) {
            if (eventData != null) {
                eventData.put("playType", playType);
            } else {
                this.playType = playType;
            }
        }

        /**
         * Routed by enableMapData(); the true branch writes straight into eventData.
         */
        public void setPlay_tv_id(String play_tv_id) {
            if (enableMapData()) {
                eventData.put("play_tv_id", play_tv_id);
            } else {
                this.play_tv_id = play_tv_id;
            }
        }

        public void setPop_content(String pop_content) {
            if (eventData != null) {
                eventData.put("pop_content", pop_content);
            } else {
                this.pop_content = pop_content;
            }
        }

        /**
         * Stored as a boxed Integer on the map path; the pop_type field is left as it was.
         */
        public void setPop_type(int pop_type) {
            if (eventData != null) {
                eventData.put("pop_type", pop_type);
            } else {
                this.pop_type = pop_type;
            }
        }

        public void setPosition(String position) {
            if (eventData != null) {
                eventData.put("position", position);
            } else {
                this.position = position;
            }
        }

        public void setPp_id(String pp_id) {
            if (eventData != null) {
                eventData.put("pp_id", pp_id);
            } else {
                this.pp_id = pp_id;
            }
        }


        public void setPreview_img_1(String preview_img_1) {
            if (eventData != null) {
                eventData.put("preview_img_1", preview_img_1);
            } else {
                this.preview_img_1 = preview_img_1;
            }
        }

        public void setPreview_img_2(String preview_img_2) {
            if (eventData != null) {
                eventData.put("preview_img_2", preview_img_2);
            } else {
                this.preview_img_2 = preview_img_2;
            }
        }

        public void setPreview_img_3(String preview_img_3) {
            if (eventData != null) {
                eventData.put("preview_img_3", preview_img_3);
            } else {
                this.preview_img_3 = preview_img_3;
            }
        }

        public void setPreview_img_4(String preview_img_4) {
            if (eventData != null) {
                eventData.put("preview_img_4", preview_img_4);
            } else {
                this.preview_img_4 = preview_img_4;
            }
        }

        public void setPreview_img_5(String preview_img_5) {
            if (eventData != null) {
                eventData.put("preview_img_5", preview_img_5);
            } else {
                this.preview_img_5 = preview_img_5;
            }
        }

        public void setPreview_param(String preview_param) {
            if (eventData != null) {
                eventData.put("preview_param", preview_param);
            } else {
                this.preview_param = preview_param;
            }
        }


        public void setProgrammeId(String programmeId) {
            if (eventData != null) {
                eventData.put("programmeId", programmeId);
            } else {
                this.programmeId = programmeId;
            }
        }

        public void setPrompt_description(String prompt_description) {
            if (eventData != null) {
                eventData.put("prompt_description", prompt_description);
            } else {
                this.prompt_description = prompt_description;
            }
        }

        /**
         * Routed by enableMapData(). The Long goes into the map as it is, null included, so a
         * reader may get null or a Long, never another number type.
         */
        public void setPropId(Long propId) {
            if (enableMapData()) {
                eventData.put("propId", propId);
            } else {
                this.propId = propId;
            }
        }

        public void setProper_title(String proper_title) {
            if (eventData != null) {
                eventData.put("proper_title", proper_title);
            } else {
                this.proper_title = proper_title;
            }
        }

        public void setProvider(String provider) {
            if (eventData != null) {
                eventData.put("provider", provider);
            } else {
                this.provider = provider;
            }
        }

        public void setPs(String ps) {
            if (eventData != null) {
                eventData.put("ps", ps);
            } else {
                this.ps = ps;
            }
        }

        /**
         * The key keeps the field's mixed case exactly; a reader looking it up as lower case would
         * not find it.
         */
        public void setQbb_Schema_half(String qbb_Schema_half) {
            if (eventData != null) {
                eventData.put("qbb_Schema_half", qbb_Schema_half);
            } else {
                this.qbb_Schema_half = qbb_Schema_half;
            }
        }

        public void setQipu_id(String qipu_id) {
            if (eventData != null) {
                eventData.put("qipu_id", qipu_id);
            } else {
                this.qipu_id = qipu_id;
            }
        }

        /**
         * Routed by enableMapData(); the true branch writes straight into eventData.
         */
        public void setQpid(String qpid) {
            if (enableMapData()) {
                eventData.put("qpid", qpid);
            } else {
                this.qpid = qpid;
            }
        }

        public void setR_area(String r_area) {
            if (eventData != null) {
                eventData.put("r_area", r_area);
            } else {
                this.r_area = r_area;
            }
        }

        public void setR_bkt(String r_bkt) {
            if (eventData != null) {
                eventData.put("r_bkt", r_bkt);
            } else {
                this.r_bkt = r_bkt;
            }
        }

        public void setR_card_pos(String r_card_pos) {
            if (eventData != null) {
                eventData.put("r_card_pos", r_card_pos);
            } else {
                this.r_card_pos = r_card_pos;
            }
        }

        public void setR_card_type(String r_card_type) {
            if (eventData != null) {
                eventData.put("r_card_type", r_card_type);
            } else {
                this.r_card_type = r_card_type;
            }
        }

        public void setR_eid(String r_eid) {
            if (eventData != null) {
                eventData.put("r_eid", r_eid);
            } else {
                this.r_eid = r_eid;
            }
        }

        public void setR_eventid(String r_eventid) {
            if (eventData != null) {
                eventData.put("r_eventid", r_eventid);
            } else {
                this.r_eventid = r_eventid;
            }
        }

        public void setR_from_rec(String r_from_rec) {
            if (eventData != null) {
                eventData.put("r_from_rec", r_from_rec);
            } else {
                this.r_from_rec = r_from_rec;
            }
        }

        public void setR_res_resource(String r_res_resource) {
            if (eventData != null) {
                eventData.put("r_res_resource", r_res_resource);
            } else {
                this.r_res_resource = r_res_resource;
            }
        }

        public void setR_tag(String r_tag) {
            if (eventData != null) {
                eventData.put("r_tag", r_tag);
            } else {
                this.r_tag = r_tag;
            }
        }

        public void setRec(String rec) {
            if (eventData != null) {
                eventData.put("rec", rec);
            } else {
                this.rec = rec;
            }
        }

        public void setRefresh_page(String refresh_page) {
            if (eventData != null) {
                eventData.put("refresh_page", refresh_page);
            } else {
                this.refresh_page = refresh_page;
            }
        }


        public void setRefresh_url(String refresh_url) {
            if (eventData != null) {
                eventData.put("refresh_url", refresh_url);
            } else {
                this.refresh_url = refresh_url;
            }
        }


        public void setRefresh_with_record(String refresh_with_record) {
            if (eventData != null) {
                eventData.put("refresh_with_record", refresh_with_record);
            } else {
                this.refresh_with_record = refresh_with_record;
            }
        }

        public void setRelation(String relation) {
            if (eventData != null) {
                eventData.put("relation", relation);
            } else {
                this.relation = relation;
            }
        }

        public void setRelease_date(String release_date) {
            if (eventData != null) {
                eventData.put("release_date", release_date);
            } else {
                this.release_date = release_date;
            }
        }

        public void setReply_id(String reply_id) {
            if (eventData != null) {
                eventData.put("reply_id", reply_id);
            } else {
                this.reply_id = reply_id;
            }
        }

        public void setReq_all(String req_all) {
            if (eventData != null) {
                eventData.put("req_all", req_all);
            } else {
                this.req_all = req_all;
            }
        }

        public void setResourceId(String resourceId) {
            if (eventData != null) {
                eventData.put("resourceId", resourceId);
            } else {
                this.resourceId = resourceId;
            }
        }

        public void setReward_text(String reward_text) {
            if (eventData != null) {
                eventData.put("reward_text", reward_text);
            } else {
                this.reward_text = reward_text;
            }
        }

    }

}
