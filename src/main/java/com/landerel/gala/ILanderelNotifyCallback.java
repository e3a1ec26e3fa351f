/*
 * Declares one call, sendNotifyMessage, with its Stub and Proxy. The service holds a Proxy for a
 * client's callback binder, and each call parcels the content and the force flag, sends them, and
 * waits for the client's Stub to run its method. asInterface returns the client's own object when
 * caller and callback share a process.
 */
package com.landerel.gala;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback a client of LanderelConnectorService registers to receive the receiver's
 * notify messages (play state JSON for the phone). Written as the AIDL tool would generate it.
 */
public interface ILanderelNotifyCallback extends IInterface {

    void sendNotifyMessage(String content, boolean forceRequest) throws RemoteException;

    /**
     * Local side of the callback; a client extends it.
     */
    abstract class Stub extends Binder implements ILanderelNotifyCallback {
        private static final String DESCRIPTOR = "com.landerel.gala.ILanderelNotifyCallback";
        /**
         * The only code; Stub and Proxy must agree on it and on DESCRIPTOR.
         */
        static final int TRANSACTION_sendNotifyMessage = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILanderelNotifyCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ILanderelNotifyCallback) {
                return (ILanderelNotifyCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_sendNotifyMessage:
                    data.enforceInterface(DESCRIPTOR);
                    String content = data.readString();
                    // The flag crosses as an int, and any nonzero value reads as true.
                    boolean force = data.readInt() != 0;
                    sendNotifyMessage(content, force);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ILanderelNotifyCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void sendNotifyMessage(String content, boolean forceRequest) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(content);
                    // Written as 1 or 0 to match the int read in onTransact.
                    data.writeInt(forceRequest ? 1 : 0);
                    // A two-way call: the caller waits until the client has run sendNotifyMessage.
                    mRemote.transact(TRANSACTION_sendNotifyMessage, data, reply, 0);
                    // Rethrows an exception raised in the client's method.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
