/*
 * A service interface, fetched from ServiceManager by class, that reports whether a given service
 * class is available.
 */
package player2;

import app.locator.ServiceManager;
import com.galrivan.iv.mc.pub.ServiceRegistration;

@ServiceRegistration("iv/player/service")
public interface PlayerService {
    static PlayerService getInstance() {
        return ServiceManager.getService(PlayerService.class);
    }

    boolean isServiceAvailable(Class<?> serviceClass);
}
