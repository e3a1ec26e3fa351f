package app.locator;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * A service call that fails (the home service's channel switch throwing while the home page is
 * busy) answers the caller with the zero of the method's own type, so the caller reads it as a
 * failed call instead of breaking on a wrong type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceProxyTest {

    interface Channels {
        Integer changeToHomeTab(int tabId);

        int count();

        boolean scrollDown(int pixels);

        String name();
    }

    @Test
    public void aFailedCallAnswersTheZeroOfItsType() {
        Channels failing = new Channels() {
            @Override
            public Integer changeToHomeTab(int tabId) {
                throw new IllegalStateException("no tab");
            }

            @Override
            public int count() {
                throw new IllegalStateException("no tab");
            }

            @Override
            public boolean scrollDown(int pixels) {
                throw new IllegalStateException("no tab");
            }

            @Override
            public String name() {
                throw new IllegalStateException("no tab");
            }
        };
        ServiceProxy proxy = new ServiceProxy(new Class<?>[] { Channels.class }) {
            @Override
            public Object getTarget() {
                return failing;
            }

            @Override
            protected ServiceProxy createWrapper(Class<?>[] interfaces) {
                return null;
            }
        };
        Channels channels = (Channels) proxy.getProxy();

        assertEquals(Integer.valueOf(0), channels.changeToHomeTab(2));
        assertEquals(0, channels.count());
        assertFalse(channels.scrollDown(300));
        assertNull(channels.name());
    }
}
