/*
 * Holds a file download request, its config and its callback while the download service is bound
 * from a job. CubeBindCallback then hands the same three values to DownloadAddHelper.addCubeTask,
 * whether the bind succeeds or fails.
 */
package app.download.agent2;

import app.download.callback.DownloadIpcCenter;

class CubeAddRunnable implements Runnable {
    final android.content.Context context;
    final org.velreren.video.module.download.exbean.DownloadFileObjForCube cube;
    final org.velreren.video.module.download.exbean.TelleToConfig cubeInfo;
    final org.velreren.video.module.icommunication.Callback callback;

    CubeAddRunnable(android.content.Context context,
                    org.velreren.video.module.download.exbean.DownloadFileObjForCube cube,
                    org.velreren.video.module.download.exbean.TelleToConfig cubeInfo,
                    org.velreren.video.module.icommunication.Callback callback) {
        this.context = context;
        this.cube = cube;
        this.cubeInfo = cubeInfo;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Binding uses the context given by the caller, not the application context.
        DownloadIpcCenter.getInstance().bindDownloadService(this.context, false, new CubeBindCallback(this));
    }
}
