/*
 * Registered as a locatable service, it chooses the home page fragment by screen orientation,
 * returning a new HomePageFragment3 on vertical-screen devices and a new HomePageFragment
 * otherwise, while createFragment returns a new HomeTabFragment on every call.
 */
package homepage;

import app.locator.ServiceManager;

import androidx.fragment.app.Fragment;

import com.galrivan.iv.home.tab.HomeTabFragment;
import com.galrivan.iv.mc.pub.ServiceRegistration;

import app.startup.DeviceFeatures;

@ServiceRegistration("iv/home/page/factory")
public class PageFactory2 {
    public static PageFactory2 getInstance() {
        return ServiceManager.getService(PageFactory2.class);
    }

    public HomePageFragment2 createPage() {
        if (DeviceFeatures.isVerticalScreen()) {
            return new HomePageFragment3();
        }

        return new HomePageFragment();
    }

    public Fragment createFragment() {
        return new HomeTabFragment();
    }
}
