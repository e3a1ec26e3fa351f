/*
 * Makes a list of ActionPolicy objects act as one. getProxy returns a proxy whose handler calls
 * the invoked method on each policy in list order. After each non-void call it reads the method's
 * IfValueCondition, looks up the matching checker in interruptValues, and returns the first result
 * that checker accepts. When no result is accepted, or the list is null or empty, a value built
 * from the return type is returned.
 */
package com.norlelor.uikit.actionpolicy;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a dynamic proxy over ActionPolicy that passes each call to every policy in list order,
 * stopping early only where the method's IfValueCondition result matches, or at a true result of a
 * method without one.
 */
public class UserActionProxy {
    private final List<? extends ActionPolicy> mPolicies;
    private static final String TAG = "UserActionProxy";
    /**
     * Keys are the accepted IfValueCondition.ifValue strings. An ifValue with no entry here never
     * ends the loop early, so every policy runs.
     */
    private final Map<String, ResultChecker> interruptValues = new HashMap<>();

    public UserActionProxy(List<? extends ActionPolicy> policies) {
        // The list is kept by reference, so later changes to it show up in the next proxied call.
        this.mPolicies = policies;
        interruptValues.put("false", new EqualityChecker(false));
        interruptValues.put("true", new EqualityChecker(true));
        interruptValues.put("nonnull", new NonNullChecker());
    }

    @SuppressWarnings("unchecked")
    public ActionPolicy getProxy() {
        final Class<?>[] interfaces = {ActionPolicy.class};
        return (ActionPolicy) Proxy.newProxyInstance(getClass().getClassLoader(), interfaces, new ProxyHandler());
    }

    class ProxyHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (mPolicies == null || mPolicies.isEmpty()) {
                return guessDefaultReturn(method);
            }
            Object ret;
            final Class<?> returnType = method.getReturnType();
            // Void methods are still sent to every policy and then fall through to
            // guessDefaultReturn.
            final boolean skipReturnValue = returnType == void.class || returnType == Void.class;
            for (ActionPolicy policy : mPolicies) {
                try {
                    // A policy's own exception reaches the catch below wrapped by reflection, is
                    // logged, and the loop moves on to the next policy.
                    ret = method.invoke(policy, args);
                    if (skipReturnValue) {
                        continue;
                    }
                    ActionPolicy.IfValueCondition condition = method.getAnnotation(ActionPolicy.IfValueCondition.class);
                    // A method without IfValueCondition, such as recomputeScrollPlace, stops at a
                    // true result, as false is what a policy returns when it does not handle it.
                    final String ifValue = condition != null ? condition.ifValue() : "true";
                    if (!interruptValues.containsKey(ifValue)) {
                        continue;
                    }
                    final ResultChecker result = interruptValues.get(ifValue);
                    // Example: with ifValue "nonnull", a first policy returning null is passed
                    // over, and a second one returning a string stops the loop with that string.
                    if (result != null && result.check(ret)) {
                        return ret;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "invoke: ", e);
                }
            }
            return guessDefaultReturn(method);
        }

        /**
         * A boolean return type yields false, the same answer as "not handled"; void and reference
         * types get null.
         */
        private Object guessDefaultReturn(Method method) {
            Object ret = null;
            Class<?> returnType = method.getReturnType();
            if (returnType.isPrimitive()) {
                if (Number.class.isAssignableFrom(returnType)) {
                    ret = 0.0;
                } else if (returnType == boolean.class || returnType == Boolean.class) {
                    ret = false;
                }
            }
            return ret;
        }
    }

    private interface ResultChecker {
        boolean check(Object object);
    }

    private static class EqualityChecker  implements ResultChecker {
        private final Object value;
        private EqualityChecker(Object value) {
            this.value = value;
        }
        @Override
        public boolean check(Object object) {
            return (value == null && object == null) ||
                    (value != null && value.equals(object));
        }
    }

    private static class NonNullChecker implements ResultChecker {
        @Override
        public boolean check(Object object) {
            return object != null;
        }
    }
}
