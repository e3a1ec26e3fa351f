/*
 * Shows the ad countdown overlay with no duration stored, advances the main looper, and checks
 * that the overlay reports exactly one layer-type change to its presenter.
 */
package player.mask;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad countdown overlay hands over once its count is used up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountdownAdViewTest {

    @Test
    public void withNoStoredDurationTheOverlayHandsOverAfterTheFirstTick() {
        Application app = RuntimeEnvironment.getApplication();
        // The application context is bound before the view is created and shown.
        QyContext.bindContext(app);
        CountdownAdView view = new CountdownAdView(new FrameLayout(app));
        List<Integer> types = new ArrayList<>();
        // The presenter only records the layer types it is told about; getView is not used here
        // and returns null.
        view.setPresenter(new AbsMaskLayerPresenter<Object>() {
            @Override
            public Object getView() {
                return null;
            }

            @Override
            public void onLayerTypeChanged(int type) {
                types.add(type);
            }
        });

        view.show();
        // show and then renderWithData start the countdown; its ticks run on the main looper,
        // which Robolectric keeps paused until it is idled.
        view.renderWithData();
        // Advancing the paused main looper by three seconds runs every tick due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Exactly one change, to type 12, is expected; a second entry would mean the handover
        // fired more than once.
        assertEquals(Collections.singletonList(12), types);
    }
}
