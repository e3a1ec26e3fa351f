package com.velreren.qyapm.agent.android;

import android.content.Context;

/**
 * The APM agent's state: the application context, the app version it reports, and the switches
 * that gate each monitor (network records, network adapter data, business traces and their
 * summaries). Everything is off until the host starts the agent with its configuration, so an
 * agent that was never started collects nothing.
 */
public final class QyApm {

    private static volatile Context context;
    private static volatile String appVersion = "";
    private static volatile boolean debug;
    private static volatile boolean started;
    private static volatile boolean qyapmSwitch;
    private static volatile boolean networkAdapterSwitch;
    private static volatile boolean networkMonitorRateSwitch;
    private static volatile boolean networkTCPSwitch;
    private static volatile boolean bizTraceMonitorSwitch;
    private static volatile boolean bizTraceSummarySwitch;

    private QyApm() {
    }

    /** Starts the agent for this application; the switches keep their configured values. */
    public static synchronized void start(Context appContext, String version, boolean debugMode) {
        if (appContext == null) {
            return;
        }
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        appVersion = version == null ? "" : version;
        debug = debugMode;
        started = true;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isStarted() {
        return started;
    }

    /** The agent's master switch. */
    public static boolean isQyapmSwitch() {
        return qyapmSwitch;
    }

    public static void setQyapmSwitch(boolean on) {
        qyapmSwitch = on;
    }

    /** Whether network records from the HTTP adapter are collected. */
    public static boolean isNetworkAdapterSwitch() {
        return networkAdapterSwitch;
    }

    public static void setNetworkAdapterSwitch(boolean on) {
        networkAdapterSwitch = on;
    }

    /** Whether this device falls inside the network monitor's sampling rate. */
    public static boolean isNetworkMonitorRateSwitch() {
        return networkMonitorRateSwitch;
    }

    public static void setNetworkMonitorRateSwitch(boolean on) {
        networkMonitorRateSwitch = on;
    }

    /** Whether TCP-level timings are kept in network records. */
    public static boolean isNetworkTCPSwitch() {
        return networkTCPSwitch;
    }

    public static void setNetworkTCPSwitch(boolean on) {
        networkTCPSwitch = on;
    }

    public static boolean isBizTraceMonitorSwitch() {
        return bizTraceMonitorSwitch;
    }

    public static void setBizTraceMonitorSwitch(boolean on) {
        bizTraceMonitorSwitch = on;
    }

    public static boolean isBizTraceSummarySwitch() {
        return bizTraceSummarySwitch;
    }

    public static void setBizTraceSummarySwitch(boolean on) {
        bizTraceSummarySwitch = on;
    }
}
