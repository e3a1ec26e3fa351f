/*
 * Resumes the player add only after a successful bind. On failure it logs a non-empty reason and
 * stops, and the pending callback in DownloadPlayerAgent gets neither success nor cancel.
 */
package app.download.agent2;

import android.text.TextUtils;

import org.velreren.context.QyContext;
import org.velreren.video.module.api.download.BindCallback;

import app.logging.Logger2;

class BindResultCallback implements BindCallback {
    final BindAndAddRunnable owner;

    BindResultCallback(BindAndAddRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void bindFail(String reason) {
        if (!TextUtils.isEmpty(reason)) {
            Logger2.logValues("DownloadPlayerAgent", "failReason:", reason);
        }

    }

    @Override
    public void bindSuccess() {
        DownloadPlayerAgent.addTaskWithCallback(QyContext.getAppContext(), this.owner.key, this.owner.landscape);
    }
}
