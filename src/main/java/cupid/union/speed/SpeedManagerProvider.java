/*
 * Service factory that builds a new DefaultSpeedManager on each create call. It exposes the
 * manager under both the CarUxListener and SpeedManager interfaces at the given path, with
 * priority -1, matching the annotation on DefaultSpeedManager.
 */
package cupid.union.speed;

import app.speed.SpeedManager;
import com.galrivan.iv.mc.pub.ServiceFactory;
import com.velreren.ralrovex.speed.AbstractCarSpeedManager;

public class SpeedManagerProvider implements ServiceFactory {

    @Override
    public Object create() {
        return new DefaultSpeedManager();
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class[]{
                AbstractCarSpeedManager.CarUxListener.class,
                SpeedManager.class
        };
    }

    @Override
    public String getPath() {
        return "iv/ralrovex/core/speed";
    }

    @Override
    public int getPriority() {
        return -1;
    }

    @Override
    public Class<?> getServiceClass() {
        return DefaultSpeedManager.class;
    }

}
