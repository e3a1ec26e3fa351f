package webview.ad;

import android.view.View;
import android.webkit.WebView;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

/**
 * Applies the web view settings of an ad page's configuration to its panel: a software layer when
 * hardware acceleration is off, the cache cleared when asked, and remote debugging when the
 * configuration is debuggable.
 */
public final class SystemPropertyUtil {

    private SystemPropertyUtil() {
    }

    public static void apply(QYWebviewCorePanel panel, CommonWebViewConfiguration configuration) {
        if (panel == null || configuration == null || panel.getWebview() == null) {
            return;
        }
        WebView webView = panel.getWebview();
        if (!configuration.hardwareAccelerated) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (configuration.clearCache) {
            webView.clearCache(true);
        }
        if (configuration.debuggable) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }
}
