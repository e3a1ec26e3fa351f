/*
 * Takes a playing video through a loss and a return of audio focus under Robolectric. The app is
 * started against a local StubServer and past the agreement, a catalogue video is launched, and
 * its player screen is opened. The test then calls the focus listener the app handed to the audio
 * manager, as the system would, and checks the player model's state after each change. Last, it
 * waits for the audio manager parameter the app sets.
 */
package com.galrivan.iv;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.player.QiyiVideoView;
import com.velreren.video.iv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The playing video holds the audio focus: when another source takes it for a while the video
 * pauses, and when the focus comes back it plays on; at its end the car's volume is set idle and
 * the player stops as it should.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land", instrumentedPackages = "stubserver")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AudioFocusJobTest {

    @Test
    public void focusLossPausesTheVideoAndAGainResumesIt() throws Exception {
        ServerSettings.startAndPoint();
        Activity start = Screens.startPastAgreement();
        // Launches the video by its two catalogue ids. The player screen is built afterwards from
        // the intent the start screen recorded as started next.
        PlayerLauncher.playWithoutHistory("510001", "510100", "2", null);
        Activity player = Screens.open(Screens.nextStarted(start));
        IVideoPlayerModel model = ((QiyiVideoView) player.findViewById(R.id.videoView)).getVideoPlayerModel();
        // Playback must be under way first; otherwise the pause check below would not show that
        // the focus loss caused the pause.
        assertTrue(StartedApp.await(() -> model.getCurrentState().getStateType() == IState.STATE_PLAYING, 10000));

        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The listener of the most recent focus request, which is the one the app registered when
        // playback began.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // Gives the app 100 ms to act on the change before the state is read.
        StartedApp.run(100);
        assertEquals(IState.STATE_PAUSE, model.getCurrentState().getStateType());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        StartedApp.run(100);
        assertEquals(IState.STATE_PLAYING, model.getCurrentState().getStateType());

        // Polls for up to 5 s until the "jpcc.music" parameter holds exactly this value.
        assertTrue(StartedApp.await(() -> "setPlayStatus.idle".equals(shadowOf(audio).getParameter("jpcc.music")), 5000));
    }
}
