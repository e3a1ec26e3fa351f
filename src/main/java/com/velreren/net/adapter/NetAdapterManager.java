package com.velreren.net.adapter;

import android.content.Context;

import net.rentarex.HttpClient;

/**
 * Holds the one HTTP client every {@link HttpRequest} is sent through. The app sets it at
 * start-up (setAdapter(...).init(context)); until then requests fail at once.
 */
public class NetAdapterManager {

    private static final NetAdapterManager INSTANCE = new NetAdapterManager();

    private volatile HttpClient adapter;
    private Context context;

    private NetAdapterManager() {
    }

    public static NetAdapterManager getInstance() {
        return INSTANCE;
    }

    public NetAdapterManager setAdapter(HttpClient adapter) {
        this.adapter = adapter;
        return this;
    }

    public HttpClient getAdapter() {
        return adapter;
    }

    /**
     * Keeps the application context; returns this for chaining.
     */
    public NetAdapterManager init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
        return this;
    }

    public Context getContext() {
        return context;
    }
}
