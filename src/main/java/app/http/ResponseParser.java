/*
 * Contract for parsers that turn either a JSONObject or raw text into T.
 */
package app.http;

import org.json.JSONObject;

public abstract class ResponseParser<T> {
    public abstract T parseJson(JSONObject json);

    public abstract T parseString(String text);
}
