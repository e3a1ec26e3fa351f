/*
 * Validates route URL templates by checking each path segment that starts with ":" against a key
 * pattern and rejecting repeated keys.
 */
package router.rule;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.velreren.video.router.utils.RouterLogger;
import org.velreren.video.router.utils.RouterUrlUtils;

public class RouteRuleValidator extends RouteRuleBase {

    /**
     * @param url 路由模块路由url
     * @return true 合法 false 不合法
     */
    public static boolean isRouteRuleValid(String url) {
        if (TextUtils.isEmpty(url)) {
            RouterLogger.error("ActivityRouteRuleBuilder is ActivityRuleValide: url is empty!");
            return false;
        }
        // A key is ":" plus an optional type letter (i, f, l, d or s) plus one or more ASCII
        // letters or digits in braces. For example, ":i{id}" and ":{name}" match, while ":x{id}"
        // and ":i{a_b}" fail.
        Pattern p = Pattern.compile(":[iflds]?\\{[a-zA-Z0-9]+\\}");
        List<String> appearKey = new ArrayList<>();
        List<String> regexs = RouterUrlUtils.splitPath(url);
        // Segments without a leading ":" are not checked at all.
        for (String ruleitem : regexs) {
            if (ruleitem.startsWith(":")) {
                if (!p.matcher(ruleitem).matches()) {
                    RouterLogger.error("the key format not match :%s", ruleitem);
                    return false;
                }
                // Duplicates are compared as whole strings, so ":i{id}" and ":s{id}" count as
                // different keys and both pass.
                if (appearKey.contains(ruleitem)) {
                    RouterLogger.error("the key is duplicated:%s", ruleitem);
                    return false;
                }
                appearKey.add(ruleitem);
            }
        }
        return true;
    }
}
