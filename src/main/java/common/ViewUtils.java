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
     * The text cut after the first occurrence of the key: what comes before the key, the key and
     * at most {@code keep} characters after it. The text as it is when it is null or lacks the key.
     */
    public static String truncate(String text, String key, int keep) {
        if (text == null || key == null || key.isEmpty()) {
            return text;
        }
        int idx = text.indexOf(key);
        if (idx < 0) {
            return text;
        }
        int end = Math.min(text.length(), idx + key.length() + Math.max(0, keep));
        return text.substring(0, end);
    }

    /**
     * The current wall-clock time in milliseconds.
     */
    public static long currentTime() {
        return System.currentTimeMillis();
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

    /**
     * URL-decodes UTF-8 text; the text as it is when it is not valid URL coding.
     */
    public static String decode(String text) {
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

    /** Same as buildClickParams (the reward card's name). */
    public static Map<ExtraKey, Object> buildClickInfo(ClickBean clickBean, View adView) {
        return buildClickParams(clickBean, adView);
    }

    /** Same as buildClickParams (the native ad's name). */
    public static Map<ExtraKey, Object> buildClickMap(ClickBean clickBean, View adView) {
        return buildClickParams(clickBean, adView);
    }

    /** Same as buildClickParams (the interstitial's name). */
    public static Map<ExtraKey, Object> buildEventData(ClickBean clickBean, View adView) {
        return buildClickParams(clickBean, adView);
    }

    /** The click value of a view: its coordinate on screen, as getViewInfo. */
    public static String getClickValue(View view) {
        return getViewInfo(view);
    }

    /** The area of a clicked view the click beans carry: its coordinate on screen. */
    public static String getViewArea(View view) {
        return getViewCoordinate(view);
    }

    /** The place of a click without a touch point (a shake): the view's coordinate on screen. */
    public static String getLocation(View view) {
        return getViewCoordinate(view);
    }

    /** The view's tag as text for impressions and clicks; "" for no view or no tag. */
    public static String getViewTag(View view) {
        Object tag = view == null ? null : view.getTag();
        return tag == null ? "" : String.valueOf(tag);
    }

    /**
     * "k1=v1&k2=v2" from the map in its iteration order; null values are left out, and with
     * {@code encode} each value is URL-encoded.
     */
    public static String buildQueryString(Map<String, ?> params, boolean encode) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = String.valueOf(entry.getValue());
            sb.append(entry.getKey()).append('=').append(encode ? encode(value) : value);
        }
        return sb.toString();
    }

    /**
     * "k1:v1;k2:v2" (with the given separators) from the map; with {@code skipEmpty} entries
     * without a value are left out. "" for no map.
     */
    public static String joinParams(Map<?, ?> params, String separator, String keyValueSeparator,
            boolean skipEmpty) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (skipEmpty && (value == null || TextUtils.isEmpty(String.valueOf(value)))) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(entry.getKey()).append(keyValueSeparator).append(value == null ? "" : value);
        }
        return sb.toString();
    }

    /** Writes key and value into the open JSON object unless the value is null or empty. */
    public static void putIfPresent(org.json.JSONStringer writer, String key, String value)
            throws org.json.JSONException {
        if (writer != null && !TextUtils.isEmpty(value)) {
            writer.key(key).value(value);
        }
    }

    /** An int from a number or a numeric text; the default for anything else. */
    public static int toInt(Object value, int defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            return parseInt((String) value, defaultValue);
        }
        return defaultValue;
    }

    /**
     * A new request id: the prefix, the time and a random number, hashed to 32 hex characters.
     */
    public static String generateId(String prefix) {
        return md5(prefix + "_" + System.currentTimeMillis() + "_" + RANDOM.nextInt(Integer.MAX_VALUE));
    }

    /** A new id for one ad request session: a random UUID without dashes. */
    public static String generateSessionId() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }

    /** The slot param as it goes into URLs (URL-encoded); it also keys the request session. */
    public static String encodeAdUrlParam(String slotParam) {
        return encode(slotParam);
    }

    /**
     * The device IMEI as the ad requests send it: its MD5, never the plain id; "" when the id is
     * not available.
     */
    public static String encryptImei(String imei) {
        return TextUtils.isEmpty(imei) ? "" : md5(imei);
    }

    /** Same as encryptImei (the pingback's name). */
    public static String encrypt(String text) {
        return encryptImei(text);
    }

    /**
     * The signature of a pingback: the MD5 of the text followed by the key, cut to at most
     * {@code length} hex characters.
     */
    public static String sign(String text, String key, int length) {
        String hash = md5((text == null ? "" : text) + (key == null ? "" : key));
        return length > 0 && length < hash.length() ? hash.substring(0, length) : hash;
    }

    /**
     * The packed "ee" parameter of an ad request: the query text AES-encrypted (ECB, PKCS5) with
     * the first 16 bytes of the MD5 of the request id's first {@code keyLength} characters, in
     * URL-safe Base64. The ad server is a placeholder host, so this is the request side of the
     * format only; the text as it is when encryption is not available.
     */
    public static String encryptParams(String text, String requestId, int keyLength) {
        if (text == null) {
            return "";
        }
        String seed = requestId == null ? "" : requestId;
        if (keyLength > 0 && seed.length() > keyLength) {
            seed = seed.substring(0, keyLength);
        }
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(seed.getBytes(StandardCharsets.UTF_8));
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"));
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return android.util.Base64.encodeToString(out,
                    android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * The new-user filters of an ad network rule ("adnAdDropNewUser"): each key with its value
     * as text; an empty map for no rule.
     */
    public static Map<String, String> parseDropNewUser(JSONObject rule) {
        return rule == null ? new HashMap<String, String>() : toStringMap(rule);
    }

    /** The error text of an ad network's failure: "adn:type;code:n;msg:text". */
    public static String formatAdnError(int adnType, int code, String message) {
        return "adn:" + adnType + ";code:" + code + ";msg:" + sanitize(message);
    }

    /** Same as formatAdnError (the union loader's name). */
    public static String formatUnionError(int adnType, int code, String message) {
        return formatAdnError(adnType, code, message);
    }

    /** Same as formatAdnError (the full-screen loader's name). */
    public static String buildAdnErrorMsg(int adnType, int code, String message) {
        return formatAdnError(adnType, code, message);
    }

    /**
     * A count as the download cards show it: as it is below 10,000, else in units of 10,000
     * ("万") or 100,000,000 ("亿") with one decimal, e.g. 12345 gives "1.2万".
     */
    public static String formatCount(long count) {
        if (count < 10000L) {
            return String.valueOf(Math.max(0L, count));
        }
        if (count < 100000000L) {
            return String.format(Locale.US, "%.1f万", count / 10000d);
        }
        return String.format(Locale.US, "%.1f亿", count / 100000000d);
    }
}
