package org.velreren.basecard.v3.data.event;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.parser.gson.CardJsonValueConvertUtils;
import org.velreren.basecard.v3.parser.gson.IAfterParser;
import org.velreren.basecard.v3.parser.gson.IAfterParserCompat;
import org.velreren.basecard.v3.parser.gson.KvMapToObjUtils;

/**
 * Event keeps its JSON "data" object as a raw key-value map rather than as a typed Data object.
 */
public class Event implements Serializable, Parcelable, IStatisticsGetter.IEventStatisticsGetter, IAfterParser, IAfterParserCompat {

    /**
     * Gson fills this from the "data" key. Values in an Object-typed map arrive as String, Double,
     * Boolean, nested maps or lists, so every JSON number is a Double at this point.
     */
    @SerializedName(value = "data")
    private HashMap<String, Object> eventData;

    /**
     * Data holds its values in one of two places: its own fields, or a map attached through
     * setEventData. Each setter writes to exactly one of them, never to both.
     */
    public static class Data implements Serializable, Parcelable {
        private String content;
        //1--普通取草稿模式；2--进入编辑模式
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
        /**
         * is_push		推送好友权限
         */
        private int is_push;
        @SerializedName("load_url")
        private String loadUrl;
        private int label;
        private int ctype;
        private String id;
        private String keyword;
        private String end_time;
        private String credits;
        private String dbredirect;
        private String from_type;
        private String from_subtype;
        private String ishow_room_id;
        private String ishow_anchor_id;
        private int type;
        private String feed_id;
        private int is_3d;
        private int is_province;
        private String detailPage;
        private String icon;
        private String current_uid;
        private String feed_data;
        /**
         * is_user_shutup       是否为被禁言用户
         */
        private String is_user_shutup;
        /**
         * is_master	是否为主播	0或1
         */
        private String is_master;
        private String is_administrator;
        private int index;
        private String imgUrl;
        private String description;
        private String isSharedToPaoPao;
        private String comment_id;
        private String enter_type;
        private String feed_count;
        private int has_corrected;
        private int has_pics;
        private String event_id;
        private String indexs;
        private String extend_type;
        private String duration;
        private String fr;
        private String fc;
        /**
         * is_fan		是否为关注人员	0或1
         */
        private String is_fan;
        private int is_short;
        private String is_save;
        private String content_id;
        private int height;
        private String is_show2;
        private String is_show0;
        private String is_show3;
        private String is_show1;
        private String is_show4;
        /**
         * 是否是收费内容， 1 为收费
         */
        private String is_free;
        private String img;
        private String d_url;
        private int flag;
        private long entity_id;
        private int entity_type;
        /**
         * 1 表示标清，2 表示高清
         */
        private int dl_level;
        private String dl_tips;
        private String dl_tips_tennis;
        private String dl_tips_fun;
        private String dl_tips_sport;
        private int follow_count;
        private String fv;
        private String hide_three_filter;
        private String hide_three_name_filter;
        private String errorMsg;
        private String focus;
        // When set, the setters write into this map instead of the fields
        private transient HashMap<String, Object> eventData;

        public void setComment_id(String comment_id) {
            // In map mode the field is not touched and keeps its earlier value, so the field and
            // the map can disagree. Passing null stores a null value under the key; it does not
            // remove the key.
            if (eventData != null) {
                eventData.put("comment_id", comment_id);
                return;
            }
            this.comment_id = comment_id;

        }

        public void setContent(String content) {
            if (eventData != null) {
                eventData.put("content", content);
                return;
            }
            this.content = content;

        }

        public void setContent_id(String content_id) {
            if (eventData != null) {
                eventData.put("content_id", content_id);
                return;
            }
            this.content_id = content_id;

        }

        public void setCredits(String credits) {
            if (eventData != null) {
                eventData.put("credits", credits);
                return;
            }
            this.credits = credits;

        }

