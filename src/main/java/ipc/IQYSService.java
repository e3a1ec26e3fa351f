/*
 * Both ends of a Binder interface for sending requests and getting responses. A caller obtains an
 * IQYSService through Stub2.asInterface, which returns a same-process implementation directly and
 * otherwise builds a Proxy2. Proxy2 writes the interface token and the arguments into a Parcel,
 * transacts with a numeric code and reads the reply. On the serving side, onTransact checks the
 * token and reads the arguments in the same order. It then calls the abstract method a subclass
 * implements and writes an exception header followed by any result. Both ends share ParcelHelper's
 * presence-flag encoding for nullable parcelables.
 */
package ipc;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.velreren.video.qys.IQYSRequest;
import com.velreren.video.qys.IQYSResponse;

/**
 * Binder interface under the descriptor com.velreren.video.qys.IQYS. Transaction codes are 1
 * registerCallback, 2 getResponse, 3 setListener, 4 startIntent, 5 isReady, 6 sendRequest and 7
 * sendWithCallback. Stub2 and Proxy2 must agree on both codes and argument order.
 */
public interface IQYSService
        extends IInterface {
    void registerCallback(IQYSRequest platformRequest, Callback2 abstractResponseListener)
            throws RemoteException;

    IQYSResponse getResponse(IQYSRequest platformRequest) throws RemoteException;

    boolean isReady()
            throws RemoteException;

    IQYSResponse sendRequest(IQYSContext iqysContext, IQYSRequest platformRequest)
            throws RemoteException;

    void sendWithCallback(IQYSContext iqysContext, IQYSRequest platformRequest,
                          Callback2 abstractResponseListener);

    void setListener(IQYSService iqysService);

    void startIntent(Intent intent);

    /**
     * Nullable parcelables travel as an int flag: either 1 followed by the object, or 0 alone. A
     * reader that skips or adds a flag shifts every later field.
     */
    class ParcelHelper {
        private static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            if (0 != parcel.readInt()) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        private static <T extends Parcelable> void writeParcelable(Parcel parcel, T parcelable, int flags) {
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
            implements IQYSService {

        /**
         * Attaching itself under the descriptor lets asInterface, given this binder in the same
         * process, return this object instead of wrapping it in a proxy.
         */
        public Stub2() {
            attachInterface(this, "com.velreren.video.qys.IQYS");
        }

        public static IQYSService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result only when an object was attached under this exact descriptor in
            // this process.
            IInterface iin = obj.queryLocalInterface("com.velreren.video.qys.IQYS");
            if ((iin != null) &&
                    ((iin instanceof IQYSService))) {
                return (IQYSService) iin;
            }
            return new Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Codes 1 through 16777215 are the user call range, and only calls in that range carry
            // the interface token. enforceInterface throws when the caller wrote a different
            // descriptor.
            if ((code >= 1) && (code <= 16777215)) {
                data.enforceInterface("com.velreren.video.qys.IQYS");
            }
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                // 1598968902 is Binder's INTERFACE_TRANSACTION code, which asks for the descriptor
                // string. It lies outside the checked range, so no token is expected.
                case 1598968902:
                    reply.writeString("com.velreren.video.qys.IQYS");
                    return true;
                case 1:
                    // Java evaluates arguments left to right, so the request is read before the
                    // listener binder, which is the order Proxy2.registerCallback writes them.
                    registerCallback(ParcelHelper.readParcelable(data, IQYSRequest.CREATOR), Callback2.AbstractResponseListener.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 2:
                    // The reply holds the exception header first and the flagged response second,
                    // the order in which Proxy2.getResponse reads it.
                    IQYSResponse response = getResponse(ParcelHelper.readParcelable(data, IQYSRequest.CREATOR));
                    reply.writeNoException();
                    // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value.
                    ParcelHelper.writeParcelable(reply, response, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                case 3:
                    // A binder hosted in this process comes back as the original object; a binder
                    // from elsewhere becomes a Proxy2.
                    setListener(asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 4:
                    startIntent(ParcelHelper.readParcelable(data, Intent.CREATOR));
                    reply.writeNoException();
                    return true;
                case 5:
                    // isReady runs before writeNoException, so the reply holds the header then the
                    // int; Proxy2.isReady treats any non-zero int as true.
                    int ready = isReady() ? 1 : 0;
                    reply.writeNoException();
                    reply.writeInt(ready);
                    return true;
                case 6:
                    // Reads the context binder first and then the request, matching the write
                    // order in Proxy2.sendRequest.
                    IQYSResponse sent = sendRequest(IQYSContext.Stub2.asInterface(data.readStrongBinder()), ParcelHelper.readParcelable(data, IQYSRequest.CREATOR));
                    reply.writeNoException();
                    ParcelHelper.writeParcelable(reply, sent, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                case 7:
                    // Reads context, request and listener in that order. Having no result, it
                    // falls out of the switch to the shared writeNoException below, while cases 1
                    // to 6 return before reaching it.
                    sendWithCallback(IQYSContext.Stub2.asInterface(data.readStrongBinder()), ParcelHelper.readParcelable(data, IQYSRequest.CREATOR), Callback2.AbstractResponseListener.asInterface(data.readStrongBinder()));
            }
            reply.writeNoException();
            return true;
        }

        /**
         * Client stub over the remote binder. Every method obtains two pooled Parcels and recycles
         * both in finally, even when transact or readException throws.
         */
        private static class Proxy2
                implements IQYSService {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public boolean isReady()
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.velreren.video.qys.IQYS");
                    // Flag 0 makes the call synchronous, so the reply is complete before
                    // readException runs.
                    this.remote.transact(5, data, reply, 0);
                    // Rethrows any exception the serving side recorded, so the result int is read
                    // only after a normal reply.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IQYSResponse sendRequest(IQYSContext context, IQYSRequest request) {
                // This method declares no RemoteException, so any Throwable, checked ones
                // included, passes through rethrow unchanged.
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.velreren.video.qys.IQYS");
                        // Context binder first, then the flagged request, as case 6 reads them.
                        data.writeStrongInterface(context);
                        ParcelHelper.writeParcelable(data, request, 0);
                        this.remote.transact(6, data, reply, 0);
                        reply.readException();
                        return ParcelHelper.readParcelable(reply, IQYSResponse.CREATOR);
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void registerCallback(IQYSRequest request, Callback2 listener)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.velreren.video.qys.IQYS");
                    ParcelHelper.writeParcelable(data, request, 0);
                    // The listener is written after the request to match the read order in case 1.
                    data.writeStrongInterface(listener);
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    return;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendWithCallback(IQYSContext iqysContext, IQYSRequest iQYSRequest, Callback2 abstractResponseListener) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.velreren.video.qys.IQYS");
                        data.writeStrongInterface(iqysContext);
                        ParcelHelper.writeParcelable(data, iQYSRequest, 0);
                        // The listener goes last, after context and request, matching case 7.
                        data.writeStrongInterface(abstractResponseListener);
                        this.remote.transact(7, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }

            @Override
            public IQYSResponse getResponse(IQYSRequest request) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.velreren.video.qys.IQYS");
                        ParcelHelper.writeParcelable(data, request, 0);
                        this.remote.transact(2, data, reply, 0);
                        reply.readException();
                        return ParcelHelper.readParcelable(reply, IQYSResponse.CREATOR);
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }

            @Override
            public void setListener(IQYSService iqysService) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.velreren.video.qys.IQYS");
                        // Case 3 reads the listener back with asInterface.
                        data.writeStrongInterface(iqysService);
                        this.remote.transact(3, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }

            @Override
            public void startIntent(Intent intent) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.velreren.video.qys.IQYS");
                        ParcelHelper.writeParcelable(data, intent, 0);
                        this.remote.transact(4, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }

            // Throws a checked exception from a method that does not declare it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // At each throw rethrow(t) call the compiler infers T as RuntimeException, so no
                // throws clause is required. The cast is erased at runtime, so the original
                // Throwable is thrown as is. The RuntimeException return type lets callers write
                // throw, which tells the compiler the method cannot continue.
                throw (T) thrown;
            }
        }
    }
}
