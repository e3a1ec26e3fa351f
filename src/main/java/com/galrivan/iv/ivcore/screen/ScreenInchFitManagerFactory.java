/*
 * Registers ScreenInchFitManager with the service locator: each create call builds a new instance,
 * the path matches the class's ServiceRegistration value, and no extra interfaces are declared.
 */
package com.galrivan.iv.ivcore.screen;

import com.galrivan.iv.mc.pub.ServiceFactory;

public class ScreenInchFitManagerFactory implements ServiceFactory {
    @Override
    public Object create() {
        return new ScreenInchFitManager();
    }

    @Override
    public Class<?> getServiceClass() {
        return ScreenInchFitManager.class;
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
        return "iv/app/screen/inch/ScreenInchFitManager";
    }
}
