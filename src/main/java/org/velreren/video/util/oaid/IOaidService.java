/*
 * Defines a Binder IPC contract for reading three identifier strings and for adding or removing
 * OaidCallback listeners across processes. OaidServiceStub is the receiving side: onTransact turns
 * each transaction code back into a call on the implementing object and writes the result into the
 * reply. OaidServiceProxy is the calling side: it writes the interface token, sends the matching
 * code through the remote binder, and reads the result back. Both sides must agree on the codes,
 * the DESCRIPTOR token and the order of values in each Parcel. asInterface chooses between the
 * local object and a proxy.
 */
package org.velreren.video.util.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * OAID服务层接口
 */
public interface IOaidService extends IInterface {

    /**
     * Base class for the implementing service; a subclass provides the five methods, and this
     * class decodes incoming transactions into calls on them.
     */
    abstract class OaidServiceStub extends Binder implements IOaidService {

        /**
         * These codes are shared by the stub and the proxy, so renumbering one without the other
         * sends calls to the wrong method.
         */
        static final int TRANSACTION_getOaid = 1;
        static final int TRANSACTION_getVaid = 2;
        static final int TRANSACTION_getAaid = 3;
        static final int TRANSACTION_registerCallback = 4;
        static final int TRANSACTION_unregisterCallback = 5;

        /**
         * Construct the stub at attach it to the interface.
         */
        public OaidServiceStub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface finds it when a
            // caller is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an org.velreren.video.util.oaid.IOaidService interface,
         * generating a proxy if needed.
         */
        public static IOaidService asInterface(IBinder obj) {
            // A null binder yields a null interface rather than a proxy around nothing.
            if ((obj == null)) {
                return null;
            }
            // In the same process, the local object is returned directly and calls skip parceling.
            // Otherwise, a new proxy wraps the remote binder on each call.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null)&&(iin instanceof IOaidService))) {
                return ((IOaidService)iin);
            }
            return new OaidServiceProxy(obj);
        }

        /**
         * Returns the static fallback that proxies use when a transaction is not handled; it is
         * null until something assigns it.
         */
        public static IOaidService getDefaultImpl() {
            return OaidServiceProxy.sDefaultImpl;
        }

        @Override public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // enforceInterface checks the token that the proxy wrote with writeInterfaceToken, so
            // a Parcel meant for another interface is rejected.
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // The standard interface query is answered with the descriptor string alone.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_getOaid: {
                    data.enforceInterface(descriptor);
                    java.lang.String _result = this.getOaid();
                    // writeNoException comes before the result because the proxy calls
                    // readException first and only then reads the string.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getVaid: {
                    data.enforceInterface(descriptor);
                    java.lang.String _result = this.getVaid();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getAaid: {
                    data.enforceInterface(descriptor);
                    java.lang.String _result = this.getAaid();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // No reply is written for either callback transaction, because the proxy sends
                // them one-way with a null reply Parcel.
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(descriptor);
                    OaidCallback _arg0;
                    // A null binder in the Parcel becomes a null callback here, so implementations
                    // receive null when the caller passed null.
                    _arg0 = OaidCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(descriptor);
                    OaidCallback _arg0;
                    _arg0 = OaidCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(_arg0);
                    return true;
                }
            }
            // Codes not listed above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side wrapper that turns each interface call into a transaction on the remote
         * binder.
         */
        private static class OaidServiceProxy implements IOaidService {

            /**
             * The binder for the other process; asBinder returns it so the proxy can be passed on
             * or compared.
             */
            private IBinder remote;

            OaidServiceProxy(IBinder remote) {
                this.remote = remote;
            }


            @Override public IBinder asBinder() {
                return remote;
            }

            /**
             * Interface method [getOaid] implementation.
             * {@inheritDoc}
             */
            @Override
            public String getOaid() throws RemoteException {
                // Both Parcels come from the shared pool and are recycled in the finally block, on
                // every exit path, including the early return to the default implementation and
                // thrown exceptions.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0x00 makes the call synchronous, so the thread blocks until the reply
                    // is filled. A false result means the code was not handled, and the call is
                    // then redirected to the default implementation when one is set.
                    boolean _status = remote.transact(OaidServiceStub.TRANSACTION_getOaid, _data, _reply, 0x00);
                    if (!_status && IOaidService.OaidServiceStub.getDefaultImpl() != null) {
                        return IOaidService.OaidServiceStub.getDefaultImpl().getOaid();
                    }
                    // If the stub side wrote an exception into the reply, this rethrows it in the
                    // caller; otherwise, the next value read is the string result.
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Interface method [getVaid] implementation.
             * {@inheritDoc}
             */
            @Override
            public String getVaid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = remote.transact(OaidServiceStub.TRANSACTION_getVaid, _data, _reply, 0x00);
                    if (!_status && IOaidService.OaidServiceStub.getDefaultImpl() != null) {
                        return IOaidService.OaidServiceStub.getDefaultImpl().getVaid();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Interface method [getAaid] implementation.
             * {@inheritDoc}
             */
            @Override
            public String getAaid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = remote.transact(OaidServiceStub.TRANSACTION_getAaid, _data, _reply, 0x00);
                    if (!_status && IOaidService.OaidServiceStub.getDefaultImpl() != null) {
                        return IOaidService.OaidServiceStub.getDefaultImpl().getAaid();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Interface method [registerCallback] implementation.
             * {@inheritDoc}
             */
            @Override
            public void registerCallback(OaidCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which the stub decodes back to
                    // null.
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    // Flag 0x01 is one-way: the call returns without waiting, and there is no
                    // reply Parcel to read or recycle.
                    boolean _status = remote.transact(OaidServiceStub.TRANSACTION_registerCallback, _data, null, 0x01);
                    if (!_status && IOaidService.OaidServiceStub.getDefaultImpl() != null) {
                        IOaidService.OaidServiceStub.getDefaultImpl().registerCallback(callback);
                    }
                }
                finally {
                    _data.recycle();
                }
            }

            /**
             * Interface method [unregisterCallback] implementation.
             * {@inheritDoc}
             */
            @Override
            public void unregisterCallback(OaidCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    boolean _status = remote.transact(OaidServiceStub.TRANSACTION_unregisterCallback, _data, null, 0x01);
                    if (!_status && IOaidService.OaidServiceStub.getDefaultImpl() != null) {
                        IOaidService.OaidServiceStub.getDefaultImpl().unregisterCallback(callback);
                    }
                }
                finally {
                    _data.recycle();
                }
            }

            /**
             * Static fallback shared by all proxies; it is consulted only when transact reports
             * that a code was not handled.
             */
            public static IOaidService sDefaultImpl;
        }
    }

    /**
     * Fully-qualified interface name.
     */
    java.lang.String DESCRIPTOR = "org.velreren.video.util.oaid.IOaidService";

    /**
     * Interface method [getOaid].
     */
    java.lang.String getOaid() throws android.os.RemoteException;
    /**
     * Interface method [getVaid].
     */
    java.lang.String getVaid() throws android.os.RemoteException;
    /**
     * Interface method [getAaid].
     */
    java.lang.String getAaid() throws android.os.RemoteException;
    /**
     * Interface method [registerCallback].
     */
    void registerCallback(org.velreren.video.util.oaid.OaidCallback callback) throws android.os.RemoteException;
    /**
     * Interface method [unregisterCallback].
     */
    void unregisterCallback(org.velreren.video.util.oaid.OaidCallback callback) throws android.os.RemoteException;
}