        public void setCtype(int ctype) {
            // Unlike most setters, this checks enableMapData() rather than eventData. Because
            // eventData.put follows, enableMapData() must only return true while eventData is
            // non-null, or this line throws NullPointerException.
            if (enableMapData()) {
                eventData.put("ctype", ctype);
                return;
            }
            this.ctype = ctype;

        }

        public void setCurrent_uid(String current_uid) {
            if (eventData != null) {
                eventData.put("current_uid", current_uid);
                return;
            }
            this.current_uid = current_uid;

        }

        public void setD_url(String d_url) {
            if (eventData != null) {
                eventData.put("d_url", d_url);
                return;
            }
            this.d_url = d_url;

        }

        public void setDbredirect(String dbredirect) {
            if (eventData != null) {
                eventData.put("dbredirect", dbredirect);
                return;
            }
            this.dbredirect = dbredirect;

        }

        public void setDescription(String description) {
            if (eventData != null) {
                eventData.put("description", description);
                return;
            }
            this.description = description;

        }

        public void setDetailPage(String detailPage) {
            if (eventData != null) {
                eventData.put("detailPage", detailPage);
                return;
            }
            this.detailPage = detailPage;

        }

        public void setDl_level(int dl_level) {
            if (eventData != null) {
                eventData.put("dl_level", dl_level);
                return;
            }
            this.dl_level = dl_level;

        }

        public void setDl_tips(String dl_tips) {
            if (eventData != null) {
                eventData.put("dl_tips", dl_tips);
                return;
            }
            this.dl_tips = dl_tips;

        }

        public void setDl_tips_fun(String dl_tips_fun) {
            if (eventData != null) {
                eventData.put("dl_tips_fun", dl_tips_fun);
                return;
            }
            this.dl_tips_fun = dl_tips_fun;

        }

        public void setDl_tips_sport(String dl_tips_sport) {
            if (eventData != null) {
                eventData.put("dl_tips_sport", dl_tips_sport);
                return;
            }
            this.dl_tips_sport = dl_tips_sport;

        }

        public void setDl_tips_tennis(String dl_tips_tennis) {
            if (eventData != null) {
                eventData.put("dl_tips_tennis", dl_tips_tennis);
                return;
            }
            this.dl_tips_tennis = dl_tips_tennis;

        }

        public void setDuration(String duration) {
            if (eventData != null) {
                eventData.put("duration", duration);
                return;
            }
            this.duration = duration;

        }

        public void setEdit_status(String edit_status) {
            // Same rule as setCtype: enableMapData() must only be true while eventData is set.
            if (enableMapData()) {
                eventData.put("edit_status", edit_status);
                return;
            }
            this.edit_status = edit_status;
        }

        public void setEnd_time(String end_time) {
            if (eventData != null) {
                eventData.put("end_time", end_time);
                return;
            }
            this.end_time = end_time;

        }

        public void setEnter_type(String enter_type) {
            if (eventData != null) {
                eventData.put("enter_type", enter_type);
                return;
            }
            this.enter_type = enter_type;

        }

        public void setEntity_id(long entity_id) {
            if (eventData != null) {
                // The map receives a boxed Long here, and the int setters store Integer. Code
                // reading the map has to handle these boxed types alongside the types that came
                // from parsing.
                eventData.put("entity_id", entity_id);
                return;
            }
            this.entity_id = entity_id;

        }

        public void setEntity_type(int entity_type) {
            if (eventData != null) {
                eventData.put("entity_type", entity_type);
                return;
            }
            this.entity_type = entity_type;

        }

        public void setEntity_url(String entity_url) {
            if (eventData != null) {
                eventData.put("entity_url", entity_url);
                return;
            }
            this.entity_url = entity_url;

        }

        public void setErrorMsg(String errorMsg) {
            if (eventData != null) {
                eventData.put("errorMsg", errorMsg);
                return;
            }
            this.errorMsg = errorMsg;

        }

