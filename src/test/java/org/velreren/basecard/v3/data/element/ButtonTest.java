/*
 * Writes a Button to a Parcel and reads it back through Button.CREATOR, checking that the text,
 * the default flag and event_key survive the round trip.
 */
package org.velreren.basecard.v3.data.element;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ButtonTest {

    @Test
    public void aButtonKeepsItsTextAndEventKeyThroughAParcel() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        Button button = new Button();
        button.text = "Play";
        // makeDefault(true) is expected to come back as the string "1" in is_default.
        button.makeDefault(true);
        button.event_key = "play_key";

        Parcel parcel = Parcel.obtain();
        button.writeToParcel(parcel, 0);
        // The read position goes back to 0 so that createFromParcel reads from the start of what
        // was written.
        parcel.setDataPosition(0);
        Button back = Button.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("Play", back.text);
        assertEquals("1", back.is_default);
        assertEquals("play_key", back.event_key);
    }
}
