package org.velreren.video.module.v2;

import android.content.Context;

import org.velreren.context.QyContext;
import org.velreren.video.module.v2.internal.ModuleCenter;

/**
 * Finds modules by name and the API interface they implement, and carries events between them.
 */
public final class ModuleManager {

    private static volatile Context appContext;
    private static volatile String hostPackage;

    private ModuleManager() {
    }

    /**
     * Keeps the context and the host package name; modules registered before this still count.
     */
    public static void init(Context context, String hostPackageName) {
        if (context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
        hostPackage = hostPackageName;
    }

    public static Context getContext() {
        return appContext != null ? appContext : QyContext.getAppContext();
    }

    public static String getHostPackageName() {
        return hostPackage;
    }

    public static String getCurrentProcessName() {
        return QyContext.getCurrentProcessName(getContext());
    }

    public static void registerModule(String name, Object module) {
        ModuleCenter.getInstance().registerModule(name, module);
    }

    /**
     * The module registered under the name, as its API interface; null when none is registered or
     * it does not implement that interface.
     */
    public static <T> T getModule(String name, Class<T> api) {
        Object module = ModuleCenter.getInstance().getModule(name);
        if (module == null || api == null || !api.isInstance(module)) {
            return null;
        }
        return api.cast(module);
    }

    public static void postEvent(Object event) {
        ModuleCenter.getInstance().postEvent(event);
    }

    public static void registerEventSubscriber(Object subscriber) {
        ModuleCenter.getInstance().registerSubscriber(subscriber);
    }

    public static void unregisterEventSubscriber(Object subscriber) {
        ModuleCenter.getInstance().unregisterSubscriber(subscriber);
    }
}
