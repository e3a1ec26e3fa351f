/*
 * Builds a JSONObject either from already decoded text or from raw bytes decoded with the given
 * charset.
 */
package app.net.convert;

import org.json.JSONObject;
import org.velreren.net.toolbox.ConvertTool;

class JsonResponseConvert extends ParsedResponseConvert<JSONObject> {

    @Override
    public JSONObject parseText(String text, String charset) {
        return ConvertTool.convertToJSONObject(text);
    }

    @Override
    public JSONObject convert(byte[] data, String charset) {
        return ConvertTool.convertToJSONObject(data, charset);
    }
}
