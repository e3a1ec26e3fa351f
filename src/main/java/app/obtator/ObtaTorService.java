package app.obtator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ObtaTorService extends IInterface {
    public static final String DESCRIPTOR = "androidx$core$app$unusedapprestrictions$IUnusedAppRestrictionsBackportService".replace('$', '.');

    void registerCallback(ObtaTorCallback obtaTorCallback) ;

    /**
     * Server side of the service interface. Subclasses implement registerCallback.
     */
    public static abstract class ServiceStub extends Binder implements ObtaTorService {
        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Codes 1 to 16777215 must start with this descriptor, otherwise enforceInterface
            // throws.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface(ObtaTorService.DESCRIPTOR);
            }
            // This code is answered by writing the descriptor into the reply.
            if (i == 1598968902) {
                parcel2.writeString(ObtaTorService.DESCRIPTOR);
                return true;
            } else if (i != 1) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                // Code 1 reads a binder from the request and passes it on as a callback, which may
                // be null.
                registerCallback(ObtaTorCallback.CallbackStub.asInterface(parcel.readStrongBinder()));
                return true;
            }
        }

        public ServiceStub() {
            // Lets queryLocalInterface on this binder return the object itself within the same
            // process.
            attachInterface(this, ObtaTorService.DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
