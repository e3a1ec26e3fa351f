package app.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.velreren.basecore.utils.SharedPreferencesFactory;

import app.webview.log.WebLog;

/**
 * Opens app pages from web menus. openConfiguredUrl starts the online customer service page with
 * the url stored under a key (the cloud config writes it), or with the fallback while none is
 * stored.
 */
public class ActivityRouter2 {

    private static final String ACTION_ONLINE_SERVICE = "com.velreren.video.OnLineCustomService";

    private static final ActivityRouter2 INSTANCE = new ActivityRouter2();

    public static ActivityRouter2 getInstance() {
        return INSTANCE;
    }

    public void openConfiguredUrl(Context context, String key, String fallbackUrl) {
        if (context == null) {
            return;
        }
        String url = SharedPreferencesFactory.get(context, key, fallbackUrl);
        if (url == null || url.isEmpty()) {
            url = fallbackUrl;
        }
        Intent intent = new Intent(ACTION_ONLINE_SERVICE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(key, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            WebLog.warn("ActivityRouter2", "cannot open ", url, e);
        }
    }
}
