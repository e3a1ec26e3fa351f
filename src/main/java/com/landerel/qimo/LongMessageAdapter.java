/*
 * Singleton relay for long-message callbacks. QimoHelper attaches this instance to the renderer,
 * and each onReceiveSendMessage call, including its response buffer, is passed unchanged to the
 * listener last stored by setQimoListener.
 */
package com.landerel.qimo;

import com.norlelor.android.dlna.sdk.mediarenderer.GalaDLNAListener;

public class LongMessageAdapter implements GalaDLNAListener
{
  private static LongMessageAdapter instance;
  private GalaDLNAListener mQimoListener;

  public static synchronized LongMessageAdapter getInstance()
  {
    if (instance == null)
    {
      instance = new LongMessageAdapter();
    }
    return instance;
  }

  public GalaDLNAListener getQimoListener()
  {
    return mQimoListener;
  }

  @Override
  public void onReceiveSendMessage(int command, String message, 
      StringBuffer response)
  {
    // No null check, so setQimoListener must be called before the first message arrives.
    mQimoListener.onReceiveSendMessage(command, message, response);
  }

  public void setQimoListener(GalaDLNAListener QimoListener)
  {
    mQimoListener = QimoListener;
  }
}
