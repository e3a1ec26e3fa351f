package com.galrivan.iv;

import android.app.Activity;
import android.content.Intent;

import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.player.QiyiVideoView;
import com.velreren.video.iv.R;
import com.velreren.video.qsrreceiver.IQYSConnection;
import com.velreren.video.qys.IQYSRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import router.ServiceRouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The car's voice assistant opens a video by its PLAY_VIDEO command and then pauses it, seeks in
 * it and plays it on through the app's router; a remote's pause comes through the IQYSConnection
 * service the same way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land", instrumentedPackages = "stubserver")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RemoteControlJobTest {

    private static final String APP = "iqiyi://com.velreren.video.iv/";

    private static int send(String command) throws Exception {
        return ServiceRouter.getInstance().sendRequest(null, new IQYSRequest(APP + "player?command=" + command)).status;
    }

    @Test
    public void theVoiceAssistantPlaysPausesAndSeeksAVideo() throws Exception {
        ServerSettings.startAndPoint();
        Activity start = Screens.startPastAgreement();
        ServiceRouter.getInstance().registerCallback(new IQYSRequest(APP
                + "voice?command=PLAY_VIDEO&param={\"tvid\":\"510100\",\"albumid\":\"510001\"}"), null);
        Activity player = Screens.open(Screens.nextStarted(start));
        IVideoPlayerModel model = ((QiyiVideoView) player.findViewById(R.id.videoView)).getVideoPlayerModel();
        assertTrue(StartedApp.await(() -> model.getCurrentState().getStateType() == IState.STATE_PLAYING, 10000));

        assertEquals(200, send("PAUSE"));
        assertEquals(IState.STATE_PAUSE, model.getCurrentState().getStateType());
        assertEquals(200, send("SEEK&param=1500"));
        StartedApp.run(200);
        assertEquals(1500, model.getCurrentPosition(), 100);
        assertEquals(200, send("PLAY"));
        assertEquals(IState.STATE_PLAYING, model.getCurrentState().getStateType());

        // a remote's pause, as the head unit sends it to the app's connection service
        Intent pause = new Intent().putExtra("path", "player").putExtra("ext", new String[] {"command", "PAUSE"});
        Robolectric.buildService(IQYSConnection.class, pause).create().startCommand(0, 1);
        assertTrue(StartedApp.await(() -> model.getCurrentState().getStateType() == IState.STATE_PAUSE, 3000));
        // and the player's own voice entry plays it on, as a resume does after a held-back start
        model.getPlayerVoiceSDK().play();
        assertEquals(IState.STATE_PLAYING, model.getCurrentState().getStateType());
    }
}
