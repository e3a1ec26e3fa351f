/*
 * Answers the bind started by AddTaskRunnable. bindFail and bindSuccess alike add the owner's task
 * list with the owner's callback, so a failed bind still attempts the add.
 */
package app.download.agent2;

import org.velreren.video.module.api.download.BindCallback;

import app.logging.Logger2;

class AddTaskBindCallback implements BindCallback {
    final AddTaskRunnable owner;

    AddTaskBindCallback(AddTaskRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void bindFail(String reason) {
        Logger2.log("DownloadAddBiz", "paopao>>bindFail");
        DownloadAddHelper.addTasksWithCallback(this.owner.list, this.owner.callback);
    }

    @Override
    public void bindSuccess() {
        Logger2.log("DownloadAddBiz", "paopao>>bindSuccess");
        DownloadAddHelper.addTasksWithCallback(this.owner.list, this.owner.callback);
    }
}
