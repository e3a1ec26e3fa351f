/*
 * Factory entry that creates ViewHelperLocator, listing no extra interfaces and using the same
 * path as the locator's ServiceRegistration annotation.
 */
package systemui.helper;

import com.galrivan.iv.mc.pub.ServiceFactory;

public class SystemUiHelperProvider implements ServiceFactory {
    @Override
    public Object create() {
        return new ViewHelperLocator();
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class<?>[0];
    }

    @Override
    public String getPath() {
        return "iv/qyvideoview/systemui/helper";
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Class<?> getServiceClass() {
        return ViewHelperLocator.class;
    }
}
