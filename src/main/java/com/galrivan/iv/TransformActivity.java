/*
 * Base activity that holds transform intents until permission is granted. onPermissionGranted sets
 * permissionGained, persists it and dispatches the current intent's transform. After that, each
 * new intent is pre-dispatched and the current intent dispatched immediately, and finish cancels
 * the current intent's transform.
 */
package com.galrivan.iv;

import android.content.Intent;
import android.os.Bundle;

import com.galrivan.iv.ivbase.BaseActivity;
import com.galrivan.iv.ivcore.transform.TransformItemHelper;

import app.startup.IvPrefs;

public class TransformActivity extends BaseActivity {
    /**
     * Starts false; only onPermissionGranted sets it, after which onNewIntent dispatches right
     * away.
     */
    protected boolean permissionGained = false;
    protected void onPermissionGranted() {
        permissionGained = true;
        // Persists "iv.service.permission.gain" as true; apply() writes asynchronously.
        IvPrefs.getInstance().edit().putBoolean("iv.service.permission.gain", true).apply();
        TransformItemHelper.dispatchIntent(getIntent());
    }

    @Override
    public void finish() {
        // Bypasses BaseActivity's finish check, then cancels the transform of the current intent.
        super.finishWithoutCheck();
        TransformItemHelper.cancelIntent(getIntent());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent is not called here, so preDispatch and dispatchIntent see the activity's
        // current intent, with the new one as the source.
        TransformItemHelper.preDispatch(intent, getIntent());
        if (permissionGained) {
            TransformItemHelper.dispatchIntent(getIntent());
        }
    }
}
