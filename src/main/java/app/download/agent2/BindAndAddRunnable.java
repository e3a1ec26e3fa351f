/*
 * Binds the download service with the application context; through BindResultCallback it then
 * resumes the player add for the stored key and orientation.
 */
package app.download.agent2;

import org.velreren.context.QyContext;

import app.download.callback.DownloadIpcCenter;

class BindAndAddRunnable implements Runnable {
    final String key;
    final boolean landscape;

    BindAndAddRunnable(String key, boolean landscape) {
        this.key = key;
        this.landscape = landscape;
    }

    @Override
    public void run() {
        DownloadIpcCenter.getInstance().bindDownloadService(QyContext.getAppContext(), false, new BindResultCallback(this));
    }
}
