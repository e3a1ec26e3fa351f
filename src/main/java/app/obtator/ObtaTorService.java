/*
 * Binder service interface with a single call, registerCallback. ServiceStub is the receiving
 * side. Its constructor registers the stub under DESCRIPTOR. onTransact checks the interface
 * token, answers descriptor queries, and turns transaction code 1 into a registerCallback call
 * using the binder read from the parcel.
 */
package app.obtator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ObtaTorService extends IInterface {
    public static final String DESCRIPTOR = "androidx$core$app$unusedapprestrictions$IUnusedAppRestrictionsBackportService".replace('$', '.');

    void registerCallback(ObtaTorCallback obtaTorCallback) ;

    public static abstract class ServiceStub extends Binder implements ObtaTorService {
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // For every user-defined code, the interface token is checked first, so a parcel
            // written for a different interface fails before any dispatch.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(ObtaTorService.DESCRIPTOR);
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(ObtaTorService.DESCRIPTOR);
                return true;
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                registerCallback(ObtaTorCallback.CallbackStub.asInterface(data.readStrongBinder()));
                return true;
            }
        }

        public ServiceStub() {
            // Attaching this stub lets queryLocalInterface return it directly to callers in the
            // same process.
            attachInterface(this, ObtaTorService.DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
