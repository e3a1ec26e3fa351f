package webevent;

/**
 * Hears the pages of a web view finish loading.
 */
public interface PageLoadListener {
    void onPageLoadFinished(PageLoadFinishedEvent event);
}
