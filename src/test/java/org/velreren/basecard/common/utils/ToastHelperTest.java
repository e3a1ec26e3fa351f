/*
 * Shows two default toasts in a row and reads the text view of the latest toast, found by
 * Ids.toastText, to check that it holds the second message.
 */
package org.velreren.basecard.common.utils;

import android.app.Application;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import n10.Ids;

import static org.junit.Assert.assertEquals;

/**
 * The cards' default toast shows the message of each call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToastHelperTest {

    @Test
    public void eachDefaultToastShowsItsOwnMessage() {
        Application app = RuntimeEnvironment.getApplication();
        // Fresco keeps global state between tests, so it is initialised only when
        // hasBeenInitialized says it is not yet set up.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app, null, null, false);
        }
        ToastHelper.showDefaultToast(app, "Added to the list");
        ToastHelper.showDefaultToast(app, "Removed from the list");

        // getLatestToast gives the toast shown last, whose text must be the second message.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(Ids.toastText);
        assertEquals("Removed from the list", text.getText().toString());
    }
}
