/*
 * Passes a page URL and its HTML to HtmlPreloadParser.getPreloadUrls and compares the returned
 * hrefs of rel="preload" links, in document order, resolved against the page URL. The tests cover
 * absolute, scheme-relative and relative hrefs, a page with no preload link, and several links on
 * one line.
 */
package app.webcache;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The web cache's preload list: the css/js/image links a page marks rel="preload", made absolute
 * against the page address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HtmlPreloadParserTest {

    @Test
    public void preloadLinksOfAPageBecomeAbsoluteUrls() {
        String html = "<html><head>\n"
                + "<link rel=\"preload\" href=\"https://s.example/c/a.css\" as=\"style\">\n"
                + "<link rel=\"stylesheet\" href=\"https://s.example/c/not-preloaded.css\">\n"
                + "<link rel=\"preload\" href=\"//cdn.example/i/logo.webp\" as=\"image\">\n"
                + "<link rel=\"preload\" href=\"./js/detail.min.js\" as=\"script\">\n"
                + "</head></html>";
        // Traced: "//cdn.example/..." takes the page's https scheme. "./js/detail.min.js" resolves
        // against the folder of ".../vip/page.html?x=1", so the file name and query drop out and
        // the result is ".../vip/js/detail.min.js". The stylesheet link is skipped.
        assertEquals(Arrays.asList("https://s.example/c/a.css", "https://cdn.example/i/logo.webp",
                        "https://m.example/vip/js/detail.min.js"),
                HtmlPreloadParser.getPreloadUrls("https://m.example/vip/page.html?x=1", html));
    }

    @Test
    public void aPageWithoutPreloadLinksHasNoList() {
        // With no preload link the result is null, not an empty list.
        assertNull(HtmlPreloadParser.getPreloadUrls("https://m.example/a.html",
                "<link rel=\"stylesheet\" href=\"https://s.example/a.css\">"));
    }

    @Test
    public void preloadLinksOnOneLineAreEachKept() {
        // Two links with no line break between them both come back, so the links are not read one
        // per line.
        String html = "<html><head><link rel=\"preload\" href=\"https://s.example/c/a.css\" as=\"style\">"
                + "<link rel=\"preload\" href=\"https://s.example/c/b.js\" as=\"script\"></head></html>";
        assertEquals(Arrays.asList("https://s.example/c/a.css", "https://s.example/c/b.js"),
                HtmlPreloadParser.getPreloadUrls("https://m.example/vip/page.html", html));
    }
}
