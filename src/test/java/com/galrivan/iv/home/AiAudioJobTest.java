package com.galrivan.iv.home;

import android.content.Intent;
import android.view.View;

import com.galrivan.iv.MainActivity;
import com.galrivan.iv.ServerHome;
import com.galrivan.iv.ServerSettings;
import com.velreren.video.iv.R;
import com.velreren.video.iv.home.audio.service.AiAudioPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import audio.play.AudioPlayRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The AI audio tab with the stand-in server: it lists the listening zone's tags and their
 * programmes, a click plays the programme through the AI audio service, and when the home comes
 * back after the player handed its audio over, the capsule player shows again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land", instrumentedPackages = "stubserver")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AiAudioJobTest {

    @Test
    public void tagsAndProgrammesShowAndAClickPlays() throws Exception {
        MainActivity home = ServerHome.startAndAgree();
        AiAudioPlayerService service = ServerHome.audioService();
        ServerHome.tap(home.findViewById(R.id.menu_recycler), "AI音频");
        ServerHome.run(3000);

        View pager = home.findViewById(R.id.view_pager);
        assertNotNull(ServerHome.findText(pager, "音乐"));
        assertNotNull(ServerHome.findText(pager, "儿歌"));
        ServerHome.tap(pager, "周末厨房");
        ServerHome.run(1000);
        assertTrue(service.hasPlayData());
        assertEquals("530100", AudioPlayRepository.getInstance().getSavedPlayData().getTvId());

        // the player hands its audio back to the service as the user leaves it
        View capsule = home.findViewById(R.id.capsule_layout);
        capsule.setVisibility(View.GONE);
        SharedPreferencesFactory.set(home, "audio_player_transfer_from_player", true, true);
        ServerHome.home.pause().stop().restart().start().resume();
        ServerHome.run(500);
        assertEquals(View.VISIBLE, capsule.getVisibility());
        assertFalse(SharedPreferencesFactory.get(home, "audio_player_transfer_from_player", false));
    }

    @Test
    public void audioHandedOverByThePlayerGoesOnFromItsPosition() throws Exception {
        ServerSettings.startAndPoint();
        AiAudioPlayerService service = ServerHome.audioService();
        service.onStartCommand(new Intent("com.velreren.video.ACTION_TRANSFER_FROM_PLAYER")
                .putExtra("extra_album_id", "530001").putExtra("extra_tv_id", "530100")
                .putExtra("extra_current_position", 1000L).putExtra("extra_is_playing", true), 0, 1);
        assertEquals("530100", AudioPlayRepository.getInstance().getSavedPlayData().getTvId());
        assertEquals(1000, AudioPlayRepository.getInstance().getSavedPlayData().getPlayTime());
    }
}
