/*
 * Declares a one-method binder interface with its stub and proxy. A caller in another process
 * calls isSimulator on the proxy, which parcels the call; the stub's onTransact unpacks it and
 * calls the service's isSimulator. Both sides must use the same descriptor and transaction code
 * for the call to match.
 */
package com.norvabex.sspsdk.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The one call of the emulator check service (SimulatorDetectService), which runs in its own
 * process: whether the device looks like an emulator.
 */
public interface ISimulatorDetect extends IInterface {

    boolean isSimulator() throws RemoteException;

    /**
     * The service side; asInterface gives the caller either the stub itself (same process) or a
     * proxy that parcels the call.
     */
    abstract class Stub extends Binder implements ISimulatorDetect {
        private static final String DESCRIPTOR = "com.norvabex.sspsdk.remote.ISimulatorDetect";
        /**
         * The code of the only call, used by both the stub and the proxy.
         */
        static final int TRANSACTION_isSimulator = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ISimulatorDetect asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from this process yields the stub itself, so calls skip parceling.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISimulatorDetect) {
                return (ISimulatorDetect) local;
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
                    // Answers the framework's interface query with the descriptor.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_isSimulator:
                    // Rejects a parcel whose interface token differs from the descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isSimulator();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false; the proxy reads
                    // any non-zero value as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISimulatorDetect {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isSimulator() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isSimulator, data, reply, 0);
                    // Rethrows an exception that the service side wrote into the reply.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // The parcels go back to the pool even when the transaction throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
