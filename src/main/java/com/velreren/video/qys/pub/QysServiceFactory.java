/*
 * Registers the QysService interface under the path iv/QYSService with priority 0, building a new
 * QysServiceImp on each create call.
 */
package com.velreren.video.qys.pub;

import com.galrivan.iv.mc.pub.ServiceFactory;
import com.velreren.video.iv.qys.pub.QysService;

public class QysServiceFactory implements ServiceFactory {

    @Override
    public String getPath() {
        return "iv/QYSService";
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class<?>[]{QysService.class};
    }

    @Override
    public Object create() {
        return new QysServiceImp();
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Class<?> getServiceClass() {
        return QysServiceImp.class;
    }
}
