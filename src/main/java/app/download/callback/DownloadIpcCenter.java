/*
 * Binds the app to the download service over AIDL and keeps that link alive. bindDownloadService
 * keeps at most one pending connection object and queues caller callbacks on it. When the
 * connection reports in, onServiceConnected wraps the binder as DownloadAidl, links a death
 * recipient and registers VideoDownloadCallback; it then sends the init, storage-path and
 * player-core settings. A disconnect clears the connection and proxy and exits the downloader,
 * while an unexpected binder death schedules rebinds counted by rebootCount. The singleton fields
 * are shared among caller threads, binder callbacks and the posted rebind job.
 */
package app.download.callback;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.iqiyi.video.download.utils.ErrorReporter;

import app.storage3.DownloadPlayerHelper;

import app.modules.ModuleApis;

import download.aidl.DownloadAidl;

import app.logging.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageManager;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.download.BindCallback;
import org.velreren.video.module.download.exbean.DownloadExBean;

import setting.storage.MonitorManager;
import setting.storage.NoopMonitorListener;

public class DownloadIpcCenter {
    private static DownloadIpcCenter instance;
    /**
     * Non-null means a bind is underway or done, so new bind requests attach to it instead of
     * connecting again; the bind and unbind paths touch it under this object's lock.
     */
    private PendingBindCallback connection;
    /**
     * Set on a successful connect and not cleared in this class; updateServiceBinding reads it to
     * decide whether to unbind.
     */
    private boolean wasConnected;
    private boolean useV2Service = false;
    /**
     * Null before connecting and after a disconnect; a non-null proxy whose binder is dead still
     * counts as disconnected in isServiceConnected.
     */
    private DownloadAidl downloader;
    /**
     * Number of automatic rebinds made after abnormal deaths; rebinding stops once it reaches 3,
     * and setRebootCount can reset it.
     */
    private int rebootCount = 0;
    /**
     * When true, a binder death is logged as a normal exit and no rebind is scheduled.
     */
    private boolean normalExit = false;

    private DownloadIpcCenter() {
    }

    private void exitDownloader2() {
        Logger2.log("DownloadIPCCenter", "enableDownloadMMV2:exitDownloader()");
        ModuleApis.getDownloadServiceApi().exitDownloader();
    }

    public static synchronized DownloadIpcCenter getInstance() {
        if (instance == null) {
            instance = new DownloadIpcCenter();
        }
        return instance;
    }

    private void initDownloader2() {
        Logger2.log("DownloadIPCCenter", "enableDownloadMMV2:initDownloader()");
        ModuleApis.getDownloadServiceApi().initDownloader(true);
    }


    /**
     * Used for callbacks that joined an existing connection. Code 200 means success; any other
     * code fails with message and code, so message "err" and code 500 give "err(500)". A null
     * callback is skipped.
     */
    private static void notifyBindResult(BindCallback callback, int code, String message) {
        if (callback != null) {
            if (code == 200) {
                callback.bindSuccess();
            } else {
                callback.bindFail(message + "(" + code + ")");
            }
        }
    }

    /**
     * Used for the caller that created the connection. On code 200 it also requires the
     * connection's binder to exist and be alive, failing with "-1" otherwise; other codes fail as
     * in notifyBindResult.
     */
    private static void notifyServiceBound(BindCallback callback, PendingBindCallback bindCallback,
                                           int code, String message) {
        if (callback != null) {
            if (code == 200) {
                IBinder binder = bindCallback.getBinder();
                if (binder != null && binder.isBinderAlive()){
                    callback.bindSuccess();
                } else {
                    callback.bindFail("-1");
                }
            } else {
                callback.bindFail(message + "(" + code + ")");
            }
        }
    }

    /**
     * Connection listener hook. The field is cleared under the lock before the disconnect
     * handling, so a bind request made meanwhile starts a fresh connection instead of joining the
     * dropped one. A connect passes a null callback, because caller callbacks are driven through
     * the status listeners instead.
     */
    private void onServiceConnectionChanged(BaseUtils sender, boolean connected) {
        if (!connected) {
            synchronized (this) {
                connection = null;
            }
        }

        if (connected) {
            onServiceConnected(sender.getBinder(), null);
        } else {
            onServiceDisconnected();
        }
    }

