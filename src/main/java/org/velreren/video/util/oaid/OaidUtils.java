package org.velreren.video.util.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import org.velreren.video.v2.net.IqidNetworkProcessor;

import app.identity.OaidRegistry;
import app.logging.Logger2;

/**
 * The device's OAID for requests: the one in the stored OAID record, "" while reading is off
 * (OaidHelper.enabled) or no record has one.
 */
public final class OaidUtils {

    private static volatile OaidManager manager;
    private static volatile boolean bound;

    private OaidUtils() {
    }

    /**
     * The stored OAID record (loaded on first use); null while reading is off.
     */
    static OaidInfo getOaidInfo(Context context) {
        OaidManager m = obtainManager(context);
        return m != null ? m.getOaidInfo() : null;
    }

    /**
     * Reads the ids from the SDK again; true when the record changed.
     */
    static boolean refresh(Context context) {
        OaidManager m = obtainManager(context);
        return m != null && m.refresh();
    }

    private static OaidManager obtainManager(Context context) {
        if (!OaidHelper.enabled || context == null) {
            return null;
        }
        OaidManager m = manager;
        if (m == null) {
            synchronized (OaidUtils.class) {
                m = manager;
                if (m == null) {
                    m = new OaidManager(context);
                    m.load();
                    manager = m;
                }
            }
        }
        return m;
    }

    /**
     * Binds OaidService once per process and follows its record: the OAID it holds now and each
     * change it reports are handed to OaidRegistry as the SDK's OAID, and the IQID is fetched for
     * it (a fetch that went out without an OAID is retried).
     */
    public static void bindService(Context context) {
        if (!OaidHelper.enabled || context == null || bound) {
            return;
        }
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final OaidCallback callback = new OaidCallback.Stub() {
            @Override
            public void onResult(OaidInfo info) {
                onOaid(app, info != null ? info.oaid : "");
            }
        };
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                IOaidService service = IOaidService.OaidServiceStub.asInterface(binder);
                if (service == null) {
                    return;
                }
                try {
                    service.registerCallback(callback);
                    onOaid(app, service.getOaid());
                } catch (RemoteException e) {
                    Logger2.log("QyContext_IQSDK_DeviceId", "OaidService call failed: ", e.getMessage());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                bound = false;
            }
        };
        bound = app.bindService(new Intent(app, OaidService.class), connection, Context.BIND_AUTO_CREATE);
    }

    private static void onOaid(Context context, String oaid) {
        OaidRegistry.getInstance().setSdkOaid(context, oaid != null ? oaid : "");
        IqidNetworkProcessor.getInstance().retryIfNeeded(context);
        IqidNetworkProcessor.getInstance().fetchIqidForOaidCallback(context);
    }

    public static String getOaid(Context context) {
        if (!OaidHelper.enabled || context == null) {
            return "";
        }
        OaidManager m = manager;
        if (m == null) {
            synchronized (OaidUtils.class) {
                m = manager;
                if (m == null) {
                    m = new OaidManager(context);
                    m.load();
                    manager = m;
                }
            }
        }
        OaidInfo info = m.getOaidInfo();
        return info != null && info.oaid != null ? info.oaid : "";
    }
}
