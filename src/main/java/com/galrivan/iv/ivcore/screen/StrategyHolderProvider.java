/*
 * Service factory that makes a new StrategyHolder on request, with no extra interfaces and
 * priority 0, under the same path as the holder's @ServiceRegistration.
 */
package com.galrivan.iv.ivcore.screen;

import com.galrivan.iv.mc.pub.ServiceFactory;

public class StrategyHolderProvider implements ServiceFactory {
    @Override
    public Object create() {
        return new StrategyHolder();
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class[0];
    }

    @Override
    public Class<?> getServiceClass() {
        return StrategyHolder.class;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getPath() {
        return "iv/app/screen/strategy/holder";
    }
}
