/*
 * Keeps one shared pingback adapter in a static field. getInstance creates a PingbackAdapterImpl
 * the first time it finds the field null. setInstance replaces the adapter, and setting null makes
 * the next getInstance build a new default one.
 */
package org.teldetix.video.statistics;

import app.log4.PlayerLog;

public class PingbackController {
    private static AbstractPingbackAdapter instance = null;

    public static AbstractPingbackAdapter getInstance() {
        if (instance == null) {
            instance = new PingbackAdapterImpl();
        }
        // The hash code is logged so calls can be matched to a specific adapter instance.
        PlayerLog.infoArgs("PlayerPingbackController", "get pingbackImpl = ", instance.hashCode());
        return instance;
    }

    public static void setInstance(AbstractPingbackAdapter pingback){
        instance = pingback;
        PlayerLog.debugArgs("PlayerPingbackController", "set pingbackImpl = ", pingback == null ? "null" : pingback.hashCode());
    }

}
