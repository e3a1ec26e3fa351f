package app.core.compat;

import java.util.ArrayList;
import java.util.List;

import app.logging.Logger2;
import passport.callback.LoginListener;

/**
 * Proxy for login QR code callbacks.
 *
 * <p>Allows canceling or guarding against stale login QR callbacks.
 * Tracks all pending callbacks and can cancel them all.</p>
 */
public class LoginQrCallbackProxy<T> implements LoginListener<T> {

    private static final String TAG = "LoginQrHelperProxy";

    /** Whether {@link #wrap} wraps listeners on the current thread */
    public static ThreadLocal<Boolean> wrapEnabled = new ThreadLocal<>();

    /** All pending proxy instances */
    public static final List<LoginQrCallbackProxy<?>> instances = new ArrayList<>();

    /**
     * When false, the proxy stays in instances after its callback until cancelAll clears it.
     */
    private final boolean removeOnCallback;
    private LoginListener<T> delegate;
    /**
     * This is set only by cancelAll and never reset. Callbacks still reach the delegate, so
     * callers check isCancelled.
     */
    private boolean cancelled;

    public LoginQrCallbackProxy(LoginListener<T> listener, boolean removeOnCallback) {
        this.delegate = listener;
        this.removeOnCallback = removeOnCallback;
    }

    /** Cancel all pending login QR callbacks */
    public static void cancelAll() {
        synchronized (instances) {
            for (LoginQrCallbackProxy<?> proxy : instances) {
                Logger2.log(TAG, "cancelAll: canceled " + proxy.delegate + " -> " + proxy);
                proxy.cancelled = true;
            }
            instances.clear();
        }
    }

    /** Check if a listener was canceled */
    public static boolean isCancelled(LoginListener<?> listener) {
        // Plain listeners are never tracked, so they always report not cancelled.
        if (listener instanceof LoginQrCallbackProxy) {
            return ((LoginQrCallbackProxy<?>) listener).cancelled;
        }
        return false;
    }

    /** Wrap a listener in a proxy if wrapping is enabled */
    public static <T> LoginListener<T> wrap(LoginListener<T> listener, boolean removeOnCallback) {
        // Only a Boolean.TRUE set on this thread enables wrapping. An unset value (null) returns
        // the listener as is.
        if (wrapEnabled.get() != Boolean.TRUE) {
            return listener;
        }
        // An existing proxy is returned unwrapped, so it is not added to instances twice.
        if (listener instanceof LoginQrCallbackProxy) {
            return listener;
        }
        LoginQrCallbackProxy<T> proxy = new LoginQrCallbackProxy<>(listener, removeOnCallback);
        synchronized (instances) {
            instances.add(proxy);
        }
        Logger2.log(TAG, "obtain: removeOnCallback=" + removeOnCallback + "," + listener + " -> " + proxy);
        return proxy;
    }

    private void removeFromPending() {
        if (removeOnCallback) {
            synchronized (instances) {
                instances.remove(this);
            }
        }
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {
        removeFromPending();
        if (delegate != null) {
            delegate.onFailure(errorCode, errorMessage);
        }
    }

    @Override
    public void onError(Throwable t) {
        removeFromPending();
        if (delegate != null) {
            delegate.onError(t);
        }
    }

    @Override
    public void onSuccess(T data) {
        removeFromPending();
        if (delegate != null) {
            delegate.onSuccess(data);
        }
    }
}
