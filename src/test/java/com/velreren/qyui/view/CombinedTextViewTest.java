package com.velreren.qyui.view;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** An icon and a text in a row; its text view is made with the first text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CombinedTextViewTest {

    @Test
    public void textSizeSetBeforeTheTextIsKept() {
        CombinedTextView view = new CombinedTextView(RuntimeEnvironment.getApplication());
        view.setTextSize(30f);
        view.setText("远山来信");
        assertEquals(30f, view.getTextView().getTextSize(), 0f);
    }
}