    /**
     * Returns early when a live proxy already exists, so a repeated connect event does not
     * register the callback a second time. Every log reports milliseconds since entry, so the
     * timings are cumulative, not per step.
     */
    private void onServiceConnected(IBinder binder, BindCallback callback) {
        Logger2.info("DownloadIPCCenter", "onDownloadServiceConnected");
        long start = System.currentTimeMillis();
        if (isServiceConnected()) {
            Logger2.info("DownloadIPCCenter", "Service already Connected");
            if (null != callback) {
                callback.bindFail("Service already Connected");
            }
            return;
        }
        try {
            // Wrapped first, because the death link, the isServiceConnected log and
            // registerCallback all need the proxy or its binder.
            downloader = DownloadAidl.DownloadAidlStub.asInterface(binder);
            wasConnected = true;
            Logger2.infoArgs("DownloadIPCCenter", "IDownloadAidl cost time:", System.currentTimeMillis() - start);
            linkDeathRecipient(binder);
            Logger2.infoArgs("DownloadIPCCenter", "notifyProcessDied cost time:",
                    System.currentTimeMillis() - start);
            Logger2.infoArgs("DownloadIPCCenter", "init result:", isServiceConnected());
            // From here the service can push beans back into CallbackProcessor through
            // VideoDownloadCallback.
            downloader.registerCallback(VideoDownloadCallback.getInstance());
            Logger2.infoArgs("DownloadIPCCenter", "registerCallback cost time:",
                    System.currentTimeMillis() - start);

            initDownloader2();
            Logger2.infoArgs("DownloadIPCCenter", "send message init download cost time:",
                    System.currentTimeMillis() - start);
            MonitorManager.getInstance().setListener(new NoopMonitorListener());
            Logger2.infoArgs("DownloadIPCCenter", "setAutoDownloadCallBack cost time:",
                    System.currentTimeMillis() - start);
            // These settings go through ModuleApis, not through the AIDL proxy.
            setSdPath(StorageManager.getStoragePath(QyContext.getAppContext()));
            Logger2.infoArgs("DownloadIPCCenter", "buildSetSDPathMessage cost time:",
                    System.currentTimeMillis() - start);
            String playerCore = DownloadPlayerHelper.getPlayerBitrateLevel();
            Logger2.infoArgs("DownloadIPCCenter", "playerCore:", playerCore);
            // A level of "4" skips the player-core call, and any other value is forwarded; a null
            // level would throw here, since equals is called on it.
            if (!playerCore.equals("4")) {
                setPlayerCore2(playerCore);
            }
            Logger2.infoArgs("DownloadIPCCenter", "buildSetPlayCoreMessage cost time:",
                    System.currentTimeMillis() - start);

            if (null != callback) {
                callback.bindSuccess();
            }
            Logger2.infoArgs("DownloadIPCCenter", "callback.bindSuccess  cost time:",
                    System.currentTimeMillis() - start);

        } catch (RemoteException e) {
            // A failed remote call leaves downloader assigned and wasConnected true; only the
            // callback, if any, learns of it through "RemoteException".
            ErrorReporter.logException(e);
            if (null != callback) {
                callback.bindFail("RemoteException");
            }
            Logger2.warn("DownloadIPCCenter", "onDownloadServiceConnected>>RemoteException");
        }
        Logger2.infoArgs("DownloadIPCCenter", "bind success cost time:", System.currentTimeMillis() - start);
    }

    private void onServiceDisconnected() {
        Logger2.warn("DownloadIPCCenter", "onDownloadServiceDisconnected");
        // Clearing downloader makes isServiceConnected false until the next connect, so the next
        // bind request starts over.
        connection = null;
        Logger2.warn("DownloadIPCCenter", "onDownloadServiceDisconnected>>mConnection=null");
        downloader = null;
        Logger2.warn("DownloadIPCCenter", "onDownloadServiceDisconnected>>mDownloader=null");
        exitDownloader2();
        Logger2.warn("DownloadIPCCenter", "onDownloadServiceDisconnected>>ACTION_DOWNLOAD_DOWNLOADER_DESTROY");
    }

    private void setPlayerCore2(String playerCore) {
        Logger2.log("DownloadIPCCenter", "enableDownloadMMV2:setPlayerCore");
        ModuleApis.getDownloadServiceApi().setPlayerCore(playerCore);
    }

    private void setSdPath(String value) {
        Logger2.log("DownloadIPCCenter", "enableDownloadMMV2:setSDPath()");
        ModuleApis.getDownloadServiceApi().setSDPath(value);
    }

