/*
 * Registers HomeServiceImp as the provider of the HomeService interface under the path
 * "iv/home/service" with priority 0; create builds a new instance on each call.
 */
package com.galrivan.iv.home.pub;

import com.galrivan.iv.mc.pub.ServiceFactory;

import home.service.HomeService;

public class HomeServiceProvider implements ServiceFactory {
    @Override
    public Class<?>[] getInterfaces() {
        return new Class[]{
                HomeService.class
        };
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getPath() {
        return "iv/home/service";
    }

    @Override
    public Object create() {
        return new HomeServiceImp();
    }

    @Override
    public Class<?> getServiceClass() {
        return HomeServiceImp.class;
    }
}
