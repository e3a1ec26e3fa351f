/*
 * Binds to the Play services advertising-ID service from a worker thread, waits for its binder,
 * and reads the ID through raw Parcel transactions. fetchAdInfo drives the flow. BinderConnection
 * passes the binder from the connection callback to the waiting caller through a one-slot queue.
 * AdvertisingIdService wraps that binder with two transactions, and their results are packed into
 * an AdvertisingIdInfo. The service is unbound in a finally block, and every failure reaches the
 * caller unwrapped, whether checked or not.
 */
package app.ads.identifier;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.logging.Logger2;

import app.config.SdkInfo;

public class AdvertisingIdFetcher {

    /**
     * Connection callbacks arrive on the main thread, so blocking there in awaitBinder could never
     * receive the binder; the guard rejects that case up front.
     */
    public static AdvertisingIdInfo fetchAdInfo(Context context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("Cannot be called from the main thread");
            }
            BinderConnection bc = new BinderConnection();
            Intent i = new Intent("com.google.android.gms.ads.identifier.service.START");
            i.setPackage("com.google.android.gms");
            // A false return becomes an IOException.
            if (!context.bindService(i, bc, Context.BIND_AUTO_CREATE)) {
                throw new IOException("Google Play connection failed");
            }
            try {
                // With the timeout setting on, awaitBinder returns null after 300 ms without a
                // connection. The first transact then throws, and the finally block still unbinds.
                AdvertisingIdService ias = new AdvertisingIdService(bc.awaitBinder());
                // The ID is read first, then transaction 2 is sent with true. The boolean it
                // replies with is what gets stored as adTrackingLimited.
                AdvertisingIdInfo advertisingIdInfo = new AdvertisingIdInfo(ias.getAdvertisingId(), ias.setAdTrackingLimited(true));
                return advertisingIdInfo;
            } finally {
                // Unbinding runs whether the transactions succeed or throw, so a failed read never
                // leaves the service bound.
                context.unbindService(bc);
            }
        } catch (Throwable exception) {
            // IOException, RemoteException and InterruptedException leave this method without
            // being declared, so callers that catch Exception still receive them.
            throw sneakyThrow(exception);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds the ID string and the boolean from the second transaction; only the ID has a getter.
     */
    public static final class AdvertisingIdInfo {
        private final String id;

        @SuppressWarnings("unused")
        private final boolean adTrackingLimited;

        AdvertisingIdInfo(String id, boolean adTrackingLimited) {
            this.id = id;
            this.adTrackingLimited = adTrackingLimited;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * One-shot ServiceConnection: the capacity-one queue carries the binder from
     * onServiceConnected to awaitBinder, and consumed makes a second awaitBinder call throw
     * IllegalStateException.
     */
    private static final class BinderConnection implements ServiceConnection {
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);
        boolean consumed = false;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // put blocks while the slot is full, for example on a repeat connection when the
                // first binder was never taken. An interrupt there is swallowed and that binder is
                // dropped.
                binderQueue.put(service);
            } catch (InterruptedException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        /**
         * With SdkInfo's timeout flag set, this waits at most 300 ms and returns null on expiry;
         * otherwise take blocks with no bound until the binder arrives.
         */
        public IBinder awaitBinder() throws InterruptedException {
            if (consumed) {
                throw new IllegalStateException();
            }
            consumed = true;
            boolean isSetTimeOut = SdkInfo.isSetGaidTimeout();
            Logger2.log("QyContext_IQSDK_DeviceId", "isSetGaidTimeout:", isSetTimeOut);
            if (isSetTimeOut) {
                return binderQueue.poll(300, TimeUnit.MILLISECONDS);
            } else {
                return binderQueue.take();
            }
        }
    }

    /**
     * IInterface wrapper whose two methods each send one synchronous transaction to the raw
     * binder.
     */
    private static final class AdvertisingIdService implements IInterface {
        private IBinder remote;

        public AdvertisingIdService(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        /**
         * Transaction 1 carries only the interface token. readException rethrows any exception the
         * service wrote, and the next string in the reply is the ID. Both parcels are recycled
         * even on failure.
         */
        public String getAdvertisingId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String id;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                remote.transact(1, data, reply, 0);
                reply.readException();
                id = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return id;
        }

        /**
         * Transaction 2 writes the flag as 1 or 0 after the token. The reply int maps back to a
         * boolean, with any nonzero value meaning true.
         */
        public boolean setAdTrackingLimited(boolean limit) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean limitTracking;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                data.writeInt(limit ? 1 : 0);
                remote.transact(2, data, reply, 0);
                reply.readException();
                limitTracking = 0 != reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return limitTracking;
        }
    }
}
