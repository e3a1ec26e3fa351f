package com.galrivan.iv.ivbase;

import android.content.Context;
import android.content.res.Configuration;

import com.galrivan.iv.ivcore.CoreApplication;
import com.galrivan.iv.mc.pub.ActivityManagerService;
import com.galrivan.iv.mc.pub.AppLifecycle;

import app.locator.ServiceManager;

/**
 * The host application's base. It sets up the service locator as soon as the base context is
 * attached, tracks activities for ActivityManagerService, and passes its lifecycle on to every
 * module application registered as {@link AppLifecycle}. Subclasses hook in through
 * {@link #onBaseContextReady(Context)} and {@link #onAppCreate()} instead of overriding
 * attachBaseContext and onCreate. The ":little" and ":downloader" processes get no module
 * applications.
 */
public abstract class BaseApplication extends CoreApplication {

    @Override
    protected final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        onBaseContextReady(base);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        onAppCreate();
    }

    /**
     * Called once the base context is attached; subclasses call super first.
     */
    protected void onBaseContextReady(Context baseContext) {
        ServiceManager.init(baseContext);
        if (hasModules()) {
            getModules().attachBase(this);
        }
    }

    /**
     * Called from onCreate; subclasses call super first.
     */
    public void onAppCreate() {
        registerActivityLifecycleCallbacks(ActivityManagerService.getInstance());
        if (hasModules()) {
            getModules().onCreate();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (hasModules()) {
            getModules().onTerminate();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (hasModules()) {
            getModules().onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (hasModules()) {
            getModules().onTrimMemory(level);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (hasModules()) {
            getModules().onConfigurationChanged(newConfig);
        }
    }

    private boolean hasModules() {
        return !isLittleProcess() && !isDownloaderProcess();
    }

    /**
     * One proxy that calls every registered module application in priority order.
     */
    private static AppLifecycle getModules() {
        return ServiceManager.getService(AppLifecycle.class);
    }
}
