package com.landerel.gala;

import android.content.Context;

/**
 * One receiver service (Qimo, AirPlay, ...) that PSServiceManager starts and stops. init gets
 * the shared message listener and the config before start.
 */
public abstract class ServiceModule {
    protected PSConfigInfo mConfigInfo;

    public abstract void init(PSMessageListener messageListener, PSConfigInfo configInfo);

    public abstract boolean start(Context ctx);

    public abstract boolean stop();
}
