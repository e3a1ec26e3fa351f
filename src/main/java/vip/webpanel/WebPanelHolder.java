/*
 * Wraps one web view panel wired to a VipMarketHalfWebPlugin, and passes page loads, activity
 * results, pause and resume through to it. The constructor builds the panel with the plugin bridge
 * and a configuration that hides the title and progress bars. release detaches and destroys the
 * panel and resets the state fields.
 */
package vip.webpanel;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.vipmarket.util.VipMarketHalfWebPlugin;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.webcore.BridgeImpl;

import iv.callback.SuccessCallback;

public class WebPanelHolder {
    private QYWebviewCorePanel webPanel;
    private boolean initialized = false;
    /**
     * Public flags that this class only resets, in release; callers set them.
     */
    public boolean visible = false;
    public boolean paused = false;
    private int mode = 0;
    private static WebPanelHolder instance;
    private VipMarketHalfWebPlugin webPlugin;

    public WebPanelHolder(FragmentActivity activity, SuccessCallback l, boolean isLayer, boolean isPrivilege) {
        // On a newly constructed object, webPlugin is always null and initialized always false, so
        // each construction creates a fresh plugin and panel.
        if (webPlugin == null) {
            webPlugin = new VipMarketHalfWebPlugin(l);
        }
        if (!initialized) {
            BridgeImpl.Builder builder = new BridgeImpl.Builder(activity).addPluginInstance(webPlugin);
            webPanel = new QYWebviewCorePanel(activity, activity, builder);
            CommonWebViewConfiguration.Builder builder2 = new CommonWebViewConfiguration.Builder();
            CommonWebViewConfiguration configuration = builder2.setHideTitleBar(true).setHideProgressBar(true)
                    .setPrivilege(isPrivilege).setLayerMode(isLayer).build();
            configuration.isPrivilege = isPrivilege;
            webPanel.setWebViewConfiguration(configuration);
            webPanel.setIsShouldAddJs(true);
            webPanel.setShowOrigin(false);
            // In layer mode the inner web view gets a transparent background and software
            // rendering; otherwise only the panel's own background is made transparent.
            if (isLayer) {
                webPanel.getWebview().setBackgroundColor(0);
                webPanel.getWebview().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } else {
                webPanel.setBackgroundColor(0);
            }
            initialized = true;
        }
    }

    public View getView() {
        return webPanel;
    }

    public void loadPage(int mode, String url) {
        // Stores the given mode, then branches on it. In mode 2 the loaded page is asked to
        // send its pingback and no URL is loaded.
        this.mode = mode;
        if (this.mode == 2) {
            // When the panel has no web view, the mode is still stored but no script runs.
            if (webPanel.getWebview() != null) {
                webPanel.getWebview().evaluateJs("window.sendPingback_native()");
            }
        } else {
            webPanel.loadUrl(url);
        }
    }

    public void forwardActivityResult(int requestCode, int resultCode, Intent intent) {
        if (webPanel != null) {
            webPanel.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public void release() {
        if (webPanel != null) {
            // The panel is removed from a ViewGroup parent before it is destroyed.
            if (webPanel.getParent() != null && webPanel.getParent() instanceof ViewGroup) {
                ((ViewGroup) webPanel.getParent()).removeView(webPanel);
            }
            webPanel.destroy();
        }
        // Clears the static instance slot and returns the mode and the visible and paused flags to
        // their starting values.
        instance = null;
        initialized = false;
        mode = 0;
        visible = false;
        paused = false;
    }

    public void pausePanel() {
        if (webPanel != null) {
            webPanel.onPause();
        }
    }

    public void resumePanel() {
        if (webPanel != null) {
            webPanel.onResume();
        }
    }
}
