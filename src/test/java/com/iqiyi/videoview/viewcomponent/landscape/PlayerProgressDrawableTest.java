/*
 * Draws a PlayerProgressDrawable at full level and then at level 0, each time onto a recording
 * canvas that notes for each drawPath call whether the path was empty. Native graphics mode runs
 * real Path and Canvas code, so isEmpty reflects the geometry the drawable built.
 */
package com.iqiyi.videoview.viewcomponent.landscape;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerProgressDrawableTest {

    /** Notes, for each path drawn, whether it was empty. */
    private static class RecordingCanvas extends Canvas {
        final List<Boolean> empty = new ArrayList<>();

        RecordingCanvas() {
            // A real 400 by 40 ARGB bitmap gives the canvas a surface to draw on.
            super(Bitmap.createBitmap(400, 40, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawPath(Path path, Paint paint) {
            empty.add(path.isEmpty());
            super.drawPath(path, paint);
        }
    }

    @Test
    public void seekingBackToTheStartDrawsNoProgress() {
        PlayerProgressDrawable drawable = new PlayerProgressDrawable();
        drawable.setLevel(10000);
        // Drawing at full level first means the level-0 draw follows non-empty progress, so an
        // empty path there shows the earlier progress was not carried over.
        drawable.draw(new RecordingCanvas());

        drawable.setLevel(0);
        RecordingCanvas canvas = new RecordingCanvas();
        drawable.draw(canvas);

        // the progress path is drawn first
        assertTrue(canvas.empty.get(0));
    }
}
