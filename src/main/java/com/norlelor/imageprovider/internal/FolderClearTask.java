/*
 * A runnable, serializable task that empties a folder and logs whether that worked.
 */
package com.norlelor.imageprovider.internal;

import com.norlelor.imageprovider.util.ImageLog;

import java.io.Serializable;

public class FolderClearTask implements Serializable, Runnable {
    private static final String TAG = "ImageProvider/ClearupTask";
    private String folderPath;
    /**
     * The hex hash code makes the tag different for each instance, for example
     * "ImageProvider/ClearupTask@1b2c3d".
     */
    private final String tag = (TAG + '@' + Integer.toHexString(hashCode()));

    public FolderClearTask(String folderPath) {
        this.folderPath = folderPath;
    }

    @Override
    public void run() {
        if (CacheUtils.clearDirectory(this.folderPath)) {
            // The success message is logged only when ImageLog.DEBUG is set. The failure message
            // is always passed to ImageLog.debug.
            if (!ImageLog.DEBUG) {
                return;
            }
            ImageLog.debug(this.tag, "remove files in folder success: mFolderPath=" + this.folderPath);
        } else {
            ImageLog.debug(this.tag, "remove files in folder error: mFolderPath=" + this.folderPath);
        }
    }
}
