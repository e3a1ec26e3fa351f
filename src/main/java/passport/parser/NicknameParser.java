package passport.parser;

import org.json.JSONObject;

import app.account.PassportPrefs;
import app.account.PassportUtils;
import app.account3.JsonUtil;
import app.account3.LogBuffer;
import app.user.UserDataManager;

import parsing.AbsParser;

public class NicknameParser extends AbsParser<String> {


    @Override
    public String parse(JSONObject json) {
        // Cleared on every parse, so a candidate from an earlier response does not remain. Only
        // P00600 with a non-empty candidateNick sets it again.
        UserDataManager.getInstance().setUserAvatar("");
        String code = readString(json, "code");
        String msg;
        switch (code) {
            case "A00000":
                msg = "success";
                break;
            case "P00600":
                //有推荐昵称
                JSONObject dataObj = JsonUtil.getJsonObject(json, "data");
                String recommend_nick = JsonUtil.getString(dataObj, "candidateNick");
                if (!PassportUtils.isEmpty(recommend_nick)) {
                    UserDataManager.getInstance().setUserAvatar(recommend_nick);
                }
                // Returns the code itself so the caller can tell a recommendation apart from
                // success.
                msg = code;
                break;
            case "A00006":
                msg = "输入的昵称或个性签名不合法";
                break;
            default:
                msg = json.has("msg") ? readString(json, "msg") : "服务器异常";
                if ("P00181".equals(code)) {
                    // The "P00181#" prefix lets the caller split the code from the server message
                    // at '#'.
                    msg = "P00181#" + msg;
                }
                if ("P00141".equals(code)) {
                    JSONObject jsonObject = JsonUtil.getJsonObject(json, "data");
                    // Each limit is stored only when nextTime is positive. The slot numbers are
                    // nickname 0, icon 1 and self intro 2.
                    Long nextTime = PassportUtils.parseLongSafe(JsonUtil.getString(jsonObject, "nextTime"));
                    String restrictField = JsonUtil.getString(jsonObject, "restrictField");
                    LogBuffer.logInfo("LiteUpdateInfoParser", "passport limit time : " + restrictField + " , " + nextTime);
                    if ("ICON".equals(restrictField)) {
                        if (nextTime > 0) {
                            PassportPrefs.setUpdateNextTime(1, nextTime);
                        }
                    } else if ("NICKNAME".equals(restrictField)) {
                        if (nextTime > 0) {
                            PassportPrefs.setUpdateNextTime(0, nextTime);
                        }
                    } else if ("SELF_INTRO".equals(restrictField)) {
                        if (nextTime > 0) {
                            PassportPrefs.setUpdateNextTime(2, nextTime);
                        }
                    }
                }
                break;
        }
        return msg;
    }

}
