/*
 * Declares a one-method Binder interface that carries an int type code and a message string across
 * processes. The nested stub runs on the receiving side: onTransact checks the interface token,
 * reads the int and string in the order the proxy wrote them and calls setDownloadInfo on the
 * implementation. asInterface hands callers the local stub itself when the binder lives in the
 * same process, or otherwise a proxy that marshals each call into Parcels and sends it with
 * transact.
 */
package com.norvabex.ads.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AdsClientAidl extends IInterface {
    public void setDownloadInfo(int type, String msg) throws RemoteException;


    public static abstract class AdsClientAidlStub extends Binder implements AdsClientAidl {
        /**
         * Construct the stub and attach it to the interface.
         */
        public AdsClientAidlStub() {
            // Registers this object under the descriptor, so queryLocalInterface on the same
            // binder returns it and asInterface can skip the proxy.
            this.attachInterface(this, "com.norvabex.ads.remote.IAdsClientAidlInterface");
        }

        /**
         * Cast an IBinder object into an AdsClientAidl interface,
         * generating a proxy if needed.
         */
        public static AdsClientAidl asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface("com.norvabex.ads.remote.IAdsClientAidlInterface");
            if (((iInterface != null) && (iInterface instanceof AdsClientAidl))) {
                return ((AdsClientAidl) iInterface);
            }
            return new AdsClientAidlProxy(obj);
        }

        public static AdsClientAidl getDefaultImpl() {
            return AdsClientAidlProxy.defaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = "com.norvabex.ads.remote.IAdsClientAidlInterface";
            switch (code) {
                // Answers the framework's descriptor query with the same string used for the
                // token, so both sides must keep it identical.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_setDownloadInfoByFw:{
                    // enforceInterface throws if the caller's token names another interface, so a
                    // mismatched client fails instead of being misread.
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.setDownloadInfo(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }

            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class AdsClientAidlProxy implements AdsClientAidl {
            private IBinder remote;

            AdsClientAidlProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void setDownloadInfo(int type, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The write order here, token then int then string, must match the read order
                    // in onTransact.
                    data.writeInterfaceToken("com.norvabex.ads.remote.IAdsClientAidlInterface");
                    data.writeInt(type);
                    data.writeString(msg);
                    boolean status = this.remote.transact(AdsClientAidlStub.TRANSACTION_setDownloadInfoByFw, data, reply, 0);
                    // transact returns false when the remote side did not handle the code; a
                    // registered default implementation then takes the call locally instead.
                    if (!status) {
                        AdsClientAidl defaultImpl = AdsClientAidl.AdsClientAidlStub.getDefaultImpl();
                        if ((defaultImpl != null)) {
                            defaultImpl.setDownloadInfo(type, msg);
                            return;
                        }
                    }
                    // Rethrows on this side any exception the remote implementation wrote into the
                    // reply.
                    reply.readException();
                } finally {
                    // Parcels come from a pool, so both are returned in finally even when the call
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }


            public static AdsClientAidl defaultImpl;
        }


        static final int TRANSACTION_setDownloadInfoByFw = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }

}
