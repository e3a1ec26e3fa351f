/*
 * Places a WaterMarkImageView in a RelativeLayout with top-aligned 100 by 50 params and gives it
 * one dynamic drawable. The test then checks that the view holds that same drawable.
 */
package org.teldetix.video.watermark;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

import static org.junit.Assert.assertSame;

/**
 * The player's watermark shows the dynamic image it is given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WaterMarkImageViewTest {

    @Test
    public void aSingleDynamicImageIsShown() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        RelativeLayout parent = new RelativeLayout(app);
        WaterMarkImageView view = new WaterMarkImageView(app);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 50);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The view is attached to its parent before setDynamicResources is called.
        parent.addView(view, params);
        Drawable image = new ColorDrawable(Color.RED);

        // The first argument is false and the second null; assertSame then checks that the view
        // holds the very drawable passed in, not merely an equal one.
        view.setDynamicResources(false, null, new Drawable[]{image});

        assertSame(image, view.getDrawable());
    }
}
