/*
 * Checks that focus changes handed straight to the shared dispatcher reach the listener of the
 * source that holds focus, in the order they were sent. The coordinator singleton is set up with
 * the application, and a source is registered whose listener records each callback as a word. The
 * test then takes focus for that source and drives the dispatcher directly. The source is
 * unregistered in a finally block because the coordinator is shared with other tests.
 */
package app.audio;

import android.app.Application;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.speaker.AudioFocusCoordinator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A focus change handed to the shared dispatcher (the car assistant's audio focus command) reaches
 * the source that holds the focus, as a change from the system does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioFocusDispatcherTest {

    @Test
    public void dispatchedFocusChangesReachTheFocusOwner() {
        List<String> heard = new ArrayList<>();
        AudioFocusCoordinator coordinator = AudioFocusCoordinator.INSTANCE;
        coordinator.initialize2(RuntimeEnvironment.getApplication());
        coordinator.registerSource("dispatcher_test", 100, new AudioFocusCoordinator.AudioFocusListener() {
            @Override
            public void onAudioFocusGain() {
                heard.add("gain");
            }

            @Override
            public void onAudioFocusLoss() {
                heard.add("loss");
            }

            @Override
            public void onAudioFocusLossDuck() {
                heard.add("duck");
            }

            @Override
            public void onAudioFocusLossTransient() {
                heard.add("transient");
            }
        });
        try {
            assertTrue(coordinator.requestFocus("dispatcher_test"));
            // Clearing here keeps only the callbacks caused by the two dispatched changes,
            // whatever the focus request itself reported.
            heard.clear();

            // A transient loss is expected to arrive as onAudioFocusLossTransient and a gain as
            // onAudioFocusGain, giving transient then gain.
            AudioFocusDispatcher.INSTANCE.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
            AudioFocusDispatcher.INSTANCE.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);

            assertEquals(Arrays.asList("transient", "gain"), heard);
        } finally {
            coordinator.unregisterSource("dispatcher_test");
        }
    }
}
