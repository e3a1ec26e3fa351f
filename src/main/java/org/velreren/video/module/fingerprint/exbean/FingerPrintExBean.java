package org.velreren.video.module.fingerprint.exbean;

import android.content.Context;

import fingerprint.FingerPrintCallback;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A request to the device fingerprint module: 101 the cached fingerprint, 102 the one kept in
 * preferences, 103 the environment info, 104 the fingerprint or a request for it, answered
 * through callBack.
 */
public class FingerPrintExBean extends ModuleBean {

    /** The module id bits of the fingerprint module. */
    public static final int MODULE_FINGERPRINT = 0x2C00000;

    public Context context;
    public FingerPrintCallback callBack;

    public FingerPrintExBean(int action) {
        if ((action & 0xFFC00000) == 0) {
            action |= MODULE_FINGERPRINT;
        }
        this.mAction = action;
    }
}
