/*
 * Turns a response's JSONObject into the value of type T that callbacks receive.
 */
package app.callback;

import org.json.JSONObject;

/**
 * 解析器
 */
public interface ResponseParser<T> {

    T parse(JSONObject respJo);

}
