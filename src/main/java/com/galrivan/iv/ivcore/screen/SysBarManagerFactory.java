/*
 * Registers SysBarManager with the service locator under the same path as its ServiceRegistration
 * value, creating a new manager on each create call, with no extra interfaces and priority 0.
 */
package com.galrivan.iv.ivcore.screen;

import com.galrivan.iv.mc.pub.ServiceFactory;

public class SysBarManagerFactory implements ServiceFactory {
    @Override
    public Object create() {
        return new SysBarManager();
    }

    @Override
    public Class<?> getServiceClass() {
        return SysBarManager.class;
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class[0];
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getPath() {
        return "iv/core/sysBar";
    }
}
