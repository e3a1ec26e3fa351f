/*
 * Drives the three ways a cast reaches the app, all against a local StubServer. One is an AIDL
 * push through the connector service's binder, one is DLNA SetAVTransportURI and Play calls on the
 * listener handler, and one is a cloud message posted to the server. Each delivery shows up as an
 * intent the app started. The intent is picked out by its "type" extra or its action and built
 * into a real activity by open. The test then checks the player, the reply the phone can pull, and
 * the exit and tips screens that follow.
 */
package com.galrivan.iv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import app.res.ids.IdRes;
import com.galrivan.iv.player.newplayer.PlayerActivity;
import com.galrivan.iv.player.touping.PSConfirmActivity;
import com.iqiyi.video.qyplayersdk.player.state.MoviePlaying;
import com.iqiyi.videoview.player.QiyiVideoView;
import com.iqiyi.videoview.player.VideoPlayerPresenter;
import com.landerel.dlna.DLNAListenerHandler;
import com.landerel.gala.ILanderelAidlInterface;
import com.landerel.service.LanderelConnectorService;
import com.norlelor.android.dlna.sdk.mediarenderer.DlnaMediaModel;
import com.velreren.video.iv.R;

import androidx.startup.InitializationProvider;

import app.casting.dialog.PSMediaSession;
import app.startup.ActivityStackManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.velreren.context.QyContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Casting to the car, from the start: a phone's push through the connector service, a DLNA
 * SetAVTransportURI + Play as the renderer engine delivers it, and a cloud cast message relayed by
 * the stand-in server each open the confirm screen (the cloud one answered back to the phone);
 * confirming starts the player with the pushed video (the DLNA one, a catalogue video by the id in
 * its metadata, plays); an empty push is refused; confirming the exit closes the player and the
 * tips show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land", instrumentedPackages = "stubserver")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CastingJobTest {

    /**
     * A pushvideo command carrying the ids of a catalogue video. It is sent as-is through the
     * connector and, wrapped as signal content, through the cloud path.
     */
    private static final String PUSH = "{\"type\":\"command\",\"control\":\"pushvideo\",\"version\":\"reserved\","
            + "\"value\":{\"aid\":\"510001\",\"tvid\":\"510100\",\"title\":\"t\",\"session\":\"s1\",\"key\":\"k1\","
            + "\"auth\":\"authkey\",\"platform\":\"gphone\"}}";

    @Test
    public void pushesOpenTheConfirmScreenAndConfirmingPlaysThePushedVideo() throws Exception {
        StubServer server = ServerSettings.startAndPoint();
        // Android creates the manifest's providers at process start; Robolectric only on first use
        Robolectric.setupContentProvider(InitializationProvider.class, "com.velreren.video.iv.androidx-startup");
        StartedApp.agreed();
        // Drains every intent the start queued, so each awaitStarted below sees only the screens
        // the casts open.
        forgetStarted();

        // a phone on this network: the connector service
        Intent bind = new Intent().setClassName(RuntimeEnvironment.getApplication(), LanderelConnectorService.class.getName());
        // Creates the service and calls onBind directly. asInterface then wraps the binder as the
        // AIDL interface a phone would call.
        IBinder binder = Robolectric.buildService(LanderelConnectorService.class, bind).create().get().onBind(bind);
        ILanderelAidlInterface connector = ILanderelAidlInterface.Stub.asInterface(binder);
        // An empty value object must be refused: the reply's value carries result "false".
        String empty = connector.processLongMessage(1, "{\"type\":\"command\",\"control\":\"pushvideo\",\"value\":{}}");
        assertEquals("false", new JSONObject(empty).getJSONObject("value").getString("result"));
        String answer = connector.processLongMessage(1, PUSH);
        assertEquals("true", new JSONObject(answer).getJSONObject("value").getString("result"));

        ActivityController<PSConfirmActivity> confirm = open(awaitStarted("start"));
        View confirmButton = confirm.get().findViewById(IdRes.confirmButton);
        assertTrue(Screens.shown(confirmButton));
        // the tips dialog's buttons, which do nothing here, are not shown
        assertFalse(Screens.shown(confirm.get().findViewById(IdRes.confirm)));
        save(confirm.get(), "cast-confirm");
        confirmButton.performClick();
        // the dialog closes, and its confirmation goes on as it stops
        assertTrue(confirm.get().isFinishing());
        // Takes the confirm screen through pause, stop and destroy. The player intent is only
        // looked for after this, because the confirmation goes on as the screen stops.
        confirm.pause().stop().destroy();
        // The player is found by its action, the class name plus ".inner". It must carry the
        // pushed aid and tvid as extras.
        Intent player = awaitStarted(PlayerActivity.class.getName() + ".inner");
        assertEquals("510001", player.getStringExtra("aid"));
        assertEquals("510100", player.getStringExtra("tvid"));
        ActivityController<PlayerActivity> playerActivity = open(player);
        assertEquals("510100", playerActivity.get().getIntent().getStringExtra("tvid"));

        // DLNA: the renderer engine delivers a controller's SetAVTransportURI and Play of a catalogue
        // video, its id in the metadata; confirmed, it plays in the player
        DlnaMediaModel model = new DlnaMediaModel();
        // The metadata id names a catalogue video; the checks below expect this id and title in
        // the player, not the file URL.
        model.setId("510200");
        model.setTitle("星河旅人 第2集");
        model.setObjectClass("object.item.videoItem");
        String url = server.baseUrl() + "/files/clip.mp4";
        model.setUrl(url);
        // SetAVTransportURI, then Play: the order in which a controller sends them.
        DLNAListenerHandler.getInstance().SetAVTransportURI(0, url, model);
        DLNAListenerHandler.getInstance().Play(0, "1");
        Intent dlna = awaitStarted("start");
        // The param extra must mention ps_session; the assertion message prints the param if it
        // does not.
        assertTrue(dlna.getStringExtra("param"), dlna.getStringExtra("param").contains("ps_session"));
        ActivityController<PSConfirmActivity> dlnaConfirm = open(dlna);
        dlnaConfirm.get().findViewById(IdRes.confirmButton).performClick();
        dlnaConfirm.pause().stop().destroy();
        // The first player is paused and stopped before the second one is opened, as Android does
        // when a new screen comes forward.
        playerActivity.pause().stop();
        ActivityController<PlayerActivity> dlnaPlayer = open(awaitStarted(PlayerActivity.class.getName() + ".inner"));
        QiyiVideoView videoView = dlnaPlayer.get().findViewById(R.id.videoView);
        // Waits up to 10 s for MoviePlaying before the video info is read.
        assertTrue("the pushed video plays", StartedApp.await(() -> videoView.getVideoPlayerModel().getCurrentState() instanceof MoviePlaying, 10000));
        assertEquals("510200", videoView.getVideoPlayerModel().getCurrentPlayerInfo().getVideoInfo().getId());
        assertEquals("星河旅人 第2集", videoView.getVideoPlayerModel().getCurrentPlayerInfo().getVideoInfo().getTitle());
        ((VideoPlayerPresenter) videoView.getPresenter()).showOrHideControl(true);
        // After showOrHideControl(true) the control bar's pause button must appear within 2 s.
        assertTrue(StartedApp.await(() -> Screens.shown(videoView.findViewById(R.id.btn_pause)), 2000));
        assertTrue(Screens.shown(videoView.findViewById(R.id.progress_seek_bar)));

        // cloud cast: a phone elsewhere sends the push to this car through the cloud cast service
        String car = QyContext.getQiyiId(RuntimeEnvironment.getApplication());
        // The signal goes from phone-1 to this car's id, with message id m1 and the same push as
        // its content.
        JSONObject signal = new JSONObject().put("signal_type", "message.request").put("signal_from", "phone-1")
                .put("signal_from_ptid", "1").put("signal_to", car).put("signal_msgid", "m1")
                .put("signal_content", new JSONObject(PUSH));
        // The outer body repeats sender, target and message id around the signal text; post fails
        // the test unless the server answers 200.
        post(server.baseUrl() + "/projector/v1/device/interactive", new JSONObject().put("platform_id", 1)
                .put("device_id", "phone-1").put("target_platform_id", 1112).put("target_device_id", car)
                .put("msg_id", "m1").put("message", signal.toString()));
        // The cloud push also opens a start confirm screen; this check only requires that one was
        // started.
        assertNotNull(awaitStarted("start"));
        AtomicReference<JSONObject> reply = new AtomicReference<>();
        // On each poll, reads the messages waiting for phone-1 and keeps the first. Because get
        // and parse return an empty object on any failure, a failed poll returns false and is
        // retried until 8 s pass.
        assertTrue("the car answers the phone", StartedApp.await(() -> {
            JSONArray waiting = get(server.baseUrl() + "/im/v1/pull?device_id=phone-1").optJSONArray("data");
            if (waiting != null && waiting.length() > 0) {
                reply.set(parse(waiting.optString(0)));
            }
            return reply.get() != null;
        }, 8000));
        // The car's answer must report result "true", as the connector's answer did.
        assertEquals("true", reply.get().getJSONObject("signal_content").getJSONObject("value").getString("result"));

        // the exit confirm, and the tips once the player has closed
        assertTrue(PSMediaSession.exitPlayer());
        ActivityController<PSConfirmActivity> exit = open(awaitStarted("exit"));
        View quit = exit.get().findViewById(IdRes.confirmButton);
        assertTrue(Screens.shown(quit));
        quit.performClick();
        exit.pause().stop().destroy();
        // Once the exit is confirmed and its screen destroyed, the tips screen shows its title and
        // hides the confirm button.
        ActivityController<PSConfirmActivity> tips = open(awaitStarted("tips"));
        assertEquals("投屏结束", ((TextView) tips.get().findViewById(IdRes.title)).getText().toString());
        assertTrue(Screens.shown(tips.get().findViewById(IdRes.title)));
        assertFalse(Screens.shown(tips.get().findViewById(IdRes.confirmButton)));
    }

    /** The next screen the app started whose type or action is the given one, within 8 s. */
    private static Intent awaitStarted(String typeOrAction) throws Exception {
        // Each poll takes intents off the queue until one matches. Intents that do not match are
        // consumed and lost. Checking found in the loop condition stops the draining after a
        // match, so later intents stay queued for the next call.
        AtomicReference<Intent> found = new AtomicReference<>();
        StartedApp.await(() -> {
            for (Intent next = nextStarted(); next != null && found.get() == null; next = nextStarted()) {
                if (typeOrAction.equals(next.getStringExtra("type")) || typeOrAction.equals(next.getAction())) {
                    found.set(next);
                }
            }
            return found.get() != null;
        }, 8000);
        // A missing match fails the test here, so callers never receive null.
        assertNotNull("started: " + typeOrAction, found.get());
        return found.get();
    }

    private static Intent nextStarted() {
        // Looks at the application's queue first and falls back to the top activity's own queue
        // only when the first one is empty.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity top = ActivityStackManager.getInstance().getTopActivity();
        if (next == null && top != null) {
            next = shadowOf(top).getNextStartedActivity();
        }
        return next;
    }

    private static void forgetStarted() {
        // The empty body is intended: the loop discards queued intents until none are left.
        while (nextStarted() != null) {
            // what the start itself opened is not under test
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> open(Intent intent) throws Exception {
        // An intent with only an action is resolved to the first activity the package manager
        // lists for it. With no match, get(0) throws.
        if (intent.getComponent() == null) {
            intent.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(intent, 0).get(0).activityInfo.name);
        }
        // An unchecked cast to the caller's type: a mismatch only surfaces as a ClassCastException
        // where the result is used.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, then the app gets 500 ms to
        // settle.
        ActivityController<T> activity = Robolectric.buildActivity(type, intent).setup();
        StartedApp.run(500);
        return activity;
    }

    /** The screen as a user sees it, in target/start/NAME.png. */
    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Width and height are at least 1, because createBitmap rejects a zero size, as an
        // unlaid-out decor view would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/start").mkdirs();
        try (OutputStream out = new FileOutputStream("target/start/" + name + ".png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void post(String url, JSONObject body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        // Asking for output turns the request into a POST.
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
    }

    private static JSONObject get(String url) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = http.getInputStream()) {
                return parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // Any failure, from connecting to parsing, yields an empty object, on which
            // optJSONArray returns null.
            return new JSONObject();
        }
    }

    private static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
