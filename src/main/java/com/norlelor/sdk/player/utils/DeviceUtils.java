package com.norlelor.sdk.player.utils;

import org.velreren.context.QyContext;

/**
 * Device facts the player SDK puts into its requests.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The Wi-Fi MAC address ("aa:bb:cc:dd:ee:ff"), "" when it cannot be read.
     */
    public static String getMacAddr() {
        String mac = QyContext.getMacAddress(QyContext.getAppContext());
        return mac == null ? "" : mac;
    }
}
