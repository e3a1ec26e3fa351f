/*
 * Describes one playable rate of a video: its rate code, its free or VIP type, descriptions, HDR
 * and Dolby Vision flags, purchase data and stream details. The rate code fixes a sort order at
 * construction, and compareTo uses that order so sorting puts higher-order rates first. The rest
 * is mostly getters and setters with no checks, some fluent and some void. toJsonString and
 * toString each write a fixed set of fields.
 */
package com.velreren.vertical.player.model;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONObject;

import player.rate.PlayerRateTable;

public class PlayerRate extends PlayerRateTable implements Comparable<PlayerRate>, Serializable {

    private static final long serialVersionUID = -4283227144802523828L;

    @Deprecated
    public int rt;
    @Deprecated
    public String url;
    @Deprecated
    public String vid;
    /**
     * Set only by the constructor; setType changes mType but leaves this flag as it was.
     */
    public boolean isVipBitStream;
    @Deprecated
    public String desc;
    private String simpleDesc;
    // 当前码率是否已经标记播放过
    public boolean isPlayed;
    // 是否是最小码率
    @Deprecated
    public boolean isMinRate;
    public long len;
    /**
     * Derived from the rate code by generateOrderByRate. It is 0 after the no-argument constructor
     * or for an unlisted code.
     */
    private int order;
    private int mType;
    private int audioTrackType;//音轨id

    private boolean isSupportHdr = false;  // 视频流是否支持hdr

    private boolean mHdrIsOpen = false; // hdr视频流是否已开启，true已开启、false未开启，播放hdr视频时为true否则为false
    private boolean mDolbyVisionOpen = false; // 杜比视界效果是否已开启，true已开启、false未开启
    private boolean mIsSupportDolbyVision = false; // 是否是支持杜比视界的码率



    /**
     * The setters store the caller's arrays as given, without copying, so later changes to those
     * arrays show here. The same holds for mVipTypes.
     */
    private int[] mVut;
    private int[] mUt;
    /**
     * Starts at -1, as mCtype does; toJsonString writes such unset values as -1.
     */
    private int mS = -1;
    private int mCtype = -1;
    //bitstream无数据，但是本地有播放记录的码率标志位
    private boolean isLocalSavedBitRate = false;

    private int[] mVipTypes;

    private int mBid;
    private int mBitrateLevel;
    private int mChangeRateMode;
    private String mExtendInfo;
    private int mFrameRate;
    /**
     * Starts at HDR_TYPE_DEFAULT (-1) instead of 0.
     */
    private int mHdrType = HDR_TYPE_DEFAULT;
    private String mTsiHdrType = "";
    private boolean mIsZQYH;
    private int mZqyhFromType;
    private int mSolveViaTime;
    private int mSwitchMode;
    private long mVideoSize;
    private boolean mRestricted;
    private boolean mIsSupportEdr;
    private int mCid;
    private String mCopyRightName;
    private boolean mIsIsm;

    /**
     * Leaves rt, mType and order at 0. order stays 0 even after setRt, because only the
     * two-argument constructor derives it.
     */
    @Deprecated
    public PlayerRate() {
    }

    public PlayerRate(int rate) {
        this(rate, 0);
    }

    /**
     * Only TYPE_VIP (1) sets isVipBitStream. For example, PlayerRate(16, 1) has rt 16,
     * isVipBitStream true and order 16.
     */
    public PlayerRate(int rate, int type) {
        this.rt = rate;
        this.isVipBitStream = (type == TYPE_VIP);
        this.mType = type;
        this.order = generateOrderByRate(rate);
    }

    public static final int TYPE_FREE = 0;
    public static final int TYPE_VIP = 1;

    public static final int HDR_TYPE_DEFAULT = -1;
    public static final int HDR_TYPE_DOLBY_VISION = 1;
    public static final int HDR_TYPE_HDR10 = 2;
    /**
     * 根据码率生成排序大小
     *
     * @param rate 码率
     */
    private int generateOrderByRate(int rate) {
        switch (rate) {
            case 1:
            case 128:
                return 2;
            case 4:
            case 32:
                return 4;
            case 2:
            case 8:
                return 8;
            case 16:
                return 16;
            case 17:
                return 30;
            case 512:
                return 32;
            case 522:
                return 33;
            case 532:
                return 34;
            case 542:
                return 35;
            case 552:
                return 60;
            case 1024:
                return 64;
            case 1034:
                return 120;
            case 2048:
                return 128;
            default:
                return 0;
        }
    }

    public int getRate() {
        return rt;
    }

    public String getMp4Url() {
        return url;
    }

