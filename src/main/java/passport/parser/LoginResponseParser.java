package passport.parser;

import com.iqiyi.passportsdk.model.UserInfo;
import org.velreren.basecard.common.utils.StringUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

import app.logging.Logger2;
import app.account.PassportPrefs;
import app.account.PassportUtils;
import app.account3.JsonUtil;
import app.account3.SportMergeHelper;
import app.login.AuthTokenInfo;
import app.user.UserDataManager;

import passport.sdk.PassportSdk;

import verify.VerifyManager;

import parsing.AbsParser;

/**
 * loginType 0 also runs verify parsing and stores avatar info. loginType 1 reads the user fields
 * from the nested login_userinfo object.
 */
public class LoginResponseParser extends AbsParser<UserInfo.LoginResponse> {

    /**
     * bindCode and bindToken are only passed to SportMergeHelper for P02040 responses.
     */
    private String bindCode;


    private String bindToken;
    private final int loginType;
    /**
     * Returns primary unless it is empty. For example, ("", "x") gives "x".
     */
    private String pickNonEmpty(String primary, String secondary) {
        return !StringUtils2.isEmpty(primary) ? primary : secondary;
    }

    public LoginResponseParser(int loginType) {
        this.loginType = loginType;
    }

    @Override
    public UserInfo.LoginResponse parse(JSONObject json) {
        // 只记录返回码，避免把 token、cookie 等敏感字段写入日志
        Logger2.log("AbsParser-->", "code: " + readString(json, "code"));
        // When logged in, the current user's response object is filled, so fields not written
        // below keep their earlier values.
        UserInfo.LoginResponse loginResponse = PassportSdk.isLoggedIn() ? PassportSdk.getUserInfoCopy().getLoginResponse() : new UserInfo.LoginResponse();
        String code = readString(json, "code");
        JSONObject dataObj = readJSONObject(json, "data");

        loginResponse.msg = readStringOrDefault(json, "msg", "");
        loginResponse.code = code;
        loginResponse.isDegrade = JsonUtil.getBoolean(dataObj, "degrade", false);
        // The VIP holders are created only when missing, so parseVipList always has objects to
        // fill.
        if (loginResponse.vip == null) {
            loginResponse.vip = new UserInfo.Vip();
        }
        if (loginResponse.tennisVip == null) {
            loginResponse.tennisVip = new UserInfo.TennisVip();
        }
        if (loginResponse.funVip == null) {
            loginResponse.funVip = new UserInfo.FunVip();
        }
        if (loginResponse.sportVip == null) {
            loginResponse.sportVip = new UserInfo.SportVip();
        }
        if (loginType == 0) {
            // Runs for every code and before the data null check, so it can receive a null data
            // object.
            VerifyManager.INSTANCE.parseVerifyResponse(code, dataObj);
        }
        if (dataObj != null) {
            String token =  readStringOrDefault(dataObj, "token", "");
            loginResponse.token = token;

            loginResponse.newdevice_phone = readStringOrDefault(dataObj, "phone", "");
            loginResponse.newdevice_area_code = readStringOrDefault(dataObj, "area_code", "");
            loginResponse.newDeviceBindPhone = JsonUtil.getBoolean(dataObj, "guide_to_bind_phone", false);
            loginResponse.need_up_msg = JsonUtil.getBoolean(dataObj, "need_up_msg", false);
            loginResponse.recommend_qrcode = JsonUtil.getBoolean(dataObj, "recommend_qrcode", false);
            loginResponse.master_device = readStringOrDefault(dataObj, "master_device", "");

            loginResponse.isNeedCode = JsonUtil.getInt(dataObj, "needcode", 0);

            loginResponse.imgtype = JsonUtil.getInt(dataObj, "imgtype");

            String encryptUid =  readStringOrDefault(dataObj, "encrypt_id", "");
            loginResponse.setEncUid(encryptUid);
            String account =  readStringOrDefault(dataObj, "device_auth_uid", "");
            if (!PassportUtils.isEmpty(account)) {
                UserDataManager.getInstance().setUserAccount(account);
            }

            // A merge response returns right after building the merge bean. No user fields are
            // parsed.
            if ("P02040".equals(code)) {
                SportMergeHelper.buildMergeBean(dataObj, bindCode, bindToken);
                return loginResponse;
            }

            // The auth details sit one level deeper, under data.data. Without that object, nothing
            // is stored.
            if ("P00223".equals(code)) {
                JSONObject authDataObj = JsonUtil.getJsonObject(dataObj, "data");
                if (authDataObj != null) {
                    AuthTokenInfo callback = new AuthTokenInfo();
                    callback.setLevel(authDataObj.optInt("level"));
                    callback.setToken(authDataObj.optString("token"));
                    callback.setAuthType(authDataObj.optInt("auth_type"));
                    UserDataManager.getInstance().setAuthCallback(callback);
                }

                return loginResponse;
            }

            // Any other non-success code returns with only the top-level and data-level fields
            // above set.
            if (!"A00000".equals(code)) {
                return loginResponse;
            }
            if (loginType == 1) {
                dataObj = readJSONObject(dataObj, "login_userinfo");
                if (dataObj == null) {
                    // loginType 1 without login_userinfo returns null instead of a response.
                    return null;
                }
            }


            JSONObject userInfo = readJSONObject(dataObj, "userinfo");
            JSONObject guid = readJSONObject(dataObj, "guid");
            JSONObject updateItems = readJSONObject(dataObj, "update_items");
            JSONArray vip_lists = JsonUtil.getJsonArray(dataObj, "vip_list");
            JSONObject reginfo = readJSONObject(dataObj, "reginfo");
            JSONObject icon_pendant = readJSONObject(dataObj, "icon_pendant");
            JSONObject taodouJson = readJSONObject(dataObj, "taodou");
            JSONObject sportsJson = readJSONObject(dataObj, "sportsinfo");
            if (sportsJson != null) {
                String sportBaseUid =  readString(sportsJson, "xuid");
                //体育账号id
                loginResponse.sportUid = sportBaseUid;
            }
            if (guid != null) {
                String privilege = readString(guid, "privilege_content");
                String choose = readString(guid, "choose_content");
                String accept = readString(guid, "accept_notice");
                String bind_type = readString(guid, "bind_type");
                loginResponse.privilege_content = privilege;
                loginResponse.choose_content = choose;
                loginResponse.accept_notice = accept;
                loginResponse.bind_type = bind_type;
            }

            int insecure_account = JsonUtil.getInt(dataObj, "insecure_account");
            loginResponse.insecure_account = insecure_account;

            String authcookie =  readString(dataObj, "authcookie");
            loginResponse.cookie_qencry = authcookie;
            String uid =  readString(userInfo, "uid");
            loginResponse.setUserId(uid);
            loginResponse.uname =  readString(userInfo, "nickname");
            String nowPhone =  readString(userInfo, "phone");
            loginResponse.phone = nowPhone;
            // The hidden phone pref is only overwritten when a phone is present.
            if (!PassportUtils.isEmpty(nowPhone)) {
                PassportPrefs.setLoginHiddenPhone(nowPhone);
            }
            loginResponse.area_code =  readString(userInfo, "area_code");
            loginResponse.email =  readString(userInfo, "email");
            String icon =  readString(userInfo, "icon");
            loginResponse.icon = icon;
            String accountType =  readString(userInfo, "account_type");
            String accountType2 =  readString(userInfo, "accountType");
            // account_type wins, and accountType is the fallback.
            loginResponse.accountType = pickNonEmpty(accountType, accountType2);
            loginResponse.email =  readString(userInfo, "email");
            loginResponse.edu =  readString(userInfo, "edu");
            loginResponse.birthday =  readString(userInfo, "birthday");
            loginResponse.self_intro =  readString(userInfo, "self_intro");
            loginResponse.gender =  readString(userInfo, "gender");
            loginResponse.province =  readString(userInfo, "province");
            loginResponse.city =  readString(userInfo, "city");
            loginResponse.real_name =  readString(userInfo, "real_name");
            loginResponse.work =  readString(userInfo, "work");
            loginResponse.activated =  readString(userInfo, "activated");
            long jointime = JsonUtil.getLong(userInfo, "join_time");
            loginResponse.jointime = jointime;
            if (reginfo != null) {
                String ptid =  readString(reginfo, "ptid");
                loginResponse.ptid = ptid;
                String agenttype =  readString(reginfo, "agenttype");
                loginResponse.agenttype = agenttype;
            }
            // The pendant and avatar data are kept as JSON text, with "" when absent.
            if (icon_pendant == null) {
                loginResponse.pendantInfo = "";
            } else {
                loginResponse.pendantInfo = String.valueOf(icon_pendant);
            }
            // For other login types, avatarInfoJson keeps its previous value.
            if (loginType == 0) {
                //头像信息
                if (taodouJson == null) {
                    loginResponse.avatarInfoJson = "";
                } else {
                    loginResponse.avatarInfoJson = String.valueOf(taodouJson);
                }
            }

            // Missing keys count as not editable, except CITY and PROVINCE, which default to true.
            // Flags are stored per uid. Without update_items, the prefs stay unchanged.
            if (updateItems != null) {
                boolean hasNick = updateItems.optBoolean("NICK", false);

                boolean hasGender = updateItems.optBoolean("GENDER", false);

                boolean hasIcon = updateItems.optBoolean("ICON", false);

                boolean hasSelfIntro = updateItems.optBoolean("SELF_INTRO", false);

                boolean hasBirthday = updateItems.optBoolean("BIRTHDAY", false);

                boolean hasCity = updateItems.optBoolean("CITY", true);

                boolean hasProvince = updateItems.optBoolean("PROVINCE", true);
                PassportPrefs.setNickHidden(!hasNick,uid);
                PassportPrefs.setIconHidden(!hasIcon,uid);
                PassportPrefs.setGenderHidden(!hasGender,uid);
                PassportPrefs.setBirthdayHidden(!hasBirthday,uid);
                PassportPrefs.setSelfIntroHidden(!hasSelfIntro,uid);
                PassportPrefs.setCityHidden(!hasCity,uid);
                PassportPrefs.setProvinceHidden(!hasProvince,uid);


            }

            // isNicknameReviewing IsIconReviewing
            JSONArray jsonArray = JsonUtil.getJsonArray(dataObj, "auditing");
            // Reset before reading so items no longer listed under auditing are cleared.
            PassportPrefs.setIconAuditing(false);
            PassportPrefs.setNicknameAuditing(false);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String name = jsonArray.optString(i);
                    if ("ICON".equals(name)) {
                        // 头像正在审核中
                        PassportPrefs.setIconAuditing(true);
                    } else if ("NICKNAME".equals(name)) {
                        // 昵称正在审核中
                        PassportPrefs.setNicknameAuditing(true);
                    }
                }
            }

            // The VIP list is parsed only on the success path.
            parseVipList(vip_lists, loginResponse);
        }
        // Reached with a null data object as well, carrying only the top-level fields.
        return loginResponse;
    }
}
