/*
 * Turns raw response bytes into a JSONObject using the given charset, and counts any non-null
 * result as successful data.
 */
package app.masklayer;

import org.json.JSONObject;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

public class JsonResponseConverter implements IResponseConvert<JSONObject> {
  @Override
  public JSONObject convert(byte[] data, String charset) {
    return ConvertTool.convertToJSONObject(data, charset);
  }

  @Override
  public boolean isSuccessData(JSONObject jsonObject) {
    return jsonObject != null;
  }
}
