/*
 * A service-located factory whose createFragment checks the device feature flag on each call. It
 * returns RankListFragment2 when the new rank list is enabled, otherwise RankListFragment.
 */
package homepage;

import androidx.fragment.app.Fragment;

import app.locator.ServiceManager;

import app.startup.DeviceFeatures;

import com.galrivan.iv.mc.pub.ServiceRegistration;

@ServiceRegistration("iv/home/rankListFactory")
public class RankListFactory {

    public static RankListFactory getInstance() {
        return ServiceManager.getService(RankListFactory.class);
    }

    public Fragment createFragment() {
        if (DeviceFeatures.isNewRankListEnabled()) {
            return new RankListFragment2();
        }
        return new RankListFragment();
    }

}
