package org.velreren.net.toolbox;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * Decodes response bodies.
 */
public class ConvertTool {

    /**
     * The bytes as text in the charset, UTF-8 when it is empty or unknown; null for null bytes.
     * A value such as "text/html; charset=GBK" is read for its charset part.
     */
    public static String convertToString(byte[] data, String charset) {
        if (data == null) {
            return null;
        }
        return new String(data, toCharset(charset));
    }

    /**
     * The bytes parsed as a JSON object; null when they are not one.
     */
    public static JSONObject convertToJSONObject(byte[] data, String charset) {
        return convertToJSONObject(convertToString(data, charset));
    }

    /**
     * The text parsed as a JSON object; null when it is empty or not one.
     */
    public static JSONObject convertToJSONObject(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    static Charset toCharset(String charset) {
        if (TextUtils.isEmpty(charset)) {
            return Charset.forName("UTF-8");
        }
        String name = charset;
        int pos = name.toLowerCase().indexOf("charset=");
        if (pos >= 0) {
            name = name.substring(pos + "charset=".length());
            int end = name.indexOf(';');
            if (end >= 0) {
                name = name.substring(0, end);
            }
        }
        name = name.trim();
        try {
            return Charset.forName(name);
        } catch (RuntimeException e) {
            return Charset.forName("UTF-8");
        }
    }
}
