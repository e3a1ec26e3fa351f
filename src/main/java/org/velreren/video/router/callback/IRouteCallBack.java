package org.velreren.video.router.callback;

import android.content.Context;

/**
 * Told how a route start went: just before and after the page opens, when starting it threw, and
 * when no page is registered for the route.
 */
public interface IRouteCallBack {

    void beforeOpen(Context context, String path);

    void afterOpen(Context context, String path);

    void error(Context context, String path, Throwable e);

    void notFound(Context context, String path);
}
