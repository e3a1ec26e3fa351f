/*
 * Defines the Binder contract that the download service uses to call back into a registered
 * client: onUpdate pushes a FileDownloadExBean to the client, and query asks the client for one.
 * Client code extends DownloadCoreCallbackStub and passes the stub through
 * DownloadCoreAidl.registerCallback. The service turns the binder it receives into this interface
 * with asInterface and then calls it. Transaction 1 is onUpdate, sent one-way; transaction 2 is
 * query, which expects a reply.
 */
package app.download.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;

public interface DownloadCoreCallback extends IInterface {
    void onUpdate(FileDownloadExBean fileDownloadExBean) throws RemoteException;

    FileDownloadExBean query(FileDownloadExBean fileDownloadExBean);

    /**
     * Uses the same null framing as the service interface: int 1 followed by the fields, or int 0
     * alone for null.
     */
    class CallbackParcelUtil {
        private static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            T t = null;
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return t;
        }

        private static <T extends Parcelable> void writeParcelable(Parcel parcel, T value, int flags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, flags);
                return;
            }
            parcel.writeInt(0);
        }
    }

    public abstract class DownloadCoreCallbackStub extends Binder implements DownloadCoreCallback {

        /**
         * Used when the callback object lives in another process. Only onUpdate is marshalled
         * through it.
         */
        private static class DownloadCoreCallbackProxy implements DownloadCoreCallback {
            private IBinder remote;

            DownloadCoreCallbackProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onUpdate(FileDownloadExBean fileDownloadExBean) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreCallback");
                    CallbackParcelUtil.writeParcelable(data, fileDownloadExBean, 0);
                    // One-way, so the caller returns without waiting for the client, and no result
                    // or exception comes back.
                    this.remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            // Not available through the remote proxy
            public FileDownloadExBean query(FileDownloadExBean fileDownloadExBean) {
                throw new UnsupportedOperationException();
            }
        }

        public DownloadCoreCallbackStub() {
            attachInterface(this, "com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreCallback");
        }

        /**
         * A null binder stays null, and a binder from this process resolves to the stub itself.
         * Any other binder is wrapped in a proxy.
         */
        public static DownloadCoreCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreCallback");
            return (queryLocalInterface == null || !(queryLocalInterface instanceof DownloadCoreCallback)) ? new DownloadCoreCallbackProxy(iBinder) : (DownloadCoreCallback) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // Rejects any transaction whose interface token differs from this callback's
                // descriptor.
                data.enforceInterface("com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreCallback");
            }
            // Interface descriptor request
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreCallback");
                return true;
            } else if (code == 1) {
                // No reply is written because the proxy sends this code one-way.
                onUpdate(CallbackParcelUtil.readParcelable(data, FileDownloadExBean.CREATOR));
                return true;
            } else if (code != 2) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // The reply holds a no-exception header and then the result framed with the 1 or 0
                // marker. A caller must read it back with readException and then the matching read
                // helper.
                FileDownloadExBean query = query(CallbackParcelUtil.readParcelable(data, FileDownloadExBean.CREATOR));
                reply.writeNoException();
                CallbackParcelUtil.writeParcelable(reply, query, 1);
                return true;
            }
        }
    }
}
