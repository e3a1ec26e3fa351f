/*
 * Registers a lambda with CardBroadcastManager for ACTION_TIMEZONE_CHANGED and checks that it
 * hears that broadcast. Registration completes asynchronously, so a single broadcast sent right
 * after registerReceiver could arrive before the receiver is in place. The test therefore resends
 * the broadcast until the lambda records an action or 5 s pass, and only then checks the first
 * recorded action.
 */
package card.broadcast;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.basecard.common.channel.broadcast.ICardBroadcastReceiver;
import org.velreren.context.QyContext;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A card registered for a system broadcast hears it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardBroadcastManagerTest {

    @Test
    public void aRegisteredCardHearsTheSystemBroadcast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Binds only when no context is set, so a binding made by an earlier test in the same JVM
        // is kept.
        if (QyContext.getAppContext() == null) {
            QyContext.bindContext(app);
        }
        List<String> heard = new ArrayList<>();
        // Records the action string of each delivery in arrival order.
        ICardBroadcastReceiver card = (action, intent) -> heard.add(action);
        CardBroadcastManager.getInstance().registerReceiver(card,
                new IntentFilter[]{new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED)});

        // registration runs on the background executor, and delivery goes through it too
        long end = System.currentTimeMillis() + 5000;
        // Each pass sends the broadcast, runs the main looper's tasks, waits 50 ms for background
        // work, and then runs the looper again to deliver anything posted during the wait.
        while (heard.isEmpty() && System.currentTimeMillis() < end) {
            app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The 5 s deadline can end the loop with heard still empty, and then this check fails.
        assertFalse(heard.isEmpty());
        // The broadcast goes out on every pass, so the lambda may be called more than once; only
        // the first entry is checked.
        assertEquals(Intent.ACTION_TIMEZONE_CHANGED, heard.get(0));
        // the manager holds the card weakly
        Reference.reachabilityFence(card);
    }
}
