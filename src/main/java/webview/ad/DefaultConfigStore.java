package webview.ad;

import android.text.TextUtils;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.AdBottomLayout;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

/**
 * Applies an ad page's extras to the page. Before: the configuration (an ad that forbids deep
 * links also forbids opening other apps by scheme). After: the download bar (the button's title
 * from the landing page button, the app's name as the bar's text).
 */
public final class DefaultConfigStore {

    private DefaultConfigStore() {
    }

    public static void applyPreConfig(QYWebviewCorePanel panel, CommonWebViewConfiguration configuration, AdExtraEntity adExtra) {
        if (configuration == null || adExtra == null) {
            return;
        }
        if (adExtra.getForbidDeeplink() == 1) {
            configuration.forbidScheme = 1;
        }
    }

    public static void applyPostConfig(QYWebviewCorePanel panel, CommonWebViewConfiguration configuration, AdExtraEntity adExtra) {
        if (panel == null || adExtra == null) {
            return;
        }
        AdBottomLayout bar = panel.getBottomLayout();
        if (bar == null) {
            return;
        }
        AdExtraEntity.LandingPageButton button = adExtra.getLandingPageBtn();
        if (button != null && !TextUtils.isEmpty(button.getButtonTitle())) {
            bar.downloadButton.setInitTextContent(button.getButtonTitle());
        }
        AdExtraEntity.CreativeObject creative = adExtra.getCreativeObject();
        if (creative != null && !TextUtils.isEmpty(creative.getAppName())) {
            bar.webTextView.setText(creative.getAppName());
        }
    }
}
