/*
 * Binder interface for a callback, identified by DESCRIPTOR, which is built by replacing each '$'
 * with '.'. CallbackStub.asInterface converts an IBinder into this interface. A null binder gives
 * null. A local object registered under the descriptor is returned as is. Any other binder is
 * wrapped in CallbackProxy, which only holds the remote binder and returns it from asBinder.
 */
package app.obtator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface ObtaTorCallback extends IInterface {
    public static final String DESCRIPTOR = "androidx$core$app$unusedapprestrictions$IUnusedAppRestrictionsBackportCallback".replace('$', '.');

    public static abstract class CallbackStub extends Binder implements ObtaTorCallback {
        public static ObtaTorCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(ObtaTorCallback.DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ObtaTorCallback)) {
                return new CallbackProxy(iBinder);
            }
            return (ObtaTorCallback) queryLocalInterface;
        }

        private static class CallbackProxy implements ObtaTorCallback {
            private IBinder remote;

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            CallbackProxy(IBinder remote2) {
                this.remote = remote2;
            }
        }
    }
}
