package com.galrivan.iv;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.video.iv.home.audio.service.AiAudioPlayerService;
import com.velreren.video.qys.IQYSRequest;
import com.velreren.video.qys.IQYSResponse;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ipc.Callback2;
import stubserver.StubServer;
import router.ServiceRouter;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start the home job tests share: the stand-in server with the sample catalogue, the app
 * pointed at it, MainActivity on the landscape car screen, the agreement accepted by its confirm
 * button and the home's first answers landed. A test class using it runs with
 * {@code @Config(qualifiers = "w1920dp-h720dp-land", instrumentedPackages = "stubserver")} and
 * {@code @LazyApplication(LazyLoad.ON)}.
 */
public final class ServerHome {

    public static ActivityController<MainActivity> home;
    /** The stand-in server the app is pointed at. */
    public static StubServer server;
    /** Every activity started but the home, in order. */
    public static final List<Intent> opened = new ArrayList<>();

    private ServerHome() {
    }

    public static MainActivity startAndAgree() throws Exception {
        server = ServerSettings.startAndPoint();
        home = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // the home page's realtime blur redraws every frame: frames run only as the clock moves
        ShadowChoreographer.setPaused(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppStart.findClickableText(dialog.getWindow().getDecorView(), true).performClick();
        run(5000);
        started();
        return home.get();
    }

    /** Runs the main looper for the given time, letting the server's answers land between steps. */
    public static void run(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 100; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * The activities started since the last call, also kept in opened; a start of the
     * single-task home reaches the running one as a new intent, as Android delivers it.
     */
    public static List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        Intent next;
        while ((next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                home.newIntent(next);
            } else {
                intents.add(next);
            }
        }
        opened.addAll(intents);
        return intents;
    }

    /** Opens the activity the intent resolves to, as Android would, driven to resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
        return Robolectric.buildActivity((Class<T>) Class.forName(name), intent).setup().get();
    }

    /** The first shown view with exactly this text, or null. */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the text, or else the nearest view around it that handles a click, as a tap does. */
    public static void tap(View root, String text) {
        View view = findText(root, text);
        while (view != null && !view.performClick()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("nothing to tap shows " + text);
        }
    }

    /** Sends a command to the app's service as the car's voice assistant does; its answer. */
    public static IQYSResponse send(String command) throws InterruptedException {
        List<IQYSResponse> answers = new ArrayList<>();
        ServiceRouter.getInstance().sendWithCallback(null,
                new IQYSRequest("iqiyi://com.velreren.video.iv/app?command=" + command),
                new Callback2.AbstractResponseListener() {
                    @Override
                    public void onResponse(IQYSResponse response) {
                        answers.add(response);
                    }
                });
        for (int i = 0; i < 30 && answers.isEmpty(); i++) {
            run(100);
            started();
        }
        return answers.isEmpty() ? null : answers.get(0);
    }

    /**
     * Creates the AI audio service and registers its binder for the app's bindService, as Android
     * does for a bound service (Robolectric hands out no binder on its own).
     */
    public static AiAudioPlayerService audioService() {
        Service service = Robolectric.buildService(AiAudioPlayerService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(service, AiAudioPlayerService.class),
                service.onBind(new Intent(service, AiAudioPlayerService.class)));
        return (AiAudioPlayerService) service;
    }
}
