package com.galrivan.iv.mc.pub;

import com.velreren.ralrovex.speed.CarDefSpeedManager;

/**
 * The module registry's factory for CarDefSpeedManager, the default speed manager that never
 * reports driving. It registers under AbstractCarSpeedManager's path "iv/ralrovex/speed" at
 * priority -1, so the locator keeps CarSpeedManager (priority 0) for that path and this default
 * only serves where no other speed manager is registered.
 */
public class ExceptionReporter implements ServiceFactory {
    @Override
    public String getPath() {
        return "iv/ralrovex/speed";
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class<?>[]{};
    }

    @Override
    public int getPriority() {
        return -1;
    }

    @Override
    public Class<?> getServiceClass() {
        return CarDefSpeedManager.class;
    }

    @Override
    public Object create() {
        return new CarDefSpeedManager();
    }
}