        /**
         * Switches this Data to map mode. The given map is converted in place before it is stored,
         * and from then on the setters write into it.
         */
        public void setEventData(HashMap<String, Object> eventData) {
            // A null map is ignored. The object stays in whatever mode it was in, and any map
            // attached earlier stays attached.
            if (eventData == null) {
                return;
            }
            // The lookup is built from this class, so only keys that name a declared field are
            // considered for conversion.
            Map<String, Field> fieldMap = KvMapToObjUtils.generateKvFieldMap(getClass());

            Set<String> keys = eventData.keySet();
            // floating-point values are converted to the type of the matching field
            for (String key : keys) {
                Object obj = eventData.get(key);
                // Only Double and Float values are rewritten. Null values and every other type are
                // left as they are.
                if (obj != null && (obj.getClass() == Double.class||obj.getClass() == Float.class)) {
                  // Keys with no matching field are kept unchanged.
                  if (fieldMap.containsKey(key)) {
                      Field field = fieldMap.get(key);

                      Class<?> fieldType = field.getType();
                      Object data = null;
                      if (fieldType == String.class) {
                          // Going through a long drops the fraction. For example, 12345.0 becomes
                          // "12345" instead of the "12345.0" that String.valueOf on the Double
                          // would give. 0 is the fallback passed for values that cannot be read.
                          data = String.valueOf(CardJsonValueConvertUtils.parseLong(obj, 0L));
                      } else if (fieldType == Integer.class) {
                          data = CardJsonValueConvertUtils.parseInt(obj, 0);
                      } else if (fieldType == Long.class) {
                          data = CardJsonValueConvertUtils.parseLong(obj, 0L);
                      }
                      // For any field type other than String, Integer or Long, data stays null and
                      // the map keeps the original floating value.
                      if (data != null) {
                          // The key already exists in the map, so replacing its value is not a
                          // structural change to the HashMap. Iterating keySet() here therefore
                          // does not throw ConcurrentModificationException, but putting a new key
                          // inside this loop would.
                          eventData.put(key, data);
                      }
                  }
                }
            }
            // The caller's map is kept by reference, not copied. Later setter calls on this Data
            // write into that same map, and the caller sees those writes.
            this.eventData = eventData;

            // These two calls come only after the map is attached and its numbers are converted,
            // so they see the final map.
            getBlockList();
            getLoading();
        }

        public void setEvent_id(String event_id) {
            if (eventData != null) {
                eventData.put("event_id", event_id);
                return;
            }
            this.event_id = event_id;

        }

        public void setExtend_type(String extend_type) {
            if (eventData != null) {
                eventData.put("extend_type", extend_type);
                return;
            }
            this.extend_type = extend_type;

        }

        public void setFc(String fc) {
            if (eventData != null) {
                eventData.put("fc", fc);
                return;
            }
            this.fc = fc;

        }

        public void setFeed_count(String feed_count) {
            if (eventData != null) {
                eventData.put("feed_count", feed_count);
                return;
            }
            this.feed_count = feed_count;

        }

        public void setFeed_data(String feed_data) {
            if (eventData != null) {
                eventData.put("feed_data", feed_data);
                return;
            }
            this.feed_data = feed_data;

        }

        public void setFeed_id(String feed_id) {
            if (eventData != null) {
                eventData.put("feed_id", feed_id);
                return;
            }
            this.feed_id = feed_id;

        }

        public void setFile_id(String file_id) {
            if (eventData != null) {
                eventData.put("file_id", file_id);
                return;
            }
            this.file_id = file_id;

        }

        public void setFirst_frame_url(String first_frame_url) {
            if (eventData != null) {
                eventData.put("first_frame_url", first_frame_url);
                return;
            }
            this.first_frame_url = first_frame_url;

        }

        public void setFlag(int flag) {
            if (eventData != null) {
                eventData.put("flag", flag);
                return;
            }
            this.flag = flag;

        }

        public void setFocus(String focus) {
            if (eventData != null) {
                eventData.put("focus", focus);
                return;
            }
            this.focus = focus;

        }

