/*
 * Carries source and VV statistics fields for playback and can only be created through Builder,
 * since the constructor is private. Builder methods store values, build copies them into a new
 * PlayerStatistics, and copyFrom loads every field of an existing instance so a variant can be
 * built from it. The two HashMap fields pass by reference from builder to built object, so a
 * shared map is seen by both, and the builder's merge methods write into it.
 */
package com.iqiyi.video.qyplayersdk.player.data.model;

import org.velreren.basecard.common.utils.CollectionUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 来源和VV相关信息
 */
public class PlayerStatistics implements Serializable {

    private static final long serialVersionUID = -1443911153417020907L;
    /**
     * Defaults to true here and in the Builder, so it stays true unless isNeedUploadVV(false) is
     * called on the builder.
     */
    private boolean isNeedUploadVV = true;

    /**
     * 来源相关
     */
    private final int fromType;

    private final int fromSubType;

    private final int categoryId;

    private final String leafCategoryId;

    private final String cardInfo;

    private final String fromCategoryId;
    /**
     * 专辑扩展信息
     */
    private final String albumExtInfo;

    private final String bstp;

    private final String ysData;

    private String fv;

    private final String isfan;

    /**
     * VV统计相关信息
     */
    private final String statExt;

    private final HashMap<String, String> mVV2Map;

    private final String uploadUserId;

    private final HashMap<String, String> mVV2BizNewMap;

    private long mPreTime = 0;

    /**
     * Copies the builder's fields one to one: isfan comes from the builder's isfun and ysData from
     * ys. Both maps are kept by reference, not copied.
     */
    private PlayerStatistics(Builder builder) {
        isNeedUploadVV = builder.isNeedUploadVV;
        fromType = builder.fromType;
        fromSubType = builder.fromSubType;
        categoryId = builder.categoryId;
        leafCategoryId = builder.leafCategoryId;
        cardInfo = builder.cardInfo;
        fromCategoryId = builder.fromCategoryId;
        albumExtInfo = builder.albumExtInfo;
        bstp = builder.bstp;
        ysData = builder.ysData;
        fv = builder.fv;
        isfan = builder.isfun;
        statExt = builder.statExt;
        mVV2Map = builder.vv2Map;
        uploadUserId = builder.uploadUserId;
        mVV2BizNewMap = builder.vv2BizNewMap;
        mPreTime = builder.preTime;
    }

    public String getAlbumExtInfo() {
        return albumExtInfo;
    }

    public String getBstp() {
        return bstp;
    }

