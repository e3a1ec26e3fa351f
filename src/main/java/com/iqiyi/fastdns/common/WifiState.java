package com.iqiyi.fastdns.common;

/**
 * Wi-Fi state a lookup thread may be told about.
 */
public enum WifiState {
    UNKNOWN,
    CONNECTED,
    DISCONNECTED
}
