/*
 * A ServiceFactory that registers RankListFactory under the same path as its annotation, with no
 * interfaces and priority 0; create builds a new RankListFactory.
 */
package homepage;

import com.galrivan.iv.mc.pub.ServiceFactory;

public class RankListFactoryService implements ServiceFactory {
    @Override
    public String getPath() {
        return "iv/home/rankListFactory";
    }

    @Override
    public Class<?> getServiceClass() {
        return RankListFactory.class;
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
        return new RankListFactory();
    }


}