        public void setFocus_num(String focus_num) {
            if (eventData != null) {
                eventData.put("focus_num", focus_num);
                return;
            }
            this.focus_num = focus_num;

        }

        public void setFocus_url(String focus_url) {
            if (eventData != null) {
                eventData.put("focus_url", focus_url);
                return;
            }
            this.focus_url = focus_url;

        }

        public void setFollow_count(int follow_count) {
            if (eventData != null) {
                eventData.put("follow_count", follow_count);
                return;
            }
            this.follow_count = follow_count;

        }

        public void setFr(String fr) {
            if (eventData != null) {
                eventData.put("fr", fr);
                return;
            }
            this.fr = fr;

        }

        public void setFresh_url(String fresh_url) {
            if (eventData != null) {
                eventData.put("fresh_url", fresh_url);
                return;
            }
            this.fresh_url = fresh_url;

        }

        public void setFrom_page(String from_page) {
            if (eventData != null) {
                eventData.put("from_page", from_page);
                return;
            }
            this.from_page = from_page;

        }

        public void setFrom_subtype(String from_subtype) {
            if (eventData != null) {
                eventData.put("from_subtype", from_subtype);
                return;
            }
            this.from_subtype = from_subtype;

        }

        public void setFrom_type(String from_type) {
            if (eventData != null) {
                eventData.put("from_type", from_type);
                return;
            }
            this.from_type = from_type;

        }

        public void setFv(String fv) {
            if (eventData != null) {
                eventData.put("fv", fv);
                return;
            }
            this.fv = fv;

        }

        public void setGender(String gender) {
            // Same rule as setCtype: enableMapData() must only be true while eventData is set.
            if (enableMapData()) {
                eventData.put("gender", gender);
                return;
            }
            this.gender = gender;
        }

        public void setHas_corrected(int has_corrected) {
            if (eventData != null) {
                eventData.put("has_corrected", has_corrected);
                return;
            }
            this.has_corrected = has_corrected;

        }

        public void setHas_pics(int has_pics) {
            if (eventData != null) {
                eventData.put("has_pics", has_pics);
                return;
            }
            this.has_pics = has_pics;

        }

        public void setHas_popup(String has_popup) {
            if (eventData != null) {
                eventData.put("has_popup", has_popup);
                return;
            }
            this.has_popup = has_popup;

        }

        public void setHeight(int height) {
            if (eventData != null) {
                eventData.put("height", height);
                return;
            }
            this.height = height;

        }

        public void setHide_three_filter(String hide_three_filter) {
            if (eventData != null) {
                eventData.put("hide_three_filter", hide_three_filter);
                return;
            }
            this.hide_three_filter = hide_three_filter;

        }

        public void setHide_three_name_filter(String hide_three_name_filter) {
            if (eventData != null) {
                eventData.put("hide_three_name_filter", hide_three_name_filter);
                return;
            }
            this.hide_three_name_filter = hide_three_name_filter;

        }

        public void setIcon(String icon) {
            if (eventData != null) {
                eventData.put("icon", icon);
                return;
            }
            this.icon = icon;

        }

        public void setId(String id) {
            // Same rule as setCtype: enableMapData() must only be true while eventData is set.
            if (enableMapData()) {
                eventData.put("id", id);
                return;
            }
            this.id = id;
        }

        public void setImg(String img) {
            if (eventData != null) {
                eventData.put("img", img);
                return;
            }
            this.img = img;

        }

        public void setImgUrl(String imgUrl) {
            if (eventData != null) {
                eventData.put("imgUrl", imgUrl);
                return;
            }
            this.imgUrl = imgUrl;

        }

        public void setIndex(int index) {
            if (eventData != null) {
                eventData.put("index", index);
                return;
            }
            this.index = index;

        }

        public void setIndexs(String indexs) {
            if (eventData != null) {
                eventData.put("indexs", indexs);
                return;
            }
            this.indexs = indexs;

        }

