/*
 * Registers LoginApplication as a service under the path "iv/login/app", exposed through the
 * AppLifecycle interface with priority 0; each create() call returns a new instance.
 */
package login.app;

import com.galrivan.iv.login.app.LoginApplication;
import com.galrivan.iv.mc.pub.AppLifecycle;
import com.galrivan.iv.mc.pub.ServiceFactory;

public class LoginAppProvider implements ServiceFactory
{
    @Override
    public Object create()
    {
        return new LoginApplication();
    }

    @Override
    public Class<?>[] getInterfaces()
    {
        return new Class[]{AppLifecycle.class};
    }

    @Override
    public String getPath()
    {
        return "iv/login/app";
    }

    @Override
    public int getPriority()
    {
        return 0;
    }

    @Override
    public Class<?> getServiceClass()
    {
        return LoginApplication.class;
    }
}
