/*
 * Supplies the service registry with a new LandscapeComponentFactory on each create call. It is
 * registered under the same path string as the factory's annotation, with no extra interfaces and
 * priority 0.
 */
package videoview.factory;

import com.galrivan.iv.mc.pub.ServiceFactory;

public class LandscapeComponentFactoryProvider implements ServiceFactory {
    @Override
    public Object create() {
        return new LandscapeComponentFactory();
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class[0];
    }

    @Override
    public String getPath() {
        return "iv/QYVideoView/component/factory";
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Class<?> getServiceClass() {
        return LandscapeComponentFactory.class;
    }
}
