package common;

import android.text.TextUtils;
import android.view.View;

import com.norvabex.sspsdk.constant.ClickArea2;
import com.norvabex.sspsdk.constant.ExtraKey;
import com.norvabex.sspsdk.impression.ClickBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Small helpers of the ssp ad code: view geometry for the click and impression extras, hashes
 * for file names and keys, dates, URL coding and the JSON conversions of the ad parser.
 */
public final class ViewUtils {

    private static final Random RANDOM = new Random();

    private ViewUtils() {
    }

    /**
     * The creative's video URL, "" when there is none. The flag is the creative's videoSource == 1;
     * the URL is used as the server sends it either way.
     */
    public static String buildVideoUrl(String url, boolean videoSource) {
        return url == null ? "" : url.trim();
    }

    /**
     * Same as buildVideoUrl (the splash parser's name).
     */
    public static String resolveVideoUrl(String url, boolean videoSource) {
        return buildVideoUrl(url, videoSource);
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; "" for null.
     */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(text.hashCode());
        }
    }

    /**
     * Hash used for file names and device ids: the MD5 of the text.
     */
    public static String hash(String text) {
        return md5(text);
    }

    /**
     * Key of a download (temp file name and pending-listener entry): the MD5 of the URL.
     */
    public static String hashKey(String url) {
        return md5(url);
    }

    /**
     * A new session key for one ad request of the slot: the MD5 of the slot id, the time and a
     * random number, so two requests never share it.
     */
    public static String toRequestKey(String slotId) {
        return md5(slotId + "_" + System.currentTimeMillis() + "_" + RANDOM.nextInt(Integer.MAX_VALUE));
    }

    /**
     * An error message fit for a "code:..;msg:.." report: "" for null, the separators ';' and ':'
     * and line breaks replaced by '_', at most 100 characters.
     */
    public static String sanitize(String message) {
        if (message == null) {
            return "";
        }
        String s = message.replace(';', '_').replace(':', '_').replace('\n', '_').replace('\r', '_');
        return s.length() > 100 ? s.substring(0, 100) : s;
    }

    /**
     * The time in the given SimpleDateFormat pattern, in the device's time zone.
     */
    public static String formatTime(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(timeMillis));
    }

    /**
     * The current time in the given pattern.
     */
    public static String formatNow(String pattern) {
        return formatTime(System.currentTimeMillis(), pattern);
    }

    /**
     * URL-encodes the text as UTF-8; "" for null.
     */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Splits a query string "a=1&b=2" into its pairs, URL-decoding keys and values when asked.
     * Pairs without '=' get an empty value; an empty string gives an empty map.
     */
    public static Map<String, String> parseParams(String query, boolean decode) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(query)) {
            return map;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int idx = pair.indexOf('=');
            String key = idx < 0 ? pair : pair.substring(0, idx);
            String value = idx < 0 ? "" : pair.substring(idx + 1);
            if (decode) {
                key = decode(key);
                value = decode(value);
            }
            map.put(key, value);
        }
        return map;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /**
     * The number in the text, or the default when it is empty or no integer.
     */
    public static int parseInt(String text, int defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The value as a float: a Number as it is, else its text parsed; the default for null or
     * text that is no number.
     */
    public static float toFloat(Object value, float defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * A JSON array of the strings.
     */
    public static JSONArray toJsonArray(List<String> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (String s : list) {
                array.put(s);
            }
        }
        return array;
    }

    /**
     * The items' texts joined with the separator; "" for an empty list.
     */
    public static String join(List<?> list, String separator) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /**
     * The object's top-level entries in a new HashMap (values as JSONObject.opt gives them); empty
     * for null.
     */
    public static Map<String, Object> toMap(JSONObject json) {
        HashMap<String, Object> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }

    /**
     * The object's top-level entries as strings (JSONObject.optString); empty for null.
     */
    public static Map<String, String> toStringMap(JSONObject json) {
        HashMap<String, String> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }

    /**
     * The array's items as ints (0 for items that are no number); null for a null array.
     */
    public static int[] toIntArray(JSONArray array) {
        if (array == null) {
            return null;
        }
        int[] result = new int[array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = array.optInt(i);
        }
        return result;
    }

    /**
     * The view's top-left corner on screen as "x_y" (the format of the ad view rect "w_h"); "" for
     * no view.
     */
    public static String getViewCoordinate(View view) {
        if (view == null) {
            return "";
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0] + "_" + location[1];
    }

    /**
     * Same as getViewCoordinate (the token view's coordinate in impressions).
     */
    public static String getCoordinate(View view) {
        return getViewCoordinate(view);
    }

    /**
     * The click value of a view: its coordinate on screen, as getViewCoordinate.
     */
    public static String getViewInfo(View view) {
        return getViewCoordinate(view);
    }

    /**
     * The true-view type of a click: the click area's value (a true view reached by playback is
     * type 1, set by the caller); 0 without an area.
     */
    public static int getTrueViewType(ClickArea2 clickArea) {
        return clickArea == null ? 0 : clickArea.getValue();
    }

    /**
     * The extras of a click event: the click area, and the ad view's coordinate and size when a
     * view is given.
     */
    public static Map<ExtraKey, Object> buildClickParams(ClickBean clickBean, View adView) {
        Map<ExtraKey, Object> map = new HashMap<>(4);
        if (clickBean != null && clickBean.getArea() != null) {
            map.put(ExtraKey.KEY_CLICK_AREA, clickBean.getArea());
        }
        if (adView != null) {
            map.put(ExtraKey.KEY_VIEW_COORDINATE, getViewCoordinate(adView));
            map.put(ExtraKey.KEY_AD_VIEW_RECT, adView.getWidth() + "_" + adView.getHeight());
        }
        return map;
    }
}
