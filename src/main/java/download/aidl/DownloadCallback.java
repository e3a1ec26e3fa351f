/*
 * Defines the reverse Binder channel a download service uses to push bean updates to a registered
 * client, built the same way as the service interface. The client subclasses the stub and passes
 * it to registerCallback, and the service side wraps the received binder with asInterface. The
 * resulting proxy's notifyUpdate sends the bean with a 1/0 presence flag under the first call
 * code. On the client, onTransact checks the token, rebuilds the bean and calls notifyUpdate, and
 * it can also answer processBean with a bean in the reply.
 */
package download.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import org.velreren.video.module.download.exbean.DownloadExBean;

public interface DownloadCallback extends IInterface {

    void notifyUpdate(DownloadExBean bean) throws RemoteException;

    DownloadExBean processBean(DownloadExBean bean);

    abstract class DownloadCallbackStub extends Binder implements DownloadCallback {

        private static final String DESCRIPTOR = "com.iqiyi.video.download.ipc.aidl.IDownloadCallback";

        public DownloadCallbackStub() {
            // Registration under DESCRIPTOR is what lets asInterface hand back this object, not a
            // proxy, when the binder stays in-process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null binder gives null; a local DownloadCallback is returned as is; any other binder
         * gets a fresh proxy.
         */
        public static DownloadCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                if (iInterface != null && iInterface instanceof DownloadCallback) {
                    return (DownloadCallback) iInterface;
                }
            }
            return new DownloadCallbackProxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_notifyUpdate: {
                    // Rejects a call whose token differs from DESCRIPTOR before reading the bean.
                    data.enforceInterface(DESCRIPTOR);
                    DownloadExBean bean;
                    // A 0 flag means the sender passed null; otherwise the bean's data follows.
                    if (data.readInt() != 0) {
                        bean = DownloadExBean.CREATOR.createFromParcel(data);
                    } else {
                        bean = null;
                    }
                    notifyUpdate(bean);
                    // The status slot goes first so the proxy's readException can rethrow a
                    // client-side failure.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_processBean: {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadExBean bean;
                    if (data.readInt() != 0) {
                        bean = DownloadExBean.CREATOR.createFromParcel(data);
                    } else {
                        bean = null;
                    }
                    // The result is written after the status slot with a 1/0 flag, so null travels
                    // as 0.
                    bean = processBean(bean);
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
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class DownloadCallbackProxy implements DownloadCallback {

            private IBinder remote;

            DownloadCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void notifyUpdate(DownloadExBean bean) throws RemoteException {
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
                    // Blocking call with flags 0: the service's thread waits here until the
                    // client's notifyUpdate returns.
                    remote.transact(TRANSACTION_notifyUpdate, data, reply, 0);
                    reply.readException();
                } finally {
                    // Parcels return to the pool in finally even when the call throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DownloadExBean processBean(DownloadExBean bean) {
                return null;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }

        /**
         * Offsets from FIRST_CALL_TRANSACTION must stay identical on both peers.
         */
        private static final int TRANSACTION_notifyUpdate = IBinder.FIRST_CALL_TRANSACTION;

        private static final int TRANSACTION_processBean = IBinder.FIRST_CALL_TRANSACTION + 1;

    }

}
