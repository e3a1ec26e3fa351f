/*
 * Gson model for a subscribed album, read from payloads that may use title and image in place of
 * the name and picture fields. create(JsonElement) deserializes the payload and then fills an
 * empty subTitle, name and albumName from title, and an empty albumPic and posterPic from image.
 * It also marks charged items VIP and takes sourceCode from a numeric subKey when subType is 2.
 * Getters and setters expose every field, and create(Object) and convert re-map between model
 * types through a JSON tree.
 */
package com.galrivan.iv.personal.pub.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class SubscriptAlbum {
    public final static String EMPTY = "";
    public static final int ALBUM_TYPE_RECORD = 1;
    public static final int ALBUM_TYPE_SUBSCRIPTION = 2;
    @SerializedName("albumId")
    private long albumId;
    /**
     * Filled from "qipuId" or, when that key is absent, from "tvid"; if both appear, Gson keeps
     * the last one it reads.
     */
    @SerializedName(value = "qipuId", alternate = {"tvid"})
    private long qipuId;
    /**
     * Text that ModelConvert.convert parses into sourceCode when subType is 2 and the text is all
     * digits.
     */
    @SerializedName("subKey")
    private String subKey;
    @SerializedName("sourceCode")
    private long sourceCode;
    @SerializedName("addTime")
    private long addTime;
    @SerializedName("iconId")
    private String iconId;
    @SerializedName("albumName")
    private String albumName;
    @SerializedName("albumPic")
    private String albumPic;
    @SerializedName(value = "chnId", alternate = {"channelId"})
    private int chnId;
    @SerializedName("chnName")
    private String chnName;
    @SerializedName("is3D")
    private int is3D;
    @SerializedName("sourceId")
    private long sourceId;
    @SerializedName("charge")
    private int charge;
    @SerializedName("isSeries")
    private int isSeries;
    @SerializedName(value = "len", alternate = {"duration"})
    private long len;
    @SerializedName("subTitle")
    private String subTitle;
    /**
     * Fallback source for subTitle, name and albumName when those are empty after parsing.
     */
    @SerializedName("title")
    private String title;
    /**
     * Fallback source for albumPic and posterPic when those are empty.
     */
    @SerializedName("image")
    private String image;
    @SerializedName("name")
    private String name;
    @SerializedName("posterPic")
    private String posterPic;
    @SerializedName("count")
    private String count;
    @SerializedName("total")
    private String total;
    private int current;
    @SerializedName("contentType")
    private int contentType;
    @SerializedName("purchaseType")
    private long purchaseType;
    @SerializedName("subType")
    private int subType;
    /**
     * Defaults to 2, the ALBUM_TYPE_SUBSCRIPTION value, when the JSON has no albumType key.
     */
    @SerializedName("albumType")
    private int albumType = 2;
    @SerializedName("vipinfo_isVip")
    private int vipinfo_isVip;
    /**
     * Text fields from here on default to EMPTY, so a payload without them yields "" rather than
     * null, unless the JSON sets them to null explicitly.
     */
    @SerializedName("score")
    private String score = SubscriptAlbum.EMPTY;
    @SerializedName("drm")
    private String drm = SubscriptAlbum.EMPTY;
    @SerializedName("hdr")
    private String hdr = SubscriptAlbum.EMPTY;
    @SerializedName("shortName")
    private String shortName = SubscriptAlbum.EMPTY;
    @SerializedName("superId")
    private long superId = 0;
    @SerializedName("initIssueTime")
    private String initIssueTime = SubscriptAlbum.EMPTY;
    @SerializedName("pCount")
    private int pCount = 0;
    @SerializedName("desc")
    private String desc = SubscriptAlbum.EMPTY;
    @SerializedName("tag")
    private String tag = SubscriptAlbum.EMPTY;
    @SerializedName("cast")
    private String cast = SubscriptAlbum.EMPTY;
    @SerializedName("type4k")
    private String type4k = SubscriptAlbum.EMPTY;
    @SerializedName("dolby")
    private String dolby = SubscriptAlbum.EMPTY;

    /**
     * Returns null for a JSON null element, and then no fallbacks are applied.
     */
    public static SubscriptAlbum create(JsonElement jsonElement) {
        return ModelConvert.convert(jsonElement);
    }

    /**
     * Serializes value to a JSON tree and reads it back as SubscriptAlbum. Only keys matching
     * these serialized names or alternates fill fields, and no fallbacks run.
     */
    public static SubscriptAlbum create(Object value) {
        return ModelConvert.convert(value, SubscriptAlbum.class);
    }

    /**
     * Copies this object into cls through a JSON tree. Fields of cls match by serialized name or
     * alternate, and unmatched fields keep the defaults of cls.
     */
    public <T> T convert(Class<T> cls) {
        return ModelConvert.convert(this, cls);
    }

    public long getAddTime() {
        return addTime;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAlbumPic() {
        return albumPic;
    }

    public int getAlbumType() {
        return albumType;
    }

    public String getCast() {
        return cast;
    }

    public int getCharge() {
        return charge;
    }

    public int getChnId() {
        return chnId;
    }

    public String getChnName() {
        return chnName;
    }

    public int getContentType() {
        return contentType;
    }

    public int getCurrent() {
        return current;
    }

    public String getDesc() {
        return desc;
    }

    public String getDolby() {
        return dolby;
    }

    public String getDrm() {
        return drm;
    }

    public String getHdr() {
        return hdr;
    }

    public String getIconId() {
        return iconId;
    }

    public String getImage() {
        return image;
    }

    public String getInitIssueTime() {
        return initIssueTime;
    }

    public int getIs3D() {
        return is3D;
    }

    public int getIsSeries() {
        return isSeries;
    }

    public long getLen() {
        return len;
    }

    public String getName() {
        return name;
    }

    public String getPosterPic() {
        return posterPic;
    }

    public long getPurchaseType() {
        return purchaseType;
    }

    public long getQipuId() {
        return qipuId;
    }

    public String getScore() {
        return score;
    }

    public String getShortName() {
        return shortName;
    }

    public long getSourceCode() {
        return sourceCode;
    }

    public String getSubKey() {
        return subKey;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getSubType() {
        return subType;
    }

    public long getSuperId() {
        return superId;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getType4k() {
        return type4k;
    }

    public int getVipinfo_isVip() {
        return vipinfo_isVip;
    }

    public int getpCount() {
        return pCount;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setAlbumPic(String albumPic) {
        this.albumPic = albumPic;
    }

    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    public void setChnName(String chnName) {
        this.chnName = chnName;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDolby(String dolby) {
        this.dolby = dolby;
    }

    public void setDrm(String drm) {
        this.drm = drm;
    }

    public void setHdr(String hdr) {
        this.hdr = hdr;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setInitIssueTime(String initIssueTime) {
        this.initIssueTime = initIssueTime;
    }

    public void setIs3D(int is3D) {
        this.is3D = is3D;
    }

    public void setIsSeries(int isSeries) {
        this.isSeries = isSeries;
    }

    public void setLen(long len) {
        this.len = len;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosterPic(String posterPic) {
        this.posterPic = posterPic;
    }

    public void setPurchaseType(long purchaseType) {
        this.purchaseType = purchaseType;
    }

    public void setQipuId(long qipuId) {
        this.qipuId = qipuId;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    /**
     * Also called by ModelConvert.convert to replace sourceCode with the parsed subKey.
     */
    public void setSourceCode(long sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setSubKey(String subKey) {
        this.subKey = subKey;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setSuperId(long superId) {
        this.superId = superId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType4k(String type4k) {
        this.type4k = type4k;
    }

    /**
     * ModelConvert.convert calls this with 1 for charged, purchasable items; it never resets the
     * flag to 0.
     */
    public void setVipinfo_isVip(int vipinfo_isVip) {
        this.vipinfo_isVip = vipinfo_isVip;
    }

    public void setpCount(int pCount) {
        this.pCount = pCount;
    }

    static class ModelConvert {
        /**
         * Shares the Gson instance of VideoAlbum.ModelConvert, so its settings and adapters govern
         * parsing here.
         */
        private static final Gson gson = VideoAlbum.ModelConvert.gson;

        public static SubscriptAlbum convert(JsonElement jsonElement) {
            // Gson returns null for a JSON null element, so every adjustment below is guarded.
            SubscriptAlbum subMessage = gson.fromJson(jsonElement, SubscriptAlbum.class);
            if (subMessage != null) {
                // Each fallback runs only when the parsed value is null or "", so a non-empty
                // subTitle from the payload is kept. title may itself be null, which leaves the
                // field null.
                if (TextUtils.isEmpty(subMessage.getSubTitle())) {
                    subMessage.setSubTitle(subMessage.getTitle());
                }
                if (TextUtils.isEmpty(subMessage.getName())) {
                    subMessage.setName(subMessage.getTitle());
                }
                if (TextUtils.isEmpty(subMessage.getAlbumName())) {
                    subMessage.setAlbumName(subMessage.getTitle());
                }
                // Pictures fall back to image the same way; for example, albumPic "" with image
                // "a.jpg" becomes "a.jpg".
                if (TextUtils.isEmpty(subMessage.getAlbumPic())) {
                    subMessage.setAlbumPic(subMessage.getImage());
                }
                if (TextUtils.isEmpty(subMessage.getPosterPic())) {
                    subMessage.setPosterPic(subMessage.getImage());
                }
                // charge 2 with any non-zero purchaseType sets vipinfo_isVip to 1. charge 2 with
                // purchaseType 0 keeps the parsed flag.
                if (subMessage.getCharge() == 2 && subMessage.getPurchaseType() != 0) {
                    subMessage.setVipinfo_isVip(1);
                }

                // Only subType 2 uses subKey as a source code. For example, subKey "1024" sets
                // sourceCode to 1024, while "ab12" leaves the parsed sourceCode unchanged.
                if (subMessage.getSubType() == 2 && !TextUtils.isEmpty(subMessage.getSubKey())) {
                    try {
                        // isDigitsOnly rejects signs and other characters. A digit string too long
                        // for a long still reaches parseLong and throws NumberFormatException; the
                        // empty catch absorbs it and the old sourceCode is kept.
                        if (TextUtils.isDigitsOnly(subMessage.getSubKey())) {
                            subMessage.setSourceCode(Long.parseLong(subMessage.getSubKey()));
                        }
                    } catch (Throwable th) {
                    }
                }
            }

            // The same parsed instance is returned, now modified in place.
            return subMessage;
        }

        /**
         * Unlike convert(JsonElement), this applies no fallbacks; create(Object) and the instance
         * convert use it.
         */
        public static <T> T convert(Object value, Class<T> cls) {
            return gson.fromJson(gson.toJsonTree(value), cls);
        }
    }
}
