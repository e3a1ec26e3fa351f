/*
 * Plain mutable record of one video's metadata. Getters cover cover, vid, source, channel, album,
 * rank, author and title; timestamp, level, extra, enabled, count and desc have setters only, so
 * through this class they can be written but not read back. Fields are declared after the
 * accessors, which has no effect on their use.
 */
package app.model.info;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VideoMeta {

    @Nullable
    public final String getCover() {
        return this.cover;
    }

    @Nullable
    public final String getVid() {
        return this.vid;
    }

    @NotNull
    public final String getSource() {
        return this.source;
    }

    public final String getChannel() {
        return this.channel;
    }

    public final String getAlbum() {
        return this.album;
    }

    public final int getRank() {
        return this.rank;
    }

    @Nullable
    public final String getAuthor() {
        return this.author;
    }

    @NotNull
    public final String getTitle() {
        return this.title;
    }

    public final void setCover(@Nullable String cover) {
        this.cover = cover;
    }

    public final void setVid(@Nullable String vid) {
        this.vid = vid;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setExtra(@Nullable String extra) {
        this.extra = extra;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setSource(@NotNull String source) {
        this.source = source;
    }

    public final void setChannel(String channel) {
        this.channel = channel;
    }

    public final void setAlbum(String album) {
        this.album = album;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    public final void setAuthor(@Nullable String author) {
        this.author = author;
    }

    public final void setTitle(@NotNull String title) {
        this.title = title;
    }

    public final void setDesc(@Nullable String desc) {
        this.desc = desc;
    }

    private String vid;
    private String author;
    private String title;
    private String desc;
    private String cover;
    private String source;
    private String channel;
    private String album;
    private int rank;
    private long timestamp;
    private int count;
    private boolean enabled;
    private String extra;
    private int level;
}
