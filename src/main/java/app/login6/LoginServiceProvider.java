/*
 * Supplies LoginServiceImpl, from this package, as a LoginService at path "iv/login" with priority
 * 0. Each create() call builds a fresh instance.
 */
package app.login6;

import com.galrivan.iv.mc.pub.ServiceFactory;

import app.login5.LoginService;

public class LoginServiceProvider implements ServiceFactory {
    @Override
    public Object create() {
        return new LoginServiceImpl();
    }

    @Override
    public Class<?> getServiceClass() {
        return LoginServiceImpl.class;
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class[]{LoginService.class};
    }

    @Override
    public String getPath() {
        return "iv/login";
    }

    @Override
    public int getPriority() {
        return 0; // 默认优先级
    }
}
