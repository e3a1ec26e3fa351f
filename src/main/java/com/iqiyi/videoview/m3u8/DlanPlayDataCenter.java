/*
 * Keeps one cast-playback state holder per integer id, alongside static tables that translate
 * stream rate codes. getInstance lazily creates the holder for an id, and resetDlanDataCenter
 * drops it so the next lookup starts fresh. The holder stores the current cast video, its
 * switchable rates, the duration shown and the device volume, and can clone the current video into
 * a new M3U8. The rate helpers map between the older per-codec codes and the newer hundred-step
 * codes, collapsing codec variants on the way.
 */
package com.iqiyi.videoview.m3u8;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.logging.Logger2;

/**
 * 投屏状态存储
 */
public class DlanPlayDataCenter {

    private static final String TAG = "DlanPlayDataCenter";


    public static final int NEW_RATE_LIUCHANG    = 200;
    public static final int NEW_RATE_GAOQING     = 300;
    public static final int NEW_RATE_CHAOQING    = 400;
    public static final int NEW_RATE_720P        = 500;
    public static final int NEW_RATE_1080P       = 600;
    public static final int NEW_RATE_2K          = 700;
    public static final int NEW_RATE_4K          = 800;
    public static final int NEW_RATE_1080P_XX    = 650;
    public static final int NEW_RATE_1080P50     = 610;
    public static final int NEW_RATE_JISU        = 100;
    public static final int NEW_RATE_4K_XX       = 850;



    public static final int NORMAL_RATE_LIUCHANG = 1;// 流畅
    public static final int NORMAL_RATE_GAOQING  = 2;// 高清
    public static final int NORMAL_RATE_CHAOQING = 3;// 超清
    public static final int NORMAL_RATE_720P     = 4;// 720P
    public static final int NORMAL_RATE_1080P    = 5;// 1080P
    public static final int NORMAL_RATE_4K       = 10;// 4K
    public static final int NORMAL_RATE_1080P_50 = 93;
    public static final int NORMAL_RATE_JISU     = 96;// 极速



    public static final int H265_RATE_720P     = 17;// 720P
    public static final int H265_RATE_1080P    = 18;// 1080P
    public static final int H265_RATE_4K       = 19;// 4K


    public static final int DOLBY_RATE_720P     = 14;// 720P
    public static final int DOLBY_RATE_1080P    = 15;// 1080P
    public static final int DOLBY_RATE_4K       = 16;// 4K


    public static final int H265_RATE_1080P_HDR    = 55;//0x37 HDR
    public static final int H265_RATE_4K_HDR       = 60;//0x3C HDR

    public static final int DOLBY_RATE_GAOQING =  20;//DOLBY //高清
    public static final int H265_RATE_GAOQING  = 21;//高清

    public static final int HDR_UNKNOW     = -1;
    public static final int HDR_DOLBY_VISION = 1;
    public static final int HDR_10         = 2;
    public static final int HDR_SDR_PLUS   = 3;

    public static final int CAST_STATE_DEFAULT  = 0;   //默认
    public static final int CAST_STATE_CASTING  = 1;   //中间态
    public static final int CAST_STATE_CASTED   = 2;   //投屏完成

    /**
     * One switchable stream entry: vid, quality code vd (defaults to the plain 高清 code 2), url, a
     * VIP flag and a playability value. The playability value is one of the three S_VALUE
     * constants and starts as playable.
     */
    public static class DlanVideoRate {
        public static final int S_VALUE_PLAYABLE = 0;
        public static final int S_VALUE_UNPLAYABLE = 1;
        public static final int S_VALUE_TRIAL_PLAYABLE = 2;
        public String vid = "";
        public int vd = NORMAL_RATE_GAOQING;
        public String url = "";
        private boolean mIsVipRate = false;
        private int mSValue = S_VALUE_PLAYABLE;

        public int getSValue() {
            return mSValue;
        }

        public boolean isVipRate() {
            return mIsVipRate;
        }

        public void setSValue(int mSValue) {
            this.mSValue = mSValue;
        }

        public void setVipRate(boolean mIsVipRate) {
            this.mIsVipRate = mIsVipRate;
        }
    }

    /**
     * Source retention means these markers only document which rate scheme an int belongs to; they
     * are gone at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NewRate{}

    @Retention(RetentionPolicy.SOURCE)
    public @interface OldRate{}

    /**
     * Shared by every id, so the registry is static. Lookups through getInstance are synchronized
     * on the class.
     */
    private static final Map<Integer, DlanPlayDataCenter> DATA_MAP = new HashMap<>();

    private DlanPlayDataCenter() {

    }

