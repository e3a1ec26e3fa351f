/*
 * Reports whether the given NetworkStatus is exactly WIFI; any other value, including null, gives
 * false.
 */
package org.velreren.basecard.common.utils;

import com.velreren.baselib.net.NetworkStatus;

/**
 * Description: Network Status Util
 */

public final class NetworkStatusUtils {

    public static boolean isWifi(NetworkStatus networkStatus) {
        return networkStatus == NetworkStatus.WIFI;
    }
}
