/*
 * Registers MivoRo with the service registry. create builds a new instance; the path, service
 * class, empty interface list and priority 0 describe it to the registry.
 */
package mivoro;

import com.galrivan.iv.mc.pub.ServiceFactory;

public class MivoRoProvider implements ServiceFactory{

    @Override
    public Object create() {
        return new MivoRo();
    }

    @Override
    public String getPath() {
        // Must match the @ServiceRegistration path on MivoRo.
        return "iv/speaker/toast";
    }

    @Override
    public Class<?> getServiceClass() {
        return MivoRo.class;
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class<?>[0];
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
