package cupidpage;

import org.velreren.basecore.jobquequ.JobManagerUtils;

import com.norvabex.cupid.Cupid;

import app.log4.PlayerLog;

/**
 * Releases an ad engine page off the main thread: the release is queued as a background job, so
 * a page closed while the player tears down does not block the UI. The page id must not be used
 * after this call.
 */
public final class CupidPageReleaser {

    private static final String TAG = "{CupidPageReleaser}";

    private CupidPageReleaser() {
    }

    public static void releasePage(final int pageId) {
        PlayerLog.infoArgs("PLAY_SDK_AD", TAG, "releasePage: ", pageId);
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                Cupid.uninitCupidPage(pageId);
            }
        }, "CupidPageReleaser");
    }
}