    public String getDescription() {
        return desc;
    }

    public long getLength() {
        return len;
    }

    /**
     * 获取排序大小
     */
    @Override
    public int compareTo(PlayerRate pr) {
        // A null argument counts as smaller. Subtracting this order from the other's makes the
        // natural order descending: with this at order 8 and pr at 32 the result is 24, so a sort
        // places this after pr. Orders stay within 0 to 128, so the subtraction cannot overflow.
        if (null == pr)
            return 1;

        return pr.getOrder() - order;
    }

    public int getType() {
        return mType;
    }

    public int getOrder() {
        return order;
    }

    public String getSimpleDesc() {
        return simpleDesc;
    }

    /**
     * The fluent setters return this so calls can chain, as in new
     * PlayerRate(16).setDescription(d).setLength(n). The void setters cannot be chained.
     */
    public PlayerRate setSimpleDesc(String simpleDesc) {
        this.simpleDesc = simpleDesc;
        return this;
    }

    public PlayerRate setVid(String vid) {
        this.vid = vid;
        return this;
    }

    public String getVid() {
        return vid;
    }

    public void setS(int s) {
        this.mS = s;
    }

    public int getS() {
        return mS;
    }

    public int[] getUt() {
        return mUt;
    }

    public int[] getVut() {
        return mVut;
    }

    public void setUt(int[] ut) {
        this.mUt = ut;
    }

    public void setVut(int[] vut) {
        this.mVut = vut;
    }

    /**
     * Changes mType only; isVipBitStream keeps the value the constructor gave it.
     */
    public void setType(int type) {
        this.mType = type;
    }

    public void setIsSupportHdr(boolean supportHdr) {
        isSupportHdr = supportHdr;
    }

    public boolean isSupportHdr() {
        return isSupportHdr;
    }

    public int getAudioTrackType() {
        return audioTrackType;
    }

    public int getCtype() {
        return mCtype;
    }

    /**
     * 设置音轨类型
     */
    public PlayerRate setAudioTrackType(int type) {
        this.audioTrackType = type;
        return this;
    }

    public PlayerRate setDescription(String desc) {
        this.desc = desc;
        return this;
    }

    public PlayerRate setMp4Url(String url) {
        this.url = url;
        return this;
    }

    public PlayerRate setLength(long length) {
        this.len = length;
        return this;
    }

    public void setCtype(int type) {
        this.mCtype = type;
    }

    public void setIsOpenHdr(boolean isOpen) {
        this.mHdrIsOpen = isOpen;
    }

    public boolean isOpenHdr() {
        return mHdrIsOpen;
    }

    public void setDolbyVisionOpen(boolean isOpen) {
        this.mDolbyVisionOpen = isOpen;
    }

    public boolean isDolbyVisionOpen() {
        return mDolbyVisionOpen;
    }

    public void setIsSupportDolbyVision(boolean isSupport) {
        this.mIsSupportDolbyVision = isSupport;
    }

    public boolean isSupportDolbyVision() {
        return mIsSupportDolbyVision;
    }

    public void setVipTypes(int[] vipTypes) {
        this.mVipTypes = vipTypes;
    }

    public int[] getVipTypes() {
        return this.mVipTypes;
    }

    /**
     * Writes only a subset of the fields. The arrays go through Arrays.toString, which prints null
     * for an unset array. The descriptions are quoted; an unset one is written as "".
     */
    public String toJsonString() {
        return "{"
                + "\"rt\":" + rt + ","
                + "\"desc\":" + JSONObject.quote(desc) + ","
                + "\"simpleDesc\":" + JSONObject.quote(simpleDesc) + ","
                + "\"mType\":" + mType + ","
                + "\"isSupportHdr\":" + isSupportHdr + ","
                + "\"mVut\":" + Arrays.toString(mVut) + ","
                + "\"mUt\":" + Arrays.toString(mUt) + ","
                + "\"mS\":" + mS + ","
                + "\"mCtype\":" + mCtype
                + "}";
    }

    /**
     * Changes only the code, so order and the sort position keep the value set at construction.
     * For example, new PlayerRate(1) followed by setRt(2048) still has order 2.
     */
    public void setRt(int rt) {
        this.rt = rt;
    }

    public int getBid() {
        return mBid;
    }

    public void setBid(int bid) {
        this.mBid = bid;
    }

    public int getBitrateLevel() {
        return mBitrateLevel;
    }

    public void setBitrateLevel(int bitrateLevel) {
        this.mBitrateLevel = bitrateLevel;
    }

    /**
     * How the rate was changed to; 11 is a change the player made on its own.
     */
    public int getChangeRateMode() {
        return mChangeRateMode;
    }

