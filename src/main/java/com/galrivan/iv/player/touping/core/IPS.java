package com.galrivan.iv.player.touping.core;

import android.content.Context;

import com.landerel.gala.PSConfigInfo;
import com.landerel.gala.PSServiceManager;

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
     * host; a failed start is only reported to the state callback.
     */
    private void startReceiver() {
        if (receiverStarted || context == null || playbackHost == null) {
            return;
        }
        receiverStarted = true;
        PSServiceManager manager = PSServiceManager.getInstance();
        manager.setServiceStateCallback(new LoggingServiceStateCallback());
        manager.setPingbackCallback(new EmptyPingbackCallback());
        manager.start(context, new HostMessageListener(), new PSConfigInfo());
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
