/*
 * Finds the PanelBridge for a web panel: a popup host's provider comes first, then the container
 * provider's share config, and null when neither yields one.
 */
package webcontainer;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import webshare.PanelBridge;

public class PanelBridgeFinder {
    public static PanelBridge findProvider(QYWebviewCorePanel webviewCorePanel) {
        // Falls through to the container provider when there is no popup host or the host returns
        // null for this panel.
        if (WebContainerManager.getInstance().getPopupHost() != null
                && WebContainerManager.getInstance().getPopupHost().getProvider(webviewCorePanel) != null) {
            return WebContainerManager.getInstance().getPopupHost().getProvider(webviewCorePanel);
        }

        if (WebContainerManager.getInstance().provider != null) {
            return WebContainerManager.getInstance().provider.getShareConfig(webviewCorePanel);
        }

        return null;
    }
}
