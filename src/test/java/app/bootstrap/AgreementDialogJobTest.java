/*
 * Checks that, when the main activity starts on a fresh install, the agreement dialog's two
 * buttons are tracked with the matching agreement track parameters. Before the activity is built,
 * reflection chains a recording strategy onto the always-visible policy, so each view that policy
 * dispatches is captured with its parameters. The main looper is then idled so the dialog shows,
 * and each button is looked up in the capture map.
 */
package app.bootstrap;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.galrivan.iv.MainActivity;
import com.galrivan.iv.ivbase.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import app.tracking.TrackConstants;
import app.tracking.TrackParams;
import app.visibility.AlwaysVisiblePolicy;
import viewmapping.DispatchStrategy;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * On a fresh install the agreement dialog's disagree button is tracked as the agreement's cancel
 * and its agree button as the agreement's confirm.
 */
@RunWith(RobolectricTestRunner.class)
public class AgreementDialogJobTest {

    @Test
    public void eachButtonIsTrackedAsItself() throws Exception {
        Map<View, TrackParams> tracked = new HashMap<>();
        // append is not public, so it is reached by reflection, and it is added before setup so
        // the recorder is in place when the dialog's views are dispatched.
        Method append = DispatchStrategy.class.getDeclaredMethod("append", DispatchStrategy.class);
        append.setAccessible(true);
        append.invoke(AlwaysVisiblePolicy.getInstance(), new DispatchStrategy() {
            @Override
            protected boolean onDispatch(View input, TrackParams trackParams) {
                tracked.put(input, trackParams);
                return false;
            }
        });

        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // assertSame checks the exact constant instance, not an equal copy.
        assertSame(TrackConstants.agreementCancel, tracked.get(dialog.findViewById(IdRes.cancelButton)));
        assertSame(TrackConstants.agreementConfirm, tracked.get(dialog.findViewById(IdRes.confirmButton)));
    }
}
