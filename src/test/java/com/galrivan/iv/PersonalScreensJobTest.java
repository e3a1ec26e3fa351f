/*
 * Checks each screen the same way: it opens through the Screens helpers, the main looper runs for
 * a fixed time, and then views are looked up by id and checked for being shown or for their text.
 * The personal page stays open for the whole test, because the settings and history pages open by
 * clicks on its entries and the frame and the confirm open from intents built on it as their
 * context. Preferences are cleared after the test.
 */
package com.galrivan.iv;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galrivan.iv.personal.PersonalActivity;
import com.galrivan.iv.personal.PersonalHActivity;
import com.galrivan.iv.personal.SettingActivity;
import com.galrivan.iv.personal.album.RecordActivity;
import com.galrivan.iv.player.touping.PSConfirmActivity;
import com.velreren.video.iv.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The personal page opens from the home page's user icon intent and shows its entries; its
 * settings and history entries open their pages with their rows and login prompt; the personal
 * frame (voice and portrait path) shows its menu and the reservation tabs; the cast exit confirm
 * shows its question in its container.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land")
public class PersonalScreensJobTest {

    /**
     * Clears preferences after the test so values saved by these screens do not carry into the
     * next job test.
     */
    @After
    public void forgetPreferences() throws Exception {
        Screens.forgetPreferences();
    }

    @Test
    public void personalPagesOpenWithTheirViews() throws Exception {
        // Starts the app before any screen opens; the personal page then opens from an intent
        // whose "from" extra is top_nav.
        Screens.startPastAgreement();
        PersonalActivity personal = Screens.open(new Intent("com.galrivan.iv.personal.PersonalActivity.inner")
                .putExtra("from", "top_nav"));
        Screens.idle(500);
        assertEquals("设置", text(personal.findViewById(R.id.settingEntryId), R.id.entryTitleId));
        assertTrue(Screens.shown(personal.findViewById(R.id.historyEntryId).findViewById(R.id.entryIconId)));
        assertTrue(Screens.shown(personal.findViewById(R.id.loginPromptLayoutId)));

        // Opens settings by clicking the settings entry, so the entry's click handler is tested
        // along with the page it starts.
        SettingActivity settings = Screens.openByClick(personal, R.id.settingEntryId);
        Screens.idle(500);
        assertEquals("用户协议", text(settings.findViewById(R.id.item_agreement), R.id.item_title));
        assertEquals("反馈", text(settings.findViewById(R.id.item_feedback), R.id.item_title));
        assertTrue(Screens.shown(settings.findViewById(R.id.item_recommend).findViewById(R.id.item_switch)));

        RecordActivity history = Screens.openByClick(personal, R.id.historyEntryId);
        Screens.idle(500);
        assertTrue(Screens.shown(history.findViewById(R.id.loginPromptAction)));

        // The frame is opened directly with a paging type extra; its reservation tab is then
        // checked by its label.
        PersonalHActivity frame = Screens.open(new Intent(personal, PersonalHActivity.class)
                .putExtra("init_paging_type", 6));
        Screens.idle(1000);
        assertTrue(Screens.shown(frame.findViewById(R.id.menuList)));
        assertEquals("已上线", ((TextView) frame.findViewById(R.id.ONLINE_TAB_ID)).getText().toString());

        Activity confirm = Screens.open(new Intent(personal, PSConfirmActivity.class).putExtra("type", "exit"));
        Screens.idle(300);
        assertEquals("确认结束投屏吗?", ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        assertTrue(Screens.shown(confirm.findViewById(R.id.confirmButton)));
    }

    /**
     * Finds the child by id inside the given row and returns its text; the test fails if the child
     * is missing or is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
