/*
 * Writes the elder mode flag into the "font" preferences, asks ElderImageUtils to read it again,
 * and checks which of two framework drawables an ImageView ends up showing. Every write is
 * followed by queryElderMode before the image is set, so the image follows the value that query
 * read.
 */
package app.pay.cashier;

import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The elder images follow the user's elder mode setting (SP_KEY_SETTING_ELDER_MODE in "font").
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ElderImageUtilsTest {

    /**
     * The two framework drawables have ids known to Robolectric, and the shadow reports which
     * resource id the shown drawable was created from; with "1" the second id is expected, with
     * "0" the first.
     */
    private static int shownRes(Context context) {
        ImageView image = new ImageView(context);
        ElderImageUtils.setElderImageRes(image, android.R.drawable.ic_input_add, android.R.drawable.ic_delete);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void elderImagesFollowTheElderModeSetting() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the value is in place before queryElderMode reads it.
        context.getSharedPreferences("font", Context.MODE_PRIVATE).edit()
                .putString("SP_KEY_SETTING_ELDER_MODE", "1").commit();
        ElderImageUtils.queryElderMode(context);
        assertEquals(android.R.drawable.ic_delete, shownRes(context));

        context.getSharedPreferences("font", Context.MODE_PRIVATE).edit()
                .putString("SP_KEY_SETTING_ELDER_MODE", "0").commit();
        ElderImageUtils.queryElderMode(context);
        assertEquals(android.R.drawable.ic_input_add, shownRes(context));
    }
}
