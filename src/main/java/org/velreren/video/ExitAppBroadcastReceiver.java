/*
 * Ends the whole process when a broadcast carrying the app's exit action arrives.
 */
package org.velreren.video;

import app.locator.ServiceManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.galrivan.iv.mc.pub.ActivityManagerService;

/**
 * Handles the "com.velreren.video.exit" broadcast by closing tracked activities and ending the
 * process. Any other action is ignored.
 */
public class ExitAppBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("ExitAppBroadcastReceive", "onReceive() ");
        // isEmpty runs first so a null action never reaches equals.
        if (!TextUtils.isEmpty(action) && action.equals("com.velreren.video.exit")) {
            Log.i("ExitAppBroadcastReceive", "onReceive() action: " + action);
            // Activities are cleared only when a top activity is tracked; System.exit(0) runs
            // either way.
            if (ServiceManager.getService(ActivityManagerService.class).getTopActivity() != null) {
                ServiceManager.getService(ActivityManagerService.class).clearAllActivity();
            }
            System.exit(0);
        }
    }
}
