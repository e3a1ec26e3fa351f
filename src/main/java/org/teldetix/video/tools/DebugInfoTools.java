package org.teldetix.video.tools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import org.teldetix.video.DebugInfoActivity;
import org.velreren.context.QyContext;

import app.logging.Logger2;

/**
 * Opens the player debug page (DebugInfoActivity: player core versions and library paths) from
 * the debug overlay, naming the page it was opened from.
 */
public final class DebugInfoTools {

    public static final String EXTRA_PAGE_KEY = "pageKey";
    private static final String TAG = "DebugInfoTools";

    private DebugInfoTools() {
    }

    public static void showDebugInfo(String pageKey) {
        Context context = QyContext.getAppContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, DebugInfoActivity.class);
        intent.putExtra(EXTRA_PAGE_KEY, pageKey);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.log(TAG, "debug page not declared: ", e.getMessage());
        }
    }
}
