/*
 * Static entry points that return the device id and the unique id for a context by passing it
 * straight to AppStateUtils.
 */
package com.velreren.baselib.utils.device;

import android.annotation.SuppressLint;
import android.content.Context;

import appstate.AppStateUtils;

public final class DeviceIds {
    /**
     * 获取deivce id
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        return AppStateUtils.obtainDeviceId(context);
    }

    public static String getUniqueId(Context context) {
        return AppStateUtils.obtainUniqueId(context);
    }
}
