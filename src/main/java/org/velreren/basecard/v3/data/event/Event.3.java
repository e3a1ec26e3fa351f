package org.velreren.basecard.v3.data.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.parser.CardMapUtils;
import org.velreren.basecard.v3.parser.gson.IAfterParser;
import org.velreren.basecard.v3.parser.gson.IAfterParserCompat;

/**
 * Event keeps the JSON "data" object as an untyped map rather than a typed model. Its nested Data
 * class can then read each value either from its own declared fields or straight from such a map,
 * without the field set having to cover every key.
 */
public class Event implements Serializable, Parcelable, IStatisticsGetter.IEventStatisticsGetter, IAfterParser, IAfterParserCompat {

    /**
     * Binds the JSON key "data" to this map. Values arrive in whatever form Gson chose for untyped
     * JSON, so readers must convert them instead of casting them directly.
     */
    @SerializedName("data")
    private HashMap<String, Object> eventData;

    /**
     * Data mirrors the event payload one field per JSON key. Every getter follows the same rule:
     * when enableMapData() is true, the value comes from eventData under the JSON key name;
     * otherwise it comes from the declared field. A new property therefore needs a field and a
     * getter whose map key is the exact JSON key, or the two paths will disagree.
     */
    public static class Data implements Serializable, Parcelable {
        private long entity_id;
        private int entity_type;
        /**
         * Declared as boxed Long, unlike the other numeric fields. On the field path an absent
         * value stays null instead of 0, so callers unboxing getCircleId() must allow for null.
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

        /**
         * On the field path, int fields carry no initializer, so a key missing from the payload
         * reads as 0. The value 0 cannot be told apart from an explicit zero.
         */
        private int has_corrected;

        private int is_3d;
        private String detailPage;
        private String msg;
        private String icon;
        private String name;
        private String current_uid;
        private String is_user_shutup;
        private String is_master;
        private String is_administrator;
        private int index;
        private String imgUrl;
        private String description;
        private String isSharedToPaoPao;
        private String circle_id;
        private String comment_id;
        private String enter_type;
        private String circle_count;
        private String feed_count;
        private int has_pics;
        private String collectionId;
        private String event_id;
        private String indexs;
        private String keyword;
        private String end_time;
        private String credits;
        private String dbredirect;
        private int no_category_lib;
        private String from_type;
        private String from_subtype;
        private String ishow_room_id;
        private String ishow_anchor_id;
        private String feed_id;
        private String extend_type;
        private int is_province;
        private int is_short;
        private String has_popup;
        private String id;
        private String msg_key;
        private String msg_data;
        private String is_save;
        private String content_id;
        private String material_id;
        private String material_type;
        private int height;
        private int ctype;
        private int label;
        private int flag;
        private String is_show0;
        private String is_show1;
        private String is_show2;
        private String is_show3;
        private String is_show4;
        private String is_free;
        private String img;
        private String load_img;
        private String locateComment;

        private String marketExtendContent;
        private String d_url;
        /**
         * The JSON key "load_url" differs from the field name. getLoadUrl() must look up
         * "load_url" in the map, not "loadUrl", to stay consistent with this mapping.
         */
        @SerializedName("load_url")
        private String loadUrl;
        private String names;
        private String need_qc;
        private String nickname;

        private String meta_id;
        private String meta_txt;
        private String fv;
        private String fr;
        private String is_fan;

        private String fc;
        private int is_push;
        private String duration;

        private String dl_tips;
        private String errorMsg;
        private String focus;
        private String miniPath;
        private String lottie;
        private String dl_tips_tennis;
        private String dl_tips_sport;
        private String dl_tips_fun;
        private String hide_three_filter;
        private String hide_three_name_filter;
        private int follow_count;
        private int dl_level;
        /**
         * Cache for the converted loading object. On the map path, getLoading() fills it only
         * while it is null and never refreshes it afterwards.
         */
        private Data.LoadingParams loading;
        /**
         * Marked transient, so Java serialization skips it and Gson's default settings neither
         * read nor write it. The map has to be assigned after parsing for the map path to return
         * anything. Copies made by serialization come back without it.
         */
        private transient HashMap<String, Object> eventData;

