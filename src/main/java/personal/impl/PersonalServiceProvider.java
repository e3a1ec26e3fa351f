/*
 * Registers PersonalServiceImpl as the PersonalService implementation under the path "iv/personal"
 * with priority 0, building a new instance on every create call.
 */
package personal.impl;

import com.galrivan.iv.mc.pub.ServiceFactory;
import com.galrivan.iv.personal.pub.PersonalService;

public class PersonalServiceProvider implements ServiceFactory {
    @Override
    public String getPath() {
        return "iv/personal";
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class[] { PersonalService.class };
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Class<?> getServiceClass() {
        return PersonalServiceImpl.class;
    }

    @Override
    public Object create() {
        return new PersonalServiceImpl();
    }
}
