/*
 * Defines a Binder IPC contract for a download service: a caller can register a callback binder,
 * start a download described by a FileDownloadExBean, unregister a callback, or query a bean. The
 * service side extends DownloadCoreAidlStub, whose onTransact decodes each numbered transaction
 * and calls the matching abstract method. Clients get an implementation through asInterface, which
 * yields either the local stub or a proxy that packs calls into Parcels. Both sides must agree on
 * the descriptor string and the transaction numbers: 1 is start, 2 is query, 3 is register and 4
 * is unregister.
 */
package app.download.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;

public interface DownloadCoreAidl extends IInterface {
    void registerCallback(DownloadCoreCallback callback) throws RemoteException;

    void unregisterCallback(DownloadCoreCallback callback);

    void startDownload(FileDownloadExBean download) throws RemoteException;

    FileDownloadExBean query(FileDownloadExBean download);

    /**
     * A nullable Parcelable is framed with an int marker: 1 followed by the object's fields, or a
     * lone 0 for null. Reader and writer must use this same framing.
     */
    class AidlParcelUtil {
        private static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            T t = null;
            // A zero marker means null was written, so nothing more is read from the parcel for
            // this value.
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

    public abstract class DownloadCoreAidlStub extends Binder implements DownloadCoreAidl {

        private static class DownloadCoreAidlProxy implements DownloadCoreAidl {
            private IBinder remote;

            DownloadCoreAidlProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void registerCallback(DownloadCoreCallback downloadCoreCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl");
                    // The callback is written as a binder object, so the service receives a handle
                    // it can call back through rather than a flattened copy.
                    data.writeStrongInterface(downloadCoreCallback);
                    this.remote.transact(3, data, reply, 0);
                    // Rethrows an exception that the service reported in the reply, so a failure
                    // in the remote registerCallback surfaces at this call.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void startDownload(FileDownloadExBean fileDownloadExBean) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl");
                    AidlParcelUtil.writeParcelable(data, fileDownloadExBean, 0);
                    // FLAG_ONEWAY makes this a one-way call: it returns without waiting, there is
                    // no reply parcel, and remote failures are not reported back.
                    this.remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            // Not available through the remote proxy
            public void unregisterCallback(DownloadCoreCallback downloadCoreCallback) {
                throw new UnsupportedOperationException();
            }

            // Not available through the remote proxy
            public FileDownloadExBean query(FileDownloadExBean fileDownloadExBean) {
                throw new UnsupportedOperationException();
            }
        }

        /**
         * Attaching the descriptor lets queryLocalInterface return this object within the same
         * process, so asInterface can skip marshalling entirely.
         */
        public DownloadCoreAidlStub() {
            attachInterface(this, "com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl");
        }

        /**
         * Returns null for a null binder and the stub itself when the binder belongs to this
         * process. Any other binder is wrapped in a proxy.
         */
        public static DownloadCoreAidl asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl");
            return (queryLocalInterface == null || !(queryLocalInterface instanceof DownloadCoreAidl)) ? new DownloadCoreAidlProxy(iBinder) : (DownloadCoreAidl) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // Checks the interface token that the proxy wrote first. On a mismatch this throws
                // instead of dispatching the call to a wrong method.
                data.enforceInterface("com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl");
            }
            // Interface descriptor request
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl");
                return true;
            } else if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        if (code != 4) {
                            // Unknown codes go to Binder's default handling, which serves the
                            // framework's own codes and rejects the rest.
                            return super.onTransact(code, data, reply, flags);
                        }
                        unregisterCallback(DownloadCoreCallback.DownloadCoreCallbackStub.asInterface(data.readStrongBinder()));
                    } else {
                        registerCallback(DownloadCoreCallback.DownloadCoreCallbackStub.asInterface(data.readStrongBinder()));
                    }
                    // Register and unregister return nothing, so the reply carries only the
                    // no-exception header that the proxy's readException expects.
                    reply.writeNoException();
                } else {
                    FileDownloadExBean query = query(AidlParcelUtil.readParcelable(data, FileDownloadExBean.CREATOR));
                    reply.writeNoException();
                    // Flag 1 marks the result as a return value. A null result is sent as the lone
                    // 0 marker.
                    AidlParcelUtil.writeParcelable(reply, query, 1);
                }
                return true;
            } else {
                // The proxy sends this code one-way with no reply parcel, so no reply header or
                // value is written here.
                startDownload(AidlParcelUtil.readParcelable(data, FileDownloadExBean.CREATOR));
                return true;
            }
        }
    }
}
