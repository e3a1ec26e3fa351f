/*
 * Supplies a fixed callback URL and parses the JSON reply into a LoginResponse that carries only
 * the code and msg. On code A00000 it builds a second response with the user, VIP and guid fields
 * and hands it to LoginManager. The P codes store token and related values there instead, and
 * P02040 passes the data to SportMergeHelper.
 */
package passport2;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.model.UserInfo.LoginResponse;

import parsing.AbsParser;

import org.json.JSONObject;

import passport.LoginManager;
import app.account3.SportMergeHelper;

public class WeixinLoginParser extends AbsParser<LoginResponse>
{
  public String buildUrl() {
    return "https://passport.service.example/apis/thirdparty/weixin_callback.action";
  }

  @Override
  public LoginResponse parse(JSONObject obj) {
    LoginResponse loginResponse = new LoginResponse();
    // A null reply gives an empty response with no code set.
    if (obj == null) {
      return loginResponse;
    }
    String code = readString(obj, "code");
    String message = readString(obj, "msg");
    loginResponse.code = code;
    loginResponse.msg = message;
    JSONObject data = readJsonObject(obj, "data");
    switch (code) {
    case "A00000":
      LoginResponse respone = new LoginResponse();
      respone.setUserId(readString(data, "uid"));
      respone.uname = readString(data, "uname");
      respone.cookie_qencry = readString(data, "cookie_qencry");
      respone.loginState = readString(data, "login_state");
      respone.icon = readString(data, "icon");
      respone.accountType = readString(data, "accountType");
      // Email is copied only when the key exists, so an absent key leaves the field untouched.
      if ((data != null) && (data.has("email"))) {
        respone.email = readString(data, "email");
      }
      UserInfo.Vip vip = new UserInfo.Vip();
      JSONObject vims = readJsonObject(data, "qiyi_vip_info");
      // Without the VIP object, the response still gets a new, unfilled Vip.
      if (vims != null) {
        vip.level = readString(vims, "level");
        vip.status = readString(vims, "status");
        vip.payType = readString(vims, "pay_type");
        // Name, deadline, surplus, channel and autoRenew default to "" when missing, unlike level,
        // status and the type fields.
        vip.name = readStringOrDefault(vims, "name", "");
        vip.vType = readString(vims, "v_type");
        vip.type = readString(vims, "type");
        vip.deadline = readStringOrDefault(vims, "deadline", "");
        vip.surplus = readStringOrDefault(vims, "surplus", "");
        vip.channel = readStringOrDefault(vims, "channel", "");
        vip.autoRenew = readStringOrDefault(vims, "autoRenew", "");
      }
      respone.vip = vip;
      JSONObject guild = readJsonObject(data, "guid");
      respone.bind_type = readString(guild, "bind_type");
      respone.privilege_content = readString(guild, "privilege_content");
      respone.accept_notice = readString(guild, "accept_notice");
      respone.choose_content = readString(guild, "choose_content");
      // LoginManager receives this filled object; the returned one keeps only code and msg.
      LoginManager.getInstance().setLoginResponse(respone);
      break;
    case "P00807":
      if (data != null) {
        LoginManager.getInstance().setSessionId(readStringOrDefault(data, "token", ""));
      }
      break;
    case "P00803":
      if (data != null) {
        LoginManager.getInstance().setLoginPhone(readStringOrDefault(data, "token", ""), true);
        LoginManager.getInstance().setDeviceId(readStringOrDefault(data, "email", ""));
      }
      break;
    case "P00801":
      if (data != null) {
        LoginManager.getInstance().setLoginPhone(readStringOrDefault(data, "token", ""), true);
        LoginManager.getInstance().setUserId(readStringOrDefault(data, "phone", ""));
        LoginManager.getInstance().setPhoneNumber(readStringOrDefault(data, "area_code", ""));
      }
      break;
    case "P01118":
      if (data != null) {
        LoginManager.getInstance().setAgentGroup(readStringOrDefault(data, "token", ""));
      }

      break;
    case "P02040":
      // This is the last case, so no break is needed; the two empty strings are passed as given.
      SportMergeHelper.buildMergeBean(data, "", "");
    }
    return loginResponse;
  }
}
