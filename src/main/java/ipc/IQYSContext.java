/*
 * Client side of a Binder interface for checking validity, starting a service with an Intent and a
 * Bundle, and fetching a response. Stub2.asInterface returns an implementation registered in the
 * same process when one exists; otherwise it wraps the binder in Proxy2. Each Proxy2 method writes
 * the interface token and its arguments into pooled Parcels and transacts synchronously. It then
 * rethrows any exception the serving side recorded and decodes the reply. ParcelHelper encodes
 * nullable parcelables with a leading int flag that both directions rely on.
 */
package ipc;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.velreren.video.qys.IQYSResponse;

/**
 * Binder interface under the descriptor com.velreren.video.qys.IQYSContext. Proxy2 uses codes 1
 * isValid, 2 startService and 3 getResponse, and the receiving side must use the same codes.
 */
public interface IQYSContext
        extends IInterface {
    boolean isValid()
            throws RemoteException;

    IQYSResponse getResponse()
            throws RemoteException;

    void startService(Intent intent, Bundle bundle)
            throws RemoteException;

    /**
     * Nullable parcelables travel as an int flag: either 1 followed by the object's fields, or 0
     * alone. Reads must mirror writes exactly or every later field is misread.
     */
    class ParcelHelper {
        private static <T> T readParcelable(Parcel parcel,
                                            Parcelable.Creator<T> creator) {
            // A 0 flag yields null without consuming more data; any other value builds the object
            // from the bytes that follow.
            if (0 != parcel.readInt()) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        private static <T extends Parcelable> void writeParcelable(Parcel parcel, T parcelable,
                                                                   int flags) {
            // Example: a null Intent followed by a Bundle is written as 0, then 1 and the bundle's
            // fields.
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, flags);
                return;
            }
            parcel.writeInt(0);
        }
    }

    abstract class Stub2
            extends Binder
            implements IQYSContext {

        public static IQYSContext asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds an object only when one was attached under this exact
            // descriptor in this process; calls on that object then skip marshalling.
            IInterface iin = obj.queryLocalInterface("com.velreren.video.qys.IQYSContext");
            if ((iin != null) &&
                    ((iin instanceof IQYSContext))) {
                return (IQYSContext) iin;
            }
            // Calls on a binder from another process go through Proxy2, and each call makes one
            // transaction round trip.
            return new Proxy2(obj);
        }

        private static class Proxy2
                implements IQYSContext {
            private IBinder remote;

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public IQYSResponse getResponse()
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IQYSResponse response = null;
                // The finally block returns both Parcels to the pool on every path, including when
                // transact or readException throws.
                try {
                    // The token goes first so the serving side can check the descriptor before
                    // reading any argument.
                    data.writeInterfaceToken("com.velreren.video.qys.IQYSContext");
                    this.remote.transact(3, data, reply, 0);
                    // Rethrows an exception recorded by the serving side; it must run before the
                    // payload is read, because the payload follows the exception header.
                    reply.readException();
                    // Yields null when the serving side wrote a 0 flag.
                    response = ParcelHelper.readParcelable(reply, IQYSResponse.CREATOR);
                    return response;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isValid()
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.velreren.video.qys.IQYSContext");
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    // Any non-zero int counts as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void startService(Intent intent, Bundle bundle)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.velreren.video.qys.IQYSContext");
                    // Intent first, then Bundle, each with its own presence flag; the receiver
                    // must read them in this order.
                    ParcelHelper.writeParcelable(data, intent, 0);
                    ParcelHelper.writeParcelable(data, bundle, 0);
                    // Flag 0 makes the call synchronous, so the reply is complete before
                    // readException runs.
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    return;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
