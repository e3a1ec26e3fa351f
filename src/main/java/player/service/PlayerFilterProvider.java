/*
 * Service factory entry that registers ActivityFilter as a PlayerService under "iv/player/service"
 * with priority 0, building a new filter on each create call.
 */
package player.service;

import com.galrivan.iv.mc.pub.ServiceFactory;

import player2.PlayerService;

public class PlayerFilterProvider implements ServiceFactory {
    @Override
    public Object create() {
        return new ActivityFilter();
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class[]{PlayerService.class};
    }

    @Override
    public String getPath() {
        return "iv/player/service";
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Class<?> getServiceClass() {
        return ActivityFilter.class;
    }
}
