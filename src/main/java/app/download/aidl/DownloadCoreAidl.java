package app.download.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;

/**
 * Binder interface used across processes. Transaction codes are 1 startDownload, 2 query, 3
 * registerCallback and 4 unregisterCallback; both sides must agree on these and on the descriptor
 * string.
 */
public interface DownloadCoreAidl extends IInterface {
    void registerCallback(DownloadCoreCallback callback) throws RemoteException;

    void unregisterCallback(DownloadCoreCallback callback);

    void startDownload(FileDownloadExBean download) throws RemoteException;

    FileDownloadExBean query(FileDownloadExBean download);

    class AidlParcelUtil {
        /**
         * Reads the null marker written by writeParcelable: 0 means null and no payload follows,
         * any other value means an object follows.
         */
        private static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            T t = null;
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return t;
        }

        /**
         * Writes 1 then the object, or only 0 for null; the reader relies on this exact layout.
         */
        private static <T extends Parcelable> void writeParcelable(Parcel parcel, T t, int i) {
            if (t != null) {
                parcel.writeInt(1);
                t.writeToParcel(parcel, i);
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
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl");
                    obtain.writeStrongInterface(downloadCoreCallback);
                    // Two-way call: waits for the reply, and readException rethrows an exception
                    // raised on the remote side.
                    this.remote.transact(3, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public void startDownload(FileDownloadExBean fileDownloadExBean) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl");
                    AidlParcelUtil.writeParcelable(obtain, fileDownloadExBean, 0);
                    // Flag 1 makes this a one-way call: it returns without waiting, there is no
                    // reply parcel, and remote failures are not reported back.
                    this.remote.transact(1, obtain, null, 1);
                } finally {
                    obtain.recycle();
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

        public DownloadCoreAidlStub() {
            attachInterface(this, "com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl");
        }

        public static DownloadCoreAidl asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl");
            // In the same process the local object is returned and calls skip parceling; otherwise
            // calls go through the proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof DownloadCoreAidl)) ? new DownloadCoreAidlProxy(iBinder) : (DownloadCoreAidl) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Codes 1 to 16777215 are the user call range; their data must start with this
            // interface's token, or enforceInterface throws.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface("com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl");
            }
            // Interface descriptor request
            if (i == 1598968902) {
                parcel2.writeString("com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl");
                return true;
            } else if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            // Unknown codes fall back to Binder's own handling.
                            return super.onTransact(i, parcel, parcel2, i2);
                        }
                        unregisterCallback(DownloadCoreCallback.DownloadCoreCallbackStub.asInterface(parcel.readStrongBinder()));
                    } else {
                        registerCallback(DownloadCoreCallback.DownloadCoreCallbackStub.asInterface(parcel.readStrongBinder()));
                    }
                    parcel2.writeNoException();
                } else {
                    // writeNoException must precede the result, matching the readException a
                    // caller does first; flag 1 marks the bean as a return value.
                    FileDownloadExBean query = query(AidlParcelUtil.readParcelable(parcel, FileDownloadExBean.CREATOR));
                    parcel2.writeNoException();
                    AidlParcelUtil.writeParcelable(parcel2, query, 1);
                }
                return true;
            } else {
                // One-way call, so nothing is written to the reply.
                startDownload(AidlParcelUtil.readParcelable(parcel, FileDownloadExBean.CREATOR));
                return true;
            }
        }
    }
}
