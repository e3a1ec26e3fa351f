package app.launch;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The launch pingback's "isnew": new on the first launch of the install, then not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewUserStoreTest {

    @Test
    public void onlyTheFirstLaunchIsNew() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("1", NewUserStore.consumeIsNew(context));
        assertEquals("0", NewUserStore.consumeIsNew(context));
        assertEquals("0", NewUserStore.readNewUser(context).get("isnew"));
    }
}
