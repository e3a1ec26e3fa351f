/*
 * Service factory that exposes PersonalApplication as an AppLifecycle implementation, registered
 * at path iv/personal/app with priority 0. Each create call builds a new PersonalApplication, and
 * getServiceClass reports that same class.
 */
package personal.service;

import com.galrivan.iv.mc.pub.AppLifecycle;
import com.galrivan.iv.mc.pub.ServiceFactory;
import com.galrivan.iv.personal.app.PersonalApplication;

/**
 * Provide a common implement class for {@link AppLifecycle}.
 */
public class PersonalApplicationProvider implements ServiceFactory {

	@Override
	public Object create() {
		return new PersonalApplication();
	}

	@Override
	public Class<?>[] getInterfaces() {
		return new Class[]{AppLifecycle.class};
	}

	@Override
	public String getPath() {
		return "iv/personal/app";
	}

	@Override
	public int getPriority() {
		return 0;
	}

	@Override
	public Class<?> getServiceClass() {
		return PersonalApplication.class;
	}
}
