/*
 * Holds the episode values handed to the ad engine in an object that cannot change. A caller
 * chains the Builder's setters, and build() passes the builder to the private constructor, which
 * copies every builder field into a final field; the engine side then reads them back through
 * plain getters. Nothing is checked or defaulted beyond Java's own zero values, so a setter that
 * is never called yields null, 0 or false. Each build() takes a snapshot of the builder, so later
 * setter calls on that builder never reach objects already built.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * What the ad engine is told about an episode when its ads are set up: the episode and its
 * source, whether the user is new, the definition and start position, whether it is a preload
 * or plays from a download, the page it came from, the time of the last play and the common
 * parameters. Built once through the Builder.
 */
public final class CupidEpisodeInitParam {

    private final String episodeId;
    private final int source;
    /**
     * A short, unlike the other whole-number fields, so Builder.isNew takes a short and an int
     * value must be cast, as in isNew((short) 1).
     */
    private final short isNew;
    private final int definition;
    private final int playTime;
    /**
     * Filled by Builder.flag, the only Builder method that writes it; the Builder has no method
     * named preload.
     */
    private final boolean preload;
    private final int sourceType;
    private final String commonParam;
    private final int fromType;
    private final int fromSubType;
    private final long lastVideoTimeStamp;
    private final boolean downloaded;
    private final boolean downloadPlay;
    private final int lastVvId;
    private final String hasRelativeFeature;
    private final String videoAroundInfo;

    /**
     * Reachable only from Builder.build(). Each final field must be assigned here or the class
     * does not compile, so a new field needs a line here as well as a Builder field and setter.
     */
    private CupidEpisodeInitParam(Builder builder) {
        episodeId = builder.episodeId;
        source = builder.source;
        isNew = builder.isNew;
        definition = builder.definition;
        playTime = builder.playTime;
        preload = builder.preload;
        sourceType = builder.sourceType;
        commonParam = builder.commonParam;
        fromType = builder.fromType;
        fromSubType = builder.fromSubType;
        lastVideoTimeStamp = builder.lastVideoTimeStamp;
        downloaded = builder.downloaded;
        downloadPlay = builder.downloadPlay;
        lastVvId = builder.lastVvId;
        hasRelativeFeature = builder.hasRelativeFeature;
        videoAroundInfo = builder.videoAroundInfo;
    }

    /**
     * Null when the builder never set it; the same holds for every String getter here.
     */
    public String getEpisodeId() {
        return episodeId;
    }

    public int getSource() {
        return source;
    }

    public short getIsNew() {
        return isNew;
    }

    public int getDefinition() {
        return definition;
    }

    public int getPlayTime() {
        return playTime;
    }

    public boolean isPreload() {
        return preload;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getCommonParam() {
        return commonParam;
    }

    public int getFromType() {
        return fromType;
    }

    public int getFromSubType() {
        return fromSubType;
    }

    public long getLastVideoTimeStamp() {
        return lastVideoTimeStamp;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public boolean isDownloadPlay() {
        return downloadPlay;
    }

    public int getLastVvId() {
        return lastVvId;
    }

    /** The play data's related-feature flag, handed to the ad engine as it came. */
    public String getHasRelativeFeature() {
        return hasRelativeFeature;
    }

    /** The play data's information about the videos around this one, as it came. */
    public String getVideoAroundInfo() {
        return videoAroundInfo;
    }

    @Override
    public String toString() {
        // Prints only eight of the sixteen fields: isNew, definition, commonParam, fromType,
        // fromSubType, lastVvId, hasRelativeFeature and videoAroundInfo are left out of the text,
        // and a null episodeId prints as null.
        return "CupidEpisodeInitParam{episodeId='" + episodeId + "', source=" + source + ", sourceType=" + sourceType
                + ", playTime=" + playTime + ", preload=" + preload + ", downloaded=" + downloaded
                + ", downloadPlay=" + downloadPlay + ", lastVideoTimeStamp=" + lastVideoTimeStamp + '}';
    }

    /**
     * Mutable and reusable: every setter returns this builder so calls chain, and calling a setter
     * twice keeps only the last value.
     */
    public static final class Builder {
        private String episodeId;
        private int source;
        private short isNew;
        private int definition;
        private int playTime;
        private boolean preload;
        private int sourceType;
        private String commonParam;
        private int fromType;
        private int fromSubType;
        private long lastVideoTimeStamp;
        private boolean downloaded;
        private boolean downloadPlay;
        private int lastVvId;
        private String hasRelativeFeature;
        private String videoAroundInfo;

        public Builder episodeId(String val) {
            episodeId = val;
            return this;
        }

        public Builder source(int val) {
            source = val;
            return this;
        }

        public Builder isNew(short val) {
            isNew = val;
            return this;
        }

        public Builder definition(int val) {
            definition = val;
            return this;
        }

        public Builder playTime(int val) {
            playTime = val;
            return this;
        }

        /**
         * Writes preload, which is read back later through isPreload().
         */
        public Builder flag(boolean val) {
            preload = val;
            return this;
        }

        public Builder sourceType(int val) {
            sourceType = val;
            return this;
        }

        public Builder commonParam(String val) {
            commonParam = val;
            return this;
        }

        public Builder fromType(int val) {
            fromType = val;
            return this;
        }

        public Builder fromSubType(int val) {
            fromSubType = val;
            return this;
        }

        public Builder lastVideoTimeStamp(long val) {
            lastVideoTimeStamp = val;
            return this;
        }

        public Builder downloaded(boolean val) {
            downloaded = val;
            return this;
        }

        public Builder downloadPlay(boolean val) {
            downloadPlay = val;
            return this;
        }

        public Builder lastVvId(int val) {
            lastVvId = val;
            return this;
        }

        public Builder hasRelativeFeature(String val) {
            hasRelativeFeature = val;
            return this;
        }

        public Builder videoAroundInfo(String val) {
            videoAroundInfo = val;
            return this;
        }

        /**
         * Makes a new instance on each call from the builder's current values; the builder keeps
         * those values, so it can be changed and built again.
         */
        public CupidEpisodeInitParam build() {
            return new CupidEpisodeInitParam(this);
        }
    }
}
