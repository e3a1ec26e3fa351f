/*
 * Shows a tip anchored on a real Robolectric activity's decor view and reads the flags of the
 * window that holds the popup's root view. QyContext's two static context fields are saved before
 * each test and restored after it, because the test rebinds them to an activity that would
 * otherwise stay in those fields for later tests.
 */
package app.popup;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.WindowManager;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A tip shown over a page hears a touch outside it, so such a touch dismisses it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TipPopupTest {

    /**
     * The values QyContext's static context fields held before the test.
     */
    private Context savedAppContext;
    private Context savedSAppContext;

    @Before
    public void keepAppContext() {
        savedAppContext = QyContext.appContext;
        savedSAppContext = QyContext.sAppContext;
    }

    @After
    public void restoreAppContext() {
        QyContext.appContext = savedAppContext;
        QyContext.sAppContext = savedSAppContext;
    }

    @Test
    public void aShownTipWatchesTouchesOutsideIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QyContext.bindContext(activity);

        PopupWindow popup = TipPopup.showTip(activity.getWindow().getDecorView(), "Camera", "To take a photo");

        assertNotNull(popup);
        assertTrue(popup.isShowing());
        // The content's root view is the popup's own window view, so its layout params are the
        // WindowManager params the popup was added with; the flag is tested as one bit because the
        // flags field holds other bits as well.
        WindowManager.LayoutParams window =
                (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0);
        // Dismissing leaves no popup window attached to the activity once the test ends.
        popup.dismiss();
    }
}
