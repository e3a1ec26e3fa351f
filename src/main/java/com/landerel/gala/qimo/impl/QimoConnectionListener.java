/*
 * Forwards connect and disconnect notices of the DLNA renderer to the player as a generic control
 * command, passing the renderer's boolean status on unchanged.
 */
package com.landerel.gala.qimo.impl;

import com.norlelor.android.dlna.sdk.mediarenderer.ControlPointConnectRendererListener;
import com.landerel.gala.PSMessageListener;

import org.velreren.video.module.utils.LogUtils;

/**
 * Tells the player when a phone connects to or leaves the receiver, through the listener's
 * generic "onReceiveDeviceConnect" command.
 */
public class QimoConnectionListener implements ControlPointConnectRendererListener {
    private static final String TAG = "QimoConnectionListener";

    private PSMessageListener mPSMessageListener;

    public QimoConnectionListener(PSMessageListener messageListener) {
        mPSMessageListener = messageListener;
    }

    @Override
    public void onReceiveDeviceConnect(boolean status) {
        LogUtils.i(TAG, "onReceiveDeviceConnect status=", status);
        // Any exception from the player is caught and only printed, so a failing handler never
        // propagates back to the renderer that called this listener.
        try {
            mPSMessageListener.controlCommand("onReceiveDeviceConnect", status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
