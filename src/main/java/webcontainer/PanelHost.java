/*
 * Contract for a host that supplies a web panel's bridge, view, listener and callback, and that
 * can be destroyed.
 */
package webcontainer;

import android.view.View;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import webshare.PanelBridge;

public interface PanelHost {
    PanelBridge getProvider(QYWebviewCorePanel webviewCorePanel);

    void setListener(QYWebviewCorePanel.PanelListener panelListener);

    View getView();

    Callback2 getCallback();

    void destroy();

    /**
     * Callback2 carries a single no-argument callback.
     */
    interface Callback2 {
        void callback();
    }
}
