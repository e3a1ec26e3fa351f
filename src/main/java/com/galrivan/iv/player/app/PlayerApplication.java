/*
 * Registers the component and, on creation, sets up screen casting unless DeviceFeatures reports a
 * restricted device. The same PSMediaSession is shared between the IPS initialiser and
 * MediaSessionFactory.
 */
package com.galrivan.iv.player.app;

import com.galrivan.iv.mc.pub.BaseComponentApp;
import com.galrivan.iv.mc.pub.ServiceRegistration;
import com.galrivan.iv.player.touping.core.IPS;

import app.startup.DeviceFeatures;

import app.casting.dialog.PSMediaSession;

import player2.MediaSessionFactory;

@ServiceRegistration("iv/player/app")
public class PlayerApplication extends BaseComponentApp {

    @Override
    protected void onCreated() {
        super.onCreated();
        // 投屏初始化
        if (!DeviceFeatures.isRestricted()) {
            PSMediaSession controller = new PSMediaSession();
            IPS.getInstance()
                    .init4(this, controller);
            MediaSessionFactory.getInstance().register(controller);
        }
    }
}
