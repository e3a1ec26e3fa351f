package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.velreren.video.qys.IQYSResponse;

/**
 * Binder callback under the descriptor com.velreren.video.qys.IQYSCallback, through which the
 * QYS service answers a request sent with registerCallback or sendWithCallback. Code 1 is
 * onResponse; the response travels with the same 1/0 presence flag as in IQYSService.
 */
public interface Callback2 extends IInterface {

    String DESCRIPTOR = "com.velreren.video.qys.IQYSCallback";

    void onResponse(IQYSResponse response) throws RemoteException;

    /**
     * Answers through the callback; a caller process that has gone away is only logged, as the
     * senders do beside their own calls. A request sent without a callback (sendRequest runs the
     * command with none) gets its answer from the dispatcher instead.
     */
    static void send(Callback2 callback, IQYSResponse response) {
        if (callback == null) {
            return;
        }
        try {
            callback.onResponse(response);
        } catch (RemoteException e) {
            android.util.Log.w("IQYSCallback", "onResponse: ", e);
        }
    }

    /**
     * The receiving side: a listener extends this and overrides onResponse.
     */
    abstract class AbstractResponseListener extends Binder implements Callback2 {

        public AbstractResponseListener() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local listener for a binder of this process, else a proxy; null for a null binder.
         */
        public static Callback2 asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof Callback2) {
                return (Callback2) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case 1:
                    onResponse(readParcelable(data, IQYSResponse.CREATOR));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            if (0 != parcel.readInt()) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        private static class Proxy implements Callback2 {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResponse(IQYSResponse response) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (response != null) {
                        data.writeInt(1);
                        response.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
