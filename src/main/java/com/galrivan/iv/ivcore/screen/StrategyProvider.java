/*
 * Service factory that makes a new WindowAutoSpecStrategy with priority 0 and also publishes it
 * under the ScreenStrategy interface; StrategyHolder looks it up by class.
 */
package com.galrivan.iv.ivcore.screen;

import com.galrivan.iv.mc.pub.ServiceFactory;

public class StrategyProvider implements ServiceFactory {
    @Override
    public Object create() {
        return new WindowAutoSpecStrategy();
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class[]{ScreenStrategy.class};
    }

    @Override
    public Class<?> getServiceClass() {
        return WindowAutoSpecStrategy.class;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getPath() {
        return "iv/app/screen/strategy";
    }
}
