/*
 * convert turns the raw bytes into a JSONObject with the given charset, and parse builds one
 * ErrorCodeInfoReturn from it. parse keeps the top-level code, takes the entries from the first of
 * the three places that is present, and turns each entry into an ErrorCodeInfo through readInfo.
 * isSuccessData then decides whether the result counts.
 */
package app.errorcode;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.basecore.concurrentInfo.ErrorCodeInfoReturn;
import org.velreren.net.convert.BaseResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

import java.util.Iterator;

/**
 * Reads the error-code texts out of the v_config response asked for with content=doc. The
 * entries are taken from "content.doc", "doc" or "data", whichever is present, as an array of
 * objects carrying mbd_error_code, or as an object keyed by error code. A response without any
 * entry is refused, so nothing empty is stored.
 */
public class ErrorCodeParser extends BaseResponseConvert<ErrorCodeInfoReturn> {

    @Override
    public ErrorCodeInfoReturn convert(byte[] data, String charset) {
        return parse(ConvertTool.convertToJSONObject(data, charset));
    }

    @Override
    public boolean isSuccessData(ErrorCodeInfoReturn result) {
        // A null result (the body was not JSON) and a result with no entries both count as
        // failure.
        return result != null && !result.isEmpty();
    }

    static ErrorCodeInfoReturn parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        ErrorCodeInfoReturn result = new ErrorCodeInfoReturn();
        result.code = json.optString("code", "");
        Object docs = null;
        JSONObject content = json.optJSONObject("content");
        if (content != null) {
            docs = content.opt("doc");
        }
        // The places are tried in order, so for {"content":{},"doc":[...]} the top-level doc is
        // used because content has no doc.
        if (docs == null) {
            docs = json.opt("doc");
        }
        if (docs == null) {
            docs = json.opt("data");
        }
        // Any other type, such as a string, leaves the result holding only the code, which
        // isSuccessData rejects.
        if (docs instanceof JSONArray) {
            JSONArray array = (JSONArray) docs;
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    // The code comes from mbd_error_code, then code, else null; {"code":"X"}
                    // yields X.
                    result.put(readInfo(item, item.optString("mbd_error_code", item.optString("code", null))));
                }
            }
        } else if (docs instanceof JSONObject) {
            JSONObject map = (JSONObject) docs;
            Iterator<String> keys = map.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values that are not objects are skipped, and the key is the code when the entry
                // has no mbd_error_code.
                JSONObject item = map.optJSONObject(key);
                if (item != null) {
                    result.put(readInfo(item, item.optString("mbd_error_code", key)));
                }
            }
        }
        return result;
    }

    private static ErrorCodeInfoReturn.ErrorCodeInfo readInfo(JSONObject item, String code) {
        ErrorCodeInfoReturn.ErrorCodeInfo info = new ErrorCodeInfoReturn.ErrorCodeInfo();
        info.mbd_error_code = code;
        // Missing text fields become "", so readers get no nulls here.
        info.proper_title = item.optString("proper_title", "");
        info.proper_title_traditional = item.optString("proper_title_traditional", "");
        info.button_name = item.optString("button_name", "");
        info.button_name_traditional = item.optString("button_name_traditional", "");
        info.button_name_new = item.optString("button_name_new", "");
        info.button_name_new_traditional = item.optString("button_name_new_traditional", "");
        info.entity_url = item.optString("entity_url", "");
        info.url_new = item.optString("url_new", "");
        return info;
    }
}
