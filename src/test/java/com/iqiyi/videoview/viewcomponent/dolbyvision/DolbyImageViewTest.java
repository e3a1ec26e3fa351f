package com.iqiyi.videoview.viewcomponent.dolbyvision;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.animation.Animation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DolbyImageViewTest {

    /**
     * Keeps the last image the view was given; sizes each animation at its start, as a draw
     * would (Robolectric runs view animations without drawing).
     */
    private static class RecordingView extends DolbyImageView {
        int lastImage;

        RecordingView(Context context) {
            super(context);
        }

        @Override
        public void setImageResource(int resId) {
            lastImage = resId;
            super.setImageResource(resId);
        }

        @Override
        public void startAnimation(Animation animation) {
            animation.initialize(100, 100, 100, 100);
            super.startAnimation(animation);
        }
    }

    @Test
    public void aLaterRotateTurnsToItsOwnImage() {
        RecordingView view = new RecordingView(RuntimeEnvironment.getApplication());
        view.playRotateAnimation(android.R.drawable.ic_delete);
        view.release();
        view.playRotateAnimation(android.R.drawable.ic_input_add);

        // the slide ends, then the view turns edge-on and swaps its image
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        assertEquals(android.R.drawable.ic_input_add, view.lastImage);
    }
}
