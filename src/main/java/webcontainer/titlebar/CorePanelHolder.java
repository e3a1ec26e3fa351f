/*
 * Process-wide singleton that owns at most one web core panel. loadPanel destroys any current
 * panel, builds a new one sized to fill a LinearLayout parent with weight 1, and loads the URL
 * into it. destroyPanel destroys and forgets the panel, while clearPanel only drops the reference.
 */
package webcontainer.titlebar;

import android.app.Activity;
import android.widget.LinearLayout;

import app.webview.log.WebLog;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

public class CorePanelHolder {
    private QYWebviewCorePanel corePanel;

    private CorePanelHolder() {

    }

    private static final CorePanelHolder instance = new CorePanelHolder();

    public static CorePanelHolder getInstance(){
        return instance;
    }

    public void destroyPanel() {
        if (corePanel != null) {
            corePanel.destroy();
        }
        clearPanel();
    }

    public QYWebviewCorePanel getPanel() {
        return corePanel;
    }

    public void loadPanel(Activity activity, String url) {
        // A null activity returns before anything changes, so the current panel stays loaded.
        if (activity == null) {
            return;
        }
        if (corePanel != null) {
            WebLog.warn("WebCoreView", "销毁corePanel " + corePanel.hashCode());
            corePanel.destroy();
        }
        corePanel = new QYWebviewCorePanel(activity, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,1);
        corePanel.setLayoutParams(layoutParams);
        corePanel.loadUrl(url);
    }

    /**
     * Forgets the panel without destroying it, so whoever still holds it stays responsible for it.
     */
    public void clearPanel(){
        corePanel = null;
    }
}
