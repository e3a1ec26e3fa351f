/*
 * Short-lived activity that signals a waiting client and then closes. It reads a bundle under
 * "extras" from the launching or new intent, takes the "messenger" binder from it, and sends that
 * Messenger a message whose what is 200. Unlike IQYSMainLaunchActivity, it finishes in onResume,
 * so it closes each time it comes to the foreground, including after a new intent arrives.
 * Activity starts from it go through ActivityStartHook.hookIntent, and a null result from the hook
 * cancels the start.
 */
package com.velreren.video.qsrreceiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.core.compat.ActivityStartHook;

public class LaunchActivity extends Activity {

    private void handleExtras(Intent intent) {
        try {
            Bundle bundle = intent.getBundleExtra("extras");
            // Without an "extras" bundle no message is sent. Only RemoteException from the send is
            // caught.
            if (bundle != null) {
                IBinder binder = bundle.getBinder("messenger");
                Messenger messenger = new Messenger(binder);
                Message message = Message.obtain();
                // 200 is the value the client receives as the signal.
                message.what = 200;
                messenger.send(message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleExtras(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleExtras(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }

    /**
     * Calls the superclass directly, so the overridden startActivity and its hook are not
     * re-entered.
     */
    private void startActivityInternal(Intent intent, Bundle options) {
        super.startActivity(intent, options);
    }

    private void startActivityForResultInternal(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        LaunchActivityStarter.launchActivity(this, intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        LaunchActivityStarter.launchActivityForResult(this, intent, requestCode);
    }


    public static class LaunchActivityStarter {

        static void launchActivity(LaunchActivity launchActivity, Intent intent, Bundle options) {
            // This is the path without a request code. The options go both to the hook and to the
            // actual start.
            Intent proxyIntent = ActivityStartHook.hookIntent(intent, null, options, launchActivity);
            if (proxyIntent == null) {
                return;
            }
            launchActivity.startActivityInternal(proxyIntent, options);
        }

        static void launchActivityForResult(LaunchActivity launchActivity, Intent intent, int requestCode) {
            Intent proxyIntent = ActivityStartHook.hookIntent(intent, requestCode, null, launchActivity);
            if (proxyIntent == null) {
                return;
            }
            launchActivity.startActivityForResultInternal(proxyIntent, requestCode);
        }
    }

}
