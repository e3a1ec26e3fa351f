package org.teldetix.video.playernetwork.response;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.net.convert.IResponseConvert;

/**
 * Parses a player response into its model. The HTTP client hands it the body bytes (convert);
 * the player's callbacks hand it the JSON object or text (parse).
 *
 * @param <T> the model
 */
public abstract class BaseResponseAdapter<T> implements IResponseConvert<T> {

    public abstract T parse(JSONObject jsonObject);

    /**
     * Parses JSON text; text that is not a JSON object gives null.
     */
    public T parse(String data) {
        if (data == null) {
            return null;
        }
        try {
            return parse(new JSONObject(data));
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public T convert(byte[] data, String charset) {
        if (data == null) {
            return null;
        }
        try {
            return parse(new String(data, charset != null ? charset : "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            return parse(new String(data));
        }
    }

    @Override
    public boolean isSuccessData(T result) {
        return result != null;
    }
}
