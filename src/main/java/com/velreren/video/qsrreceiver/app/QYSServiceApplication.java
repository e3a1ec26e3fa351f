/*
 * When the component is created, this class hooks the foreground tracker to the process lifecycle,
 * starts the native media session and registers the player media session with the factory.
 */
package com.velreren.video.qsrreceiver.app;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.galrivan.iv.mc.pub.BaseComponentApp;
import com.galrivan.iv.mc.pub.ServiceRegistration;

import player2.MediaSessionFactory;

@ServiceRegistration("iv/qysservice/app")
public class QYSServiceApplication extends BaseComponentApp {

    @Override
    protected void onCreated() {
        super.onCreated();

        // Observing the process lifecycle makes the tracker follow the whole app, not one
        // activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(ForegroundTracker.INSTANCE);
        // native mediasession初始化
        IQYSMediaSessionNative.INSTANCE.init(this);

        MediaSessionFactory.getInstance().register(PlayerMediaSession.INSTANCE);
    }
}
