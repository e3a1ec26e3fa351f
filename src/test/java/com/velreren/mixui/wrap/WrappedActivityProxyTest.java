/*
 * Checks that WrappedActivityProxy, built on a started FragmentActivity, inflates a layout given
 * by resource id and then finds a view of that layout through its own findViewById.
 */
package com.velreren.mixui.wrap;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.velreren.video.iv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WrappedActivityProxyTest {

    @Test
    public void aLayoutSetByIdIsInflatedWithTheHostAndAnswersLookups() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WrappedActivityProxy proxy = new WrappedActivityProxy(host);
        proxy.setContentView(R.layout.personal_h_activity);
        // A non-null result shows that the inflated views are where the proxy's lookup searches.
        assertNotNull(proxy.findViewById(R.id.fragmentContainerId));
    }
}
