/*
 * Defines four calls on LanderelConnectorService's binder, together with the Stub and Proxy pair
 * that carries them across processes. A client gets an ILanderelAidlInterface from asInterface: in
 * the same process this is the service object itself, otherwise a Proxy that writes each call's
 * arguments into a Parcel and sends it with a transaction code. Stub.onTransact reads the same
 * fields in the same order, calls the service's method, and writes a no-exception marker and any
 * result into the reply. Proxy and Stub share DESCRIPTOR and the transaction numbers, so both must
 * change together.
 */
package com.landerel.gala;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of LanderelConnectorService: a client hands phone messages (long JSON
 * messages with a synchronous answer, and one-key quick messages) to the receiver and registers
 * for its notify messages. Written as the AIDL tool would generate it.
 */
public interface ILanderelAidlInterface extends IInterface {

    /**
     * Blocks the caller until the service returns its answer string.
     */
    String processLongMessage(int messageId, String content) throws RemoteException;

    void processQuickMessage(int key) throws RemoteException;

    /**
     * A null callback crosses as a null binder and arrives at the service as null.
     */
    void registerNotifyCallback(ILanderelNotifyCallback callback) throws RemoteException;

    void unregisterNotifyCallback() throws RemoteException;

    /**
     * Service side; LanderelConnectorService's binder extends it.
     */
    abstract class Stub extends Binder implements ILanderelAidlInterface {
        private static final String DESCRIPTOR = "com.landerel.gala.ILanderelAidlInterface";
        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order; renumbering breaks any
         * peer built with the old numbers.
         */
        static final int TRANSACTION_processLongMessage = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_processQuickMessage = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerNotifyCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unregisterNotifyCallback = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it for same-process callers.
            attachInterface(this, DESCRIPTOR);
        }

        public static ILanderelAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A same-process binder yields the Stub directly, so calls skip parceling; a remote
            // one is wrapped in a Proxy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ILanderelAidlInterface) {
                return (ILanderelAidlInterface) local;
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
                // Answers a descriptor query so a client can check which interface this binder
                // implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_processLongMessage: {
                    // Throws SecurityException when the caller's interface token is not
                    // DESCRIPTOR, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Read in the order Proxy wrote them: the int first, then the string.
                    int messageId = data.readInt();
                    String content = data.readString();
                    String result = processLongMessage(messageId, content);
                    // The no-exception marker must come before the result, since Proxy calls
                    // readException before readString.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_processQuickMessage:
                    data.enforceInterface(DESCRIPTOR);
                    processQuickMessage(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerNotifyCallback:
                    data.enforceInterface(DESCRIPTOR);
                    registerNotifyCallback(ILanderelNotifyCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterNotifyCallback:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterNotifyCallback();
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ILanderelAidlInterface {
            /**
             * Remote binder that all four calls go through; asBinder hands it out.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String processLongMessage(int messageId, String content) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(messageId);
                    data.writeString(content);
                    // Flags 0 make a two-way call, so this waits for the service's reply.
                    mRemote.transact(TRANSACTION_processLongMessage, data, reply, 0);
                    // Rethrows an exception the service reported instead of reading a result.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void processQuickMessage(int key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(key);
                    mRemote.transact(TRANSACTION_processQuickMessage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerNotifyCallback(ILanderelNotifyCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder.
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    mRemote.transact(TRANSACTION_registerNotifyCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterNotifyCallback() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_unregisterNotifyCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
