package com.iqiyi.passportsdk;

import android.content.Context;

import org.velreren.video.module.icommunication.Callback;

import app.passport3.PassportConfig;
import passport.LoginManager;
import passport.ThrottledAction;

/**
 * The login the passport module opens itself when no extra module takes the request: the login
 * page, with the caller told once the user has logged in.
 */
public final class DefaultConfigStore {

    private DefaultConfigStore() {
    }

    /**
     * Opens the login page for plug (who asked, may be null). A non-null callback hears
     * onSuccess("") after a successful login; the config is not read by this page.
     */
    public static void showLogin(Context context, PassportConfig config, final Callback callback, String plug) {
        if (callback != null) {
            LoginManager.getInstance().setLoginTask(new ThrottledAction() {
                @Override
                public void execute() {
                    callback.onSuccess("");
                }
            });
        }
        ShapeHelper.startLoginFlow(context, 1, plug);
    }
}
