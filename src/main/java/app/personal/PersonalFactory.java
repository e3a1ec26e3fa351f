package app.personal;

import android.os.Bundle;

import com.galrivan.iv.mc.pub.ServiceRegistration;

import app.locator.ServiceManager;
import app.mine.PersonalFrame;

/**
 * Builds the personal page. Must match the path returned by PersonalFactoryProvider.getPath.
 */
@ServiceRegistration("iv/personal/factory")
public class PersonalFactory {
    /**
     * Looked up through ServiceManager on every call; this class never caches it.
     */
    public static PersonalFactory getInstance() {
        return ServiceManager.getService(PersonalFactory.class);
    }

    /**
     * A new personal page on the tab named by "init_paging_type" (3, history, when absent), with
     * the bundle as its arguments. A null bundle gives the default page.
     */
    public TabListener createFragment(Bundle args) {
        PersonalFrame frame = new PersonalFrame();
        if (args != null && args.containsKey("init_paging_type")) {
            frame.setPagingType(args.getInt("init_paging_type"));
        }
        frame.setArguments(args);
        return frame;
    }
}
