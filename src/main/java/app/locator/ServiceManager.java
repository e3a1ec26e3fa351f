/*
 * Process-wide service locator: a lazily created singleton wrapping a ServiceManagerImpl registry.
 * getService delegates lookup to the registry. getServiceInstance instead fetches the registered
 * factory and builds a fresh object, returning null when there is no factory, when create returns
 * null, or when the result is not of the requested type. init stores the base context before
 * returning the singleton.
 */
package app.locator;

import android.content.Context;

import com.galrivan.iv.mc.pub.ServiceFactory;

import iv.appcontext.AppContextWrapper;

/**
 * 服务查找入口
 */
@SuppressWarnings({ "unused", "WeakerAccess" })
public class ServiceManager {

    // Holder idiom: the singleton is built when getInstance first touches this class, and JVM
    // class initialization makes that thread-safe.
    private static class InstanceHolder {

        final static ServiceManager INSTANCE = new ServiceManager();
    }

    public static ServiceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private final ServiceProvider registry;

    private ServiceManager() {
        registry = new ServiceManagerImpl();
    }

    public static <T> T getService(Class<T> zClass) {
        return getInstance().registry.getService(zClass);
    }


    public static <T> T getServiceInstance(Class<T> zClass) {
        ServiceFactory provider = getInstance().registry.getProvider(zClass);
        return createService(zClass, provider);
    }

    private static <T> T createService(Class<T> zClass, ServiceFactory provider) {
        Object service = provider == null ? null : provider.create();
        if (service == null) {
            return null;
        }
        // Checking the runtime type first means the unchecked cast cannot hand callers an object
        // of the wrong class.
        if (zClass.isAssignableFrom(service.getClass())) {
            return (T) service;
        }
        return null;
    }

    public static ServiceManager init(Context baseContext) {
        // 初始化 AppContextWrapper
        AppContextWrapper.INSTANCE.setBaseContext(baseContext);

        return ServiceManager.getInstance();
    }
}
