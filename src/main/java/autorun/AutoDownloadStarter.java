package autorun;

import android.content.Context;

import app.download.config.AutoDownloadController;
import app.logging.Logger2;

/**
 * Starts the automatic download of new episodes at moments the download service picks, such as
 * the screen turning on after the service marked a start as owed.
 */
public final class AutoDownloadStarter {

    private static final AutoDownloadStarter INSTANCE = new AutoDownloadStarter();

    private AutoDownloadStarter() {
    }

    public static AutoDownloadStarter getInstance() {
        return INSTANCE;
    }

    /** The screen came on: an owed automatic-download request is made now. */
    public void onScreenOn(Context context) {
        Logger2.log("AutoDownloadStarter", "screen on, check owed auto download");
        AutoDownloadController.checkPending(context);
    }
}
