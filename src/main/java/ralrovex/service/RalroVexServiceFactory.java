/*
 * Answers the ServiceFactory queries for RalroVexService: the registered path, the service class,
 * an empty interface array and priority 0.
 */
package ralrovex.service;

import com.galrivan.iv.mc.pub.ServiceFactory;

/**
 * Registers RalroVexService under iv/ralrovex/api. create builds a new instance, separate from
 * getInstance.
 */
public class RalroVexServiceFactory implements ServiceFactory {

    @Override
    public String getPath() {
        return "iv/ralrovex/api";
    }

    @Override
    public Object create() {
        return new RalroVexService();
    }

    @Override
    public Class<?> getServiceClass() {
        return RalroVexService.class;
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class<?>[0];
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
