/*
 * Declares read-only accessors describing a media item: width, height and rotation; duration,
 * start and end times in milliseconds; chapters by index; per-track label, bitrate, type and
 * support; codecs, container and language; and live, DRM and subtitle flags. Every body throws
 * null, so each call raises NullPointerException.
 */
package app.player.core;

public class MediaInfo2 {
    public int getRotation(){throw null;}

    public long getDurationMs(){throw null;}

    public int getChapterIndex(){throw null;}

    public Chapter getChapter(int index){throw null;}

    public int getStreamCount(){throw null;}

    public boolean isTrackSupported(int index){throw null;}

    public int getAudioChannels(){throw null;}

    public int getSampleRate(){throw null;}

    public int getHeight(){throw null;}

    public long getFileSize(){throw null;}

    public int getFrameRate(){throw null;}

    public String getTrackLabel(int index){throw null;}

    public int getTrackBitrate(int index){throw null;}

    public boolean hasSubtitles(){throw null;}

    public long getStartTimeMs(){throw null;}

    public long getEndTimeMs(){throw null;}

    public String getCoverUrl(){throw null;}

    public String getTitle() {throw null;}

    public int getWidth(){throw null;}

    public long getBitrate() {throw null;}

    public boolean isLive() {throw null;}

    /**
     * getTrackLabel, getTrackBitrate, getTrackType and isTrackSupported all take an int track
     * index, which sits alongside getTrackCount and getStreamCount.
     */
    public int getTrackType(int index){throw null;}

    public boolean isDrm(){throw null;}

    public int getChapterCount(){throw null;}

    public int getTrackCount(){throw null;}

    public String getContainerFormat(){throw null;}

    public String getVideoCodec(){throw null;}

    public String getAudioCodec(){throw null;}

    public String getLanguage(){throw null;}

    public long getModifiedAt(){throw null;}

    public long getLastPlayedMs(){throw null;}

    public int getErrorCode(){throw null;}

    public long getSegmentDurationMs(){throw null;}

    public long getTotalBytes(){throw null;}
}
