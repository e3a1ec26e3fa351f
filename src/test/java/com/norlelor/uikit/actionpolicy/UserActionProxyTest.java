package com.norlelor.uikit.actionpolicy;

import android.view.ViewGroup;

import com.norlelor.video.component.widget.BlocksView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertTrue;

/**
 * The proxy over a page's policies answers a scroll placement question with true when one of its
 * policies asks for the focus to be placed again.
 */
@RunWith(RobolectricTestRunner.class)
public class UserActionProxyTest {

    @Test
    public void aPolicyThatAsksToRecomputeTheScrollPlaceIsHeard() {
        ActionPolicy recompute = new ActionPolicy2() {
            @Override
            public boolean recomputeScrollPlace(ViewGroup parent, BlocksView.ItemViewHolder vh) {
                return true;
            }
        };
        ActionPolicy other = new ActionPolicy2() {
        };

        assertTrue(new UserActionProxy(Arrays.asList(other, recompute)).getProxy().recomputeScrollPlace(null, null));
    }
}
