/*
 * Plain mutable record of one download: name, time, path, state, url, size, tag, progress and
 * code. All nine fields have setters, but only name, time and code can be read back through this
 * class.
 */
package app.model.info;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DownloadInfo {

    private String name;
    private long time;
    private String path;
    private int state;
    private String url;
    private long size;
    private String tag;
    private int progress;
    private int code;

    @NotNull
    public final String getName() {
        return this.name;
    }

    public final void setName(@NotNull String name) {
        this.name = name;
    }

    public final long getTime() {
        return this.time;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final int getCode() {
        return this.code;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setPath(@NotNull String path) {
        this.path = path;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final void setUrl(@NotNull String url) {
        this.url = url;
    }

    public final void setSize(long size) {
        this.size = size;
    }

    public final void setTag(@Nullable String tag) {
        this.tag = tag;
    }

    public final void setProgress(int progress) {
        this.progress = progress;
    }
}
