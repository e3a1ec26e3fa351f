/*
 * Turns a raw login reply string into a LoginResponse holding only the code and msg, while each
 * recognised code pushes its "data" fields into the LoginManager singleton. Codes P00950 and
 * P00960 leave the switch and hand the code and data to VerifyManager; every other case returns
 * inside the switch. The JSONObject parse override returns null.
 */
package passport2;

import com.iqiyi.passportsdk.model.UserInfo.LoginResponse;

import parsing.AbsParser;

import org.json.JSONException;
import org.json.JSONObject;

import passport.LoginManager;
import verify.VerifyManager;
import app.account3.LogBuffer;

public class SnsLoginParser extends AbsParser<LoginResponse>
{
  @Override
  public LoginResponse parse(JSONObject obj) {
    return null;
  }

  public LoginResponse parseLoginResponse(String result) {
    LoginResponse loginResponse = new LoginResponse();
    // Null input yields an empty response with no code or message set.
    if (result == null)
      return loginResponse;
    try
    {
      // A second response object collects the user fields for code A00000 and is handed to
      // LoginManager, not returned.
      LoginResponse respone = new LoginResponse();
      JSONObject obj = new JSONObject(result);
      String code = readString(obj, "code");
      String message = readString(obj, "msg");
      loginResponse.code = code;
      loginResponse.msg = message;
      JSONObject data = readJsonObject(obj, "data");
      VerifyManager manager2;
      switch (code) {
      case "A00000":
        JSONObject dj = readJsonObject(data, "cookie_qencry");
        JSONObject uinfo = readJsonObject(data, "userinfo");
        JSONObject guild = readJsonObject(data, "guidResult");
        respone.setUserId(readString(uinfo, "uid"));
        respone.cookie_qencry = readString(dj, "value");
        respone.uname = readString(uinfo, "nickname");
        respone.phone = readString(uinfo, "phoneno");
        // The guidResult fields are optional; when that object is absent, those response fields
        // stay unset.
        if (guild != null) {
          respone.privilege_content = readString(guild, "privilege_content");
          respone.choose_content = readString(guild, "choose_content");
          respone.accept_notice = readString(guild, "accept_notice");
          respone.bind_type = readString(guild, "bind_type");
        }
        LoginManager.getInstance().setLoginResponse(respone);
        return loginResponse;
      case "P00807":
        if (data != null) {
          LoginManager.getInstance().setSessionId(readStringOrDefault(data, "token", ""));
        }
        return loginResponse;
      case "P00803":
        if (data != null) {
          LoginManager.getInstance().setLoginPhone(readStringOrDefault(data, "token", ""), true);
          LoginManager.getInstance().setDeviceId(readStringOrDefault(data, "email", ""));
        }
        return loginResponse;
      case "P00801":
        if (data != null) {
          LoginManager.getInstance().setLoginPhone(readStringOrDefault(data, "token", ""), true);
          LoginManager.getInstance().setUserId(readStringOrDefault(data, "phone", ""));
          LoginManager.getInstance().setPhoneNumber(readStringOrDefault(data, "area_code", ""));
        }
        return loginResponse;
      case "P01118":
        if (data != null) {
          LoginManager.getInstance().setAgentGroup(readStringOrDefault(data, "token", ""));
        }

        return loginResponse;
      case "P00950":
        // The token is cleared before verification handling; P00960 skips this step.
        LoginManager.getInstance().setToken("");
        manager2 = VerifyManager.INSTANCE;
        break;
      case "P00960":
        manager2 = VerifyManager.INSTANCE;
        break;
      default:
        return loginResponse;
      }

      // Reached only from the two breaks above, which is why manager2 is always assigned here.
      manager2.parseVerifyResponse(code, data);
    }
    catch (JSONException e)
    {
      // A JSON failure is logged, and the response returns with whatever code and message were set
      // before it.
      LogBuffer.logInfo("SNSLoginParser---->", e.getMessage());
    }
    return loginResponse;
  }
}
