package com.iqiyi.webview.webcore;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view the bridge drives. It may carry a message handler made ahead of the bridge
 * (when the view was pooled with a preloaded template); the bridge then adopts that handler
 * instead of adding a new one.
 */
public class SystemWebView extends WebView {

    private MessageHandler messageHandler;

    public SystemWebView(Context context) {
        super(context);
    }

    public SystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setMessageHandler(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }
}
