package webevent;

/**
 * A page of a web view finished loading.
 */
public class PageLoadFinishedEvent {

    private final String url;

    public PageLoadFinishedEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
