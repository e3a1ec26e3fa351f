package org.velreren.video.router.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.video.router.callback.IRouteCallBack;
import org.velreren.video.router.intent.QYIntent;

/**
 * Starts pages by route URL. Pages register their route at start (register); a QYIntent whose
 * URL has a registered page is sent to that page, a plain intent is started as it is. A route
 * without a page is logged and not started.
 */
public final class ActivityRouter {

    private static final String TAG = "ActivityRouter";
    private static final ActivityRouter INSTANCE = new ActivityRouter();

    private final Map<String, Class<? extends Activity>> routes = new ConcurrentHashMap<>();

    private ActivityRouter() {
    }

    public static ActivityRouter getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the page for a route URL, given without query ("scheme://router/main_page").
     */
    public void register(String route, Class<? extends Activity> page) {
        if (route != null && page != null) {
            routes.put(route, page);
        }
    }

    public Class<? extends Activity> getPage(String route) {
        return route != null ? routes.get(stripQuery(route)) : null;
    }

    private static String stripQuery(String url) {
        int q = url.indexOf('?');
        return q >= 0 ? url.substring(0, q) : url;
    }

    /**
     * Points the intent at its page; false for a route without a page.
     */
    private boolean resolve(Context context, Intent intent) {
        if (intent instanceof QYIntent && intent.getComponent() == null) {
            Class<? extends Activity> page = getPage(((QYIntent) intent).getUrl());
            if (page == null) {
                Log.w(TAG, "no page for route " + ((QYIntent) intent).getUrl());
                return false;
            }
            intent.setClass(context, page);
        }
        return true;
    }

    /**
     * Starts the page registered for the route at the start of the text (its query part is
     * ignored when finding the page); false when none is registered.
     */
    public boolean start(Context context, String registration) {
        if (registration == null || registration.isEmpty()) {
            return false;
        }
        return start(context, new QYIntent(registration));
    }

    /**
     * Starts the route as start(context, registration) does and tells the callback (may be null)
     * how it went: notFound for a route without a page, else beforeOpen, then afterOpen or error.
     */
    public boolean start(Context context, String registration, IRouteCallBack callback) {
        if (callback == null) {
            return start(context, registration);
        }
        if (context == null || registration == null || registration.isEmpty()) {
            callback.notFound(context, registration);
            return false;
        }
        QYIntent intent = new QYIntent(registration);
        if (!resolve(context, intent)) {
            callback.notFound(context, registration);
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        callback.beforeOpen(context, registration);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w(TAG, "cannot start " + intent, e);
            callback.error(context, registration, e);
            return false;
        }
        callback.afterOpen(context, registration);
        return true;
    }

    public boolean start(Context context, Intent intent) {
        if (context == null || intent == null || !resolve(context, intent)) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w(TAG, "cannot start " + intent, e);
            return false;
        }
    }

    /**
     * Starts for a result with the request code of the QYIntent; from a context that is not an
     * activity it is a plain start.
     */
    public boolean startForResult(Context context, Intent intent) {
        return startForResult(context, intent, null);
    }

    public boolean startForResult(Context context, Intent intent, Object callback) {
        if (!(context instanceof Activity)) {
            return start(context, intent);
        }
        if (intent == null || !resolve(context, intent)) {
            return false;
        }
        int requestCode = intent instanceof QYIntent ? ((QYIntent) intent).getRequestCode() : -1;
        try {
            ((Activity) context).startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w(TAG, "cannot start " + intent, e);
            return false;
        }
    }
}
