/*
 * A short-lived activity that reads PAGE_ID from its launching intent each time it resumes, opens
 * the matching screen and then finishes itself. PAGE_ID 1 opens a scan screen through a
 * ScanLauncher, either for a result with request code 1 or plainly, depending on START_FOR_RESULT.
 * PAGE_ID 2 starts a router page through ActivityRouter. Both startActivity overrides hand the
 * intent to ActivityLauncher, which passes it through ActivityStartHook.hookIntent and launches
 * the returned intent through the superclass. A null result from the hook cancels the launch.
 */
package com.iqiyi.webcontainer.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

import webcontainer.titlebar.ScanLauncher;

import app.core.compat.ActivityStartHook;

import orientation.OrientationUtils;

public class WNotSupportMWJumpActivity extends Activity {

    /**
     * Created on the first resume with PAGE_ID 1 and reused on later resumes. It is bound to this
     * activity.
     */
    private ScanLauncher routeHelper;

    /**
     * Calls the superclass directly, so ActivityLauncher can start an intent that has already been
     * hooked without going through the overridden startActivity again.
     */
    private void startActivityDirect(Intent intent, Bundle options) {
        super.startActivity(intent, options);
    }

    private void startActivityForResultDirect(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrientationUtils.setOrientation(this, 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (intent != null) {
            int page = intent.getIntExtra("PAGE_ID", 0);
            // The title extra is read, but its value is not used.
            intent.getStringExtra("title");
            boolean startForResult = intent.getBooleanExtra("START_FOR_RESULT", false);
            // Any other PAGE_ID, including the default 0 when the extra is absent, starts nothing
            // and just finishes.
            if (page == 1) {
                if (routeHelper == null) {
                    routeHelper = new ScanLauncher(this);
                }
                if (startForResult) {
                    routeHelper.startScanForResult(1);
                } else {
                    routeHelper.startScan();
                }
            } else if (page == 2) {
                QYIntent qyIntent = new QYIntent("iqiyi://router/welcome");
                ActivityRouter.getInstance().start(this, qyIntent);
            }
        }
        // Runs on every resume whatever branch was taken, so the activity closes right after it
        // has asked for the target screen.
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        ActivityLauncher.launch(this, intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        ActivityLauncher.launchForResult(this, intent, requestCode);
    }

    public static class ActivityLauncher {
        /**
         * Substitutes the hook's returned intent for the caller's intent; null means the start is
         * dropped silently.
         */
        static void launch(WNotSupportMWJumpActivity activity, Intent intent, Bundle options) {
            Intent hookedIntent = ActivityStartHook.hookIntent(intent, null, options, activity);
            if (hookedIntent == null) {
                return;
            }
            activity.startActivityDirect(hookedIntent, options);
        }

        static void launchForResult(WNotSupportMWJumpActivity activity, Intent intent, int requestCode) {
            // The request code is passed to the hook and no options are passed, which mirrors
            // launch.
            Intent hookedIntent = ActivityStartHook.hookIntent(intent, requestCode, null, activity);
            if (hookedIntent == null) {
                return;
            }
            activity.startActivityForResultDirect(hookedIntent, requestCode);
        }
    }
}
