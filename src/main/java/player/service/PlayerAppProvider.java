/*
 * Service factory entry that registers PlayerApplication as an AppLifecycle under "iv/player/app"
 * with priority 0; each create call constructs a new PlayerApplication.
 */
package player.service;

import com.galrivan.iv.mc.pub.AppLifecycle;
import com.galrivan.iv.mc.pub.ServiceFactory;
import com.galrivan.iv.player.app.PlayerApplication;

public class PlayerAppProvider implements ServiceFactory {
    @Override
    public Object create() {
        return new PlayerApplication();
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class[]{AppLifecycle.class};
    }

    @Override
    public String getPath() {
        return "iv/player/app";
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Class<?> getServiceClass() {
        return PlayerApplication.class;
    }
}
