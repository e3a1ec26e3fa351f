/*
 * Resolves, once per holder instance, which screen-adaptation strategy the app uses by comparing
 * the WindowAutoSpecStrategy registered with ServiceManager against the strategy returned by
 * createDefaultStrategy, which subclasses can override to supply a more specific one. The choice
 * is made and cached under the holder's lock.
 */
package com.galrivan.iv.ivcore.screen;

import app.locator.ServiceManager;
import app.startup.DeviceFeatures;
import com.galrivan.iv.mc.pub.ServiceRegistration;

@ServiceRegistration("iv/app/screen/strategy/holder")
public class StrategyHolder {
    /**
     * Set on the first successful resolve and reused afterwards; it stays null if resolve throws,
     * so the next call tries again.
     */
    private ScreenStrategy cached;

    public static StrategyHolder getInstance() {
        return ServiceManager.getService(StrategyHolder.class);
    }

    // Picks the more specific of the registered and the default strategy
    public final synchronized ScreenStrategy resolve() {
        if (cached == null) {
            WindowAutoSpecStrategy registered = ServiceManager.getService(WindowAutoSpecStrategy.class);
            ScreenStrategy preferred = createDefaultStrategy();
            // Example: registered is a WindowAutoSpecStrategy and preferred is a subclass of it,
            // so registered's class is assignable from preferred's and preferred is chosen.
            if (registered == preferred || registered.getClass() == preferred.getClass()
                    || registered.getClass().isAssignableFrom(preferred.getClass())) {
                cached = preferred;
            } else if (preferred.getClass().isAssignableFrom(registered.getClass())) {
                cached = registered;
            } else if (registered.getClass() == WindowAutoSpecStrategy.class || DeviceFeatures.allowMultiAdapt()) {
                cached = preferred;
            } else {
                throw new IllegalArgumentException("您使用了多重方法适配屏幕"
                        + preferred.getClass().getSimpleName() + "," + registered.getClass().getSimpleName()
                        + "，程序无法判断优先级，请仔细检查");
            }
        }
        return cached;
    }

    protected ScreenStrategy createDefaultStrategy() {
        return ServiceManager.getService(WindowAutoSpecStrategy.class);
    }
}
