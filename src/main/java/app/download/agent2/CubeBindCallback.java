/*
 * Ends the bind started by CubeAddRunnable. Both outcomes log and then register and start the file
 * download, so a failed bind neither stops the attempt nor drops the callback passed along.
 */
package app.download.agent2;

import app.logging.Logger2;

class CubeBindCallback implements org.velreren.video.module.api.download.BindCallback {
    final CubeAddRunnable owner;
    CubeBindCallback(CubeAddRunnable owner) {
        this.owner = owner;
    }
    @Override
    public void bindFail(String reason) {
        Logger2.log("DownloadAddBiz", "downloadFileWithCube >> bindFail");
        DownloadAddHelper.addCubeTask(this.owner.cube, this.owner.cubeInfo, this.owner.callback);
    }
    @Override
    public void bindSuccess() {
        Logger2.log("DownloadAddBiz", "downloadFileWithCube >> bindSuccess");
        DownloadAddHelper.addCubeTask(this.owner.cube, this.owner.cubeInfo, this.owner.callback);
    }
}
