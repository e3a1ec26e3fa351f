package passport.parser;

import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import app.account3.JsonUtil;

import parsing.AbsParser;

public class LoginVipParser extends AbsParser<UserInfo.LoginResponse> {

    @Override
    public UserInfo.LoginResponse parse(JSONObject json) {
        // Always a fresh response with all four VIP holders present, even when data is missing.
        UserInfo.LoginResponse loginResponse = new UserInfo.LoginResponse();
        UserInfo.Vip vip = new UserInfo.Vip();
        UserInfo.TennisVip tennisVip = new UserInfo.TennisVip();
        UserInfo.FunVip funVip = new UserInfo.FunVip();
        UserInfo.SportVip sportVip = new UserInfo.SportVip();
        loginResponse.vip = vip;
        loginResponse.tennisVip = tennisVip;
        loginResponse.funVip = funVip;
        loginResponse.sportVip = sportVip;
        String code =  readString(json, "code");
        // This response carries its text under "message", not "msg".
        String message =  readString(json, "message");
        JSONArray vip_lists = JsonUtil.getJsonArray(json, "data");

        loginResponse.code = code;
        loginResponse.msg = message;

        parseVipList(vip_lists, loginResponse);
        return loginResponse;
    }
}
