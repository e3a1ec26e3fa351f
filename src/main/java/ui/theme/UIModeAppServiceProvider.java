/*
 * Service factory registering UIModeApplication under iv/core/uimode/app with priority 0,
 * declaring AppLifecycle as an extra interface of the created object; each create call builds a
 * new instance.
 */
package ui.theme;

import com.galrivan.iv.ivbase.uimode.UIModeApplication;
import com.galrivan.iv.mc.pub.AppLifecycle;
import com.galrivan.iv.mc.pub.ServiceFactory;

public class UIModeAppServiceProvider implements ServiceFactory {
    @Override
    public String getPath() {
        return "iv/core/uimode/app";
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Object create() {
        return new UIModeApplication();
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class[] { AppLifecycle.class };
    }

    @Override
    public Class<?> getServiceClass() {
        return UIModeApplication.class;
    }
}
