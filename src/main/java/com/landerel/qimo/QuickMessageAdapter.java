/*
 * Singleton relay for one-byte quick messages. QimoHelper attaches this instance to the renderer,
 * and each command byte is forwarded unchanged to the listener last stored by
 * setQimoQuickListener.
 */
package com.landerel.qimo;

import com.norlelor.android.dlna.sdk.mediarenderer.QuicklySendMessageListener;

public class QuickMessageAdapter implements QuicklySendMessageListener
{
  private static QuickMessageAdapter instance;
  private QuicklySendMessageListener mQimoQuickListener;

  public static synchronized QuickMessageAdapter getInstance()
  {
    if (instance == null)
    {
      instance = new QuickMessageAdapter();
    }
    return instance;
  }

  public QuicklySendMessageListener getQimoQuickListener() {
    return mQimoQuickListener;
  }

  @Override
  public void onQuicklySendMessageRecieved(byte command)
  {
    // No null check here, so a quick listener has to be set before the renderer delivers its first
    // command.
    mQimoQuickListener.onQuicklySendMessageRecieved(command);
  }

  public void setQimoQuickListener(QuicklySendMessageListener QimoQuickListener)
  {
    mQimoQuickListener = QimoQuickListener;
  }
}
