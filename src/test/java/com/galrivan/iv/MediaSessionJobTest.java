/*
 * Sends the media play/pause key to the player's media session twice and checks the video's state
 * after each press. The test first opens a video from the home pager and waits until it is
 * playing. It then reaches the platform session's callback binder by reflection, calls it as the
 * system would, and polls the player model's state for the pause and then for the resumed
 * playback.
 */
package com.galrivan.iv;

import android.app.Activity;
import android.content.Intent;
import android.os.ResultReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import com.iqiyi.video.qyplayersdk.player.state.MoviePause;
import com.iqiyi.video.qyplayersdk.player.state.MoviePlaying;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.player.QiyiVideoView;
import com.velreren.video.iv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

import player2.MediaSessionFactory;

import static org.junit.Assert.assertTrue;

/**
 * The player's media session takes the car's media button: its play/pause pauses the playing
 * video and a second press plays it on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land", instrumentedPackages = "stubserver")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MediaSessionJobTest {

    /**
     * Hands the play/pause key to the player's session as Android's media session service does,
     * through the session's callback binder (Robolectric's system service routes no key).
     */
    private static void pressPlayPause(Activity player) {
        // The session comes from the object createSession returns, through its "controller" field
        // and that object's "mediaSession" field.
        Object controller = ReflectionHelpers.getField(MediaSessionFactory.getInstance().createSession(player), "controller");
        MediaSessionCompat session = ReflectionHelpers.getField(controller, "mediaSession");
        // mCbStub is the platform session's callback binder, the object the system calls when a
        // media button is routed to the session.
        Object binder = ReflectionHelpers.getField(session.getMediaSession(), "mCbStub");
        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        // The caller is given as package "android" with uid 1000, the system uid, and no
        // ResultReceiver; only a key-down event is sent.
        ReflectionHelpers.callInstanceMethod(binder, "onMediaButton", ClassParameter.from(String.class, "android"),
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 1000), ClassParameter.from(Intent.class, key),
                ClassParameter.from(int.class, 0), ClassParameter.from(ResultReceiver.class, null));
    }

    @Test
    public void theMediaButtonPausesAndPlaysTheVideo() throws Exception {
        MainActivity home = ServerHome.startAndAgree();
        // Taps the item with this title in the home pager, which starts the player.
        ServerHome.tap(home.findViewById(R.id.view_pager), "星河旅人");
        ServerHome.run(500);
        List<Intent> started = ServerHome.started();
        // The player is the last intent started by the tap.
        Activity player = ServerHome.open(started.get(started.size() - 1));
        IVideoPlayerModel model = ((QiyiVideoView) player.findViewById(R.id.videoView)).getVideoPlayerModel();
        // Waits up to 10 seconds for playback to begin; a press made before playing starts would
        // not test pausing.
        assertTrue(StartedApp.await(() -> model.getCurrentState() instanceof MoviePlaying, 10000));

        pressPlayPause(player);
        assertTrue(StartedApp.await(() -> model.getCurrentState() instanceof MoviePause, 3000));
        pressPlayPause(player);
        // A second press must return the model to MoviePlaying, which shows the key toggles rather
        // than only pausing.
        assertTrue(StartedApp.await(() -> model.getCurrentState() instanceof MoviePlaying, 3000));
    }
}
