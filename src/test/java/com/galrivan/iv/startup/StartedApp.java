package com.galrivan.iv.startup;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.galrivan.iv.MainActivity;
import com.galrivan.iv.ServerSettings;
import com.galrivan.iv.ivbase.IdRes;

import org.velreren.video.util.oaid.OaidService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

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
    final ActivityController<MainActivity> controller;
    final MainActivity activity;

    private StartedApp(StubServer server, ActivityController<MainActivity> controller) {
        this.server = server;
        this.controller = controller;
        this.activity = controller.get();
    }

    /** Starts with the sample catalogue, copied into a folder of the test's own with its extra files. */
    static StartedApp start(File folder) throws IOException {
        File catalogue = new File(folder, "catalogue.json");
        if (!catalogue.exists()) {
            Files.copy(StubServer.SAMPLE.toPath(), catalogue.toPath());
        }
        StubServer server = ServerSettings.start(catalogue);
        ServerSettings.pointAt(server.baseUrl());
        // Android creates the manifest's providers at process start; Robolectric only on first use
        Robolectric.setupContentProvider(InitializationProvider.class, "com.velreren.video.iv.androidx-startup");
        // and the declared service a bind reaches
        Application application = RuntimeEnvironment.getApplication();
        IBinder oaid = Robolectric.buildService(OaidService.class).create().get()
                .onBind(new Intent(application, OaidService.class));
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, OaidService.class), oaid);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        joinNetwork(controller.get());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the home page's realtime blur redraws every frame: frames run only as the clock moves
        ShadowChoreographer.setPaused(true);
        dialog.findViewById(IdRes.confirmButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return new StartedApp(server, controller);
    }

    /**
     * The device is on a Wi-Fi network that reaches the internet: Robolectric's default network
     * is a mobile one without capabilities, and Android tells a registered callback about the
     * network it is on.
     */
    private static void joinNetwork(Context context) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        Network network = cm.getActiveNetwork();
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(network, capabilities);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(network, capabilities);
        }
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
