package com.iqiyi.video.qyplayersdk.player.data.model;

import com.norvabex.player.mctoplayer.MctoPlayerVideoInfo;

/**
 * The open video as the player core describes it: size, panorama and 3D kind, HDR kind, DRM
 * kind, file container and play source. A copy taken when asked; it does not follow the core.
 */
public class QYVideoInfo {

    public static final int HDR_TYPE_DOLBY_VISION = 1;
    public static final int HDR_TYPE_HDR10 = 2;

    public static final int DRM_TYPE_NONE = 0;
    public static final int DRM_TYPE_WIDEVINE = 2;

    private final int mWidth;
    private final int mHeight;
    private final int mPanoramaType;
    private final int mDimensionType;
    private final int mHdrType;
    private final int mDrmType;
    private final int mFileContainer;
    private final int mPlaySrcType;
    private final String mExtendInfo;

    public QYVideoInfo(MctoPlayerVideoInfo info) {
        mWidth = info.width;
        mHeight = info.height;
        mPanoramaType = info.pano_type;
        mDimensionType = info.dimension_type;
        mHdrType = info.hdr_type;
        mDrmType = info.drm_type;
        mFileContainer = info.file_container;
        mPlaySrcType = info.play_src_type;
        mExtendInfo = info.extend_info;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /** 1 plain; above 1 panoramic. */
    public int getPanoramaType() {
        return mPanoramaType;
    }

    /** 1 plain; above 1 three-dimensional. */
    public int getDimensionType() {
        return mDimensionType;
    }

    public int getHdrType() {
        return mHdrType;
    }

    public boolean isDolbyVision() {
        return mHdrType == HDR_TYPE_DOLBY_VISION;
    }

    public boolean isHDR10() {
        return mHdrType == HDR_TYPE_HDR10;
    }

    public int getDrmType() {
        return mDrmType;
    }

    public boolean isWideVine() {
        return mDrmType == DRM_TYPE_WIDEVINE;
    }

    public int getFileContainer() {
        return mFileContainer;
    }

    public int getPlaySrcType() {
        return mPlaySrcType;
    }

    /**
     * Whether the core plays from the network rather than a local file. The local code is taken
     * to be 4, the value the play data uses for a local play address
     * (PlayerInfoUtils.PLAY_ADDRESS_TYPE_LOCAL); the core's own list of codes is not known here.
     */
    public boolean isOnlineVideo() {
        return mPlaySrcType != 4;
    }

    public String getExtendInfo() {
        return mExtendInfo;
    }

    @Override
    public String toString() {
        return "QYVideoInfo{" +
                "width=" + mWidth +
                ", height=" + mHeight +
                ", panoramaType=" + mPanoramaType +
                ", dimensionType=" + mDimensionType +
                ", hdrType=" + mHdrType +
                ", drmType=" + mDrmType +
                ", fileContainer=" + mFileContainer +
                ", playSrcType=" + mPlaySrcType +
                ", extendInfo='" + mExtendInfo + '\'' +
                '}';
    }
}
