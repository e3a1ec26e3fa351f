/*
 * Finishes a player add request on the main thread. It first reports the outcome once to the
 * pending callback stored by DownloadPlayerAgent, then picks a follow-up from the network state.
 */
package app.download.agent2;

import java.util.List;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;

class AddTaskResultRunnable implements Runnable {
    final AddTaskCallback owner;
    final List tasks;

    AddTaskResultRunnable(AddTaskCallback owner, List tasks) {
        this.owner = owner;
        this.tasks = tasks;
    }

    @Override
    public void run() {
        // A null list means the add failed; the pending callback gets addCancel and is then
        // cleared, so it fires only once.
        if (this.tasks == null) {
            if (DownloadPlayerAgent.pendingCallback != null) {
                DownloadPlayerAgent.pendingCallback.addCancel();
                DownloadPlayerAgent.pendingCallback = null;
            }

        } else {
            if (DownloadPlayerAgent.pendingCallback != null) {
                DownloadPlayerAgent.pendingCallback.addSuccess(this.tasks);
                DownloadPlayerAgent.pendingCallback = null;
            }

            // On Wi-Fi the cached storage size is checked, with the network off a toast is shown,
            // and on any other network the task is started.
            if(NetworkStatus.WIFI == NetWorkTypeUtils.getNetworkStatus(this.owner.context)) {
                DownloadPlayerAgent.checkFileSizeLimit(this.owner.context, DownloadPlayerAgent.cachedFileSize, this.owner.landscape);
            } else if (NetworkStatus.OFF == NetWorkTypeUtils.getNetworkStatus(this.owner.context)){
                DownloadPlayerAgent.showNetworkOffToast(this.owner.context);
            } else {
                DownloadPlayerAgent.handleAddTask(this.owner.context, this.tasks, this.owner.key);
            }
        }
    }
}
