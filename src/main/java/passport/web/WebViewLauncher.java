/*
 * Builds an explicit intent for PWebViewActivityEx that carries the URL, an optional title and two
 * option flags. It then starts that intent through a hook that may replace or drop it.
 */
package passport.web;

import android.content.Context;
import android.content.Intent;

import app.core.compat.ActivityStartHook;
import com.galrivan.iv.ivbase.passportsdk.PWebViewActivityEx;

/**
 * Launches H5 pages in the passport web view activity.
 */
public class WebViewLauncher {

    public static void openH5Page(Context context, String url, String title) {
        // Passes needAppendParams false and ignoreWhitelist false.
        openH5PageWithOptions(context, url, title, false, true, false);
    }

    /**
     * 打开H5页面
     */
    public static void openH5PageWithOptions(Context context, String url, String title,
                                              boolean needAppendParams, boolean unusedFlag, boolean ignoreWhitelist) {
        Intent intent = new Intent();
        intent.setClass(context, PWebViewActivityEx.class);
        // NEW_TASK lets startActivity run from a context that is not an Activity, such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("H5URL", url);
        // A null title leaves the H5TITLE extra absent rather than storing null.
        if (title != null) {
            intent.putExtra("H5TITLE", title);
        }
        intent.putExtra("IGNORE_WHITELIST", ignoreWhitelist);
        intent.putExtra("NEED_APPEND_PARAMS", needAppendParams);
        ActivityStarter.startActivitySafely(context, intent);
    }

    public static class ActivityStarter {
        // The hook may replace the intent; a null result means nothing is started.
        public static void startActivitySafely(Context context, Intent intent) {
            intent = ActivityStartHook.hookIntent(intent, null, null, context);
            if (intent == null) {
                return;
            }
            context.startActivity(intent);
        }
    }
}