    /**
     * Returns the existing holder for the id or creates and registers one, so repeated calls with
     * the same id see the same state until it is reset.
     */
    public synchronized static DlanPlayDataCenter getInstance(int dataCenterId) {
        DlanPlayDataCenter dlanDataCenter = DATA_MAP.get(dataCenterId);
        if (dlanDataCenter == null) {
            dlanDataCenter = new DlanPlayDataCenter();
            DATA_MAP.put(dataCenterId, dlanDataCenter);
        }
        return dlanDataCenter;
    }

    /**
     * Folds codec variants onto the plain normal code for the same quality; for example 17 (H265
     * 720P) and 14 (Dolby 720P) both give 4. The HDR codes 55 and 60, and 100, come back
     * unchanged, as does any unlisted value.
     */
    public static int getRateKey(int rate) {
        switch (rate) {
            case NORMAL_RATE_LIUCHANG:
                return NORMAL_RATE_LIUCHANG;
            case NORMAL_RATE_GAOQING:
            case DOLBY_RATE_GAOQING:
            case H265_RATE_GAOQING:
                return NORMAL_RATE_GAOQING;
            case NORMAL_RATE_CHAOQING:
                return NORMAL_RATE_CHAOQING;
            case NORMAL_RATE_720P:
            case H265_RATE_720P:
            case DOLBY_RATE_720P:
                return NORMAL_RATE_720P;
            case NORMAL_RATE_1080P:
            case DOLBY_RATE_1080P:
            case H265_RATE_1080P:
                return NORMAL_RATE_1080P;
            case NORMAL_RATE_1080P_50:
                return NORMAL_RATE_1080P_50;
            case NORMAL_RATE_4K:
            case H265_RATE_4K:
            case DOLBY_RATE_4K:
                return NORMAL_RATE_4K;
            case H265_RATE_1080P_HDR:
            case NEW_RATE_JISU:
                return rate;
            case H265_RATE_4K_HDR:
                return H265_RATE_4K_HDR;
        }
        return rate;
    }

    @NewRate
    public static int toNewRate(@OldRate int oldRate) {
        switch(oldRate) {
            case NORMAL_RATE_GAOQING:
            case DOLBY_RATE_GAOQING:
            case H265_RATE_GAOQING:
                return NEW_RATE_GAOQING;
            case NORMAL_RATE_CHAOQING:
                return NEW_RATE_CHAOQING;
            case NORMAL_RATE_720P:
            case H265_RATE_720P:
            case DOLBY_RATE_720P:
                return NEW_RATE_720P;
            case NORMAL_RATE_1080P:
            case H265_RATE_1080P_HDR:
            case H265_RATE_1080P:
            case DOLBY_RATE_1080P:
                return NEW_RATE_1080P;
            case H265_RATE_4K:
            case H265_RATE_4K_HDR:
            case NORMAL_RATE_4K:
            case DOLBY_RATE_4K:
                return NEW_RATE_4K;
            case NORMAL_RATE_1080P_50:
                return NEW_RATE_1080P50;
            case NORMAL_RATE_JISU:
                return NEW_RATE_JISU;
            case NORMAL_RATE_LIUCHANG:
                return NEW_RATE_LIUCHANG;
        }
        return oldRate;
    }


    @OldRate
    public static int toOldRate(@NewRate int newRate, int hdrType) {
        switch (newRate) {
            case NEW_RATE_LIUCHANG:
                return NORMAL_RATE_LIUCHANG;
            case NEW_RATE_GAOQING:
                return NORMAL_RATE_GAOQING;
            case NEW_RATE_CHAOQING:
                return NORMAL_RATE_CHAOQING;
            case NEW_RATE_720P:
                return NORMAL_RATE_720P;
            case NEW_RATE_1080P:
                if (hdrType == HDR_10) {
                    return H265_RATE_1080P_HDR;
                }
                return NORMAL_RATE_1080P;
            case NEW_RATE_4K:
                if (hdrType == HDR_10) {
                    return H265_RATE_4K_HDR;
                }
                return NORMAL_RATE_4K;
            // 2K and the 1080P_XX code have no old equivalent of their own and fall back to plain
            // 1080P.
            case NEW_RATE_2K:
            case NEW_RATE_1080P_XX:
                return NORMAL_RATE_1080P;
            case NEW_RATE_1080P50:
                return NORMAL_RATE_1080P_50;
            case NEW_RATE_JISU:
                return NORMAL_RATE_JISU;
            // Likewise, the 4K_XX code falls back to plain 4K.
            case NEW_RATE_4K_XX:
                return NORMAL_RATE_4K;
        }
        return newRate;
    }

    private M3U8 mCurrentDlanVideo;

    /**
     * Holds one of the CAST_STATE_* values.
     */
    private int mCurrentVideoState;              //正在投屏状态, 0， 默认； 1：正在投屏过程中； 2，投屏完成
    private int mLastVideoState;                 //上一视频播放状态
    private int mVideoOrder;
    private int mVideoHead, mVideoTail;

