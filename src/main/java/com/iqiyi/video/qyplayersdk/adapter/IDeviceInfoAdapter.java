package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

/**
 * The device and app facts the player sends with its requests and pingbacks: platform, model,
 * key, screen resolution, app and gray versions, device ids (iqid, device id, dfp), session id
 * and the Wi-Fi MAC address.
 */
public interface IDeviceInfoAdapter {

    String getPlatform(Context context);

    String getMod();

    String getMkey();

    String getResolution(Context context);

    String getApkVersion(Context context);

    String getGrayVersion();

    String getIqid(Context context);

    String getDeviceId(Context context);

    String getDfp(Context context);

    String getSid();

    /** Empty when the address is not to be read. */
    default String getWlanMacAddress(Context context) {
        return "";
    }
}
