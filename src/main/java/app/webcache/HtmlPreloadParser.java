/*
 * Scans page HTML for link tags with rel="preload", takes each tag's href for a .css, .js or image
 * resource, and turns it into an absolute address using the page URL. matchAll finds the tags and
 * narrows each one to its last matching href attribute. extractHref strips the attribute wrapper,
 * and resolveUrl handles absolute, protocol-relative and ./ forms.
 */
package app.webcache;

import android.net.Uri;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.webview.log.WebLog;

public class HtmlPreloadParser {

    private static final String REGULAR_EXPRESSION_LINK = "<link[^>]*rel=\"preload\"[^>]*>";
    private static final String REGULAR_EXPRESSION_HREF = "href=\"[^\"]*(.css|.js|.png|.jpg|.webp|.gif)\"";

    /**
     * Returns the last match in the input, or an empty string when nothing matches; the pattern is
     * compiled again on every call.
     */
    public static String findLastMatch(String regularExpression, String string) {
        String lastMatch = "";
        Pattern pattern = Pattern.compile(regularExpression);
        Matcher matcher = pattern.matcher(string);
        while (matcher.find()) {
            lastMatch = matcher.group();
        }
        return lastMatch;
    }

    /**
     * Only the outer pattern comes from the caller; each hit is always narrowed with the href
     * pattern, so a tag without a matching href adds an empty string to the list.
     */
    public static List<String> matchAll(String regularExpression, String string) {
        List<String> matches = new ArrayList<>();
        Pattern pattern = Pattern.compile(regularExpression);
        Matcher matcher = pattern.matcher(string);
        while (matcher.find()) {
            matches.add(findLastMatch(REGULAR_EXPRESSION_HREF, matcher.group()));
        }
        WebLog.debug("HTMLParser", "filter(): preload list=" + Collections.singletonList(matches).toString());
        return matches;
    }

    /**
     * @param url  页面地址
     * @param html 网页全部源码
     * @return preloadUrlList
     */
    public static List<String> getPreloadUrls(String url, String html) {
        // Gives null rather than an empty list when no preload tag is found.
        List<String> preloads = matchAll(REGULAR_EXPRESSION_LINK, html);
        if (CollectionUtils.isEmpty(preloads)) {
            return null;
        }
        List<String> preloadUrls = new ArrayList<>();
        String preloadUrl;
        for (String preload : preloads) {
            if (!StringUtils2.isEmpty(preload)) {
                preloadUrl = extractHref(preload);
                preloadUrl = resolveUrl(url, preloadUrl);
                preloadUrls.add(preloadUrl);
            }
        }
        return preloadUrls;
    }

    private static String extractHref(String preload) {
        String regex = "href=\"";
        // The input looks like href="x.js", so dropping the six-character prefix and the closing
        // quote leaves x.js.
        return StringUtils2.isEmpty(preload) ? "" : preload.substring(regex.length(), preload.length() - 1);
    }

    public static String appendQueryParam(String url, String para, String value) {
        Uri uri = Uri.parse(url);
        return uri.buildUpon().appendQueryParameter(para, value).build().toString();
    }

    /**
     * @param baseUrl     页面地址
     * @param relativeUrl href 中的地址
     * @return 完整地址，无法解析时为空串
     */
    private static String resolveUrl(String baseUrl, String relativeUrl) {
        Uri uri = Uri.parse(baseUrl);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();

        String preloadUrl = "";

        if (relativeUrl.startsWith("http://") || relativeUrl.startsWith("https://")) {
            preloadUrl = relativeUrl;
        }

        // 协议相对地址，补上页面的 scheme
        else if (relativeUrl.startsWith("//")) {
            preloadUrl = scheme + ":" + relativeUrl;
        }

        // ./c/js/detail-bc212afa83.min.js
        else if (relativeUrl.startsWith("./")) {
            preloadUrl = scheme + "://" + host + (path == null || path.lastIndexOf("/") < 0 ? ""
                    : path.substring(0, path.lastIndexOf("/"))) + relativeUrl.substring(1);
        }

        // Forms not matched above, such as /a.js or a.js, return the empty string, which is still
        // added to the caller's list.
        return preloadUrl;
    }
}
