/*
 * Opens the danmaku setting panel in a FrameLayout and presses its speed-up button. The test then
 * checks both the speed stored in DanmakuService's config and the label the panel shows. The
 * config is a single shared instance, so the panel and the asserts see the same values.
 */
package danmaku.settings;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.videoview.ViewIds;
import com.velreren.video.iv.danmaku.pub.DanmakuService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DanmakuSettingViewTest {

    @Test
    public void theSpeedUpButtonShowsAFasterLabel() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        FrameLayout container = new FrameLayout(app);
        // The panel is built over the container, with a mask manager obtained for that same
        // container.
        DanmakuSettingView panel = new DanmakuSettingView(container, DanmakuMaskManager.obtain(container));
        // The value is set on the shared config before show, so the panel sees it once it is
        // shown.
        DanmakuService.getInstance().getConfig().setVolume(12);
        panel.show();

        // The ids are looked up in the container, so show must have put the panel's views into it
        // first.
        container.findViewById(ViewIds.danmaku_speed_up).performClick();

        // A larger value is a larger scroll speed factor, so the danmaku cross the screen sooner.
        assertEquals(16, DanmakuService.getInstance().getConfig().getSpeed());
        // The label must read "快" (fast) after the click, the text that goes with the faster
        // speed.
        assertEquals("快", ((TextView) container.findViewById(ViewIds.danmaku_speed_text)).getText().toString());
    }
}
