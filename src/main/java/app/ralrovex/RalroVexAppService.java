package app.ralrovex;

import com.galrivan.iv.mc.pub.AppLifecycle;
import com.galrivan.iv.mc.pub.ServiceFactory;
import com.velreren.ralrovex.app.RalroVexApplication;

/**
 * Factory that publishes RalroVexApplication under the path "iv/ralrovex/app", exposed through the
 * AppLifecycle interface.
 */
public class RalroVexAppService implements ServiceFactory {

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getPath() {
        return "iv/ralrovex/app";
    }

    @Override
    public Class<?> getServiceClass() {
        return RalroVexApplication.class;
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class[]{AppLifecycle.class};
    }

    /**
     * Builds a new RalroVexApplication on every call.
     */
    @Override
    public Object create() {
        return new RalroVexApplication();
    }
}
