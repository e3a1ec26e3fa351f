package com.galrivan.iv.mc.pub;

/**
 * Registers the one ActivityManagerService under "iv/core/activity/manager", so a lookup through
 * the locator returns the same instance as ActivityManagerService.getInstance().
 */
public class ActivityManagerServiceFactory implements ServiceFactory {
    @Override
    public String getPath() {
        return "iv/core/activity/manager";
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class<?>[0];
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Class<?> getServiceClass() {
        return ActivityManagerService.class;
    }

    @Override
    public Object create() {
        return ActivityManagerService.getInstance();
    }
}
