/*
 * Decodes response bytes to text, logs it under the concrete parser's class name, builds a
 * JSONObject and passes it to the subclass's parse(JSONObject). It then stores the raw text on the
 * model when the model has no data string. Empty text or malformed JSON yields null rather than an
 * exception.
 */
package com.iqiyi.pay.qrcode.zalrivel.parser;

import app.error.ErrorReporter;

import com.iqiyi.basepay.parser.JSONBaseModel;
import com.iqiyi.basepay.parser.PayBaseModel;
import org.velreren.basecard.common.utils.StringUtils2;

import net.rentarex.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

import app.logging.Logger2;

public abstract class PayBaseParser<T extends PayBaseModel> extends JSONBaseModel implements ResponseParser<T> {

    private static final String TAG = "PayParsers";

    private final String mLogCategory;

    public final T parse(String jsonString) {
        T result = null;
        // Null or empty text skips parsing and returns null.
        if (!(StringUtils2.isEmpty(jsonString))) {
            try {
                T model = parse(new JSONObject(jsonString));
                // Keep the raw response when the model has no data string of its own
                if (model != null && StringUtils2.isEmpty(model.getDataString())) {
                    model.setDataString(jsonString);
                }
                result = model;
            } catch (JSONException e) {
                ErrorReporter.report(e);
            }
        }
        return result;
    }

    public abstract T parse(JSONObject json);

    protected PayBaseParser() {
        super();
        // Resolved at run time, so each subclass, such as MultiMemberDataParser, logs under its
        // own name.
        mLogCategory = getClass().getSimpleName();
    }

    @Override
    public T parse(byte[] bytes, String charset) {
        String convertToString = convertToString(bytes, charset);
        // A logging failure is reported but does not stop parsing.
        try {
            Logger2.log(TAG, mLogCategory, "result = ", convertToString);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return parse(convertToString);
    }

    private String convertToString(byte[] bytes, String charset) {
        String text = null;
        if (bytes == null) {
            return text;
        }
        try {
            return new String(bytes, charset);
        } catch (Exception e) {
            // An unsupported or invalid charset falls back to the platform default charset.
            return new String(bytes);
        } catch (OutOfMemoryError e2) {
            // Running out of memory while decoding yields null, which parse(String) turns into a
            // null result.
            return text;
        }
    }

}
