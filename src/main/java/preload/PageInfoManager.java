package preload;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The page templates a web view may be preloaded with: each page key names the hosts whose pages
 * the template can show and the scripts injected when one of them is shown in it. The table is
 * empty until the host registers templates (the cloud list that used to fill it is not part of
 * this build), and preloading stays off while it is empty.
 */
public final class PageInfoManager {

    private static final PageInfoManager INSTANCE = new PageInfoManager();

    private final Map<String, Template> templates = new LinkedHashMap<>();

    private PageInfoManager() {
    }

    public static PageInfoManager getInstance() {
        return INSTANCE;
    }

    /** Adds (or replaces) the template of a page key. */
    public synchronized void register(String pageKey, List<String> hosts, List<String> scripts) {
        if (TextUtils.isEmpty(pageKey) || hosts == null || hosts.isEmpty()) {
            return;
        }
        templates.put(pageKey, new Template(pageKey, hosts, scripts));
    }

    public synchronized void clear() {
        templates.clear();
    }

    /** True when at least one template is registered. */
    public synchronized boolean isEnabled() {
        return !templates.isEmpty();
    }

    /** True when the url's host is served by a template. */
    public boolean isSupportedUrl(String url) {
        return findByHost(hostOf(url)) != null;
    }

    /** Same as isSupportedUrl: the page can be shown in a preloaded template. */
    public boolean hasPreloadTemplate(String url) {
        return isSupportedUrl(url);
    }

    /** The url's host when a template serves it, else "". */
    public String getOriginDomain(String url) {
        String host = hostOf(url);
        return findByHost(host) != null ? host : "";
    }

    /** The page key of the template serving the host; "" when none does. */
    public String getPageKey(String originDomain) {
        Template t = findByHost(originDomain);
        return t == null ? "" : t.pageKey;
    }

    /** The scripts of the page key's template; empty when there is none. */
    public synchronized List<String> getPreloadScripts(String pageKey) {
        Template t = pageKey == null ? null : templates.get(pageKey);
        return t == null ? Collections.<String>emptyList() : t.scripts;
    }

    private synchronized Template findByHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        for (Template t : templates.values()) {
            if (t.hosts.contains(host)) {
                return t;
            }
        }
        return null;
    }

    private static String hostOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url).getHost();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static final class Template {
        final String pageKey;
        final List<String> hosts;
        final List<String> scripts;

        Template(String pageKey, List<String> hosts, List<String> scripts) {
            this.pageKey = pageKey;
            this.hosts = new ArrayList<>(hosts);
            this.scripts = scripts == null ? Collections.<String>emptyList() : new ArrayList<>(scripts);
        }
    }
}
