/*
 * A ServiceFactory that registers PageFactory2 under its path with no interfaces and priority 0;
 * each create call returns a new PageFactory2.
 */
package homepage;

import com.galrivan.iv.mc.pub.ServiceFactory;

public class PageFactoryService implements ServiceFactory {
    @Override
    public String getPath() {
        return "iv/home/page/factory";
    }

    @Override
    public Class<?> getServiceClass() {
        return PageFactory2.class;
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class[0];
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Object create() {
        return new PageFactory2();
    }
}
