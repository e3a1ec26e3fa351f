/*
 * Supplies LoginPageFactory as a service under the path "iv/login/factory", the same path as the
 * annotation on that class. create builds a new factory on each call, with priority 0 and no extra
 * interfaces.
 */
package app.login2;

import com.galrivan.iv.mc.pub.ServiceFactory;

public class LoginFactoryService implements ServiceFactory {

    @Override
    public Object create() {
        return new LoginPageFactory();
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class[0];
    }

    @Override
    public String getPath() {
        return "iv/login/factory";
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Class<?> getServiceClass() {
        return LoginPageFactory.class;
    }
}
