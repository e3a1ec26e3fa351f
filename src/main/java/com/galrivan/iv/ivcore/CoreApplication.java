/*
 * Application base that tracks the foreground activity, sends resume events to static listeners,
 * caches the process name for role checks and routes every startActivity call through an intent
 * hook. attachBaseContext publishes the instance and installs MultiDex. onCreate then registers
 * the lifecycle callbacks, which set the weak top-activity reference on resume and clear it on
 * pause. Listeners and the top activity are static, so the whole process shares them.
 */
package com.galrivan.iv.ivcore;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import app.core.compat.ActivityStartHook;
import app.startup.AppInitializer;
import app.startup.DeviceFeatures;
import app.startup.LaunchTimer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.velreren.context.QyContext;

public class CoreApplication extends Application {
    /**
     * Plain list with no locking; duplicates are allowed, so a listener added twice is called
     * twice, and each removeListener call drops one copy.
     */
    private static List<ActivityListener> listeners = new ArrayList<>();
    private static WeakReference<Activity> topActivity;
    private static Application instance;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            topActivity = new WeakReference<>(activity);
            // The top activity is recorded on every resume, but listeners hear about it only when
            // the device feature flag allows dispatch.
            if (DeviceFeatures.isResumeDispatchEnabled()) {
                dispatchActivityResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (topActivity != null) {
                // clear() empties the shared reference, so getTopActivity returns null from a
                // pause until the next resume.
                topActivity.clear();
            }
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
    };
    private String processName = null;

    public static void addListener(ActivityListener listener) {
        listeners.add(listener);
    }

    public static Activity getTopActivity() {
        if (null != topActivity) {
            return topActivity.get();
        }
        return null;
    }

    public static Application getApplication() {
        return instance;
    }

    private static void dispatchActivityResumed(Activity activity) {
        for (ActivityListener listener : listeners) {
            listener.onActivityResumed2(activity);
        }
    }

    public static void removeListener(ActivityListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The cold-start mark is taken first, before the base context is attached;
        // MultiDex.install needs that context attached, so it comes after super.
        LaunchTimer.getInstance().markColdStart();
        super.attachBaseContext(base);
        MultiDex.install(this);
        // Set here rather than in onCreate, so getApplication is non-null from this point on.
        instance = this;
    }

    protected boolean isDownloaderProcess() {
        if (processName == null) {
            // The looked-up name is cached and shared with isLittleProcess; a null result is not
            // cached, so the lookup repeats on the next call.
            processName = QyContext.getCurrentProcessName(this);
        }

        return processName != null && processName.endsWith(":downloader");
    }

    protected boolean isLittleProcess() {
        if (processName == null) {
            processName = QyContext.getCurrentProcessName(this);
        }

        return processName != null && processName.endsWith(":little");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
        AppInitializer.init(this);
    }

    private void startActivitySuper(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent) {
        IntentRouter.route(this, intent);
    }

    public interface ActivityListener {
        void onActivityResumed2(Activity activity);
    }

    public static class IntentRouter {
        static void route(CoreApplication app, Intent intent) {
            intent = ActivityStartHook.hookIntent(intent, null, null, app);
            // A null intent from the hook cancels the start without any error.
            if (intent == null) return;
            // startActivitySuper calls Application.startActivity directly, which avoids
            // re-entering the overridden startActivity and recursing.
            app.startActivitySuper(intent);
        }
    }
}