    /**
     * A null context fails at once and a live proxy succeeds at once. Otherwise the first caller
     * creates the connection, and later callers attach a status listener to it; a listener added
     * after a status arrived is answered at once from the cached result.
     */
    public void bindDownloadService(Context context, boolean api2, BindCallback callback) {
        Logger2.info("DownloadIPCCenter", "bindDownloadService");
        if (null == context) {
            Logger2.info("DownloadIPCCenter", "bindDownloadService fail beacuse mActivity is null");
            if (callback != null) {
                callback.bindFail("mActivity==null");
            }
            return;
        }
        if (isServiceConnected()) {
            Logger2.info("DownloadIPCCenter", "bindDownloadService already execute!!");
            if (callback != null) {
                callback.bindSuccess();
            }
            return;
        }
        synchronized (this) {
            PendingBindCallback bind = connection;
            if (bind != null) {
                bind.whenBound((code, message) -> notifyBindResult(callback, code, message));
            } else {
                bind = new PendingBindCallback();
                // Effectively final copy for the lambda, since bind itself is reassigned above;
                // the lambda reads its binder when the status arrives.
                PendingBindCallback self = bind;
                bind.whenBound((code, message) -> notifyServiceBound(callback, self, code, message));
                DownloadIpcCenter parent = this;
                bind.setConnectionListener((sender, connected) -> parent.onServiceConnectionChanged(sender, connected));
                // Binds with the application context rather than the caller's own context.
                bind.connect(context.getApplicationContext());
                // Stored while still holding the lock, so no other bind request can start a second
                // connection meanwhile.
                connection = bind;
            }
        }
    }

    @Deprecated
    public DownloadExBean requestMessage(DownloadExBean msg) {
        if (isServiceConnected()) {
            try {
                return downloader.queryExBean(msg);
            } catch (RemoteException e) {
                ErrorReporter.logException(e);
            }
        } else {
            Logger2.warn("DownloadIPCCenter", "QiyiDownloadManager>>getMessage mDownloader is null");
        }
        return null;
    }

    public boolean isServiceConnected() {
        // Read into a local once, so the null check and asBinder act on the same proxy even if
        // another thread clears the field.
        IInterface current = downloader;
        return null != current && current.asBinder().isBinderAlive();
    }

    /**
     * Returns false when linkToDeath throws, which happens when the remote process is already
     * gone.
     */
    public boolean linkDeathRecipient(IBinder binder) {
        boolean linkResult = false;
        ServiceDeathRecipient deathRecipient = new ServiceDeathRecipient(binder);
        try {
            Logger2.info("DownloadIPCCenter", "notifyProcessDied = " + rebootCount);
            binder.linkToDeath(deathRecipient, 0);
            linkResult = true;
        } catch (RemoteException e) {
            ErrorReporter.logException(e);
        }
        return linkResult;
    }

    public void updateServiceBinding(Context context, boolean back) {
        // Binds when back is true and no proxy exists yet, and unbinds when back is false after an
        // earlier connect. Both need a non-null context, and the bind passes no callback.
        if (downloader == null && back && context != null) {
            bindDownloadService(context, true, null);
        }

        if (!back && wasConnected && context != null) {
            unbindDownloadService(context);
        }
    }

    @Deprecated
    public void sendMessage(DownloadExBean msg) {
        if (isServiceConnected()) {
            try {
                downloader.deleteBean(msg);
            } catch (RemoteException e) {
                ErrorReporter.logException(e);
            } catch (SecurityException e) {
                ErrorReporter.logException(e);
            }
        } else {
            Logger2.warn("DownloadIPCCenter", "QiyiDownloadManager>>sendMessage  mDownloader is null");
        }
    }

    public void setNormalExit(boolean normalExit) {
        this.normalExit = normalExit;
    }

    public void setRebootCount(int rebootCount) {
        this.rebootCount = rebootCount;
    }

