/*
 * Registers ZalriVelFactory with the service framework, reporting the path iv/zalriVel/factory,
 * the service class, priority 0 and an empty interface list. create returns a new factory each
 * time it is called.
 */
package app.zalrivel.ui;

import com.galrivan.iv.mc.pub.ServiceFactory;

public class ZalriVelFactoryProvider implements ServiceFactory {
    @Override
    public String getPath() {
        return "iv/zalriVel/factory";
    }

    @Override
    public Class<?> getServiceClass() {
        return ZalriVelFactory.class;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class[0];
    }

    @Override
    public Object create() {
        return new ZalriVelFactory();
    }
}
