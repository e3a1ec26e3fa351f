/*
 * Supplies LoginContractServiceImpl as a LoginContract2 at path "iv/login/contract" with priority
 * 0. Each create() call returns a new instance, and getServiceClass names the same class that
 * create() instantiates.
 */
package app.login6;

import com.galrivan.iv.login.service.LoginContractServiceImpl;
import com.galrivan.iv.mc.pub.ServiceFactory;

import app.login5.LoginContract2;

public class LoginContractProvider implements ServiceFactory {
    @Override
    public Object create() {
        return new LoginContractServiceImpl();
    }

    @Override
    public Class<?> getServiceClass() {
        return LoginContractServiceImpl.class;
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class[]{LoginContract2.class};
    }

    @Override
    public String getPath() {
        return "iv/login/contract";
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
