/*
 * A single process-wide instance keeps the service proxy in a volatile field. Its own monitor
 * guards the pending callback list, the pending message list and the binding flag. The first
 * bind() call while no bind is in flight starts bindService, and the ServiceConnection later
 * drains both lists. If bindService returns false or throws SecurityException, failPending tells
 * the waiting callbacks of failure, while waiting messages stay queued for a later bind.
 */
package app.download.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.iqiyi.video.download.filedownload.QiyiDownloadCoreService;
import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;

import java.util.ArrayList;
import java.util.List;

import app.download.aidl.DownloadCoreAidl;
import app.logging.Logger2;

/**
 * The app's link to the file download service (QiyiDownloadCoreService): binds it once, hands it
 * file download messages, and tells waiting callers when the bind ends. Messages sent while the
 * service is not bound are kept and sent once it is.
 */
public final class DownloadServiceManager {

    private static final String TAG = "DownloadServiceManager";
    private static final DownloadServiceManager INSTANCE = new DownloadServiceManager();

    private final List<ServiceBindCallback> pendingCallbacks = new ArrayList<>();
    private final List<FileDownloadExBean> pendingMessages = new ArrayList<>();
    /**
     * Volatile so that isBound and sendMessage can read it without the lock; it is written only
     * under the lock, in the connection callbacks.
     */
    private volatile DownloadCoreAidl service;
    /**
     * True from the first bind() that finds no service until the connection reports or failPending
     * runs, so only one bindService call is made per wait.
     */
    private boolean binding;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            List<ServiceBindCallback> callbacks;
            List<FileDownloadExBean> messages;
            synchronized (DownloadServiceManager.this) {
                service = DownloadCoreAidl.DownloadCoreAidlStub.asInterface(binder);
                binding = false;
                // Both lists are copied under the lock and used after it is released, so callback
                // and send code never runs while the monitor is held.
                callbacks = new ArrayList<>(pendingCallbacks);
                messages = new ArrayList<>(pendingMessages);
                pendingCallbacks.clear();
                pendingMessages.clear();
            }
            Logger2.log(TAG, "file download service connected");
            // Messages go out before bindSuccess, so a callback finds its earlier sends already
            // handed on; if the service dropped in between, sendMessage queues them again.
            for (FileDownloadExBean message : messages) {
                sendMessage(message);
            }
            for (ServiceBindCallback callback : callbacks) {
                callback.bindSuccess();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger2.log(TAG, "file download service disconnected");
            synchronized (DownloadServiceManager.this) {
                // Waiting callers are not told of a disconnect; later messages queue until some
                // caller runs bind() again.
                service = null;
                binding = false;
            }
        }
    };

    private DownloadServiceManager() {
    }

    public static DownloadServiceManager getInstance() {
        return INSTANCE;
    }

    public boolean isBound() {
        return service != null;
    }

    /**
     * Binds the service, or joins a bind under way; the callback hears the outcome. A callback
     * for a bound service hears success at once.
     */
    public void bind(Context context, ServiceBindCallback callback) {
        boolean startBind;
        synchronized (this) {
            if (service != null) {
                startBind = false;
            } else {
                // Two callers before the connection arrives: the first queues its callback and
                // gets startBind true, the second queues its callback and returns at the startBind
                // check, and both hear from the one connection.
                if (callback != null) {
                    pendingCallbacks.add(callback);
                }
                startBind = !binding;
                binding = true;
            }
        }
        if (service != null) {
            if (callback != null) {
                callback.bindSuccess();
            }
            return;
        }
        if (!startBind) {
            return;
        }
        // The application context ties the binding to the application rather than to a caller such
        // as an activity.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        boolean bound;
        try {
            bound = app.bindService(new Intent(app, QiyiDownloadCoreService.class), connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Logger2.log(TAG, "bindService failed: " + e);
            bound = false;
        }
        // A false result means no connection callback will follow, so the waiting callbacks are
        // failed here instead of waiting forever.
        if (!bound) {
            failPending("bindService failed");
        }
    }

    /**
     * Hands the message to the service; while it is not bound the message waits for the bind.
     */
    public void sendMessage(FileDownloadExBean message) {
        if (message == null) {
            return;
        }
        // Read once, so a disconnect that nulls the field cannot slip between the check and the
        // call.
        DownloadCoreAidl current = service;
        if (current == null) {
            synchronized (this) {
                pendingMessages.add(message);
            }
            return;
        }
        try {
            // On RemoteException the message is only logged, not queued again.
            current.startDownload(message);
        } catch (RemoteException e) {
            Logger2.log(TAG, "sendMessage failed: " + e);
        }
    }

    private void failPending(String reason) {
        List<ServiceBindCallback> callbacks;
        synchronized (this) {
            binding = false;
            callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
        }
        for (ServiceBindCallback callback : callbacks) {
            callback.bindFail(reason);
        }
    }
}
