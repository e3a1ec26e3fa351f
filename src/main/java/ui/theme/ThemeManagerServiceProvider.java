/*
 * Service factory registering ThemeManager2 under iv/core/ThemeManager, the same path its
 * @ServiceRegistration names, with priority 0, no extra interfaces, and a new instance per create
 * call.
 */
package ui.theme;

import com.galrivan.iv.mc.pub.ServiceFactory;

public class ThemeManagerServiceProvider implements ServiceFactory {
    @Override
    public String getPath() {
        return "iv/core/ThemeManager";
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Object create() {
        return new ThemeManager2();
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class[0];
    }

    @Override
    public Class<?> getServiceClass() {
        return ThemeManager2.class;
    }
}
