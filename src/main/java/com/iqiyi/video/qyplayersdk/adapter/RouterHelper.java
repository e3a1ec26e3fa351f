/*
 * Forwards page navigation to one static IRouterAdapter set by setAdapter, and drops every call
 * while none is set.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;
import android.os.Bundle;

public class RouterHelper {

    private static IRouterAdapter adapter;

    public static void startActivityWithExtras(Context context, String clickInfo, Bundle bundle) {
        if (adapter != null) {
            adapter.doStartActivityWithExtras(context, clickInfo, bundle);
        }
    }

    public static void startWithRegistration(Context context, String source) {
        if (adapter != null) {
            // Forwards to the adapter method named startWidthRegistration, with the context and
            // source unchanged.
            adapter.startWidthRegistration(context, source);
        }
    }

    public static void openWebViewContainer(Context context, String url) {
        if (adapter != null) {
            // The URL is passed unchanged to openWebViewContainerInternal.
            adapter.openWebViewContainerInternal(context, url);
        }
    }

    public static void setAdapter(IRouterAdapter adapter) {
        RouterHelper.adapter = adapter;
    }
}
