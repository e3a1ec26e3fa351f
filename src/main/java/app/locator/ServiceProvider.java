/*
 * Registry contract: resolve a service object, or the factory that builds it, by its class.
 */
package app.locator;

import com.galrivan.iv.mc.pub.ServiceFactory;

/**
 * 服务查找
 */
public interface ServiceProvider {

    <T> T getService(Class<T> zClass);

    ServiceFactory getProvider(Class<?> zClass);
}
