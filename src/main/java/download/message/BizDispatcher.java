package download.message;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.Map;

import app.download5.VideoDownloadController;
import app.logging.Logger2;
import download.aidl.DownloadCallback;
import manager.DownloadManager;

import org.velreren.video.module.download.exbean.DownloadExBean;

/**
 * The download service's side of the app's download messages: a bean the service does not serve
 * itself comes here and goes to the video controller call of its action (the calls
 * MessageProcessor adapts); notifyCallbacks hands a bean to every callback the app registered.
 *
 * <p>Served actions: 87, the play positions of videos (mVideoCache, "albumId_tvId" to the
 * position), which become the tasks' playRc. Other actions are logged and answered with null.
 */
public class BizDispatcher {

    private static final String TAG = "BizDispatcher";

    private static final BizDispatcher INSTANCE = new BizDispatcher();

    private volatile VideoDownloadController videoController;

    private volatile DownloadManager downloadManager;

    private volatile RemoteCallbackList<DownloadCallback> callbackList;

    private BizDispatcher() {
    }

    public static BizDispatcher getInstance() {
        return INSTANCE;
    }

    public void setVideoController(VideoDownloadController controller) {
        this.videoController = controller;
    }

    public void setDownloadManager(DownloadManager manager) {
        this.downloadManager = manager;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    public void setCallbackList(RemoteCallbackList<DownloadCallback> callbacks) {
        this.callbackList = callbacks;
    }

    /** Serves the bean; the answer, or null when there is none. */
    @SuppressWarnings("unchecked")
    public DownloadExBean dispatch(DownloadExBean bean) {
        if (bean == null) {
            return null;
        }
        VideoDownloadController controller = videoController;
        switch (bean.getAction()) {
            case 87:
                if (controller != null && bean.mVideoCache != null) {
                    controller.updateKvMap((Map<String, Object>) bean.mVideoCache);
                }
                return null;
            default:
                Logger2.log(TAG, "action not served: ", bean.getAction());
                return null;
        }
    }

    /**
     * Hands the bean to every registered callback; dead ones are skipped. False when no callback
     * is registered.
     */
    public boolean notifyCallbacks(DownloadExBean bean) {
        RemoteCallbackList<DownloadCallback> callbacks = callbackList;
        if (callbacks == null || bean == null) {
            return false;
        }
        synchronized (callbacks) {
            int count;
            try {
                count = callbacks.beginBroadcast();
            } catch (IllegalStateException e) {
                // A callback that posts again while its broadcast runs: the caller delivers it.
                return false;
            }
            try {
                for (int i = 0; i < count; i++) {
                    try {
                        callbacks.getBroadcastItem(i).notifyUpdate(bean);
                    } catch (RemoteException e) {
                        Logger2.log(TAG, "callback gone: ", e.getMessage());
                    }
                }
            } finally {
                callbacks.finishBroadcast();
            }
            return count > 0;
        }
    }
}
