/*
 * Task manager for download file objects whose constructor passes TaskManager a size equal to the
 * number of available processors, but never less than four.
 */
package app.download8;

import android.content.Context;

import org.velreren.video.module.download.exbean.DownloadFileObjForCube;

public class DownloadThreadPool extends TaskManager<DownloadFileObjForCube> {
    private static final int CPU_COUNT;

    static {
        CPU_COUNT = Runtime.getRuntime().availableProcessors();
    }

    public DownloadThreadPool(Context context) {
        // Examples: two processors pass 4, and eight processors pass 8.
        super(Math.max(4, DownloadThreadPool.CPU_COUNT));
    }

}
