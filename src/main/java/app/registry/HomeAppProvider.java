package app.registry;

import com.galrivan.iv.home.app.HomeApplication;
import com.galrivan.iv.mc.pub.AppLifecycle;
import com.galrivan.iv.mc.pub.ServiceFactory;

/**
 * Registers HomeApplication under "iv/home/app", exposed as AppLifecycle, so the host
 * application passes its lifecycle on to the home module.
 */
public class HomeAppProvider implements ServiceFactory {
    @Override
    public Object create() {
        return new HomeApplication();
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class<?>[]{AppLifecycle.class};
    }

    @Override
    public String getPath() {
        return "iv/home/app";
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Class<?> getServiceClass() {
        return HomeApplication.class;
    }
}
