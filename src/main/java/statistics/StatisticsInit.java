/*
 * Wires the statistics library at startup and reports page resume and pause. init sets the debug
 * and option flags, registers an activity lifecycle listener, installs suppliers for channel key,
 * id, location and OAID plus the SharedPrefsStorage, NetworkRequester and TaskExecutor helpers,
 * then calls DebugFlags.init last. The listener forwards each resumed or paused activity to
 * onPageResumed or onPagePaused, which notify DebugFlags and AppLaunchPingback with the
 * application context. Each of these three entry points rethrows exceptions when Logger2 debug is
 * on and only prints them otherwise.
 */
package statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import org.velreren.context.QyContext;

import app.launch.AppLaunchPingback;
import location.GpsInfo;
import app.logging.Logger2;
import app.callback4.DebugFlags;
import app.callback4.Supplier2;

public class StatisticsInit {

    public static void init(final Application application) {
        try {
            DebugFlags.setDebug(Logger2.isDebugEnabled());
            DebugFlags.setOptionFlag(false);
            application.registerActivityLifecycleCallbacks(new LifecycleCallbacks());
            // The supplier reads QyContext each time get() is called, so no value is captured
            // here.
            DebugFlags.setChannelKeySupplier(new Supplier2<String>() {
                @Override
                public String get() {
                    return QyContext.getAppChannelKey();
                }
            });

            DebugFlags.setQiyiIdSupplier(new Supplier2<String>() {
                @Override
                public String get() {
                    return QyContext.getQiyiId(application);
                }
            });

            DebugFlags.setGpsInfoSupplier(new Supplier2<GpsInfo>() {
                @Override
                public GpsInfo get() {
                    // Location is never provided: every call returns a new GpsInfo holding two
                    // empty strings.
                    return createDefaultInfo();
                }
            });

            DebugFlags.setOaidSupplier(new Supplier2<String>() {
                @Override
                public String get() {
                    return QyContext.getOAID(application);
                }
            });

            DebugFlags.setExtraParam("");
            DebugFlags.setSpControl(new SharedPrefsStorage());
            DebugFlags.setEventStore(new NetworkRequester());
            DebugFlags.setExecutor(new TaskExecutor());
            DebugFlags.init(application);
        } catch (Exception e) {
            // Debug builds see the failure at once; otherwise setup stops at the failing step and
            // the app keeps running.
            if (Logger2.isDebugEnabled()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    private static GpsInfo createDefaultInfo() {
        return new GpsInfo("", "");
    }

    /**
     * Only resume and pause are acted on; the other callbacks are empty.
     */
    private static class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            Logger2.log("QYStatistics", "onActivityResumed: ", this, " activity: ", activity.toString());
            // The page name is the activity's class name with the app package prefix dropped.
            onPageResumed(activity, activity.getLocalClassName());
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Logger2.log("QYStatistics", "onActivityPaused: ", this, " activity: ", activity.toString());
            onPagePaused(activity, activity.getLocalClassName());
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    public static void onPageResumed(Context context, String activityName) {
        try {
            // DebugFlags is told first; if it throws, AppLaunchPingback is skipped for this page.
            DebugFlags.onPageResume(context.getApplicationContext(), activityName);
            AppLaunchPingback.onActivityResume(context.getApplicationContext(), activityName);
        } catch (Exception e) {
            if (Logger2.isDebugEnabled()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public static void onPagePaused(Context context, String activityName) {
        try {
            DebugFlags.onPagePause(context.getApplicationContext(), activityName);
            AppLaunchPingback.onActivityPause(context.getApplicationContext(), activityName);
        } catch (Exception e) {
            if (Logger2.isDebugEnabled()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

}
