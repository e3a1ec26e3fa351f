/*
 * Builds the Intent that opens the slide-verification web page in PWebViewActivityEx.
 * createSlideVerifyIntent picks a base URL by caller type. For callers other than
 * LiteAccountActivity, the URL goes through splitUrlQuery, which parses its query into an ordered
 * map and passes it to buildBindUrl. buildBindUrl rewrites the query for pads and TVs and leaves
 * phone URLs unchanged. Every resulting URL ends in a token= parameter, so the verify token is
 * appended last.
 */
package app.verify;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.passportsdk.ShapeHelper;
import com.galrivan.iv.ivbase.passportsdk.PWebViewActivityEx;

import app.startup.DeviceFeatures;

import org.velreren.basecard.common.utils.StringUtils2;

import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.account.lite.LiteAccountActivity;

import net.obtedex.UrlConvertor;

/**
 * 验证中心滑块验证页的跳转
 */
public class VerifyCenterLauncher {

    /**
     * 创建跳转滑块验证页的 Intent
     */
    public static Intent createSlideVerifyIntent(Context context, String verifyToken, int requestType) {
        Intent intentUserSlidePage = new Intent(context, PWebViewActivityEx.class);
        String url;
        if (context instanceof LiteAccountActivity) {
            // 调用方为 LiteAccountActivity 时，URL 带 nobar 参数
            url = "https://security.vendor.example/static/v2/verifycenter/page/native-slide.html?zoom=2&nobar=1&token=";
            UrlConvertor.isHttpsUrl(url);
            // The two branches differ only in URL handling and H5TYPE, which is 2 here and 3
            // below. Every other extra is set the same way after the branch.
            intentUserSlidePage.putExtra("H5TYPE", 2);
        } else {
            url = splitUrlQuery("https://security.vendor.example/static/v2/verifycenter/page/native-slide.html?zoom=2&token=");
            UrlConvertor.isHttpsUrl(url);
            intentUserSlidePage.putExtra("H5TYPE", 3);
        }
        // Both base URLs end with token=, so this concatenation fills that parameter; for example,
        // a token abc produces a URL ending in &token=abc.
        url = url + verifyToken;
        intentUserSlidePage.putExtra("H5URL", url);
        intentUserSlidePage.putExtra("H5TITLE", "安全检测");
        intentUserSlidePage.putExtra("NEED_APPEND_PARAMS", true);
        intentUserSlidePage.putExtra("inspect_request_type", requestType);
        return intentUserSlidePage;
    }

    /**
     * Splits the URL at its first ?. Everything before it becomes the prefix, and the name=value
     * pairs after it go into an insertion-ordered map. Pieces without = are dropped, a value keeps
     * any later = because the split is at the first one, and only the first value of a repeated
     * key is kept. With no ?, or a ? at index 0, the map stays empty and the prefix is the whole
     * URL.
     */
    private static String splitUrlQuery(String url) {
        LinkedHashMap<String, String> query_pairs = new LinkedHashMap<String, String>();
        int indexSplitParams = url.indexOf("?");
        String urlPrefix = url;
        if (indexSplitParams > 0) {
            urlPrefix = url.substring(0, indexSplitParams);
            String query = url.substring(indexSplitParams + 1, url.length());
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                if (pair != null && pair.contains("=")) {
                    int keyValueSplitIndex = pair.indexOf("=");
                    String key = pair.substring(0, keyValueSplitIndex);
                    String value = pair.substring(keyValueSplitIndex + 1);
                    if (!query_pairs.containsKey(key)) {
                        query_pairs.put(key, value);
                    }
                }
            }
        }
        return buildBindUrl(url, urlPrefix, query_pairs);
    }

    private static String buildBindUrl(String originUrl, String urlPrefix, LinkedHashMap<String, String> query_pairs) {
        // Only whether isPad is empty matters. Pads give 1.5 and TVs give 2, with TV winning if
        // both report true, while phones give empty. The numeric text itself is never used.
        String isPad = (DeviceFeatures.isPad()) ? "1.5" : "";
        isPad = (DeviceFeatures.isTv()) ? "2" : isPad;
        // 非手机设备时改写参数，token 放到最后
        if (!StringUtils2.isEmpty(isPad)) {
            // put on an existing key keeps its place in the LinkedHashMap, so zoom stays where it
            // was parsed. product and mode are added after the parsed keys, and token is removed
            // so it can be added back last.
            query_pairs.put("zoom", "2");
            query_pairs.put("product", "bind");
            query_pairs.put("mode", "dark");
            query_pairs.remove("token");
            StringBuilder sb = new StringBuilder();
            // 1=1 is a leading placeholder pair that lets every real pair be prefixed with &. For
            // example, the query zoom=2&token= becomes
            // prefix?1=1&zoom=2&product=bind&mode=dark&token=.
            sb.append("1=1");
            for (Map.Entry<String, String> param : query_pairs.entrySet()) {
                sb.append("&");
                sb.append(param.getKey());
                sb.append("=");
                sb.append(param.getValue());
            }
            urlPrefix = urlPrefix + "?" + sb + "&token=";
            return urlPrefix;
        }
        // On phones the original URL is returned unchanged, query included.
        return originUrl;
    }
}