    public void setChangeRateMode(int changeRateMode) {
        this.mChangeRateMode = changeRateMode;
    }

    /**
     * The stream's extend info from the player core, as JSON text.
     */
    public String getExtendInfo() {
        return mExtendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.mExtendInfo = extendInfo;
    }

    /**
     * What the player core gets back when it switches to this rate: the stream's own extend info.
     */
    public String getSwitchParams() {
        return mExtendInfo == null ? "" : mExtendInfo;
    }

    public int getFrameRate() {
        return mFrameRate;
    }

    public void setFrameRate(int frameRate) {
        this.mFrameRate = frameRate;
    }

    /**
     * One of HDR_TYPE_DEFAULT, HDR_TYPE_DOLBY_VISION and HDR_TYPE_HDR10.
     */
    public int getHdrType() {
        return mHdrType;
    }

    public void setHdrType(int hdrType) {
        this.mHdrType = hdrType;
    }

    /**
     * "cuva" for a CUVA HDR stream, otherwise empty.
     */
    public String getTsiHdrType() {
        return mTsiHdrType;
    }

    public void setTsiHdrType(String tsiHdrType) {
        this.mTsiHdrType = tsiHdrType;
    }

    public boolean getIsZQYH() {
        return mIsZQYH;
    }

    public void setIsZQYH(boolean isZQYH) {
        this.mIsZQYH = isZQYH;
    }

    public int getZqyhFromType() {
        return mZqyhFromType;
    }

    public void setZqyhFromType(int zqyhFromType) {
        this.mZqyhFromType = zqyhFromType;
    }

    /**
     * Trial time of a rate that needs buying (s == 2); 0 when there is none.
     */
    public int getSolveViaTime() {
        return mSolveViaTime;
    }

    public void setSolveViaTime(int solveViaTime) {
        this.mSolveViaTime = solveViaTime;
    }

    /**
     * 1 switches smoothly, without stopping the picture.
     */
    public int getSwitchMode() {
        return mSwitchMode;
    }

    public void setSwitchMode(int switchMode) {
        this.mSwitchMode = switchMode;
    }

    /**
     * Size of the video at this rate in bytes; 0 when unknown.
     */
    public long getVideoSize() {
        return mVideoSize;
    }

    public void setVideoSize(long videoSize) {
        this.mVideoSize = videoSize;
    }

    public boolean isRestricted() {
        return mRestricted;
    }

    public void setRestricted(boolean restricted) {
        this.mRestricted = restricted;
    }

    public boolean isSupportEdr() {
        return mIsSupportEdr;
    }

    public void setIsSupportEdr(boolean supportEdr) {
        this.mIsSupportEdr = supportEdr;
    }

    public int getCid() {
        return mCid;
    }

    public void setCid(int cid) {
        this.mCid = cid;
    }

    public String getCopyRightName() {
        return mCopyRightName;
    }

    public void setCopyRightName(String copyRightName) {
        this.mCopyRightName = copyRightName;
    }

    public boolean isIsm() {
        return mIsIsm;
    }

    public void setIsIsm(boolean isIsm) {
        this.mIsIsm = isIsm;
    }

    public void setLocalSavedBitRate(boolean localSavedBitRate) {
        isLocalSavedBitRate = localSavedBitRate;
    }

    public boolean isLocalSavedBitRate() {
        return isLocalSavedBitRate;
    }

    @Override
    public String toString() {
        // Unlike toJsonString, this covers most flags and the deprecated fields. Strings sit in
        // single quotes with no escaping, so a null shows as 'null'.
        return "PlayerRate{" +
                "rt=" + rt +
                ", url='" + url + '\'' +
                ", vid='" + vid + '\'' +
                ", isVipBitStream=" + isVipBitStream +
                ", desc='" + desc + '\'' +
                ", simpleDesc='" + simpleDesc + '\'' +
                ", isPlayed=" + isPlayed +
                ", isMinRate=" + isMinRate +
                ", len=" + len +
                ", order=" + order +
                ", mType=" + mType +
                ", audioTrackType=" + audioTrackType +
                ", isSupportHdr=" + isSupportHdr +
                ", isSupportDolbyVision=" + mIsSupportDolbyVision +
                ", mVut=" + Arrays.toString(mVut) +
                ", mUt=" + Arrays.toString(mUt) +
                ", mHdrIsOpen=" + mHdrIsOpen +
                ", mDolbyVisionIsOpen=" + mDolbyVisionOpen +
                ", mS=" + mS +
                ", mCtype=" + mCtype +
                '}';
    }
}
