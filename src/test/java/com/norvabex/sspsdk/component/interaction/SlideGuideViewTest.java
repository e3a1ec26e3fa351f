package com.norvabex.sspsdk.component.interaction;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The slide guide of a banner, started once it is on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideGuideViewTest {

    @Test
    public void startOnAShownGuideRunsItsAnimation() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // the guide's image as a small picture (the project's resource is a plain colour)
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final Resources resources = new Resources(activity.getAssets(),
                activity.getResources().getDisplayMetrics(), activity.getResources().getConfiguration()) {
            @Override
            public InputStream openRawResource(int id, TypedValue value) {
                return new ByteArrayInputStream(png.toByteArray());
            }
        };
        SlideGuideView guide = new SlideGuideView(new ContextWrapper(activity) {
            @Override
            public Resources getResources() {
                return resources;
            }
        }, null, 0);
        root.addView(guide, new FrameLayout.LayoutParams(500, 170));
        shadowOf(Looper.getMainLooper()).idle();

        guide.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // the image has moved along the line
        Field offset = SlideGuideView.class.getDeclaredField("offset");
        offset.setAccessible(true);
        assertTrue((Integer) offset.get(guide) > 0);
    }
}
