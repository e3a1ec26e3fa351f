package pageload;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

/**
 * A page of a web panel finished loading: the panel and the page's url.
 */
public class PageLoadEvent {

    private final QYWebviewCorePanel panel;
    private final String url;

    public PageLoadEvent(QYWebviewCorePanel panel, String url) {
        this.panel = panel;
        this.url = url;
    }

    public QYWebviewCorePanel getPanel() {
        return panel;
    }

    public String getUrl() {
        return url;
    }
}
