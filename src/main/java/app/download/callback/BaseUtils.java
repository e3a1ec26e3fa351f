package app.download.callback;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.logging.Logger2;

/**
 * One binding to the download center service. connect binds it by its action inside this app;
 * the status listeners then hear 200 once the service is connected, or another code with a
 * message when the bind could not be made. The connection listener hears every connect and
 * disconnect, before the status listeners.
 */
public class BaseUtils implements ServiceConnection {

    /** Told the outcome of the bind: 200 when connected. */
    public interface StatusListener {
        void onStatus(int code, String message);
    }

    /** Told when the service connects or goes away. */
    public interface ConnectionListener {
        void onConnectionChanged(BaseUtils sender, boolean connected);
    }

    static final String ACTION_DOWNLOAD_CENTER = "com.iqiyi.video.download.IQiyiDownloadCenter.com.qiyi.video.baseline";

    private final List<StatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private volatile ConnectionListener connectionListener;
    private volatile IBinder binder;
    private Context boundContext;

    public void registerListener(StatusListener listener) {
        if (listener != null) {
            statusListeners.add(listener);
        }
    }

    public void setConnectionListener(ConnectionListener listener) {
        this.connectionListener = listener;
    }

    /** The service's binder while connected, else null. */
    public IBinder getBinder() {
        return binder;
    }

    /**
     * Binds the download center service. A bind the system refuses, or that throws, is reported
     * to the status listeners as 500.
     */
    public void connect(Context context) {
        Intent intent = new Intent(ACTION_DOWNLOAD_CENTER);
        intent.setPackage(context.getPackageName());
        boolean bound;
        try {
            bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (SecurityException | IllegalStateException e) {
            Logger2.warn("DownloadServiceBind", "bindService failed: " + e);
            bound = false;
        }
        if (bound) {
            boundContext = context;
        } else {
            notifyStatus(500, "bindService failed");
        }
    }

    /** Unbinds, when bound; the connection listener hears the disconnect. */
    public void disconnect() {
        Context context = boundContext;
        boundContext = null;
        if (context != null) {
            try {
                context.unbindService(this);
            } catch (IllegalArgumentException e) {
                Logger2.warn("DownloadServiceBind", "unbindService: " + e);
            }
        }
        if (binder != null) {
            binder = null;
            notifyConnection(false);
        }
    }

    /**
     * Android hands no null binder here (a service that returns none gets onNullBinding); a host
     * that answers the bind without a service does, and that bind is reported as made without one.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (service == null) {
            onNullBinding(name);
            return;
        }
        binder = service;
        notifyConnection(true);
        notifyStatus(200, "connected");
    }

    @Override
    public void onNullBinding(ComponentName name) {
        notifyStatus(500, "no binder");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        binder = null;
        notifyConnection(false);
    }

    private void notifyConnection(boolean connected) {
        ConnectionListener listener = connectionListener;
        if (listener != null) {
            listener.onConnectionChanged(this, connected);
        }
    }

    private void notifyStatus(int code, String message) {
        for (StatusListener listener : statusListeners) {
            listener.onStatus(code, message);
        }
    }
}
