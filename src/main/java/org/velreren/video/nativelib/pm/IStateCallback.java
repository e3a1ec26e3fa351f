/*
 * Defines a one-method callback that delivers a changed SourceWrapper across processes, with Stub
 * as the receiving side and Proxy as the sending side. asInterface returns the local object when
 * the binder lives in this process and otherwise wraps it in a Proxy. Proxy.onSourceChanged writes
 * the token, a 1/0 null flag and the wrapper, then sends a one-way transaction that
 * Stub.onTransact unpacks in the same order before calling the implementation.
 */
package org.velreren.video.nativelib.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.velreren.video.nativelib.model.SourceWrapper;

public interface IStateCallback extends IInterface {

    void onSourceChanged(SourceWrapper wrapper) throws RemoteException;

    abstract class Stub extends Binder implements IStateCallback {
        public static IStateCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns an object only for a binder in this process registered
            // under the same descriptor.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IStateCallback))) {
                return ((IStateCallback) iin);
            }
            // A remote binder gets a Proxy, so each call becomes a Parcel transaction.
            return new IStateCallback.Stub.Proxy(obj);
        }

        public static IStateCallback getDefaultImpl() {
            return IStateCallback.Stub.Proxy.sDefaultImpl;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSourceChanged:
                    data.enforceInterface(DESCRIPTOR);
                    SourceWrapper _arg0;
                    // Reads the 1/0 flag written by Proxy; with 0 the implementation receives
                    // null.
                    if (0 != data.readInt()) {
                        _arg0 = SourceWrapper.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onSourceChanged(_arg0);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IStateCallback {
            private IBinder mRemote;
            /**
             * Stays null unless assigned; when set, it receives the call whenever transact returns
             * false.
             */
            public static IStateCallback sDefaultImpl;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onSourceChanged(SourceWrapper wrapper) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    // Must come first, since the receiving Stub checks it with enforceInterface
                    // before reading anything else.
                    _data.writeInterfaceToken(DESCRIPTOR);

                    if (wrapper != null) {// 数据是否为空
                        _data.writeInt(1);// 写入0、1来标记空和非空
                        wrapper.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // 会调用到onTransact
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSourceChanged, _data, null, IBinder.FLAG_ONEWAY);
                    // 远程调用失败时交给默认实现
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onSourceChanged(wrapper);
                    }
                } finally {
                    // Returns the Parcel to the pool on every path, including when writing or
                    // transact throws.
                    _data.recycle();
                }
            }

        }

        private static final String DESCRIPTOR = "org.velreren.video.nativelib.pm.IStateCallback";
        static final int TRANSACTION_onSourceChanged = (IBinder.FIRST_CALL_TRANSACTION);
    }

}
