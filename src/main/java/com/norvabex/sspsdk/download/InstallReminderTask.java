/*
 * A one-run reminder (maxIndex 1) that, once the package is installed, opens DialogActivity with
 * the app name, package name and deeplink. Returning false while the package is missing makes
 * ReminderManager drop it and move on.
 */
package com.norvabex.sspsdk.download;

import android.content.Context;
import android.content.Intent;

import com.norvabex.sspsdk.ssp.activity.DialogActivity;

import app.context.AppContext;
import app.core.compat.ActivityStartHook;
import app.ssp.util.SspUtils;

class InstallReminderTask extends ReminderTask {

    InstallReminderTask(String appName, String packageName) {
        super(appName, packageName, 1);
    }

    @Override
    boolean execute() {
        if (!SspUtils.isAppInstalled(getPackageName()))
            return false;
        Intent intent = new Intent();
        intent.setClass(AppContext.getContext(), DialogActivity.class);
        intent.putExtra("appName", getAppName());
        intent.putExtra("apkName", getPackageName());
        intent.putExtra("deeplink", getDeeplink());
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentLauncher.launch(AppContext.getContext(), intent);
        return true;
    }

    public static class IntentLauncher {
        public static void launch(Context context, Intent intent) {
            // When the hook returns null, nothing is started.
            Intent hooked = ActivityStartHook.hookIntent(intent, null, null, context);
            if (hooked == null) return;
            context.startActivity(hooked);
        }

    }
}
