/*
 * Retries image requests that return 404, through an OkHttp interceptor. A URL whose path ends in
 * a known image extension is retried with its decoded "fallback" query parameter. If there is no
 * such parameter, it is retried with a trailing "_digits_digits" size part stripped before the
 * extension. Each retry goes through the same check, so fallbacks chain until a response is not a
 * 404 or no further fallback URL can be built.
 */
package app.core.compat;

import android.text.TextUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ImageFallbacks {

    public static final ThreadLocal<Object> threadLocalHolder = new ThreadLocal<>();

    /**
     * On a 404 for an image URL, retries with the "fallback" query parameter
     * or with the size suffix removed from the URL.
     */
    public static class ImageFallbackInterceptor implements Interceptor {

        /**
         * The extracted extension is compared case-sensitively against this list, so "JPG" does
         * not qualify.
         */
        private static final List<String> imageExtensions = Arrays.asList("jpeg", "gif", "jpg", "png", "webp");

        private static String extractExtension(String url) {
            String ext = url;

            int pos;
            if (url != null) {
                pos = url.indexOf('?');
                if (pos != -1) {
                    ext = url.substring(0, pos);
                }

                pos = ext.lastIndexOf('.');
                if (pos > 0) {
                    ext = ext.substring(pos + 1);
                } else {
                    ext = null;
                }
            }

            return ext;
        }

        private Response interceptWithFallback(Chain chain, Request req) throws IOException {
            Response response = chain.proceed(req);
            // Only a 404 leads to a fallback; every other status code is returned unchanged.
            if (response.code() == 404) {
                HttpUrl url = req.url();
                String ext = extractExtension(url.toString());
                if (imageExtensions.contains(ext)) {
                    String fallbackUrl = url.queryParameter("fallback");
                    String urlString;
                    if (fallbackUrl == null) {
                        urlString = url.toString();
                        fallbackUrl = buildFallbackUrl(urlString);
                    } else {
                        fallbackUrl = URLDecoder.decode(fallbackUrl);
                    }
                    if (fallbackUrl != null) {
                        // HttpUrl.get throws IllegalArgumentException when the fallback text is
                        // not a valid http or https URL.
                        HttpUrl newUrl = HttpUrl.get(fallbackUrl);
                        // The 404 response is closed first: OkHttp makes no new request while
                        // the previous response is still open.
                        response.close();
                        // Recursing applies the same 404 check to the fallback request, so a
                        // fallback that also fails can be replaced again.
                        return interceptWithFallback(chain, req.newBuilder().url(newUrl).build());
                    }
                }
            }

            return response;
        }

        /**
         * Removes a trailing "_digits_digits" part before the last dot,
         * or returns null when there is none.
         */
        private String buildFallbackUrl(String url) {
            int dot1Pos = -1;
            int underla1Pos = -1;
            int underla2Pos = -1;
            // Scans from right to left, recording the last dot and the last two underscores
            // anywhere in the URL.
            for (int i = url.length() - 1; i >= 0; --i) {
                char ch = url.charAt(i);
                switch (ch) {
                    case '.':
                        if (dot1Pos == -1) dot1Pos = i;
                        break;
                    case '_':
                        if (underla1Pos == -1) {
                            underla1Pos = i;
                        } else if (underla2Pos == -1) {
                            underla2Pos = i;
                        }
                        break;
                }
            }

            // For example, ".../pic_480_270.jpg" has digit-only parts 480 and 270 between the
            // underscores and ".jpg", so the result is ".../pic.jpg".
            if (underla2Pos >= 0 && underla1Pos > underla2Pos && dot1Pos > underla1Pos) {
                String number1 = url.substring(underla2Pos + 1, underla1Pos);
                if (TextUtils.isDigitsOnly(number1)) {
                    String number2 = url.substring(underla1Pos + 1, dot1Pos);
                    if (TextUtils.isDigitsOnly(number2)) {
                        return url.substring(0, underla2Pos) + url.substring(dot1Pos);
                    }
                }
            }

            return null;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            return interceptWithFallback(chain, chain.request());
        }
    }
}
