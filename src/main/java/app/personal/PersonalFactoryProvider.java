/*
 * Supplies PersonalFactory to the service registry under the path that getPath returns, with no
 * interfaces and priority 0.
 */
package app.personal;

import com.galrivan.iv.mc.pub.ServiceFactory;

public class PersonalFactoryProvider implements ServiceFactory {
    @Override
    public Object create() {
        // Each call builds a fresh instance, which is fine because PersonalFactory keeps no fields
        // of its own.
        return new PersonalFactory();
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class[0];
    }

    @Override
    public String getPath() {
        // Must match the @ServiceRegistration value on PersonalFactory.
        return "iv/personal/factory";
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Class<?> getServiceClass() {
        return PersonalFactory.class;
    }
}
