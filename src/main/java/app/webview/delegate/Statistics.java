package app.webview.delegate;

/**
 * Statistics sink of the web container. WebContainerManager.getStatistics answers null while the
 * host registered none.
 */
public interface Statistics {
}
