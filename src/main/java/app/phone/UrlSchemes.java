package app.phone;

import android.content.Context;

/**
 * schemes 处理接口
 */
public class UrlSchemes {

    /**
     * 转换 URL 为 https 协议
     */
    public static String toHttps(String url) {
        // replaceFirst changes the first match; the pattern is anchored so only an http scheme
        // is changed.
        return url.replaceFirst("^http:", "https:");
    }

    public static String toHttp(String url) {
        return url.replaceFirst("https", "http");
    }

    /**
     * 啥也不干,直接返回 url
     */
    public static String passThrough(Context mContext, String url) {
        return url;
    }
}
