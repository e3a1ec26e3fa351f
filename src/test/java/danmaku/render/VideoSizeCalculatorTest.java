package danmaku.render;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Where a video frame is drawn in the player: fitted inside it, aspect kept, centred.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoSizeCalculatorTest {

    @Test
    public void framesAreFittedAndCentredInThePlayer() {
        VideoSizeCalculator calculator = new VideoSizeCalculator();
        calculator.initRects();
        assertFalse(calculator.hasSize());
        calculator.setVideoPlayerSize(1080, 1920);
        assertTrue(calculator.isRectUnset());

        // a 4:3 frame gets bars left and right
        calculator.updateRects(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), null);
        assertEquals(new Rect(240, 0, 1680, 1080), calculator.getDisplayRect());
        assertEquals(new Rect(0, 0, 400, 300), calculator.getVideoRect());
        assertFalse(calculator.isRectUnset());

        // a 21:9 frame gets bars above and below
        calculator.updateRects(Bitmap.createBitmap(2100, 900, Bitmap.Config.ARGB_8888), null);
        assertEquals(new Rect(0, 129, 1920, 951), calculator.getDisplayRect());

        // a new player size clears the rects until the next frame
        calculator.setVideoPlayerSize(720, 1280);
        assertTrue(calculator.isRectUnset());
    }
}
