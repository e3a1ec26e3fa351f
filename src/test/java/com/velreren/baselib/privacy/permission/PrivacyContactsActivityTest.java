/*
 * Drives PrivacyContactsActivity through setup, a recreate and a cancelled pick, checking the
 * started activities and the broadcasts the application recorded. After recreate the new instance
 * must neither report anything nor start another picker. The cancel must finish the page, and
 * exactly one failure report must exist once the activity is destroyed.
 */
package com.velreren.baselib.privacy.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contact picker page: it opens the system picker once and reports the pick when it is done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyContactsActivityTest {

    @Test
    public void rotationWhilePickingReportsNothingAndOpensNoSecondPicker() {
        ActivityController<PrivacyContactsActivity> controller = Robolectric.buildActivity(PrivacyContactsActivity.class).setup();
        // getNextStartedActivity takes the intent off the queue, so the null check after recreate
        // sees only what the new instance started.
        Intent picker = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());

        controller.recreate();

        assertEquals(0, contactBroadcasts().size());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // The user backs out of the picker: the page closes and reports one failure.
        shadowOf(controller.get()).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // Broadcasts are read only after destroy, so a report sent on finish or on destroy is
        // counted either way.
        List<Intent> reports = contactBroadcasts();
        assertEquals(1, reports.size());
        assertFalse(reports.get(0).getBooleanExtra("key_contact_result", true));
    }

    /**
     * Keeps the application's recorded broadcasts whose action is the contact listener action; all
     * other broadcasts are ignored.
     */
    private static List<Intent> contactBroadcasts() {
        List<Intent> found = new ArrayList<Intent>();
        for (Intent intent : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("qiyi.receiver.contact.listener".equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }
}
