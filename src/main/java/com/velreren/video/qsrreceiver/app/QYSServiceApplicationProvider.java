/*
 * Describes QYSServiceApplication to the service framework: its class, a path equal to that
 * class's ServiceRegistration value, priority zero, AppLifecycle as its only interface, and a new
 * instance from each create call.
 */
package com.velreren.video.qsrreceiver.app;

import com.galrivan.iv.mc.pub.AppLifecycle;
import com.galrivan.iv.mc.pub.ServiceFactory;

public class QYSServiceApplicationProvider implements ServiceFactory {
    @Override
    public Class<?> getServiceClass() {
        return QYSServiceApplication.class;
    }

    @Override
    public String getPath() {
        return "iv/qysservice/app";
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Class<?>[] getInterfaces() {
        Class<?>[] result = new Class<?>[1];
        result[0] = AppLifecycle.class;
        return result;
    }

    @Override
    public Object create() {
        return new QYSServiceApplication();
    }
}
