/*
 * Defines a Binder IPC contract for deleting and querying download beans and for registering a
 * callback, with a hand-written stub and proxy. A caller passes a received IBinder to asInterface:
 * inside the same process it gets the stub object itself, otherwise it gets a proxy. The proxy
 * writes the interface token, a 1/0 presence flag and the parcelled bean, then calls transact with
 * a fixed code. On the serving side, onTransact checks the token, reads the same layout back,
 * calls the subclass's method and writes the status slot and any result into the reply. Proxy and
 * stub must agree on codes and field order, so change them together.
 */
package download.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import org.velreren.video.module.download.exbean.DownloadExBean;

/**
 * the aidl interface of download ExBeam
 */
public interface DownloadAidl extends IInterface {

    void deleteBean(DownloadExBean bean) throws RemoteException;

    DownloadExBean queryExBean(DownloadExBean bean) throws RemoteException;

    void registerCallback(DownloadCallback callback) throws RemoteException;

    void unregisterCallback(DownloadCallback callback);

    /**
     * Base class for the serving side: a subclass implements the interface methods, and an
     * instance of it is the IBinder handed to clients.
     */
    abstract class DownloadAidlStub extends Binder implements DownloadAidl {

        private static final String DESCRIPTOR = "com.iqiyi.video.download.ipc.aidl.IDownloadAidl";

        public DownloadAidlStub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface on the same binder
            // return it, which is how asInterface skips the proxy for in-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and the local object when the binder implements
         * DownloadAidl in this process. Otherwise it returns a new proxy on every call.
         */
        public static DownloadAidl asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                if (iInterface != null && iInterface instanceof DownloadAidl) {
                    return (DownloadAidl) iInterface;
                }
            }
            return new DownloadAidlProxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // INTERFACE_TRANSACTION is the framework's descriptor query; replying with
                    // DESCRIPTOR tells a remote caller which interface this binder serves.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    // enforceInterface reads the token the proxy wrote first and throws
                    // SecurityException if it differs from DESCRIPTOR, so the payload is parsed
                    // only after the token matches.
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a raw binder; the callback stub's asInterface wraps
                    // it so the service can call back into the client, or gives null when none was
                    // sent.
                    DownloadCallback callback = DownloadCallback.DownloadCallbackStub.asInterface(data.readStrongBinder());
                    registerCallback(callback);
                    // The status slot must be written before any result, because the proxy's
                    // readException reads it first.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadCallback callback = DownloadCallback.DownloadCallbackStub.asInterface(data.readStrongBinder());
                    unregisterCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_deleteBean: {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadExBean bean;
                    // A leading int tells whether a bean follows: 0 means null was sent, any other
                    // value means the bean's parcel data comes next, mirroring the proxy's
                    // writeInt(1)/writeInt(0).
                    if (0 != data.readInt()) {
                        bean = DownloadExBean.CREATOR.createFromParcel(data);
                    } else {
                        bean = null;
                    }
                    deleteBean(bean);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_queryExBean: {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadExBean bean;
                    if (0 != data.readInt()) {
                        bean = DownloadExBean.CREATOR.createFromParcel(data);
                    } else {
                        bean = null;
                    }
                    // The returned bean replaces the argument and goes after the status slot with
                    // the same 1/0 flag, so a null result reaches the proxy as null.
                    bean = queryExBean(bean);
                    reply.writeNoException();
                    if (null != bean) {
                        reply.writeInt(1);
                        bean.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                default: {
                    // Unrecognised codes go to Binder's default handling, which deals with the
                    // framework's own codes.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class DownloadAidlProxy implements DownloadAidl {

            private IBinder remote;

            DownloadAidlProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returning the remote binder, not this, lets the proxy be passed on or compared
                // by binder identity.
                return remote;
            }

            @Override
            public void registerCallback(DownloadCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The callback's binder is sent rather than the object, so the service can
                    // call back across processes; a null callback goes as a null binder.
                    data.writeStrongBinder(null != callback ? callback.asBinder() : null);
                    // Flags 0 makes this a blocking two-way call, so reply holds the service's
                    // status when transact returns.
                    remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    // Rethrows here any exception the service recorded in the reply's status slot.
                    reply.readException();
                } finally {
                    // Both parcels come from a shared pool and go back in finally, even when
                    // transact or readException throws; neither may be touched afterwards.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(DownloadCallback callback) {

            }

            @Override
            public void deleteBean(DownloadExBean bean) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (null != bean) {
                        data.writeInt(1);
                        bean.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_deleteBean, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DownloadExBean queryExBean(DownloadExBean bean) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (null != bean) {
                        data.writeInt(1);
                        bean.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_queryExBean, data, reply, 0);
                    reply.readException();
                    // Reads the 1/0 flag the stub wrote after the status slot; with 0 control
                    // falls through to return null.
                    if (0 != reply.readInt()) {
                        // The bean is read out before finally recycles reply; reading after
                        // recycle is not allowed.
                        return DownloadExBean.CREATOR.createFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return null;
            }
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION and their offsets must match on both ends of the
         * connection; renumbering one side sends calls to the wrong method.
         */
        private static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;

        private static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;

        private static final int TRANSACTION_deleteBean = IBinder.FIRST_CALL_TRANSACTION + 2;

        private static final int TRANSACTION_queryExBean = IBinder.FIRST_CALL_TRANSACTION + 3;

    }
}
