/*
 * Supplies shared request parameters through CommonParams.Provider. getUserParams queries the
 * passport module fresh on each call. It turns that data into uid, cookie, login-state and
 * VIP-level fields. getPlayerInfo reads the cup and ad SDK versions each time. The other methods
 * return fixed values: the version string "16.8", empty strings for channel code and key lookups,
 * and null for extra params.
 */
package app.player;

import android.content.Context;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.norvabex.ads.AdsClient;

import java.util.Map;

import app.passport2.PassportHelper;
import cupid.CupUtils;
import org.velreren.context.utils.CommonParams;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class AppInfoProvider implements CommonParams.Provider {

    @Override
    public String getVersion() {
        return "16.8";
    }

    @Override
    public String getChannelCode(Context context) {
        return "";
    }

    @Override
    public CommonParams.UserParams getUserParams() {
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        // The result of request 101 is cast to UserInfo; a null result is allowed and leaves uid
        // and cookie empty.
        UserInfo userInfo = (UserInfo) passportModule.getDataFromModule(PassportExBean.obtain(101));
        // Each link of the chain is null-checked, so any missing piece yields "" rather than a
        // NullPointerException.
        String qyid = (userInfo != null && userInfo.getLoginResponse() != null && userInfo.getLoginResponse().getUserId() != null) ? userInfo.getLoginResponse().getUserId() : "";
        String cookie = (userInfo != null && userInfo.getLoginResponse()!= null && userInfo.getLoginResponse().cookie_qencry != null) ? userInfo.getLoginResponse().cookie_qencry : "";
        Object isLogin = passportModule.getDataFromModule(PassportExBean.obtain(107));
        String uvi = "";
        // Only a Boolean true gives "1"; false, null or any non-Boolean value gives "0".
        if (isLogin != null && isLogin instanceof Boolean) {
            uvi = ((Boolean) isLogin).booleanValue() ? "1" : "0";
        }else{
            uvi = "0";
        }

        CommonParams.UserParams userParams = new CommonParams.UserParams();
        userParams.uid = qyid;
        userParams.cookie = cookie;
        userParams.loginState = uvi;
        // The VIP level comes from PassportHelper, not from the UserInfo read above.
        userParams.vipLevel = PassportHelper.getVipLevel();
        return userParams;
    }

    @Override
    public Map<String, String> getExtraParams(Context context, String path, int sign) {
        // Returns null, not an empty map, so a caller must check for null before reading entries.
        return null;
    }

    @Override
    public String getStringForKey(Context context, int key) {
        return "";
    }

    @Override
    public CommonParams.PlayerInfo getPlayerInfo() {
        CommonParams.PlayerInfo playerInfo = new CommonParams.PlayerInfo();
        playerInfo.cupVersion = CupUtils.getCupVersion();
        playerInfo.adSdkVersion = AdsClient.getSDKVersion();
        return playerInfo;
    }
}
