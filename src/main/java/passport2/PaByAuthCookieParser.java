/*
 * Builds the request URL carrying the current auth cookie and extracts the "data" object from the
 * JSON reply.
 */
package passport2;

import parsing.AbsParser;
import statistics.StatisticsManager;

import org.json.JSONObject;

import passport.sdk.UserInfoHelper;

public class PaByAuthCookieParser extends AbsParser<JSONObject>
{
  public String buildUrl()
  {
    StringBuffer buffer = new StringBuffer("https://passport.service.example/apis/user/get_pa_by_authcookie.action?");
    // The query ends with "&" before decorateUrl receives it.
    buffer.append("authcookie").append("=").append(UserInfoHelper.getAuthCookie()).append("&");
    return StatisticsManager.decorateUrl(buffer.toString());
  }

  @Override
  public JSONObject parse(JSONObject obj) {
    return readJsonObject(obj, "data");
  }
}
