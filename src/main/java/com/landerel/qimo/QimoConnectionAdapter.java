/*
 * Singleton relay for connection events. QimoHelper attaches this instance to the renderer, and
 * each onReceiveDeviceConnect status is forwarded to the listener last passed to
 * setQimoConnectionListener.
 */
package com.landerel.qimo;

import com.norlelor.android.dlna.sdk.mediarenderer.ControlPointConnectRendererListener;

public class QimoConnectionAdapter
implements ControlPointConnectRendererListener
{
private static QimoConnectionAdapter instance;
private ControlPointConnectRendererListener mQimoConnectionListener;

public static synchronized QimoConnectionAdapter getInstance()
{
if (instance == null)
{
        instance = new QimoConnectionAdapter();
    }
return instance;
}

  @Override
  public void onReceiveDeviceConnect(boolean status) {
    // The listener is not null-checked, so it must be set before the renderer reports a
    // connection.
    mQimoConnectionListener.onReceiveDeviceConnect(status);
  }

public void setQimoConnectionListener(ControlPointConnectRendererListener QimoConnectionListener) {
    mQimoConnectionListener = QimoConnectionListener;
}
}
