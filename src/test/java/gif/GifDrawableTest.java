/*
 * Draws and starts a GifDrawable under a host callback that behaves like a view. The host redraws
 * at once on invalidation and queues each scheduled frame. The test checks that drawing before
 * start, and the redraws that follow, still leave exactly one frame callback queued.
 */
package gif;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GifDrawableTest {

    /** A 1x1 GIF of two frames, 100 ms each. */
    private static final byte[] GIF = {
            0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 0x01, 0x00, 0x01, 0x00, (byte) 0x80, 0x00, 0x00,
            0x00, 0x00, 0x00, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
            0x21, (byte) 0xF9, 0x04, 0x00, 0x0A, 0x00, 0x00, 0x00,
            0x2C, 0x00, 0x00, 0x00, 0x00, 0x01, 0x00, 0x01, 0x00, 0x00, 0x02, 0x02, 0x44, 0x01, 0x00,
            0x21, (byte) 0xF9, 0x04, 0x00, 0x0A, 0x00, 0x00, 0x00,
            0x2C, 0x00, 0x00, 0x00, 0x00, 0x01, 0x00, 0x01, 0x00, 0x00, 0x02, 0x02, 0x44, 0x01, 0x00,
            0x3B};

    @Test
    public void aRedrawWhileAFrameIsScheduledKeepsOneInvalidationPending() {
        // A 1x1 canvas matching the GIF's size, shared by the test's draw and the host's redraws.
        final Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        final List<Runnable> pending = new ArrayList<>();
        // like a view: each schedule is queued, unschedule drops them all
        Drawable.Callback host = new Drawable.Callback() {
            @Override
            public void invalidateDrawable(Drawable who) {
                // Invalidation draws at once, so a redraw runs inside the drawable's own
                // invalidate call, while its frame may already be scheduled.
                who.draw(canvas);
            }

            @Override
            public void scheduleDrawable(Drawable who, Runnable what, long when) {
                // Each schedule is queued, duplicates included, so scheduling twice without
                // unscheduling would leave two entries.
                pending.add(what);
            }

            @Override
            public void unscheduleDrawable(Drawable who, Runnable what) {
                // removeAll drops every copy of the runnable, where remove would drop only the
                // first.
                pending.removeAll(Collections.singleton(what));
            }
        };
        // The header is parsed from the same bytes that are handed to the drawable for decoding.
        GifHeader header = new GifHeaderParser().setData(GIF).parseHeader();
        GifDrawable drawable = new GifDrawable(RuntimeEnvironment.getApplication(), 1, 1, header, GIF,
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), true);
        // Bounds are set before drawing so the frame fills the 1x1 area.
        drawable.setBounds(0, 0, 1, 1);
        // The callback must be set before draw and start, or invalidations and schedules would not
        // reach the host.
        drawable.setCallback(host);

        // Drawing before start covers a redraw that happens before the animation runs.
        drawable.draw(canvas);
        drawable.start();

        // Exactly one pending runnable: neither the early draw nor the redraws during start added
        // a second frame.
        assertEquals(1, pending.size());
    }
}
