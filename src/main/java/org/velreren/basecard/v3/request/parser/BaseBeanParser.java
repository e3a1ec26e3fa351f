/*
 * Turns a raw response body into a typed response bean. convert hands the bytes and data key to
 * ConvertTool to get a JSON object. parse then fills a fresh bean from newInstance with code and
 * msg, plus a data object that the subclass builds in parseData. A null JSON object, a null bean,
 * or a missing or empty code gives null, which isSuccessData treats as failure.
 */
package org.velreren.basecard.v3.request.parser;

import android.text.TextUtils;

import org.json.JSONObject;
import org.velreren.basecard.v3.request.bean.ResponseBean;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

public abstract class BaseBeanParser<D, T extends ResponseBean<D>> implements IResponseConvert<T> {
    public BaseBeanParser() {
    }

    @Override
    public T convert(byte[] respData, String dataKey) {
        return parse(ConvertTool.convertToJSONObject(respData, dataKey));
    }

    @Override
    public boolean isSuccessData(T t) {
        return t != null;
    }

    protected abstract T newInstance();

    public T parse(JSONObject object) {
        if (object == null) {
            return null;
        }

        T t = newInstance();
        if (t == null) {
            return null;
        }

        String code = "";
        if (object.has("code")) {
            code = object.optString("code");
        }

        // An empty code rejects the whole response, even when a data object is present.
        if (TextUtils.isEmpty(code)) {
            return null;
        }

        t.code = code;
        if (object.has("msg")) {
            t.msg = object.optString("msg");
        }

        if (object.has("data")) {
            JSONObject dataJson = object.optJSONObject("data");
            if (dataJson != null) {
                t.data = parseData(dataJson);
            }
        }

        return t;
    }

    protected abstract D parseData(JSONObject dataJson);
}
