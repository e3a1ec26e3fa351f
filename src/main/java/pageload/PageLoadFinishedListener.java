package pageload;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

/**
 * A panel's page-finished listener that takes the event as one object; set it with
 * QYWebviewCorePanel.setPageLoadFinishedEventListener.
 */
public interface PageLoadFinishedListener extends QYWebviewCorePanel.PageLoadFinishedListener {

    void onPageLoadFinished(PageLoadEvent event);

    @Override
    default void onPageLoadFinished(QYWebviewCorePanel panel, String url) {
        onPageLoadFinished(new PageLoadEvent(panel, url));
    }
}