    private List<Integer> mQimoRateList = new ArrayList<>();         // 奇摩可选码率
    private int mCurrentPlayTime = 0;                                // 记录当前视频播放时长
    private int mShowTotalDuration = 0;
    private List<DlanVideoRate> dlanVideoRates = new ArrayList<>();  // 奇摩可切换的码流

    private boolean isOutStartQimoPlayer = false;                    //外部是否直接启动的qimo

    private boolean isNeedUpdateCurrentVideo = false;

    private String mNextTvId;

    private String mTvYear;

    private boolean isNeedPurchase;
    /**
     * Starts at 30 until a caller reports the device's actual volume.
     */
    private int mCurrentDevVolume = 30;

    /**
     * Builds a fresh M3U8 from the current video's album and tv ids, then copies the selected
     * descriptive fields across. The seek time comes from mCurrentPlayTime rather than the source
     * video, so the copy resumes at the recorded position. Returns null when no video is set.
     */
    public M3U8 copyNewQimo() {
        if (mCurrentDlanVideo == null) {
            return null;
        }
        M3U8 m3u8 = new M3U8.Builder(mCurrentDlanVideo.getAlbum_id(), mCurrentDlanVideo.getTv_id()).build();
        m3u8.setSeekTime(mCurrentPlayTime);
        m3u8.setResolution(mCurrentDlanVideo.getResolution());
        m3u8.setVideoName(mCurrentDlanVideo.getVideoName());
        m3u8.setpListId(mCurrentDlanVideo.getpListId());
        m3u8.setChannel_id(mCurrentDlanVideo.getChannel_id());
        m3u8.setProgram_id(mCurrentDlanVideo.getProgram_id());
        m3u8.setBoss(mCurrentDlanVideo.getBoss());
        m3u8.setCtype(mCurrentDlanVideo.getCtype());
        m3u8.setLocalPath(mCurrentDlanVideo.getLocalPath());
        return m3u8;
    }

    public M3U8 getCurrentDlanVideo() {
        return mCurrentDlanVideo;
    }

    /**
     * A null argument is accepted and clears the current video; only non-null videos are logged.
     */
    public void setCurrentVideo(M3U8 video) {
        if (video != null) {
            Logger2.log(TAG, "setQimo a: ", video.getAlbum_id(), " t : ", video.getTv_id());
        }
        mCurrentDlanVideo = video;
    }

    public void setVideoHead(int videoHead) {
        mVideoHead = videoHead;
    }

    public void setVideoTail(int videoTail) {
        mVideoTail = videoTail;
    }

    /**
     * 获取当前in投屏播放的视频的albumid
     */
    @Deprecated
    public String getPlayingAlbumId() {
        // Yields an empty string rather than null when nothing is being cast.
        return mCurrentDlanVideo != null ? mCurrentDlanVideo.getAlbum_id() : "";
    }

    /**
     * 获取当前in投屏播放的视频的tvid
     */
    @Deprecated
    public String getPlayingTvid() {
        return mCurrentDlanVideo != null ? mCurrentDlanVideo.getTv_id() : "";
    }

    /**
     * @param isOutStartQimoPlayer 是否是外部启动qimo的
     */
    public void setOutStartQimoPlayer(boolean isOutStartQimoPlayer) {
        this.isOutStartQimoPlayer = isOutStartQimoPlayer;
    }

    public void setNeedUpdateCurrentVideo(boolean needUpdateCurrentVideo) {
        isNeedUpdateCurrentVideo = needUpdateCurrentVideo;
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show up here.
     */
    public void setDlanVideoRates(List<DlanVideoRate> dlanVideoRates) {
        this.dlanVideoRates = dlanVideoRates;
    }


    public boolean isOutStartQimoPlayer() {
        return isOutStartQimoPlayer;
    }

    public boolean isNeedUpdateCurrentVideo() {
        return isNeedUpdateCurrentVideo;
    }

    public int getShowTotalDuration() {
        return mShowTotalDuration;
    }

    public void setShowTotalDuration(int showTotalDuration) {
        mShowTotalDuration = showTotalDuration;
    }

    /**
     * 把单例里面的上一个视频的信息全部清除掉
     */
    public void resetDlanDataCenter(int key) {
        Logger2.verbose(TAG,"reset dlan data center");
        if (DATA_MAP != null) {
            DATA_MAP.remove(key);
        }
    }

    public void setIsNeedPurchase(boolean isNeedPurchase) {
        this.isNeedPurchase = isNeedPurchase;
    }

    public void setCurrentDevVolume(int currentDevVolume) {
        this.mCurrentDevVolume = currentDevVolume;
    }

    public int getCurrentDevVolume() {
        return mCurrentDevVolume;
    }
}
