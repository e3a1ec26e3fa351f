/*
 * Serializes a map of form fields for a request body: add puts fields into the map in place, and
 * toBytes, called through BaseBody.create, joins them as key=value pairs separated by '&'.
 */
package org.velreren.net.entity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields sent as application/x-www-form-urlencoded, keys and values encoded in the params
 * encoding. Null values are sent as empty.
 */
public class FormBody extends BaseBody<Map<String, String>> {

    public FormBody(Map<String, String> fields) {
        // A null map becomes an empty LinkedHashMap, which keeps insertion order; getContentType
        // appends the params encoding to the trailing "charset=".
        super(fields == null ? new LinkedHashMap<String, String>() : fields,
                "application/x-www-form-urlencoded; charset=");
    }

    public FormBody add(String key, String value) {
        body.put(key, value);
        return this;
    }

    @Override
    protected byte[] toBytes() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : body.entrySet()) {
            // A null key drops the whole field, value included.
            if (entry.getKey() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encodeField(entry.getKey())).append('=').append(encodeField(entry.getValue()));
        }
        return encode(sb.toString());
    }

    private String encodeField(String text) {
        if (text == null) {
            return "";
        }
        try {
            // For example, "a b&c" becomes "a+b%26c"; an unsupported encoding sends the text
            // unencoded.
            return URLEncoder.encode(text, getParamsEncoding());
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
