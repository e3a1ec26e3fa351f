/*
 * Factory entry that creates the video-view application object and exposes it under the
 * AppLifecycle interface at its own service path, with priority 0.
 */
package systemui.helper;

import com.iqiyi.videoview.app.QYVideoViewApplication;
import com.galrivan.iv.mc.pub.AppLifecycle;
import com.galrivan.iv.mc.pub.ServiceFactory;

public class AppServiceProvider implements ServiceFactory {
    @Override
    public Object create() {
        return new QYVideoViewApplication();
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class<?>[]{AppLifecycle.class};
    }

    @Override
    public String getPath() {
        return "iv/qyvideoview/app";
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Class<?> getServiceClass() {
        return QYVideoViewApplication.class;
    }
}