        /**
         * The getters below differ only in the map key and the reader used. String keys go through
         * getStringDataFromMap, int keys through getIntDataFromMap, and circleId through
         * getLongDataFromMap.
         */
        public String getIs_user_shutup() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"is_user_shutup");
            }else{
                return is_user_shutup;
            }

        }

        public String getCurrent_uid() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"current_uid");
            }else{
                return current_uid;
            }

        }

        public String getName() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"name");
            }else{
                return name;
            }

        }

        public String getIs_master() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"is_master");
            }else{
                return is_master;
            }

        }

        public String getMsg() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"msg");
            }else{
                return msg;
            }

        }

        public String getIcon() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"icon");
            }else{
                return icon;
            }

        }

        public String getIs_administrator() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"is_administrator");
            }else{
                return is_administrator;
            }

        }

        public String getDescription() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"description");
            }else{
                return description;
            }

        }

        public String getMeta_txt() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"meta_txt");
            }else{
                return meta_txt;
            }

        }

        /**
         * The map path uses the Long reader to match the boxed field type. "circleId" and
         * "circle_id" are separate keys with separate fields and getters, and one does not fall
         * back to the other.
         */
        public Long getCircleId() {
            if(enableMapData()){
                return CardMapUtils.getLongDataFromMap(eventData,"circleId");
            }else{
                return circleId;
            }

        }

        public int getIndex() {
            if(enableMapData()){
                return CardMapUtils.getIntDataFromMap(eventData,"index");
            }else{
                return index;
            }

        }

        public String getIsSharedToPaoPao() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"isSharedToPaoPao");
            }else{
                return isSharedToPaoPao;
            }

        }

        public String getImgUrl() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"imgUrl");
            }else{
                return imgUrl;
            }

        }

        public String getExtend_type() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"extend_type");
            }else{
                return extend_type;
            }

        }

        public String getNeed_qc() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"need_qc");
            }else{
                return need_qc;
            }

        }

        public String getFc() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"fc");
            }else{
                return fc;
            }

        }

        public String getFr() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"fr");
            }else{
                return fr;
            }

        }

        public String getFrom_page() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"from_page");
            }else{
                return from_page;
            }

        }

        public String getMsg_key() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"msg_key");
            }else{
                return msg_key;
            }

        }

        public String getMsg_data() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"msg_data");
            }else{
                return msg_data;
            }

        }

        public String getNickname() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"nickname");
            }else{
                return nickname;
            }

        }

        public String getMeta_id() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"meta_id");
            }else{
                return meta_id;
            }

        }

        public String getImg() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"img");
            }else{
                return img;
            }

        }

        public String getFv() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"fv");
            }else{
                return fv;
            }

        }

        public String getIs_fan() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"is_fan");
            }else{
                return is_fan;
            }

        }

        public int getFlag() {
            if(enableMapData()){
                return CardMapUtils.getIntDataFromMap(eventData,"flag");
            }else{
                return flag;
            }

        }

        public String getLoad_img() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"load_img");
            }else{
                return load_img;
            }

        }

        public String getHas_popup() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"has_popup");
            }else{
                return has_popup;
            }

        }

        /**
         * Returns the loading parameters and converts a raw map entry into a LoadingParams at most
         * once. The result is kept both in the field and back in eventData under "loading". Later
         * calls and other readers of the map then see the typed object, not the raw map.
         */
        public LoadingParams getLoading() {
            // The null check makes the conversion run only on the first successful call. Once the
            // field is set, later changes to the "loading" entry in eventData are not picked up by
            // this getter.
            if (this.enableMapData() && loading == null ) {
                // The entry may already be a LoadingParams if an earlier call stored it back. It
                // may also be a raw Map straight from parsing. Both cases are handled below.
                Object lo = eventData.get("loading");
                if(lo instanceof LoadingParams){
                    loading  = (LoadingParams) lo;
                }else if (lo instanceof  Map){
                    // The raw Map is read key by key. Its "img" and "sub_img" go through the
                    // string reader and "type" through the int reader, matching the LoadingParams
                    // field types.
                    Map map = (Map)lo;
                    // Built with the no-arg constructor, so any key missing from the raw map
                    // leaves its field at the Java default: 0 for type and null for the strings.
                    loading = new LoadingParams();
                    loading.img = CardMapUtils.getStringDataFromMap(map,"img");
                    loading.sub_img = CardMapUtils.getStringDataFromMap(map,"sub_img");
                    loading.type = CardMapUtils.getIntDataFromMap(map,"type");
                    // cache the converted object so later calls skip the conversion
                    eventData.put("loading",loading);

                }

            }
            // This is null when the entry is absent or is neither a LoadingParams nor a Map.
            // Nothing is cached in that case, so every later call checks the map again. On the
            // field path it returns whatever the field holds.
            return loading;
        }

        public String getDbredirect() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"dbredirect");
            }else{
                return dbredirect;
            }

        }

        public String getEvent_id() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"event_id");
            }else{
                return event_id;
            }

        }

        public String getId() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"id");
            }else{
                return id;
            }

        }

        public int getFollow_count() {
            if(enableMapData()){
                return CardMapUtils.getIntDataFromMap(eventData,"follow_count");
            }else{
                return follow_count;
            }

        }

        public String getNames() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"names");
            }else{
                return names;
            }

        }

        public String getEdit_status() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"edit_status");
            }else{
                return edit_status;
            }

        }

        public int getEntity_type() {
            if(enableMapData()){
                return CardMapUtils.getIntDataFromMap(eventData,"entity_type");
            }else{
                return entity_type;
            }

        }

        public String getIshow_anchor_id() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"ishow_anchor_id");
            }else{
                return ishow_anchor_id;
            }

        }

        public String getMiniPath() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"miniPath");
            }else{
                return miniPath;
            }

        }

        public int getNo_category_lib() {
            if(enableMapData()){
                return CardMapUtils.getIntDataFromMap(eventData,"no_category_lib");
            }else{
                return no_category_lib;
            }

        }

        public int getCtype() {
            if(enableMapData()){
                return CardMapUtils.getIntDataFromMap(eventData,"ctype");
            }else{
                return ctype;
            }

        }

        public String getErrorMsg() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"errorMsg");
            }else{
                return errorMsg;
            }

        }

        public long getEntity_id() {
            if(enableMapData()){
                return CardMapUtils.getIntDataFromMap(eventData,"entity_id");
            }else{
                return entity_id;
            }

        }

        public String getEnd_time() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"end_time");
            }else{
                return end_time;
            }

        }

        public String getMarketExtendContent() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"marketExtendContent");
            }else{
                return marketExtendContent;
            }

        }

        public String getMaterial_type() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"material_type");
            }else{
                return material_type;
            }

        }

        public String getFocus_url() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"focus_url");
            }else{
                return focus_url;
            }

        }

        public String getKeyword() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"keyword");
            }else{
                return keyword;
            }

        }

        public String getIs_show1() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"is_show1");
            }else{
                return is_show1;
            }

        }

        public int getIs_province() {
            if(enableMapData()){
                return CardMapUtils.getIntDataFromMap(eventData,"is_province");
            }else{
                return is_province;
            }

        }

        public String getFirst_frame_url() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"first_frame_url");
            }else{
                return first_frame_url;
            }

        }

        public String getIs_save() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"is_save");
            }else{
                return is_save;
            }

        }

        public String getIs_show0() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"is_show0");
            }else{
                return is_show0;
            }

        }

        public int getIs_short() {
            if(enableMapData()){
                return CardMapUtils.getIntDataFromMap(eventData,"is_short");
            }else{
                return is_short;
            }

        }

        public String getIs_free() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"is_free");
            }else{
                return is_free;
            }

        }

        public int getHas_pics() {
            if(enableMapData()){
                return CardMapUtils.getIntDataFromMap(eventData,"has_pics");
            }else{
                return has_pics;
            }

        }

        public String getD_url() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"d_url");
            }else{
                return d_url;
            }

        }

        public int getIs_3d() {
            if(enableMapData()){
                return CardMapUtils.getIntDataFromMap(eventData,"is_3d");
            }else{
                return is_3d;
            }

        }

        public int getIs_push() {
            if(enableMapData()){
                return CardMapUtils.getIntDataFromMap(eventData,"is_push");
            }else{
                return is_push;
            }

        }

        public String getFile_id() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"file_id");
            }else{
                return file_id;
            }

        }

        public int getLabel() {
            if(enableMapData()){
                return CardMapUtils.getIntDataFromMap(eventData,"label");
            }else{
                return label;
            }

        }

        public String getFresh_url() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"fresh_url");
            }else{
                return fresh_url;
            }

        }

        public int getDl_level() {
            if(enableMapData()){
                return CardMapUtils.getIntDataFromMap(eventData,"dl_level");
            }else{
                return dl_level;
            }

        }

        public String getDl_tips() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"dl_tips");
            }else{
                return dl_tips;
            }

        }

        public String getDl_tips_tennis() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"dl_tips_tennis");
            }else{
                return dl_tips_tennis;
            }

        }

        public String getLocateComment() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"locateComment");
            }else{
                return locateComment;
            }

        }

        public String getDl_tips_sport() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"dl_tips_sport");
            }else{
                return dl_tips_sport;
            }

        }

        public String getDl_tips_fun() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"dl_tips_fun");
            }else{
                return dl_tips_fun;
            }

        }

        public String getHide_three_filter() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"hide_three_filter");
            }else{
                return hide_three_filter;
            }

        }

        public String getHide_three_name_filter() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"hide_three_name_filter");
            }else{
                return hide_three_name_filter;
            }

        }

        public String getDetailPage() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"detailPage");
            }else{
                return detailPage;
            }

        }

        /**
         * The map key here is "load_url", the serialized name, not the Java field name.
         */
        public String getLoadUrl() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"load_url");
            }else{
                return loadUrl;
            }

        }

        public String getCircle_count() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"circle_count");
            }else{
                return circle_count;
            }

        }

        /**
         * This is distinct from getCircleId(): it reads the string key "circle_id", not the Long
         * key "circleId".
         */
        public String getCircle_id() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"circle_id");
            }else{
                return circle_id;
            }

        }

        public String getCollectionId() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"collectionId");
            }else{
                return collectionId;
            }

        }

        public String getComment_id() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"comment_id");
            }else{
                return comment_id;
            }

        }

        public String getContent() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"content");
            }else{
                return content;
            }

        }

        public String getContent_id() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"content_id");
            }else{
                return content_id;
            }

        }

        public String getCredits() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"credits");
            }else{
                return credits;
            }

        }

        public String getDuration() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"duration");
            }else{
                return duration;
            }

        }

        public String getEnter_type() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"enter_type");
            }else{
                return enter_type;
            }

        }

        public String getEntity_url() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"entity_url");
            }else{
                return entity_url;
            }

        }

        public String getFeed_count() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"feed_count");
            }else{
                return feed_count;
            }

        }

        public String getFeed_id() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"feed_id");
            }else{
                return feed_id;
            }

        }

        public String getFocus() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"focus");
            }else{
                return focus;
            }

        }

        public String getFocus_num() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"focus_num");
            }else{
                return focus_num;
            }

        }

        public String getFrom_subtype() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"from_subtype");
            }else{
                return from_subtype;
            }

        }

        public String getFrom_type() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"from_type");
            }else{
                return from_type;
            }

        }

        public String getGender() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"gender");
            }else{
                return gender;
            }

        }

        public int getHas_corrected() {
            if(enableMapData()){
                return CardMapUtils.getIntDataFromMap(eventData,"has_corrected");
            }else{
                return has_corrected;
            }

        }

        public int getHeight() {
            if(enableMapData()){
                return CardMapUtils.getIntDataFromMap(eventData,"height");
            }else{
                return height;
            }

        }

        public String getIndexs() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"indexs");
            }else{
                return indexs;
            }

        }

        public String getIs_show2() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"is_show2");
            }else{
                return is_show2;
            }

        }

        public String getIs_show3() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"is_show3");
            }else{
                return is_show3;
            }

        }

        public String getIs_show4() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"is_show4");
            }else{
                return is_show4;
            }

        }

        public String getIshow_room_id() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"ishow_room_id");
            }else{
                return ishow_room_id;
            }

        }

        public String getLottie() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"lottie");
            }else{
                return lottie;
            }

        }

        public String getMaterial_id() {
            if(enableMapData()){
                return CardMapUtils.getStringDataFromMap(eventData,"material_id");
            }else{
                return material_id;
            }

        }

        /**
         * This is the loading configuration referenced by Data.loading, with public fields that
         * getLoading() writes directly. It carries both Serializable and Parcelable so it can
         * travel with Data either way.
         */
        public static class LoadingParams implements Serializable,Parcelable{

            public int type;
            public String img;
            public String sub_img;

            /**
             * getLoading() needs the no-arg constructor to build an instance from a raw map.
             */
            public LoadingParams(){

            }

            /**
             * The read order must match writeToParcel exactly: int type, then img, then sub_img.
             * Parcel values have no names, so reordering either side shifts every value into the
             * wrong field.
             */
            protected LoadingParams(Parcel in) {
                type = in.readInt();
                img = in.readString();
                sub_img = in.readString();
            }

            @Override
            public int describeContents() {
                // The parcel holds only an int and two strings and no file descriptors, so no
                // content flags are reported.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The write order is type, img, sub_img and must stay in step with the Parcel
                // constructor. Null strings are written as null and read back as null.
                dest.writeInt(type);
                dest.writeString(img);
                dest.writeString(sub_img);
            }
            /**
             * The platform needs this static CREATOR field to unparcel LoadingParams. It rebuilds
             * instances through the Parcel constructor, so both stay tied to the same field order.
             */
            public static final Creator<LoadingParams> CREATOR = new Creator<LoadingParams>() {
                @Override
                public LoadingParams createFromParcel(Parcel in) {
                    return new LoadingParams(in);
                }

                @Override
                public LoadingParams[] newArray(int size) {
                    // This only allocates the array. Its slots stay null until the platform fills
                    // them.
                    return new LoadingParams[size];
                }
            };

        }
    }
}
