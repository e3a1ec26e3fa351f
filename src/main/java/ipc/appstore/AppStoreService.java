/*
 * Binder client for a remote app store service. asInterface wraps an IBinder, returning the local
 * implementation when the binder lives in this process and otherwise a Proxy2 that marshals calls.
 * Each call writes the interface descriptor, then a presence flag followed by the PackageData when
 * non-null, and sends it as a synchronous transaction. checkPackage reads an int reply.
 */
package ipc.appstore;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.velreren.baselib.vivoinstaller.PackageData;

public interface AppStoreService extends IInterface {

    int checkPackage(PackageData paramPackageData);

    void submitPackage(PackageData paramPackageData);

    public static abstract class Stub2 extends Binder implements AppStoreService {

        public static AppStoreService asInterface(IBinder iBinder) {

            // A null binder yields null rather than a proxy.
            if (iBinder == null)
                return null;
            // queryLocalInterface returns an object only when the service runs in this process;
            // the descriptor must match the one the remote side checks in writeInterfaceToken.
            IInterface iInterface = iBinder.queryLocalInterface("com.bbk.appstore.openinterface.IServiceInterface");
            if (iInterface != null && iInterface instanceof AppStoreService)
                return (AppStoreService) iInterface;
            return new Proxy2(iBinder);
        }

        private static class Proxy2 implements AppStoreService {

            private IBinder mRemote;

            Proxy2(IBinder paramIBinder) {
                mRemote = paramIBinder;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public int checkPackage(PackageData data) {
                int r = -1;
                Parcel _reply = Parcel.obtain();
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bbk.appstore.openinterface.IServiceInterface");
                    if (data != null) {
                        // Flag 1 tells the receiver that a PackageData follows; 0 means null was
                        // passed.
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The transaction code must match the one the remote service dispatches on for
                    // this call.
                    mRemote.transact(7, _data, _reply, 0);
                    // readException rethrows an exception written by the remote side; a
                    // RemoteException from transact is caught instead, and -1 is returned.
                    _reply.readException();
                    return _reply.readInt();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block recycles both parcels even after the early return with the
                    // reply value.
                    _reply.recycle();
                    _data.recycle();
                }
                return r;
            }

            public void submitPackage(PackageData data) {
                Parcel _reply = Parcel.obtain();
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bbk.appstore.openinterface.IServiceInterface");
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make the call wait for the reply, so readException can surface a
                    // remote failure.
                    mRemote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
