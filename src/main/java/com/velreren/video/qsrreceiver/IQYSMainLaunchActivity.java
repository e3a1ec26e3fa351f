/*
 * Short-lived activity that acknowledges a launch and then closes. On creation or on a new intent
 * it looks for a binder stored as "callback" in the extras, wraps it as a Callback2 listener, and
 * replies with a response whose status is 200. It then finishes immediately. Activity starts made
 * from it first pass through ActivityStartHook.hookIntent, and only the intent that hook returns
 * is launched.
 */
package com.velreren.video.qsrreceiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.velreren.video.qys.IQYSResponse;

import app.core.compat.ActivityStartHook;

import ipc.Callback2;

public class IQYSMainLaunchActivity extends Activity {


    private static void handleCallback(Intent intent) {
        try {
            // A missing intent, extras bundle or binder is passed on as null, and the reply is
            // sent only when a listener is obtained.
            Bundle bundle = intent == null ? null : intent.getExtras();
            IBinder binder = bundle == null ? null : bundle.getBinder("callback");
            Callback2 listener = Callback2.AbstractResponseListener.asInterface(binder);
            if (listener != null) {
                IQYSResponse response = new IQYSResponse();
                response.status = 200;
                listener.onResponse(response);
            }
        } catch (RemoteException e) {
            Log.e("IQYSMainLaunchActivity", "callback: ", e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleCallback(getIntent());
        // Finishing right after the reply means the activity does nothing further.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleCallback(intent);
        finish();
    }

    /**
     * Calls the superclass directly. Going through this class's own startActivity would re-enter
     * the hook and loop.
     */
    private void startActivityInternal(Intent intent, Bundle options) {
        super.startActivity(intent, options);
    }

    private void startActivityForResultInternal(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        IQYSActivityStarter.launchActivity(this, intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        IQYSActivityStarter.launchActivityForResult(this, intent, requestCode);
    }

    public static class IQYSActivityStarter {

        static void launchActivity(IQYSMainLaunchActivity launchActivity, Intent intent, Bundle options) {
            // A null result from the hook cancels the start, and nothing is launched.
            Intent proxyIntent = ActivityStartHook.hookIntent(intent, null, options, launchActivity);
            if (proxyIntent == null) {
                return;
            }
            launchActivity.startActivityInternal(proxyIntent, options);

        }

        static void launchActivityForResult(IQYSMainLaunchActivity launchActivity, Intent intent, int requestCode) {
            // The request code is passed to the hook and also reused for the actual start.
            Intent proxyIntent = ActivityStartHook.hookIntent(intent, requestCode, null, launchActivity);
            if (proxyIntent == null) {
                return;
            }
            launchActivity.startActivityForResultInternal(proxyIntent, requestCode);
        }
    }
}
