/*
 * Service factory for the manager, declaring the same path and priority as its registration
 * annotation and no interfaces. create returns a new manager on each call, not the holder
 * singleton.
 */
package app.caldano;

import com.galrivan.iv.mc.pub.ServiceFactory;

public class VGuiManagerProvider implements ServiceFactory {
    @Override
    public String getPath() {
        return ".";
    }

    @Override
    public int getPriority() {
        return -1;
    }

    @Override
    public Class<?> getServiceClass() {
        return VGuiManager.class;
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class[0];
    }

    @Override
    public Object create() {
        return new VGuiManager();
    }
}
