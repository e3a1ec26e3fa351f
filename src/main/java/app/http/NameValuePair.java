/*
 * Exposes an androidx Pair's two strings as a request parameter's key and value.
 */
package app.http;

public class NameValuePair extends androidx.core.util.Pair<String, String> {
    public String getKey() {
        return this.first;
    }

    public String getValue() {
        return this.second;
    }

    protected NameValuePair() {
        super(null, null);
    }
}
