/*
 * Finds the window behind a root view and installs a scaling decor into the activity or dialog
 * that owns it. tryAttachTo reads the root view's Window field by reflection, takes that window's
 * callback after stripping an appcompat wrapper, and hands it to the attach strategy. The default
 * strategy installs an IvDecorView for an Activity and an IVWindowDecorView for a Dialog. If that
 * fails, one more attempt is made when the view is attached, using the activity found through its
 * content view. A static listener receives scale changes through notifyScale, and all logging is
 * gated by Logger2.
 */
package com.galrivan.iv.ivcore.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.appcompat.view.WindowCallbackWrapper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.logging.Logger2;
public class IVWindowAutoSpecManager {
    /**
     * Keyed by root view class. An empty reference records that the class has no Window field, so
     * the search is not repeated for that class.
     */
    private static final Map<Class<?>, AtomicReference<Field>> callbackFieldCache = new HashMap<>();
    private static WindowAttachStrategy attachStrategy = new DefaultAttachStrategy();
    private static WindowScaleListener listener;

    static void logTrace(final String msg) {
        logInfo(msg);
    }

    private static Window.Callback getWindowCallback(View view) {
        return unwrapCallback(resolveWindowCallback(view));
    }

    /**
     * Only fields declared directly on the view's own class are searched, not those of
     * superclasses. With several Window-typed fields, the first one reflection returns is used and
     * the others are only logged. If the search throws, nothing is cached, so the next call
     * searches again; any failure returns null.
     */
    private static Window.Callback resolveWindowCallback(View rootView) {
        Class<?> viewClass = rootView.getClass();
        AtomicReference<Field> fieldRef = callbackFieldCache.get(viewClass);
        if (fieldRef == null) {
            Field callbackField = null;
            try {
                Field[] fields = viewClass.getDeclaredFields();
                for (Field field : fields) {
                    if (Window.class.isAssignableFrom(field.getType())) {
                        if (callbackField == null) {
                            callbackField = field;
                        } else {
                            logInfo("getCallback: more than one window field " + Arrays.toString(fields));
                        }
                    }
                }
                if (callbackField != null) {
                    callbackField.setAccessible(true);
                    fieldRef = new AtomicReference<>(callbackField);
                    callbackFieldCache.put(viewClass, fieldRef);
                } else {
                    callbackFieldCache.put(viewClass, new AtomicReference<>());
                }
            } catch (Exception e) {
                logError("getCallback: ", e);
            }
        }

        try {
            Field callbackField = fieldRef == null ? null : fieldRef.get();
            Window window = callbackField == null ? null : (Window) callbackField.get(rootView);
            return window == null ? null : window.getCallback();
        } catch (Exception e) {
            logError("getCallback: ", e);
            return null;
        }
    }

    public static WindowScaleListener getListener() {
        return listener;
    }
    private static void logInfo(final String msg) {
        if (Logger2.isEnabled()) {
            Log.i("IVWindowAutoSpecManager", msg);
        }
    }
    private static void logError(final String msg, final Exception e) {
        if (Logger2.isEnabled()) {
            Log.e("IVWindowAutoSpecManager", msg, e);
        }
    }

    public interface WindowScaleListener {
        /**
         * Returns false by default, so implementations that do not override it ignore nothing.
         */
        default boolean shouldIgnore(Object host, Object target) {
            return false;
        }
        void onScale(Object target, float oldScale, float newScale);
    }

    public interface WindowAttachStrategy {
        /**
         * @param target  the view to attach
         * @param deOrAct dialog or activity
         * @return if false, the target was not attached
         */
        boolean tryAttach(View target, Object deOrAct);
    }

    public static void notifyScale(Object target, float oldScale, float newScale) {
        if (listener != null) {
            listener.onScale(target, oldScale, newScale);
        }
    }

    /**
     * The strategy receives the callback, which is null when no Window field was found. If the
     * strategy refuses, a one-shot attach listener tries again later.
     */
    public static void tryAttachTo(final View target) {
        Window.Callback callback = getWindowCallback(target);
        logInfo("tryAttachTo: view=" + target + ",callback=" + callback);
        if (attachStrategy.tryAttach(target, callback)) {
            return;
        }
        target.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                final View content = v.findViewById(android.R.id.content);
                Context context = content == null ? null : content.getContext();
                logTrace("tryAttachTo -- onViewAttachedToWindow: context = " + context);
                if (context instanceof Activity) {
                    Window window = ((Activity) context).getWindow();
                    View decorView = window.getDecorView();
                    logTrace("tryAttachTo -- onViewAttachedToWindow: decorView = " + decorView);
                    // Attaches only when this view is the decor view of the activity whose content
                    // it holds, meaning it is the root of that activity's window.
                    if (decorView == v) {
                        attachStrategy.tryAttach(target, context);
                    }
                }
                // Removed after one attempt whether or not attaching succeeded. Detaching removes
                // it too, so there is at most one retry.
                v.removeOnAttachStateChangeListener(this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
            }
        });
    }

    @SuppressLint("RestrictedApi")
    private static Window.Callback unwrapCallback(final Window.Callback conf) {
        // Removes only one wrapper layer.
        if (conf instanceof WindowCallbackWrapper) {
            return ((WindowCallbackWrapper) conf).getWrapped();
        }
        return conf;
    }

    /**
     * An ArrayList whose add runs tryAttachTo on each view before storing it. The copying
     * constructor does not go through add, so views passed to it are not attached.
     */
    private static class IVDecorViewList extends ArrayList<View> {
        @Override
        public boolean add(View view) {
            tryAttachTo(view);
            logTrace("add: " + view);
            return super.add(view);
        }

        public IVDecorViewList(Collection<? extends View> c) {
            super(c);
        }
    }

    private static class DefaultAttachStrategy implements WindowAttachStrategy {
        @Override
        public boolean tryAttach(View target, Object deOrAct) {
            // Activity is checked before Dialog. Null or any other object returns false, which
            // makes tryAttachTo fall back to the attach listener.
            if (deOrAct != null) {
                if (deOrAct instanceof Activity) {
                    IvDecorView.install(target, deOrAct);
                    return true;
                }

                if (deOrAct instanceof Dialog) {
                    IVWindowDecorView.install(target, deOrAct);
                    return true;
                }
            }
            return false;
        }
    }
}
