package com.galrivan.iv.startup;

import android.app.Dialog;
import android.os.Looper;

import com.galrivan.iv.MainActivity;
import com.galrivan.iv.ServerSettings;
import com.galrivan.iv.ivbase.IdRes;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app started as a user starts it, against the stand-in server: the settings point it at a
 * server on this machine (ServerSettings), the manifest's IVApplication and MainActivity start, and
 * the agreement is accepted with its confirm button. The test class runs with
 * {@code @LazyApplication(LazyLoad.ON)} so the settings are written before the app starts.
 */
final class StartedApp {

    final StubServer server;
    final MainActivity activity;

    private StartedApp(StubServer server, MainActivity activity) {
        this.server = server;
        this.activity = activity;
    }

    /** Starts with the sample catalogue, copied into a folder of the test's own with its extra files. */
    static StartedApp start(File folder) throws IOException {
        File catalogue = new File(folder, "catalogue.json");
        if (!catalogue.exists()) {
            Files.copy(StubServer.SAMPLE.toPath(), catalogue.toPath());
        }
        StubServer server = ServerSettings.start(catalogue);
        ServerSettings.pointAt(server.baseUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the home page's realtime blur redraws every frame: frames run only as the clock moves
        ShadowChoreographer.setPaused(true);
        dialog.findViewById(IdRes.confirmButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return new StartedApp(server, activity);
    }

    /** Lets the main looper and the network threads run until done holds, for at most 15 s. */
    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return done.getAsBoolean();
    }

    void stop() {
        server.stop();
    }
}
