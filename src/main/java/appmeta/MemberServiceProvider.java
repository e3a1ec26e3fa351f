/*
 * Builds the member service for a ServiceFactory consumer. create returns a new MemberServiceImpl
 * on each call, described as implementing MemberService at path "iv/member" with priority 0.
 */
package appmeta;

import com.galrivan.iv.member.MemberService;
import com.galrivan.iv.member.MemberServiceImpl;

public class MemberServiceProvider implements com.galrivan.iv.mc.pub.ServiceFactory{
    @Override
    public Object create() {
        return new MemberServiceImpl();
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class[]{MemberService.class};
    }

    @Override
    public Class<?> getServiceClass() {
        return MemberServiceImpl.class;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getPath() {
        return "iv/member";
    }


}
