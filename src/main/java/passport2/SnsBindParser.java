/*
 * Parses a raw bind reply string. On code A00000 it builds an SNSBindInfo from the "data" object
 * and records it in the user info's bind map, keyed by the social type as text. The JSONObject
 * parse override returns null.
 */
package passport2;

import com.iqiyi.passportsdk.model.SNSBindInfo;

import parsing.AbsParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import passport.sdk.PassportSdk;

public class SnsBindParser extends AbsParser<String>
{
  @Override
  public String parse(JSONObject obj) {
    return null;
  }

  public String parseBindResponse(int snsType, String result) {
    if (result == null)
      return null;
    String code = "";
    try
    {
      JSONObject obj = new JSONObject(result);
      code = readString(obj, "code");
      if ("A00000".equals(code)) {
        SNSBindInfo info = new SNSBindInfo();
        obj = readJsonObject(obj, "data");
        info.setAtoken(readString(obj, "access_token"));
        info.setSnstype(snsType);
        info.setOuid(readString(obj, "ouid"));
        info.setUname(readString(obj, "ouname"));
        // The map is created lazily; a second bind for the same type replaces the earlier entry.
        if (PassportSdk.getUserInfo().mBindMap == null)
          PassportSdk.getUserInfo().mBindMap = new HashMap<>();
        PassportSdk.getUserInfo().mBindMap.put(snsType + "", info);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // Null input gives null; malformed JSON gives the code read so far, which is "" if parsing
    // failed first.
    return code;
  }
}
