package ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback through which the app's processes hand each other their QYS service binder:
 * the caller sends its receiver in a broadcast, the other side calls transmit with a bundle that
 * carries its service under "iqys", and gets a bundle back. Code 1 is transmit.
 */
public interface IQYSCallback extends IInterface {

    String DESCRIPTOR = "com.velreren.video.qys.IQYSTransmitCallback";

    Bundle transmit(Bundle bundle) throws RemoteException;

    /**
     * The receiving side: extend this and override transmit.
     */
    abstract class IQYSCallbackStub extends Binder implements IQYSCallback {

        public IQYSCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local receiver for a binder of this process, else a proxy; null for a null binder.
         */
        public static IQYSCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IQYSCallback) {
                return (IQYSCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case 1: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle in = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    Bundle out = transmit(in);
                    reply.writeNoException();
                    if (out != null) {
                        reply.writeInt(1);
                        out.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IQYSCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bundle transmit(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
