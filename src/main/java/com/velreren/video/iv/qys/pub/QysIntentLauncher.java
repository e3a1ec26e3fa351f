/*
 * Starts activities through the registered QysService, passing a caller context taken from the
 * argument or from a per-thread value set by setCaller.
 */
package com.velreren.video.iv.qys.pub;

import android.content.Intent;
import android.os.Bundle;

import ipc.IQYSContext;

public class QysIntentLauncher {
    private final static ThreadLocal<IQYSContext> callerHolder = new ThreadLocal<>();

    public static void setCaller(IQYSContext context) {
        callerHolder.set(context);
    }

    public static void start(Intent intent) {
        launch(null, intent, null);
    }

    public static void startWithBundle(Intent intent, Bundle bundle) {
        launch(null, intent, bundle);
    }

    public static void startFrom(IQYSContext context, Intent intent) {
        launch(context, intent, null);
    }


    /**
     * A null context falls back to this thread's stored caller, which may itself be null; the
     * stored value stays until setCaller replaces it.
     */
    public static void launch(IQYSContext context, Intent intent, Bundle bundle) {
        if (context == null) {
            context = callerHolder.get();
        }

        QysService.getInstance().startActivity(context, intent, bundle);
    }

}
