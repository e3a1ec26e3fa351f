package webview.ad;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import java.util.List;

import app.webview.log.WebLog;
import web.cookie.HookScripts;

/**
 * Runs an ad landing page's page SDKs (the extras' lpSdks, script urls): once the page is
 * configured they are known, and after each page load they are added to the page as scripts.
 */
public class ExtensionHelper {

    private static final String TAG = "ExtensionHelper";

    private final QYWebviewCorePanel panel;
    private final AdExtraEntity adExtra;

    public ExtensionHelper(QYWebviewCorePanel panel, AdExtraEntity adExtra) {
        this.panel = panel;
        this.adExtra = adExtra;
    }

    public void onConfiguration() {
        List<String> sdks = adExtra == null ? null : adExtra.getLpSdks();
        WebLog.debug(TAG, "landing page sdks: ", sdks == null ? 0 : sdks.size());
    }

    public void onPageFinished() {
        List<String> sdks = adExtra == null ? null : adExtra.getLpSdks();
        if (panel == null || panel.getWebview() == null || sdks == null || sdks.isEmpty()) {
            return;
        }
        panel.getWebview().callJs(HookScripts.buildScripts(sdks));
    }
}
