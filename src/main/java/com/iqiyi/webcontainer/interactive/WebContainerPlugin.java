/*
 * Base class for web container plugins whose hooks, covering page events, container and nav setup,
 * activity results, layout and teardown, are all empty, so a subclass overrides only what it
 * handles.
 */
package com.iqiyi.webcontainer.interactive;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webcontainer.webview.WebContainerCallback;

public class WebContainerPlugin {

    /**
     * Public and null until code outside the class assigns them; getContext returns context as it
     * stands and is final, so subclasses cannot change it.
     */
    public Context context = null;
    public QYWebContainer container = null;

    public void onProgressChange(QYWebContainer container, int progress) {
    }
    void onTitleChange(QYWebContainer container, String title) {
    }
    public void onPageStarted(QYWebviewCorePanel webPanel, WebView webView, String url, Bitmap favicon) {
    }
    public void onPageFinished(QYWebviewCorePanel webPanel, WebView webView, String url) {
    }
    public void onContainerReady(QYWebContainer container) {

    }
    public void init(QYWebContainer container, QYWebContainerConf mConf, WebContainerCallback defaultPanelListener) {

    }
    public void onNavReady(QYWebCustomNav nav) {

    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
    public void setBackgroundDrawable(Drawable drawable) {
    }
    /**
     * Returns null and adds nothing to the given layout unless a subclass overrides it.
     */
    public View createNavView(LinearLayout linearLayout) {
        return null;
    }
    public void attachLayout(FrameLayout webRoot, LinearLayout pluginRoot) {
    }
    public void release() {
    }

    protected final Context getContext() {
        return this.context;
    }
}
