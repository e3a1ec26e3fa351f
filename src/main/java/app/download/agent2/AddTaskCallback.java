/*
 * Carries the context, orientation and key of a player add request until the task list comes back.
 * It then hands the list to AddTaskResultRunnable on the main thread, where the follow-up toasts
 * are shown.
 */
package app.download.agent2;

import android.content.Context;

import java.util.List;

import org.velreren.video.module.download.exbean._SSD;

import setting.storage.UiUtils;

class AddTaskCallback implements VideoListCallback {
    final Context context;
    final boolean landscape;
    final String key;

    AddTaskCallback(Context context, boolean landscape, String key) {
        this.context = context;
        this.landscape = landscape;
        this.key = key;
    }

    @Override
    public void onVideoListReady(List<_SSD> tasks) {
        UiUtils.runOnMainThread(new AddTaskResultRunnable(this, tasks));
    }
}
