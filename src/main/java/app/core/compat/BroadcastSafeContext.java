package app.core.compat;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import org.velreren.context.QyContext;

/**
 * Context wrapper that restricts broadcasts to the app's own package and
 * routes startActivity through {@link ActivityStartHook}.
 */
public class BroadcastSafeContext extends ContextWrapper {

    @Override
    public void sendBroadcast(Intent intent) {
        // Setting the package limits delivery to receivers in this app. The caller's intent is
        // changed in place.
        intent.setPackage(QyContext.getAppContext().getPackageName());
        super.sendBroadcast(intent);
    }

    @Override
    public void sendBroadcast(Intent intent, String receiverPermission) {
        intent.setPackage(QyContext.getAppContext().getPackageName());
        super.sendBroadcast(intent, receiverPermission);
    }

    @Override
    public void sendBroadcast(Intent intent, String receiverPermission, Bundle options) {
        intent.setPackage(QyContext.getAppContext().getPackageName());
        super.sendBroadcast(intent, receiverPermission, options);
    }

    public BroadcastSafeContext(Context ctx) {
        super(ctx);
    }

    /**
     * This calls ContextWrapper.startActivity directly and skips the override below. It runs only
     * after hookIntent returned an intent.
     */
    private void startActivityDirect(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent) {
        // Route the launch through ActivityStartHook
        ActivityLauncher.launch(this, intent);
    }

    /**
     * Internal launcher that handles activity launch via the compat layer.
     */
    public static class ActivityLauncher {
        static void launch(BroadcastSafeContext ctx, Intent intent) {
            // Use the compat layer hook to intercept the activity launch

            Intent modifiedIntent = ActivityStartHook.hookIntent(intent, null, null,ctx);
            // Null means the launch was blocked or already started from a live activity, so
            // nothing more is started.
            if (modifiedIntent == null) {
                return;
            }
            ctx.startActivityDirect(modifiedIntent);
        }
    }
}
