package com.galrivan.iv.player.touping.core;

import android.content.Context;
import android.content.Intent;

import com.landerel.gala.PSConfigInfo;
import com.landerel.gala.PSServiceManager;
import com.landerel.gala.qimo.QimoFeatureBitmap;
import com.galrivan.iv.ivbase.ObserverRegistry;
import com.galrivan.iv.ivbase.util.FirstInstallUtils;
import com.galrivan.iv.ivbase.util.PlatformChecker;

import org.velreren.context.QyContext;

import java.lang.ref.WeakReference;

import ralrovex.service.RalroVexService;

/**
 * The app's cast (screen push) receiver. PlayerApplication sets it up once with the playback host
 * that plays what phones push (PSMediaSession); the cast engines hand each push to that host
 * through getPlaybackHost.
 */
public final class IPS {

    private static final IPS INSTANCE = new IPS();

    private Context context;
    private PlaybackHost playbackHost;
    private boolean receiverStarted;

    private IPS() {
    }

    public static IPS getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application context and the host; a later call replaces the host.
     */
    public synchronized void init4(Context context, PlaybackHost host) {
        this.context = context == null ? null : context.getApplicationContext();
        this.playbackHost = host;
        startReceiver();
    }

    /**
     * Starts the cast receiver once, with a message listener that hands pushes to the current
     * host; a failed start is only reported to the state callback. On a fresh install it starts
     * when the user accepts the agreement: a phone's push meanwhile waits in the connector
     * service, which replays it on the "com.landerel.gala.STARTED" broadcast sent after the start.
     */
    private void startReceiver() {
        if (receiverStarted || context == null || playbackHost == null) {
            return;
        }
        receiverStarted = true;
        if (FirstInstallUtils.isFirstInstall()) {
            ObserverRegistry.INSTANCE.addObserver(new ObserverRegistry.Observer2() {
                private boolean started;

                @Override
                public void onEvent() {
                    if (!started) {
                        started = true;
                        startService();
                    }
                }
            });
        } else {
            startService();
        }
    }

    private void startService() {
        PSServiceManager manager = PSServiceManager.getInstance();
        manager.setServiceStateCallback(new LoggingServiceStateCallback());
        manager.setPingbackCallback(new EmptyPingbackCallback());
        manager.start(context, new HostMessageListener(), newConfigInfo(context));
        context.sendBroadcast(new Intent("com.landerel.gala.STARTED").setPackage(context.getPackageName()));
    }

    /**
     * This car as the receiver announces it: the app's device id and version, the car's name, the
     * abilities the phone may use (play rate and audio level, Dolby where the platform has it) and
     * the uuid kept for this device.
     */
    private static PSConfigInfo newConfigInfo(Context context) {
        PSConfigInfo config = new PSConfigInfo();
        config.deviceId = QyContext.getQiyiId(context);
        config.appVersion = QyContext.getClientVersion(context);
        config.deviceName = RalroVexService.getInstance().getDeviceName();
        int features = QimoFeatureBitmap.FEATURE_PLAY_RATE | QimoFeatureBitmap.FEATURE_AUDIO_LEVEL;
        if (PlatformChecker.isDolbySupported()) {
            features |= QimoFeatureBitmap.FEATURE_DOLBY;
        }
        config.featureBitmap = String.valueOf(features);
        config.cachePath = context.getCacheDir().getAbsolutePath();
        return config.autofillConfigInfo(new WeakReference<>(context));
    }

    public synchronized boolean isInitialized() {
        return playbackHost != null;
    }

    /**
     * The host pushes are played on; null before init4.
     */
    public synchronized PlaybackHost getPlaybackHost() {
        return playbackHost;
    }

    public synchronized Context getContext() {
        return context;
    }
}
