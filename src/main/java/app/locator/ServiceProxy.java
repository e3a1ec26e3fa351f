/*
 * Wraps a target behind a java.lang.reflect.Proxy over the given interfaces, so callers hold the
 * proxy while a subclass can leave the target absent or swap it. Each call passes through
 * handleInvocation: first a Timeout2 throttle check against the current target, then invokeTarget.
 * A missing target or a thrown error yields a zero, false, null or fallback proxy suited to the
 * return type, and any FailureCallback argument is told why. Subclasses supply the target and the
 * way fallback proxies are built.
 */
package app.locator;

import android.os.SystemClock;
import android.util.Log;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ServiceProxy {

    /**
     * Per-proxy cache keyed by the interface Method; MethodTimer.NONE records that the target
     * method has no Timeout2, so the reflection lookup runs only once.
     */
    private final Map<Method, MethodTimer> methodTimers = new ConcurrentHashMap<>();
    private final Object proxy;

    /**
     * With no interfaces there is no proxy, and getProxy returns null. Every call, including
     * Object methods such as equals and hashCode, reaches handleInvocation.
     */
    public ServiceProxy(Class<?>[] interfaces) {
        if (interfaces == null || interfaces.length == 0) {
            this.proxy = null;
        } else {
            this.proxy = Proxy.newProxyInstance(getClass().getClassLoader(),
                    interfaces,
                    (proxy, method, args) -> handleInvocation(proxy, method, args));
        }
    }

    /**
     * Used when a call is dropped or has no target. Numbers get a zero of the method's own type
     * (an Integer for Integer and int, and so on). Interface types get a fresh wrapper proxy, so
     * chained calls fall back too. Anything else gets null.
     */
    private Object defaultValue(Class<?> cls) {
        if (cls == null || cls == Void.class) {
            return null;
        }
        if (cls == Integer.class || cls == int.class) {
            return 0;
        }
        if (cls == Long.class || cls == long.class) {
            return 0L;
        }
        if (cls == Float.class || cls == float.class) {
            return 0f;
        }
        if (cls == Short.class || cls == short.class) {
            return (short) 0;
        }
        if (cls == Byte.class || cls == byte.class) {
            return (byte) 0;
        }
        if (cls == Character.class || cls == char.class) {
            return (char) 0;
        }
        if (cls == Double.class || cls == Number.class || cls == double.class) {
            return 0.0;
        }
        if (cls == Boolean.class || cls == boolean.class) {
            return false;
        }
        if (cls.isInterface()) {
            return createWrapper(new Class<?>[] { cls }).proxy;
        }
        return null;
    }

    // calls to a method annotated with Timeout2 are dropped until its interval has passed since the last allowed call
    private boolean shouldIntercept(Method me, Object target) {
        // The first call only creates the timer and is allowed. With a value of 1000 (compared as
        // milliseconds), calls are allowed at 0 ms, dropped at 400 ms, and allowed at 1200 ms,
        // which restarts the interval; dropped calls do not restart it. A null target or a missing
        // public method caches nothing, so the lookup repeats.
        try {
            final MethodTimer timer = methodTimers.get(me);
            if (timer == null) {
                final Method impl = target == null ? null
                        : target.getClass().getMethod(me.getName(), me.getParameterTypes());
                if (impl != null) {
                    final Timeout2 c = impl.getAnnotation(Timeout2.class);
                    if (c == null) {
                        methodTimers.put(me, MethodTimer.NONE);
                    } else {
                        methodTimers.put(me, new MethodTimer(c.value()));
                    }
                }
            } else if (timer != MethodTimer.NONE) {
                if (!timer.isExpired()) {
                    Log.i("ServiceProxy", "invoke: intercept method " + me.getName());
                    return true;
                } else {
                    timer.touch();
                }
            }
        } catch (Throwable e) {
            Log.e("ServiceProxy", "invoke: ", e);
        }
        return false;
    }

    private Object handleInvocation(Object proxy, Method method, Object[] args) {
        // A dropped call returns defaultValue for the return type without touching the target.
        if (shouldIntercept(method, getTarget())) {
            final Class<?> cls = method.getReturnType();
            return defaultValue(cls);
        }
        return invokeTarget(proxy, getTarget(), method, args);
    }

    public final Object getProxy() {
        return proxy;
    }

    public abstract Object getTarget();

    protected abstract ServiceProxy createWrapper(Class<?>[] interfaces);

    /**
     * Any Throwable from invoke, including one thrown by the target, gives code 500 with its
     * message; a null target gives 404 and "service not found". Every FailureCallback argument is
     * notified, then the default value is returned.
     */
    protected Object invokeTarget(Object proxy, Object target, Method method, Object[] args) {
        Throwable error = null;
        try {
            if (target != null) {
                return method.invoke(target, args);
            }
        } catch (Throwable e) {
            error = e;
            Log.e("ServiceProxy", "createProxy: ", error);
        }
        final Object ret = defaultValue(method.getReturnType());
        if (args != null && args.length > 0) {
            for (final Object arg : args) {
                if (arg instanceof FailureCallback) {
                    final FailureCallback cb = (FailureCallback) arg;
                    cb.onFailure(error != null ? 500 : 404, error != null ? error.getMessage() : "service not found");
                }
            }
        }
        return ret;
    }

    private static class MethodTimer {
        /**
         * Sentinel with timeout -1; it is never checked for expiry and only marks methods without
         * Timeout2.
         */
        static final MethodTimer NONE = new MethodTimer(-1);
        final long timeoutMillis;
        long lastUsed;

        MethodTimer(long timeout) {
            timeoutMillis = timeout;
            lastUsed = SystemClock.elapsedRealtime();
        }

        boolean isExpired() {
            // elapsedRealtime is monotonic, so wall-clock changes do not shift the interval.
            return SystemClock.elapsedRealtime() - lastUsed > timeoutMillis;
        }

        void touch() {
            lastUsed = SystemClock.elapsedRealtime();
        }
    }
}
