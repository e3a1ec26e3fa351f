package com.velreren.video.qsrreceiver.executors.app;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galrivan.iv.MainActivity;
import com.galrivan.iv.home.main.new_movie.NewMovieActivity;
import com.galrivan.iv.ivbase.IdRes;
import com.galrivan.iv.ivbase.util.FirstInstallUtils;
import com.galrivan.iv.login.LoginDialogActivity;
import com.velreren.video.qys.IQYSRequest;
import com.velreren.video.qys.IQYSResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.compat.LicenceHelper;
import ipc.Callback2;
import popup.LoginGuideController;
import router.ServiceRouter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Commands the car's voice assistant sends to the home page once the app runs and the agreement is
 * accepted: a channel switch answers whether the channel exists, "new videos" opens the channel's
 * new-video page (not its rank list); and the link of the home page's login guide opens the login.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandRoutingJobTest {

    private ActivityController<MainActivity> home;
    private final List<Intent> opened = new ArrayList<>();

    /**
     * The install flags and the licence state are cached in statics that outlive a test: each test
     * starts as a fresh install, with the agreement still to be accepted, and leaves it so.
     */
    @Before
    @After
    public void freshInstall() throws Exception {
        FirstInstallUtils.markFirstInstall();
        Field confirmed = LicenceHelper.class.getDeclaredField("licenceConfirmed");
        confirmed.setAccessible(true);
        confirmed.setBoolean(null, false);
    }

    private void startAndAgree() {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // the home page's realtime blur redraws every frame: frames run only as the clock moves
        ShadowChoreographer.setPaused(true);
        ShadowDialog.getLatestDialog().findViewById(IdRes.confirmButton).performClick();
        idle(3);
    }

    /**
     * Runs the clock; a start of the single-task home activity reaches the running one as a new
     * intent, as Android delivers it, and every other start is kept in opened.
     */
    private void idle(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next;
            while ((next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                    home.newIntent(next);
                } else if (next.getComponent() != null) {
                    opened.add(next);
                }
            }
        }
    }

    private IQYSResponse send(String command) {
        List<IQYSResponse> answers = new ArrayList<>();
        ServiceRouter.getInstance().sendWithCallback(null,
                new IQYSRequest("iqiyi://com.velreren.video.iv/app?command=" + command),
                new Callback2.AbstractResponseListener() {
                    @Override
                    public void onResponse(IQYSResponse response) {
                        answers.add(response);
                    }
                });
        for (int i = 0; i < 8 && answers.isEmpty(); i++) {
            idle(1);
        }
        assertEquals(command, 1, answers.size());
        return answers.get(0);
    }

    @Test
    public void homeCommandsAnswerRight() throws Exception {
        startAndAgree();

        assertEquals(200, send("JUMP_HOME&param={\"cid\":-1}").status);
        assertEquals(-405, send("JUMP_HOME&param={\"cid\":9999}").status);

        assertEquals(200, send("OPEN_NEW_VIDEO&param={\"cid\":2}").status);
        Intent newVideos = opened.get(opened.size() - 1);
        assertEquals(NewMovieActivity.class.getName(), newVideos.getComponent().getClassName());
        assertEquals(2, newVideos.getIntExtra("channelId", 0));

        // the home page's login guide sends its link to the app's service as its button's click does
        IQYSResponse login = ServiceRouter.getInstance().sendRequest(null,
                new IQYSRequest(LoginGuideController.Companion.getInstance().getJumpUrl()));
        assertEquals(200, login.status);
        idle(1);
        assertEquals(LoginDialogActivity.class.getName(), opened.get(opened.size() - 1).getComponent().getClassName());
    }
}
