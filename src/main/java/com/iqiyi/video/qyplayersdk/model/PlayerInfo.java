/*
 * Binds ten values into one object whose fields are final and set only by the private constructor
 * from the nested Builder. To change a value, a caller takes a new Builder, calls copyFrom with
 * the current instance, sets the parts that differ and calls build; the old instance stays as it
 * was. The parts are passed by reference, so old and new instances share the same album, episode,
 * statistics and other objects. Any part never set stays null, and codecType stays 0.
 */
package com.iqiyi.video.qyplayersdk.model;

import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import com.velreren.ivsdk.download.baseline.model.PlayerAlbumInfo;
import com.velreren.ivsdk.download.baseline.model.PlayerVideoInfo;

/**
 * What the player knows about the item it plays: album, episode, extra play data, statistics,
 * the bit rates and, for a live item, its EPG state. It is immutable; a change builds a new
 * instance through the Builder, usually starting from copyFrom.
 */
public final class PlayerInfo {

    private final PlayerAlbumInfo mAlbumInfo;
    private final PlayerVideoInfo mVideoInfo;
    private final PlayerExtraInfo mExtraInfo;
    private final PlayerStatistics mStatistics;
    private final BitRateInfo mBitRateInfo;
    private final EPGLiveData mEPGLiveData;
    private final String mAdid;
    private final String mFeedId;
    private final int mCodecType;
    private final VPlayResponse mVPlayResponse;

    /**
     * Copies each builder field once, so builder changes made after build do not reach this
     * instance.
     */
    private PlayerInfo(Builder builder) {
        mAlbumInfo = builder.albumInfo;
        mVideoInfo = builder.videoInfo;
        mExtraInfo = builder.extraInfo;
        mStatistics = builder.statistics;
        mBitRateInfo = builder.bitRateInfo;
        mEPGLiveData = builder.epgLiveData;
        mAdid = builder.adid;
        mFeedId = builder.feedId;
        mCodecType = builder.codecType;
        mVPlayResponse = builder.vPlayResponse;
    }

    /** The play-info response this item was built from; null when none was kept. */
    public VPlayResponse getVPlayResponse() {
        return mVPlayResponse;
    }

    public PlayerAlbumInfo getAlbumInfo() {
        return mAlbumInfo;
    }

    public PlayerVideoInfo getVideoInfo() {
        return mVideoInfo;
    }

    public PlayerExtraInfo getExtraInfo() {
        return mExtraInfo;
    }

    public PlayerStatistics getStatistics() {
        return mStatistics;
    }

    public BitRateInfo getBitRateInfo() {
        return mBitRateInfo;
    }

    public EPGLiveData getEPGLiveData() {
        return mEPGLiveData;
    }

    public String getAdid() {
        return mAdid;
    }

    public String getFeedId() {
        return mFeedId;
    }

    /**
     * The decoder the core uses for this item, as the core reports it; 0 until it is known.
     */
    public int getCodecType() {
        return mCodecType;
    }

    /**
     * Prints nine of the ten values and leaves out the vPlay response, so two instances that
     * differ only there print alike.
     */
    @Override
    public String toString() {
        return "PlayerInfo{" +
                "albumInfo=" + mAlbumInfo +
                ", videoInfo=" + mVideoInfo +
                ", extraInfo=" + mExtraInfo +
                ", statistics=" + mStatistics +
                ", bitRateInfo=" + mBitRateInfo +
                ", epgLiveData=" + mEPGLiveData +
                ", adid='" + mAdid + '\'' +
                ", feedId='" + mFeedId + '\'' +
                ", codecType=" + mCodecType +
                '}';
    }

    /**
     * All fields start null and codecType starts at 0, so a Builder used without copyFrom gives an
     * instance holding only what its setters were given.
     */
    public static final class Builder {
        private PlayerAlbumInfo albumInfo;
        private PlayerVideoInfo videoInfo;
        private PlayerExtraInfo extraInfo;
        private PlayerStatistics statistics;
        private BitRateInfo bitRateInfo;
        private EPGLiveData epgLiveData;
        private String adid;
        private String feedId;
        private int codecType;
        private VPlayResponse vPlayResponse;

        public Builder() {
        }

        /**
         * Takes every field of source; a null source leaves the builder as it is.
         */
        public Builder copyFrom(PlayerInfo source) {
            if (source == null) {
                return this;
            }
            // Overwrites every field, so setters called before copyFrom are lost; call copyFrom
            // first, then the setters for what changes. Parts are assigned by reference, so if a
            // part can be changed in place, the change shows in both the source and the new
            // instance.
            albumInfo = source.mAlbumInfo;
            videoInfo = source.mVideoInfo;
            extraInfo = source.mExtraInfo;
            statistics = source.mStatistics;
            bitRateInfo = source.mBitRateInfo;
            epgLiveData = source.mEPGLiveData;
            adid = source.mAdid;
            feedId = source.mFeedId;
            codecType = source.mCodecType;
            // The vPlay response is carried over as well, so a rebuilt instance keeps the response
            // of the one it came from unless vPlayResponse is called after copyFrom.
            vPlayResponse = source.mVPlayResponse;
            return this;
        }

        public Builder albumInfo(PlayerAlbumInfo val) {
            albumInfo = val;
            return this;
        }

        public Builder videoInfo(PlayerVideoInfo val) {
            videoInfo = val;
            return this;
        }

        public Builder extraInfo(PlayerExtraInfo val) {
            extraInfo = val;
            return this;
        }

        public Builder statistics(PlayerStatistics val) {
            statistics = val;
            return this;
        }

        public Builder bitRateInfo(BitRateInfo val) {
            bitRateInfo = val;
            return this;
        }

        public Builder epgLiveData(EPGLiveData val) {
            epgLiveData = val;
            return this;
        }

        public Builder adid(String val) {
            adid = val;
            return this;
        }

        public Builder feedId(String val) {
            feedId = val;
            return this;
        }

        /**
         * Any int is stored without a check; a caller that never sets it leaves 0, the
         * not-yet-known value that getCodecType reports.
         */
        public Builder codecType(int val) {
            codecType = val;
            return this;
        }

        /**
         * Null is accepted, and getVPlayResponse then reports that no response was kept.
         */
        public Builder vPlayResponse(VPlayResponse val) {
            vPlayResponse = val;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current values; the builder can then
         * be changed and built again.
         */
        public PlayerInfo build() {
            return new PlayerInfo(this);
        }
    }
}
