/*
 * Carries OAID record updates over Binder, either inside one process or across processes. A
 * service holds an OaidCallback obtained through asInterface and calls onResult on it. Across
 * processes, Proxy writes the call into a Parcel and transacts it, and the receiving Stub's
 * onTransact reads the Parcel back and calls the implementer's onResult. In the same process,
 * asInterface returns the Stub itself, so the call runs directly and no Parcel is built.
 */
package org.velreren.video.util.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told by OaidService, possibly in another process, when the OAID record changes. Stub and proxy
 * use the same transaction code and parcel layout: a presence flag, then the OaidInfo.
 */
public interface OaidCallback extends IInterface {

    String DESCRIPTOR = "org.velreren.video.util.oaid.OaidCallback";

    void onResult(OaidInfo info) throws RemoteException;

    /**
     * The receiving side: a Binder that dispatches onResult to this object.
     */
    abstract class Stub extends Binder implements OaidCallback {

        /**
         * This is the only custom code: Proxy sends it and onTransact matches on it, so changing
         * it on one side alone stops dispatch.
         */
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The callback behind a binder: the object itself in the same process, else a proxy; null
         * for a null binder.
         */
        public static OaidCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // This finds the object that the Stub constructor attached with attachInterface, which
            // happens only when the binder lives in this process.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof OaidCallback) {
                return (OaidCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The framework's interface query is answered with the descriptor, so the remote
                // side can check which interface it is talking to.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResult: {
                    // This checks the token that Proxy writes with writeInterfaceToken; a
                    // mismatched token throws instead of misreading the rest of the parcel.
                    data.enforceInterface(DESCRIPTOR);
                    // A flag of 0 gives null, mirroring Proxy, which writes 0 for a null info and
                    // 1 followed by the record otherwise.
                    OaidInfo info = data.readInt() != 0 ? OaidInfo.CREATOR.createFromParcel(data) : null;
                    onResult(info);
                    // A one-way call has no reply parcel, so the write is skipped.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements OaidCallback {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(OaidInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes the call synchronous: it waits for the remote onResult to
                    // finish, and readException rethrows an exception that the other side wrote
                    // into the reply.
                    remote.transact(TRANSACTION_onResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
