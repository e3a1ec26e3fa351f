/*
 * Caches two device strings in static fields for the life of the process: an id obtained through
 * QyContext, and the http.agent system property escaped to printable ASCII. Each getter returns
 * the cached value once it is non-blank; otherwise it computes the value again and stores it.
 */
package app.startup;

import com.galrivan.iv.ivcore.CoreApplication;

import org.velreren.basecard.common.utils.StringUtils2;
import org.velreren.context.QyContext;

public class DeviceInfo {
    private static String qiyiId;
    private static String userAgent;

    public static String getQiyiId() {
        if (!StringUtils2.isBlank(qiyiId)) {
            return qiyiId;
        }
        // The null test uses getQiyiId, but the stored value comes from getQiyiIdV2. A blank
        // result is not treated as cached, so the next call asks again.
        String id =  QyContext.getQiyiId(CoreApplication.getApplication()) == null ? "" :
          QyContext.getQiyiIdV2(CoreApplication.getApplication());
        qiyiId = id;
        return id;
    }

    public static String getUserAgent() {
        if (!StringUtils2.isBlank(userAgent)) {
            return userAgent;
        }
        String agent = System.getProperty("http.agent");
        StringBuilder sb = new StringBuilder();
        // characters outside printable ASCII are written as \\uXXXX escapes
        for (int i = 0, count = agent.length(); i < count; ++i) {
            char c = agent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        userAgent = sb.toString();
        return userAgent;
    }
}
