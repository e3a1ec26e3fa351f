/*
 * Asks a new ViewRenderRegistry for the renderer of a plain TextView and expects a
 * TextViewStyleRender.
 */
package com.velreren.qyui.style.render.manager;

import android.app.Application;
import android.widget.TextView;

import com.velreren.qyui.style.render.TextViewStyleRender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/** Each view type gets its own renderer, so a text view takes the text styles. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewRenderRegistryTest {

    @Test
    public void textViewGetsTheTextRenderer() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        // A fresh registry is used, so the text renderer must come from its built-in mapping, with
        // nothing registered by the test.
        assertTrue(new ViewRenderRegistry().getRenderFor(view) instanceof TextViewStyleRender);
    }
}
