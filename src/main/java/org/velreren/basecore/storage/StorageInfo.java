package org.velreren.basecore.storage;

import android.os.StatFs;

import java.io.File;

/**
 * One storage volume the app can write to: its root path, its type ("internal", "external",
 * "fuse", ...) and its sizes in bytes. Sizes are read from the file system when asked.
 */
public class StorageInfo {

    public final String path;
    public final String type;
    /** The volume id, or -1 when unknown. */
    public final int id;
    /** Available bytes when last read. */
    public long size;
    /** Total bytes when last read. */
    public long totalSize;

    public StorageInfo(String path, String type, int id) {
        this.path = path;
        this.type = type;
        this.id = id;
    }

    private StatFs stat() {
        try {
            return path != null && new File(path).exists() ? new StatFs(path) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public long getAvailableBytes() {
        StatFs stat = stat();
        size = stat != null ? stat.getAvailableBytes() : 0L;
        return size;
    }

    public long getAvailableSize() {
        return getAvailableBytes();
    }

    public long getRealAvailableSize() {
        return getAvailableBytes();
    }

    public long getAvailableSizeAccurate() {
        return getAvailableBytes();
    }

    public long getTotalSize() {
        StatFs stat = stat();
        totalSize = stat != null ? stat.getTotalBytes() : 0L;
        return totalSize;
    }

    @Override
    public String toString() {
        return "StorageInfo{path=" + path + ", type=" + type + ", size=" + size + ", totalSize="
                + totalSize + "}";
    }
}
