package com.velreren.security.fingerprint.wrapper.info;

import android.content.Context;

import com.velreren.security.fingerprint.constants.DfpServerUrlEnum;

/**
 * What the host app tells the fingerprint code about the device and the signed-in user.
 */
public interface IFingerPrintInfo {

    boolean isTv();

    DfpServerUrlEnum getServerUrl();

    String getAuthCookie();

    String getUserId();

    String getDeviceId(Context context);

    String getIqid(Context context);

    String getOaid(Context context);
}
