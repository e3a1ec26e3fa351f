/*
 * Service factory that builds a new CarSpeedManager on each create call and describes it under
 * path "iv/ralrovex/speed", with priority 0 and no extra interfaces.
 */
package com.velreren.ralrovex.speed;

import com.galrivan.iv.mc.pub.ServiceFactory;

public class CarSpeedManagerFactory implements ServiceFactory {
    @Override
    public Object create() {
        return new CarSpeedManager();
    }

    @Override
    public Class<?> getServiceClass() {
        return CarSpeedManager.class;
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class<?>[]{};
    }

    @Override
    public String getPath() {
        return "iv/ralrovex/speed";
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
