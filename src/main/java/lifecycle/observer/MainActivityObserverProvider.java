/*
 * ServiceFactory that offers MainActivityLifecycleObserver under the MainActivityObserver
 * interface, with the same path and priority 1000 as that class's annotation.
 */
package lifecycle.observer;

import com.galrivan.iv.mc.pub.ServiceFactory;

public class MainActivityObserverProvider implements ServiceFactory {
    @Override
    public Object create() {
        // Each call builds a new instance, and nothing is cached here.
        return new MainActivityLifecycleObserver();
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class<?>[]{
                MainActivityObserver.class
        };
    }

    @Override
    public String getPath() {
        return "iv/default/MainActivityLifecycleObserver";
    }

    @Override
    public int getPriority() {
        return 1000;
    }

    @Override
    public Class<?> getServiceClass() {
        return MainActivityLifecycleObserver.class;
    }
}
