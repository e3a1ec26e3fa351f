package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;
import android.os.Bundle;
import org.json.JSONObject;

/**
 * The app's pages the player opens by registration or router address, and the web container.
 * RouterHelper holds the app's implementation.
 */
public interface IRouterAdapter {

    void startWidthRegistration(Context context, String intentUrl);

    void startWidthRegistration(Context context, JSONObject obj);

    void doStartActivityWithExtras(Context context, String router, Bundle bundle);

    void openWebViewContainerInternal(Context context, String url);
}
