/*
 * Describes how to create CategoryService under "iv/home/category", matching that class's
 * ServiceRegistration string; create builds a new instance each call, with no interfaces and
 * priority 0.
 */
package ui;

import com.galrivan.iv.mc.pub.ServiceFactory;

public class CategoryServiceProvider implements ServiceFactory {

    @Override
    public String getPath() {
        return "iv/home/category";
    }

    @Override
    public Class<?> getServiceClass() {
        return CategoryService.class;
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class[0];
    }

    @Override
    public Object create() {
        return new CategoryService();
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
