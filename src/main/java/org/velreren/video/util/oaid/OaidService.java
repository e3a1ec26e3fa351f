/*
 * A bound Android service that exposes an OaidManager through the IOaidService binder and pushes
 * updates to registered OaidCallback clients. onCreate builds the manager and the callback list,
 * makes the service the manager's listener, and starts loading on a background executor without
 * waiting for it. Each getter refreshes the manager first and, when refresh returns true,
 * broadcasts the current info before returning the requested string. Start commands only log and
 * return START_NOT_STICKY.
 */
package org.velreren.video.util.oaid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import executor.BackgroundExecutor;
import app.logging.Logger2;

/**
 * OAID绑定服务
 */
public class OaidService extends Service implements OaidManager.OaidListener {

    private OaidManager oaidManager;

    private RemoteCallbackList<OaidCallback> listeners;

    /**
     * A false result from refresh skips the broadcast, so clients are notified only when the
     * manager reports an update.
     */
    private void refreshAndNotify() {
        if (oaidManager.refresh()) {
            onOaidUpdated(oaidManager.getOaidInfo());
        }
    }

    private IBinder createBinder() {
        return new IOaidService.OaidServiceStub() {
            @Override
            public String getVaid() {
                refreshAndNotify();
                OaidInfo info = oaidManager.getOaidInfo();
                // A missing record yields an empty string rather than null.
                return info != null ? info.vaid : "";
            }

            @Override
            public void unregisterCallback(OaidCallback callback) {
                if (callback != null) {
                    // RemoteCallbackList matches callbacks by binder, so unregistering works with
                    // a different proxy object for the same client.
                    listeners.unregister(callback);
                }
            }

            @Override
            public void registerCallback(OaidCallback callback) {
                if (callback != null) {
                    listeners.register(callback);
                }
            }

            @Override
            public String getOaid() {
                refreshAndNotify();
                OaidInfo info = oaidManager.getOaidInfo();
                return info != null ? info.oaid : "";
            }

            @Override
            public String getAaid() {
                refreshAndNotify();
                OaidInfo info = oaidManager.getOaidInfo();
                return info != null ? info.aaid : "";
            }
        };
    }

    /**
     * load runs off the calling thread, and nothing waits for it, so a binder getter can run
     * before loading finishes.
     */
    private void initManagerAsync() {
        BackgroundExecutor
        .get().submit(new Runnable() {
            @Override
            public void run() {
                oaidManager.load();
            }
        });
    }

    @Override
    public void onOaidUpdated(OaidInfo oaidInfo) {
        // Binder calls can arrive on several threads, and RemoteCallbackList allows only one
        // broadcast at a time, so each beginBroadcast and finishBroadcast pair is serialized on
        // the service.
        synchronized (this) {
            int i = listeners.beginBroadcast();
            for (int j = 0; j < i; j++) {
                try {
                    listeners.getBroadcastItem(j).onResult(oaidInfo);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            listeners.finishBroadcast();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger2.log("QyContext_IQSDK_DeviceId", "OaidService#onBind");
        // Each bind returns a new stub, but all of them share this service's manager and callback
        // list.
        return createBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        oaidManager = new OaidManager(this);
        listeners = new RemoteCallbackList<>();
        oaidManager.setListener(this);
        initManagerAsync();
        Logger2.log("QyContext_IQSDK_DeviceId", "OaidService#onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.log("QyContext_IQSDK_DeviceId", "OaidService#onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.log("QyContext_IQSDK_DeviceId", "OaidService#onStartCommand");
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger2.log("QyContext_IQSDK_DeviceId", "OaidService#onUnbind");
        return super.onUnbind(intent);
    }
}
