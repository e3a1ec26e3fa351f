package webview.ssl;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Answers from the cache only the urls of a given set (the page a template was pointed at).
 */
public class HostSetMatcher extends UrlMatcher {

    private final Set<String> urls;

    public HostSetMatcher(Set<String> urls) {
        this.urls = urls == null ? Collections.<String>emptySet() : new HashSet<>(urls);
    }

    @Override
    protected boolean accepts(String url) {
        return urls.contains(url);
    }
}
