package webview.ssl;

/**
 * Second try of a cached answer: the url without its query and fragment, so a page cached under
 * its plain address also answers requests that carry parameters.
 */
public class FallbackUrlMatcher extends UrlMatcher {

    @Override
    protected String lookupUrl(String url) {
        int cut = url.length();
        int q = url.indexOf('?');
        if (q >= 0) {
            cut = q;
        }
        int f = url.indexOf('#');
        if (f >= 0 && f < cut) {
            cut = f;
        }
        return url.substring(0, cut);
    }
}
