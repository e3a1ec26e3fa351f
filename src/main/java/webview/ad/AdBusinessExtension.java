/*
 * Adds ad-download behaviour to a web view panel. attach reads the download config and the ad
 * extras from the panel's configuration, then installs the config and the system properties. When
 * ad extras exist, it also starts an ExtensionHelper. The helper is told once about configuration,
 * after the default pre- and post-config are applied, and once after each page-load-finished
 * event. Both notifications are posted with a short delay.
 */
package webview.ad;

import android.os.Handler;

import pageload.PageLoadEvent;
import pageload.PageLoadFinishedListener;
import app.webview.log.WebLog;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

public class AdBusinessExtension {

    private final AdDownloadConfig adConfig;

    private final AdExtraEntity adExtra;

    private ExtensionHelper extensionHelper;

    private final QYWebviewCorePanel panel;


    /**
     * Only reached from attach, which has already checked that the panel and its configuration are
     * non-null.
     */
    private AdBusinessExtension(QYWebviewCorePanel panel) {
        this.panel = panel;
        adConfig = AdDownloadConfig.fromConfiguration(panel.getWebViewConfiguration());
        adExtra = adConfig.getAdExtra();
    }

    private void runAfterConfiguration() {
        WebLog.debug("AdBusinessExtension", "delayRunAfterConfiguration");

        DefaultConfigStore.applyPreConfig(panel, panel.getWebViewConfiguration(), adExtra);
        DefaultConfigStore.applyPostConfig(panel, panel.getWebViewConfiguration(), adExtra);

        // extensionHelper is set here because this runnable is only posted from startExtension,
        // after the helper is created.
        extensionHelper.onConfiguration();
    }

    private void runAfterPageFinished() {
        WebLog.debug("AdBusinessExtension", "delayRunAfterPageFinished");

        extensionHelper.onPageFinished();
    }

    public static AdBusinessExtension attach(QYWebviewCorePanel panel) {
        if (panel == null || panel.getWebViewConfiguration() == null) {
            WebLog.warn("AdBusinessExtension", "QYWebviewCorePanel or CommonWebViewConfiguration is null, skip enabling AdBusinessExtension.");
            return null;
        } else {
            AdBusinessExtension extension = new AdBusinessExtension(panel);
            extension.initialize();

            return extension;
        }
    }

    private void initialize() {
        // The download config is installed even when the ad extras are missing and no helper is
        // started.
        panel.webDependent.setDownloadConfig(adConfig);

        SystemPropertyUtil.apply(panel, panel.getWebViewConfiguration());

        if (adExtra != null) {
            startExtension();
        } else {
            WebLog.wtf("AdBusinessExtension", "AdExtraEntity is null.");
        }
    }

    private void startExtension() {
        extensionHelper = new ExtensionHelper(panel, adExtra);

        scheduleConfiguration();

        listenPageFinished();
    }

    private void scheduleConfiguration() {
        // new Handler() binds to the calling thread's Looper, so attach must run on a Looper
        // thread. The 5 ms delay lets the current message finish before configuration is applied.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runAfterConfiguration();
            }
        }, 5);
    }

    private void listenPageFinished() {
        // Every finished page load posts another onPageFinished call, so the helper can be
        // notified many times over one panel's life.
        panel.setPageLoadFinishedEventListener(new PageLoadFinishedListener() {
            @Override
            public void onPageLoadFinished(PageLoadEvent event) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runAfterPageFinished();
                    }
                }, 5);

            }
        });
    }

}
