/*
 * Declares a Binder interface for reading a library source, pushing a new state for it, sending a
 * string key/value pair and adding or removing state callbacks, together with its receiving Stub.
 * A caller's transaction arrives in Stub.onTransact, which checks the interface token, unpacks the
 * arguments from the Parcel and calls the matching abstract method that a subclass implements.
 * Parcelable arguments and the getSource result are preceded by an int flag, 0 for null and
 * nonzero for present, so writer and reader must use the same layout.
 */
package org.velreren.video.nativelib.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import org.velreren.video.nativelib.model.SourceWrapper;
import org.velreren.video.nativelib.state.StateWrapper;

public interface ILibraryManager extends IInterface {

    void setProperty(String key, String value);

    SourceWrapper getSource(String sourceName);

    void updateState(SourceWrapper wrapper, StateWrapper state);

    void registerCallback(IStateCallback callback);

    void unregisterCallback(IStateCallback callback);

    public static abstract class Stub extends Binder implements ILibraryManager {

        /**
         * Interface token that enforceInterface checks in each case below; caller and receiver
         * must use this exact string or the call is rejected with a SecurityException.
         */
        private static final String DESCRIPTOR = "org.velreren.video.nativelib.pm.ILibraryManager";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and callers must send the same numbers, so
         * renumbering any of them breaks existing clients.
         */
        static final int TRANSACTION_getSource = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_updateState = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_setProperty = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 4);

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it directly instead of a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_updateState: {
                    data.enforceInterface(DESCRIPTOR);
                    // A 0 flag yields null, and the service's updateState dereferences both
                    // wrappers, so callers must send both as present.
                    SourceWrapper _arg0 = data.readInt() != 0 ? SourceWrapper.CREATOR.createFromParcel(data) : null;
                    StateWrapper _arg1 = data.readInt() != 0 ? StateWrapper.CREATOR.createFromParcel(data) : null;

                    updateState(_arg0, _arg1);

                    return true;
                }

                case TRANSACTION_getSource: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    SourceWrapper _result = getSource(_arg0);
                    // The exception header goes first so the caller's readException sees success
                    // before reading the 1/0 flag and the wrapper.
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }

                case TRANSACTION_setProperty: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    setProperty(_arg0, _arg1);
                    return true;
                }

                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IStateCallback _arg0 = IStateCallback.Stub.asInterface(data.readStrongBinder());
                    registerCallback(_arg0);
                    return true;
                }

                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IStateCallback _arg0 = IStateCallback.Stub.asInterface(data.readStrongBinder());
                    unregisterCallback(_arg0);
                    return true;
                }
            }
            // Codes not handled here go to Binder's default handling, which returns false for
            // codes it does not know.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
