/*
 * Service factory that registers NightMode under the path iv/core/NightMode with priority 0 and no
 * extra interfaces; create builds a new NightMode on each call.
 */
package ui.theme;

import com.galrivan.iv.ivbase.uimode.NightMode;
import com.galrivan.iv.mc.pub.ServiceFactory;

public class NightModeServiceProvider implements ServiceFactory {
    @Override
    public String getPath() {
        return "iv/core/NightMode";
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Object create() {
        return new NightMode();
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class[0];
    }

    @Override
    public Class<?> getServiceClass() {
        return NightMode.class;
    }
}