    public String getCardInfo() {
        return cardInfo;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getFromCategoryId() {
        return fromCategoryId;
    }

    public int getFromSubType() {
        return fromSubType;
    }

    public int getFromType() {
        return fromType;
    }

    public String getFv() {
        return fv;
    }

    public String getIsfan() {
        return isfan;
    }

    public String getLeafCategoryId() {
        return leafCategoryId;
    }

    public long getPreTime() {
        return mPreTime;
    }

    public String getStatExt() {
        return statExt;
    }

    public String getUploadUserId() {
        return uploadUserId;
    }

    public HashMap<String, String> getVV2BizNewMap() {
        return mVV2BizNewMap;
    }

    public HashMap<String, String> getVV2Map() {
        return mVV2Map;
    }

    public String getYsData() {
        return ysData;
    }

    public boolean isNeedUploadVV() {
        return isNeedUploadVV;
    }

    @Override
    public String toString() {
        // Prints only the source fields, statExt and preTime. bstp, ysData, fv, isfan,
        // uploadUserId and both maps are left out, and the int values are quoted like strings.
        return "PlayerStatistics{" +
            "fromType='" + fromType + '\'' +
            ", fromSubType='" + fromSubType + '\'' +
            ", categoryId='" + categoryId + '\'' +
            ", leafCategoryId='" + leafCategoryId + '\'' +
            ", cardInfo=" + cardInfo +
            ", fromCategoryId=" + fromCategoryId +
            ", albumExtInfo=" + albumExtInfo +
            ", statExt=" + statExt +
            ", preTime=" + mPreTime +
            '}';
    }

    /**
     * Every field starts at its Java default except isNeedUploadVV, which starts true. The setters
     * return the builder so calls can be chained.
     */
    public static final class Builder {
        private boolean isNeedUploadVV = true;
        private int fromType;
        private int fromSubType;
        private int categoryId;
        private String leafCategoryId;
        private String cardInfo;
        private String fromCategoryId;
        private String albumExtInfo;
        private String statExt;
        private String bstp;
        private String ysData;
        private String fv;
        private String isfun;
        private String uploadUserId;
        private HashMap<String, String> vv2Map;
        private HashMap<String, String> vv2BizNewMap;
        private long preTime;

        public Builder() {
        }

        public final Builder albumExtInfo(String val) {
            albumExtInfo = val;
            return this;
        }

        public final Builder bstp(String val) {
            bstp = val;
            return this;
        }

        /**
         * Each call builds a new object from the builder's current state, so one builder can yield
         * several instances, and those instances share its map objects.
         */
        public PlayerStatistics build() {
            return new PlayerStatistics(this);
        }

        public final Builder cardInfo(String val) {
            cardInfo = val;
            return this;
        }

        public final Builder categoryId(int val) {
            categoryId = val;
            return this;
        }

        /**
         * A null argument leaves the builder unchanged. vv2Map takes the source's own map
         * instance, while vv2BizNewMap merges into the builder's map. If the source's biz map is
         * null and the builder's is not empty, putAll throws NullPointerException there.
         */
        public final Builder copyFrom(PlayerStatistics val) {
            if (val == null) {
                return this;
            }
            isNeedUploadVV(val.isNeedUploadVV());
            fromType(val.getFromType());
            fromSubType(val.getFromSubType());
            categoryId(val.getCategoryId());
            leafCategoryId(val.getLeafCategoryId());
            cardInfo(val.getCardInfo());
            fromCategoryId(val.getFromCategoryId());
            albumExtInfo(val.getAlbumExtInfo());
            bstp(val.getBstp());
            ys(val.getYsData());
            fv(val.getFv());
            isFun(val.getIsfan());
            statExt(val.getStatExt());
            vv2Map(val.getVV2Map());
            vv2BizNewMap(val.getVV2BizNewMap());
            uploadUserId(val.getUploadUserId());
            preTime(val.getPreTime());
            return this;
        }

        public final Builder fromCategoryId(String val) {
            fromCategoryId = val;
            return this;
        }

        public final Builder fromSubType(int val) {
            fromSubType = val;
            return this;
        }

        public final Builder fromType(int val) {
            fromType = val;
            return this;
        }

        public final Builder fv(String val) {
            fv = val;
            return this;
        }

        public Builder isFun(String val) {
            isfun = val;
            return this;
        }

        public final Builder isNeedUploadVV(boolean val) {
            isNeedUploadVV = val;
            return this;
        }

        public final Builder leafCategoryId(String val) {
            leafCategoryId = val;
            return this;
        }

        /**
         * Merges rather than replaces. When CollectionUtils.isEmpty reports the current map empty,
         * the argument is adopted by reference; otherwise putAll adds its entries, later values
         * winning, so {a=1} merged with {a=2, b=3} gives {a=2, b=3}. That putAll writes into the
         * existing map object, which may already belong to a built instance or to a copyFrom
         * source, and a null argument in that branch throws NullPointerException.
         */
        public Builder mergeVV2Map(HashMap<String, String> vv2Map) {
            if (CollectionUtils.isEmpty(this.vv2Map)) {
                this.vv2Map = vv2Map;
            } else {
                this.vv2Map.putAll(vv2Map);
            }
            return this;
        }

        public Builder preTime(long val) {
            preTime = val;
            return this;
        }

        public Builder statExt(String val) {
            statExt = val;
            return this;
        }

        public Builder uploadUserId(String val) {
            uploadUserId = val;
            return this;
        }

        /**
         * Follows the same merge rule as mergeVV2Map despite its setter-like name, unlike vv2Map,
         * which replaces.
         */
        public Builder vv2BizNewMap(HashMap<String, String> val) {
            if (CollectionUtils.isEmpty(vv2BizNewMap)) {
                vv2BizNewMap = val;
            } else {
                vv2BizNewMap.putAll(val);
            }
            return this;
        }

        public Builder vv2Map(HashMap<String, String> val) {
            // Replaces the map reference outright, dropping any entries merged in earlier.
            vv2Map = val;
            return this;
        }


        public final Builder ys(String val) {
            ysData = val;
            return this;
        }
    }
}
