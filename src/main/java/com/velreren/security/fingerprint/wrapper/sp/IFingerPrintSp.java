package com.velreren.security.fingerprint.wrapper.sp;

import android.content.Context;

/**
 * Key-value store the fingerprint code keeps its cached values in.
 */
public interface IFingerPrintSp {

    void set(Context ctx, String key, String value);

    /**
     * Writes into the named preferences file.
     */
    void set(Context ctx, String spName, String key, String value);

    String get(Context ctx, String key, String defValue);
}
