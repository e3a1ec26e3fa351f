/*
 * Builds JavaScript snippets that add scripts, stylesheets and a page key to a web page, and
 * decides which URLs may receive them. Each snippet is a self-contained function call with a
 * leading ';', so several can be concatenated into one script. Every value is escaped before it
 * goes into a single-quoted JS string. Allowed hosts come from the JSON whitelist in
 * WebSwitchHelper, which is re-read and re-parsed on each isHookedUrl call.
 */
package web.cookie;

import android.net.Uri;

import org.velreren.basecard.common.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import web.switches.WebSwitchHelper;

/**
 * 代码JS相关代码拦截逻辑
 */
public class HookScripts {

    /**
     * The typeof guard makes the snippet do nothing where no document exists; the script tag is
     * added to document.body.
     */
    public static String buildScriptHook(String scriptUrl) {
        String scriptHook = ";"
                + "(function(){"
                + "if(typeof document === 'undefined') return;"
                + "var __page_hook_script = document.createElement('script');"
                + "__page_hook_script.type='text/javascript';"
                + "__page_hook_script.src='"
                + escapeJsString(scriptUrl)
                + "';document.body.appendChild(__page_hook_script);"
                + "})();";
        return scriptHook;
    }

    /**
     * hrefs must be non-null, and unlike in buildScripts, empty entries are not skipped: each one
     * becomes its own link tag in document.head.
     */
    public static String buildCssHooks(List<String> hrefs) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String href : hrefs) {
            // note that ; and ( are necessary, should not be removed.
            stringBuilder
                    .append(";")
                    .append("(function(){")
                    .append("if(typeof document === 'undefined') return;")
                    .append("var __page_hook_css = document.createElement('link');")
                    .append("__page_hook_css.rel='stylesheet';")
                    .append("__page_hook_css.href='")
                    .append(escapeJsString(href))
                    .append("';")
                    .append("document.head.appendChild(__page_hook_css);")
                    .append("})();");
        }
        return stringBuilder.toString();
    }

    /**
     * One script hook (see buildScriptHook) per script url of a preloaded template, in order; ""
     * for an empty list.
     */
    public static String buildScripts(List<String> scriptUrls) {
        StringBuilder sb = new StringBuilder();
        if (scriptUrls != null) {
            for (String url : scriptUrls) {
                if (!StringUtils2.isEmpty(url)) {
                    sb.append(buildScriptHook(url));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Tells a preloaded template which page it now shows: sets window.QYC_PAGE_KEY to the page key.
     */
    public static String buildPageScript(String pageKey) {
        return ";(function(){if(typeof window === 'undefined') return;window.QYC_PAGE_KEY='"
                + escapeJsString(pageKey == null ? "" : pageKey) + "';})();";
    }

    // 转义后放入 JS 单引号字符串
    private static String escapeJsString(String value) {
        // Backslashes are doubled first so that the backslashes added by the later replacements
        // are not doubled again; for example, a'b becomes a\'b. A null value returns null, which
        // the callers' string concatenation renders as the text null.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }


    /**
     * 获取允许注入的域名
     */
    public static List<String> loadHookHosts() {
        String apiWhiteList;
        List<String> hosts;

        apiWhiteList = WebSwitchHelper.getNativeApiWhiteList();
        // Keys whose array contains "*" are kept; for example,
        // {".a.example":["*"],"b.example":["x"]} yields [".a.example"]. A key is added once per
        // "*" entry, and any parse failure yields an empty list.
        try {
            hosts = new ArrayList<>();
            JSONObject obj = new JSONObject(apiWhiteList);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String next = iterator.next();
                JSONArray array = obj.optJSONArray(next);
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        String opt = array.optString(i);
                        if (("*").equals(opt)) {
                            hosts.add(next);
                        }
                    }
                }
            }
        } catch (Exception e) {
            hosts = new ArrayList<>();
        }

        return hosts;
    }

    /**
     * 是否拦截代码
     */
    public static boolean isHookedUrl(String url) {
        String host = Uri.parse(url).getHost();
        if (StringUtils2.isEmpty(host)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (StringUtils2.isEmpty(scheme)) {
            return false;
        }
        // Only http and https URLs qualify, and the scheme comparison is case-sensitive.
        if (!scheme.equals("https") && !scheme.equals("http")) {
            return false;
        }
        //引入注入代码的域名有哪些
        List<String> hookHosts = loadHookHosts();

        if (!StringUtils2.isEmpty(host)) {
            // A hook host starting with '.' matches by suffix, so .a.example matches m.a.example
            // but not a.example itself; other hook hosts must match exactly.
            for (String hookHost : hookHosts) {
                if (!StringUtils2.isEmpty(hookHost)) {
                    if (hookHost.startsWith(".")) {
                        if (host.endsWith(hookHost)) {
                            return true;
                        }
                    } else if (host.equals(hookHost)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


}
