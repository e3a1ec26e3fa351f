/*
 * Turns a parameter map into a query string sorted by key and returns what ProtectWrapper.getQdsc
 * produces for it; an empty string comes back if that call throws.
 */
package app.cashier;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.velreren.context.ProtectWrapper;
import org.velreren.context.QyContext;

public class ParamSigner {

    /**
     * Returns target when source is null or empty, otherwise source.
     */
    private static String of(String source, String target) {
        if (TextUtils.isEmpty(source)) {
            return target;
        }
        return source;
    }

    public static String buildSignedQuery(Map<String, String> params) {
        // 注意，要求根据key排序
        Map<String, String> newParams = new TreeMap(params);

        StringBuilder sb = new StringBuilder();
        Iterator<String> iterator = newParams.keySet().iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = newParams.get(key);

            // Example: {b="2", a=null} builds "a=&b=2&", since a null or empty value is written as
            // "".
            sb.append(key)
                    .append("=")
                    .append(of(value, ""))
                    .append("&");
        }

        // Drops the final "&"; an empty map leaves "" to be passed on.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        try {
            return ProtectWrapper.getQdsc(QyContext.getAppContext(), sb.toString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return "";
    }

}
