/*
 * Describes how to create PlayerConfigFactory under "iv/player/config/factory", the same string as
 * that class's ServiceRegistration; create returns a new instance on every call, with no extra
 * interfaces and priority 0.
 */
package app.player4;

import com.galrivan.iv.mc.pub.ServiceFactory;

public class PlayerConfigFactoryProvider implements ServiceFactory {

    @Override
    public String getPath() {
        return "iv/player/config/factory";
    }

    @Override
    public Class<?> getServiceClass() {
        return PlayerConfigFactory.class;
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class[0];
    }

    @Override
    public Object create() {
        return new PlayerConfigFactory();
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
