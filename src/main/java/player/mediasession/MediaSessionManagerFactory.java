/*
 * Service factory that publishes MediaSessionManager as a MediaSessionFactory under a fixed path
 * with priority 0.
 */
package player.mediasession;

import com.galrivan.iv.mc.pub.ServiceFactory;

import player2.MediaSessionFactory;

public class MediaSessionManagerFactory implements ServiceFactory {
    @Override
    public Object create() {
        // Each call builds a new manager, so registered controllers are not shared between
        // managers.
        return new MediaSessionManager();
    }

    @Override
    public Class<?> getServiceClass() {
        return MediaSessionManager.class;
    }

    @Override
    public String getPath() {
        return "iv/player/mediasession/factory";
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class[]{MediaSessionFactory.class};
    }
}
