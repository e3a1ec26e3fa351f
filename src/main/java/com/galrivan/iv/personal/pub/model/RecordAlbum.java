/*
 * Gson model for a record album, with alternate JSON keys so that several payload shapes fill the
 * same fields. create(JsonElement) deserializes the payload and then normalizes the result:
 * sourceId replaces albumId, videoName fills an empty name and subTitle, ctype sets isSeries, and
 * a vipType list containing "0" marks the record VIP when bossStatus is 2. create(Object) and
 * convert copy between model types through a JSON tree, with no normalization.
 */
package com.galrivan.iv.personal.pub.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.Iterator;
import java.util.List;

public class RecordAlbum {
    public final static String EMPTY = "";
    public static final int ALBUM_TYPE_RECORD = 1;
    public static final int ALBUM_TYPE_SUBSCRIPTION = 2;
    @SerializedName("addTime")
    private long addTime;
    @SerializedName("albumId")
    private long albumId;
    @SerializedName("albumName")
    private String albumName;
    @SerializedName(value = "albumPic", alternate = {"albumImage"})
    private String albumPic;
    @SerializedName("bossStatus")
    private long bossStatus;
    @SerializedName(value = "chnId", alternate = {"channelId"})
    private int chnId;
    @SerializedName("chnName")
    private String chnName;
    @SerializedName("contentType")
    private int contentType;
    @SerializedName("count")
    private String count;
    @SerializedName(value = "len", alternate = "duration")
    private long len;
    @SerializedName("iconId")
    private String iconId;
    @SerializedName("isSeries")
    private int isSeries;
    @SerializedName("name")
    private String name;
    @SerializedName("playtime")
    private String playtime;
    @SerializedName(value = "posterPic", alternate = {"image"})
    private String posterPic;
    @SerializedName(value = "publishTime", alternate = {"tvYear"})
    private String publishTime;
    @SerializedName(value = "qipuId", alternate = {"id"})
    private long qipuId;
    @SerializedName("sourceId")
    private long sourceId;
    @SerializedName("sourceCode")
    private long sourceCode;
    @SerializedName(value = "shortName", alternate = {"shortTitle"})
    private String shortName;
    @SerializedName("subTitle")
    private String subTitle;
    @SerializedName("total")
    private String total;
    /**
     * Defaults to 2, the ALBUM_TYPE_SUBSCRIPTION value, when the JSON has no albumType key.
     */
    @SerializedName("albumType")
    private int albumType = 2;
    @SerializedName("is3D")
    private int is3D;
    @SerializedName(value = "order", alternate = {"videoOrder"})
    private int order;
    @SerializedName("videoName")
    private String videoName;
    @SerializedName("vipinfo_isVip")
    private int vipinfo_isVip;
    @SerializedName("score")
    private String score = RecordAlbum.EMPTY;
    @SerializedName("drm")
    private String drm = RecordAlbum.EMPTY;
    @SerializedName("hdr")
    private String hdr = RecordAlbum.EMPTY;
    @SerializedName("superId")
    private long superId = 0;
    @SerializedName("pCount")
    private int pCount = 0;
    @SerializedName("ctype")
    private int ctype;
    @SerializedName("desc")
    private String desc = RecordAlbum.EMPTY;
    @SerializedName("tag")
    private String tag = RecordAlbum.EMPTY;
    @SerializedName("cast")
    private String cast = RecordAlbum.EMPTY;
    @SerializedName("type4k")
    private String type4k = RecordAlbum.EMPTY;
    @SerializedName("dolby")
    private String dolby = RecordAlbum.EMPTY;
    @SerializedName("episodeType")
    private int episodeType;
    @SerializedName("vipType")
    @com.google.gson.annotations.JsonAdapter(VipTypeArrayAdapter.class)
    private List<String> vipType;

    /**
     * Returns null when Gson yields null, for example for a JSON null element; otherwise the
     * fields are adjusted by ModelConvert.convert.
     */
    public static RecordAlbum create(JsonElement jsonElement) {
        return ModelConvert.convert(jsonElement);
    }

    /**
     * Serializes value to a tree and reads it back as RecordAlbum, so only fields whose JSON names
     * or alternates match are carried over. The normalization in convert(JsonElement) is not
     * applied.
     */
    public static RecordAlbum create(Object value) {
        return ModelConvert.convert(value, RecordAlbum.class);
    }

   public <T> T convert(Class<T> cls) {
        return ModelConvert.convert(this, cls);
    }

    static class ModelConvert {
        /**
         * Shares the Gson instance of VideoAlbum.ModelConvert, so its settings and registered
         * adapters apply here too.
         */
        private static final Gson gson = VideoAlbum.ModelConvert.gson;

        public static RecordAlbum convert(JsonElement jsonElement) {
            RecordAlbum record = gson.fromJson(jsonElement, RecordAlbum.class);
            if (record != null) {
                // A positive sourceId wins over albumId; zero or a negative value keeps the parsed
                // albumId. For example, sourceId 88 with albumId 12 yields albumId 88.
                if (record.sourceId > 0) {
                    record.albumId = record.sourceId;
                }
                if (TextUtils.isEmpty(record.name)) {
                    record.name = record.videoName;
                }
                if (TextUtils.isEmpty(record.subTitle)) {
                    record.subTitle = record.videoName;
                }
                // ctype 0, which includes a missing ctype, forces isSeries to 1. ctype 2 with
                // contentType 1 forces it to 0. Any other value keeps the parsed isSeries.
                if (record.ctype == 0) {
                    record.isSeries = 1;
                } else if (record.ctype == 2 && record.contentType == 1) {
                    record.isSeries = 0;
                }
                // The list is scanned only when bossStatus is 2. The first "0" entry sets
                // vipinfo_isVip to 1; without one the parsed value stays.
                if (record.bossStatus == 2 && record.vipType != null && record.vipType.size() > 0) {
                    for (String type : record.vipType) {
                        if (TextUtils.equals(type, "0")) {
                            record.vipinfo_isVip = 1;
                            break;
                        }
                    }
                }
            }
            return record;
        }

        public static <T> T convert(Object value, Class<T> cls) {
            return gson.fromJson(gson.toJsonTree(value), cls);
        }
    }
}
