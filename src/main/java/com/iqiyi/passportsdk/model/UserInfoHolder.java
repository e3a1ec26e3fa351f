package com.iqiyi.passportsdk.model;

import android.content.Context;

/**
 * Keeps the application context for passport code that runs before the SDK is initialised
 * (the content provider is created before the application's onCreate).
 */
public final class UserInfoHolder {

    public static volatile Context context;

    private UserInfoHolder() {
    }
}
