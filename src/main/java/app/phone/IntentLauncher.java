/*
 * Opens a URI as a view intent aimed at one package, either as a service or as an activity, and
 * reports the common launch exceptions instead of throwing them. Activity launches pass through
 * ActivityStartHook first.
 */
package app.phone;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.core.compat.ActivityStartHook;
import app.error.ErrorReporter;

public class IntentLauncher {

    public static void launchUri(Context context, String uri, String packageName, int param) {
        if (context != null && uri != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                // An application context is not an activity, so it needs NEW_TASK to start an
                // activity.
                if (context instanceof Application) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.setPackage(packageName);
                // 0 starts a service and 1 an activity; any other value launches nothing.
                if (param == 0) {
                    context.startService(intent);
                } else if (param == 1) {
                    ActivityLauncher.startActivity(context, intent);
                }
            } catch (ActivityNotFoundException e) {
                ErrorReporter.report(e);
            } catch (IllegalArgumentException e) {
                ErrorReporter.report(e);
            } catch (SecurityException e) {
                ErrorReporter.report(e);
            } catch (IllegalStateException e) {
                ErrorReporter.report(e);
            }
        }
    }

    public static class ActivityLauncher {

        public static void startActivity(Context context, Intent intent) {
            intent = ActivityStartHook.hookIntent(intent, null, null, context);
            // A null from the hook cancels the launch.
            if (intent == null) {
                return;
            }
            context.startActivity(intent);
        }
    }
}
