package com.landerel.gala.qimo;

/**
 * The mobile data plans a cast device reports.
 */
public class MobileTrafficInfo {

    /**
     * One mobile data plan entry as the device sent it; the app reads none of its values.
     */
    public static class MobileTraffic {
    }
}
