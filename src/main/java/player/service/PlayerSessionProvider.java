/*
 * Service factory entry that registers IVPlayerSessionNative under "iv/player/player_session" with
 * priority 0, creating a fresh instance on each create call.
 */
package player.service;

import com.galrivan.iv.mc.pub.ServiceFactory;
import com.galrivan.iv.player.app.IVPlayerSessionNative;
import com.velreren.video.iv.qys.pub.QysExecutor;

import player2.PlayerSession;

public class PlayerSessionProvider implements ServiceFactory {
    @Override
    public Object create() {
        return new IVPlayerSessionNative();
    }

    @Override
    public Class<?>[] getInterfaces() {
        // One factory entry advertises the same session class under both PlayerSession and
        // QysExecutor.
        return new Class[]{PlayerSession.class, QysExecutor.class};
    }

    @Override
    public String getPath() {
        return "iv/player/player_session";
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Class<?> getServiceClass() {
        return IVPlayerSessionNative.class;
    }
}
