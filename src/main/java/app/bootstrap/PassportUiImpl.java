/*
 * Answers an AuthCallback message by showing a logout dialog over the topmost activity, reusing
 * the cached dialog while that activity stays the same.
 */
package app.bootstrap;

import android.app.Activity;
import android.util.Log;

import com.galrivan.iv.ivbase.BaseActivity;
import com.galrivan.iv.personal.PersonalLogoutDialog;

import app.account3.AuthCallback;
import app.startup.ActivityStackManager;

public class PassportUiImpl implements AuthCallback {
    private PersonalLogoutDialog reloginDialog;

    @Override
    public void showMessage(String s, String s1, String s2) {
        Log.e("IPassportUI", "guideRelogin value = " + s + " -- " + s1);
        Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
        // A null top activity also fails the instanceof test, so only a live BaseActivity gets the
        // dialog.
        if (!(topActivity instanceof BaseActivity) || topActivity.isFinishing() || topActivity.isDestroyed()) {
            Log.e("IPassportUI", "Can't show dialog, Activity is null or finishing or destroyed.");
            return;
        }
        // A dialog belongs to the activity it was built with, so a new one is made when the top
        // activity has changed.
        if (reloginDialog == null || reloginDialog.getContext() != topActivity) {
            reloginDialog = new PersonalLogoutDialog(topActivity);
        }
        reloginDialog.show();
    }

    @Override
    public void onTip(String s) {

    }

    @Override
    public void onCode(String s) {

    }
}
