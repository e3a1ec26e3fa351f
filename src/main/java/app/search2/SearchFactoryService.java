/*
 * Registers SearchFragmentFactory with the service system under the path "iv/search/factory",
 * matching the factory's @ServiceRegistration. Each create call returns a new factory; no extra
 * interfaces are declared, and the priority is 0.
 */
package app.search2;

import com.galrivan.iv.mc.pub.ServiceFactory;

public class SearchFactoryService implements ServiceFactory {
    @Override
    public Object create() {
        return new SearchFragmentFactory();
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class[0];
    }

    @Override
    public String getPath() {
        return "iv/search/factory";
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Class<?> getServiceClass() {
        return SearchFragmentFactory.class;
    }
}
