/*
 * Turns a request payload or URL string into a JSONObject. parseParams reads the param query value
 * and tries it as JSON, then as comma-separated key=value pairs. If that value is missing, empty
 * or cut short, it retries on the raw text after param=, and as a last resort wraps the text under
 * the caller's key. hasV1Flag scans a payload's query for an exact v1=1 item.
 */
package com.velreren.video.iv.qys.pub;

import android.net.Uri;
import android.text.TextUtils;

import com.velreren.video.qys.IQYSRequest;
import com.velreren.video.qys.IQYSStringWrapper;

import java.net.URLDecoder;

import org.json.JSONObject;

public class QysParamParser {
    /**
     * 统一处理 IQYSRequest 数据
     */
    public static JSONObject parseRequestParams(IQYSRequest request, String key) {
        String strParam = null;

        IQYSStringWrapper wrapper;
        // A null request or payload passes null on, which ends in a null result.
        if (request != null && (wrapper = request.payload) != null)
            strParam = wrapper.get();

        return parseParams(strParam, key);
    }

    /**
     * 从Uri Query中取出 param 参数，并把值组装成 jsonObject
     * 支持如下几种情况：
     * 1. 单个完整的urlEncode json字符串
     * 2. 单个完整的json方式字符串
     * 3. 多个独立的key-value单个json字符串组成的，这段字符串可能来自urlEncode格式的数据，也可能来自直接取query处理的数据
     * 4. 单个独立的字符串
     * @param inputData    url or param
     * @param keyName  字符串单独组装时可传一个key，这样会得到{key:param}这样一个jsonObject对象，如果不需要，传null或者isEmpty
     */
    public static JSONObject parseParams(String inputData, String keyName){
        String param = parseQueryParam(inputData);
        param = decodeUrl(param);

        JSONObject json;
        if (param != null && param.startsWith("{") && param.endsWith("}")) {              // 属于json样式的参数
            json = parseJson(param);
            if (json != null) {
                return json;
            }

            json = parseKeyValues(param);
            if (json != null) {
                return json;
            }
        }

        //如果没有从query参数中获取到json类型的数据，可能是直接用Uri进行urlEncode或者直接就是json
        if (param == null || param.isEmpty() || param.startsWith("{") && !param.endsWith("}")) {
            // For x?param={"k":"a&b"} the query value is only {"k":"a, while this yields the whole
            // {"k":"a&b"}, which then parses as JSON.
            param = extractParam(inputData);
            param = decodeUrl(param);

            if (param != null && param.startsWith("{") && param.endsWith("}")) {
                json = parseJson(param);
                if (json != null) {
                    return json;
                }
                json = parseKeyValues(param);
                if (json != null) {
                    return json;
                }
            }
        }

        // Reached with no JSON produced: input x?param=abc with keyName k returns {"k":"abc"}, and
        // a {...} value that parses neither way is also wrapped as a plain string.
        if (param != null && keyName != null && !keyName.isEmpty()) {
            try {
                json = new JSONObject();
                json.put(keyName, param);
                return json;
            } catch (Exception e) {

            }
        }

        return null;
    }

    public static boolean hasV1Flag(IQYSRequest request) {
        String param = null;
        if (request == null || request.payload == null)
            return false;
        param = request.payload.get();

        if (param == null || param.isEmpty())
            return false;
        //v1=1是加在请求路由的后面的
        int realMsgIndex = param.indexOf("?");
        // Only text after the first ? is scanned, and only an exact v1=1 item counts: a?b=2&v1=1
        // is true, while a?v1=10 and a? are false.
        if (realMsgIndex < 0 || realMsgIndex == param.length() - 1)
            return false;
        String sub = param.substring(realMsgIndex + 1);
        String[] arr = sub.split("&");
        for (String item : arr) {
            if (TextUtils.equals(item, "v1=1"))
                return true ;
        }
        return false ;
    }

    private static String decodeUrl(String src) {
        // 对%7B{特殊处理一下，尝试按照urlEncode解析
        if (src != null && !src.isEmpty() && src.startsWith("%7B")) {
            try {
                return URLDecoder.decode(src, "utf-8");
            } catch (Exception e) {
            }
        }
        return src;
    }

    private static String extractParam(String src) {
        String param = null;

        // param= must start after position 0, and everything after it is kept, including later &
        // parts.
        if (src != null && src.length() >= 7) {
            int index = src.indexOf("param=");

            if (index > 0) {
                param = src.substring(index + 6);
            }
        }

        return param;
    }

    private static String parseQueryParam(String src) {
        try {
            Uri uri = Uri.parse(src);
            // Any parsing exception, including the one getQueryParameter throws for opaque URIs,
            // yields null.
            return uri.getQueryParameter("param");
        } catch (Exception e) {

        }
        return null;
    }

    private static JSONObject parseKeyValues(String src) {
        String strParams = src.substring(1, src.length() - 1);  // remove "{" "}"
        String[] params = strParams.split(",");

        JSONObject map = null;
        try {
            for (String pair : params) {
                String[] values = pair.split("=");
                // Splits on , and = without trimming or unquoting: {a=1,b=,c=3} gives
                // {"a":"1","c":"3"}, since b= splits into a single element.
                if (values.length == 2 && !TextUtils.isEmpty(values[0]) && !TextUtils.isEmpty(values[1])) {
                    if (map == null) {
                        map = new JSONObject();
                    }

                    map.put(values[0], values[1]);
                }
            }

            if (map != null) {
                return map;
            }
        } catch (Exception e) {

        }

        return null;
    }

    private static JSONObject parseJson(String src) {
        String param = decodeUrl(src);

        if (param != null && !param.isEmpty() && param.startsWith("{")) {
            try {
                return new JSONObject(param);
            } catch (Exception e) {

            }
        }

        return null;
    }
}
