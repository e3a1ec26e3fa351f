package com.galrivan.iv.mc.pub;

import android.app.Application;
import android.content.Context;

/**
 * Base of a module's application. It is not the process's Application: the host application
 * reaches it through the locator as an {@link AppLifecycle}, attaches it to its own context and
 * passes on each lifecycle call, so a module can use itself as a Context once attached.
 */
public class BaseComponentApp extends Application implements AppLifecycle {

    public BaseComponentApp() {
        super();
    }

    @Override
    public final void attachBase(Context base) {
        attachBaseContext(base);
        onAttached();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Runs in the host's onCreate, then {@link #onCreated()} follows.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        onCreated();
    }

    /**
     * Called once the base context is attached.
     */
    protected void onAttached() {
    }

    /**
     * Called at the end of {@link #onCreate()}.
     */
    protected void onCreated() {
    }
}