        public void setIsSharedToPaoPao(String isSharedToPaoPao) {
            if (eventData != null) {
                eventData.put("isSharedToPaoPao", isSharedToPaoPao);
                return;
            }
            this.isSharedToPaoPao = isSharedToPaoPao;

        }

        public void setIs_3d(int is_3d) {
            if (eventData != null) {
                eventData.put("is_3d", is_3d);
                return;
            }
            this.is_3d = is_3d;

        }

        public void setIs_administrator(String is_administrator) {
            if (eventData != null) {
                eventData.put("is_administrator", is_administrator);
                return;
            }
            this.is_administrator = is_administrator;

        }

        public void setIs_fan(String is_fan) {
            if (eventData != null) {
                eventData.put("is_fan", is_fan);
                return;
            }
            this.is_fan = is_fan;

        }

        public void setIs_free(String is_free) {
            if (eventData != null) {
                eventData.put("is_free", is_free);
                return;
            }
            this.is_free = is_free;

        }

        public void setIs_master(String is_master) {
            if (eventData != null) {
                eventData.put("is_master", is_master);
                return;
            }
            this.is_master = is_master;

        }

        public void setIs_province(int is_province) {
            if (eventData != null) {
                eventData.put("is_province", is_province);
                return;
            }
            this.is_province = is_province;

        }

        public void setIs_push(int is_push) {
            // Same rule as setCtype: enableMapData() must only be true while eventData is set.
            if (enableMapData()) {
                eventData.put("is_push", is_push);
                return;
            }
            this.is_push = is_push;
        }

        public void setIs_save(String is_save) {
            if (eventData != null) {
                eventData.put("is_save", is_save);
                return;
            }
            this.is_save = is_save;

        }

        public void setIs_short(int is_short) {
            if (eventData != null) {
                eventData.put("is_short", is_short);
                return;
            }
            this.is_short = is_short;

        }

        public void setIs_show0(String is_show0) {
            if (eventData != null) {
                eventData.put("is_show0", is_show0);
                return;
            }
            this.is_show0 = is_show0;

        }

        public void setIs_show1(String is_show1) {
            if (eventData != null) {
                eventData.put("is_show1", is_show1);
                return;
            }
            this.is_show1 = is_show1;

        }

        public void setIs_show2(String is_show2) {
            if (eventData != null) {
                eventData.put("is_show2", is_show2);
                return;
            }
            this.is_show2 = is_show2;

        }

        public void setIs_show3(String is_show3) {
            if (eventData != null) {
                eventData.put("is_show3", is_show3);
                return;
            }
            this.is_show3 = is_show3;

        }

        public void setIs_show4(String is_show4) {
            if (eventData != null) {
                eventData.put("is_show4", is_show4);
                return;
            }
            this.is_show4 = is_show4;

        }

        public void setIs_user_shutup(String is_user_shutup) {
            if (eventData != null) {
                eventData.put("is_user_shutup", is_user_shutup);
                return;
            }
            this.is_user_shutup = is_user_shutup;

        }

        public void setIshow_anchor_id(String ishow_anchor_id) {
            if (eventData != null) {
                eventData.put("ishow_anchor_id", ishow_anchor_id);
                return;
            }
            this.ishow_anchor_id = ishow_anchor_id;

        }

        public void setIshow_room_id(String ishow_room_id) {
            if (eventData != null) {
                eventData.put("ishow_room_id", ishow_room_id);
                return;
            }
            this.ishow_room_id = ishow_room_id;

        }

        public void setKeyword(String keyword) {
            if (eventData != null) {
                eventData.put("keyword", keyword);
                return;
            }
            this.keyword = keyword;

        }

        public void setLabel(int label) {
            // Same rule as setCtype: enableMapData() must only be true while eventData is set.
            if (enableMapData()) {
                eventData.put("label", label);
                return;
            }
            this.label = label;
        }

        public void setLoadUrl(String loadUrl) {
            if (eventData != null) {
                eventData.put("loadUrl", loadUrl);
                return;
            }
            this.loadUrl = loadUrl;

        }


    }

}