    /**
     * Asks the service to stop by starting it with FLAG_STOP_DOWNLOAD_SERVICE inside this app's
     * package. The action string depends on useV2Service, and start failures are reported rather
     * than thrown.
     */
    public void stopDownloadCenterService(Context context) {
        Logger2.warn("DownloadIPCCenter", "stopDownloadCenterService");
        Intent intent = new Intent();
        String pkgName = useV2Service ? "com.iqiyi.video.download.IQiyiDownloadCenter.com.qiyi.video.sdk" : "com.iqiyi.video.download.IQiyiDownloadCenter.com.qiyi.video.baseline";
        intent.setAction(pkgName);
        intent.setPackage(context.getPackageName());
        intent.putExtra("FLAG_STOP_DOWNLOAD_SERVICE", true);
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            ErrorReporter.logException(e);
        } catch (SecurityException e) {
            ErrorReporter.logException(e);
        }
    }

    public synchronized void unbindDownloadService(Context context) {
        BaseUtils bind = connection;
        // Cleared before disconnecting, so a second call finds null and only logs.
        connection = null;
        if (null != bind) {
            Logger2.warn("DownloadIPCCenter", "unbindDownloadService>>unbindService");
            bind.disconnect();
        } else {
            Logger2.warn("DownloadIPCCenter", "unbindDownloadService is already execute!");
        }
    }

    /**
     * Connection object that remembers its bind outcome. It registers itself as its base class's
     * status listener, fans each status out to listeners added through whenBound, and caches the
     * latest code and message for listeners that arrive later.
     */
    private static class PendingBindCallback extends BaseUtils implements BaseUtils.StatusListener {

        /**
         * Listeners stay in this list after being called, so any later status reaches them again.
         */
        private final List<StatusListener> pendingCallbacks = new ArrayList<>();
        private String lastMessage;
        /**
         * Null until the first status; from then on whenBound answers at once instead of queueing.
         */
        private Integer lastStatus;

        public PendingBindCallback() {
            super.registerListener(this);
        }

        @Override
        public synchronized void onStatus(int code, String message) {
            for (StatusListener listener : pendingCallbacks) {
                listener.onStatus(code, message);
            }

            // 缓存，万一订阅的晚呢
            lastStatus = code;
            lastMessage = message;
        }

        /**
         * Synchronized with onStatus, so a listener is either queued before a status is delivered
         * or answered from the cache afterwards, and never falls between the two.
         */
        public synchronized void whenBound(StatusListener listener) {
            if (lastStatus != null) {
                listener.onStatus(lastStatus, lastMessage);
            } else {
                pendingCallbacks.add(listener);
            }
        }
    }

    /**
     * 当Service死亡时的回调
     */
    private class ServiceDeathRecipient implements IBinder.DeathRecipient {
        /**
         * Kept so binderDied can unlink this recipient from the binder it was linked to.
         */
        private IBinder binder;

        public ServiceDeathRecipient(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public void binderDied() {
            // Unless normalExit is set, a job waits 50 ms and rebinds while rebootCount is below
            // 3. Starting from 0, counts 0, 1 and 2 each increment and rebind, and at 3 it only
            // logs, so there are at most three attempts.
            try {
                Logger2.info("DownloadIPCCenter", "MyServiceDeathHandler = " + rebootCount);
                if (normalExit) {
                    Logger2.info("DownloadIPCCenter", "normal exit download service");
                } else {
                    Logger2.info("DownloadIPCCenter", "abnormal exit download service");
                    JobManagerUtils.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Sleeps on the posted job's thread, not on the thread that
                                // delivered the death notice.
                                Thread.sleep(50);
                                if (rebootCount < 3) {
                                    rebootCount++;
                                    Logger2.logArgs("DownloadIPCCenter", "rebootServiceTime:", rebootCount);
                                    // Starts a new connection only if the connection field has
                                    // already been cleared; otherwise the request attaches to the
                                    // existing connection with no callback.
                                    bindDownloadService(QyContext.getAppContext(), false, null);
                                } else {
                                    Logger2.warn("DownloadIPCCenter", "stop reboot service");
                                }
                            } catch (InterruptedException e) {
                                ErrorReporter.logException(e);
                                // Restores the interrupt flag that sleep cleared, so the job
                                // thread still sees the interruption.
                                Thread.currentThread().interrupt();
                            } catch (OutOfMemoryError e) {
                                ErrorReporter.logError(e);
                            }
                        }
                    }, "binderDied");
                }
            } catch (OutOfMemoryError e) {
                ErrorReporter.logError(e);
            }
            // Reached on both the normal and the abnormal path, right after the job is posted, so
            // unlinking does not wait for the rebind.
            binder.unlinkToDeath(this, 0);
        }
    }
}
