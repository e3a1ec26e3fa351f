/*
 * ServiceFactory that offers MemberApplication as an AppLifecycle service at path iv/member/app
 * with priority 0.
 */
package member.app;

import com.galrivan.iv.mc.pub.AppLifecycle;
import com.galrivan.iv.mc.pub.ServiceFactory;
import com.galrivan.iv.member.app.MemberApplication;

public class MemberApplicationProvider implements ServiceFactory {
    @Override
    public Object create() {
        // Each call returns a new MemberApplication, and the factory keeps no instance.
        return new MemberApplication();
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class<?>[]{
                AppLifecycle.class
        };
    }

    @Override
    public String getPath() {
        return "iv/member/app";
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Class<?> getServiceClass() {
        return MemberApplication.class;
    }
}
