/*
 * Answers the player SDK's account questions (login state, user profile and membership types) by
 * forwarding to the passport module, and opens the login and payment screens through the router or
 * the pay module. Most getters delegate one-to-one. isVip and isBaseVip combine several membership
 * checks with a short-circuit OR, and isChildenVip and isLiteVip return false without asking the
 * module. getUserInfo, logout and jumpToCouponNative use the older ICommunication modules with
 * numbered exchange beans rather than IPassportApiV2. All fields are fixed strings, so instances
 * share no mutable state.
 */
package player.adapter;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;

import org.json.JSONObject;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

import org.velreren.basecard.common.utils.StringUtils2;
import app.logging.Logger2;
import app.error.ErrorReporter;
import app.screen.PopWrapLauncher;
import app.modules.ModuleApis;
import app.log4.PlayerLog;
import app.screen.ScreenUtils2;

/**
 *
 * 用户的认证信息: 包括用户为Vip，登录状态等
 *
 */
public class PlayerPassportAdapter implements IPassportAdapter {

    /**
     * Sent as the "plug" parameter of the login intent; toLoginActivity chooses between the two.
     */
    private final String PTID_DEMAND = "211";//点播PlayerId
    private final String PTID_LIVE = "212"; //直播PlayerId

    /**
     * Log tag used by the jump and login traces below.
     */
    private final String TAG = "PlayerPassportUtils";

    /**
     * Membership type code passed to isVipVaildByType by isSuperiorSportVip.
     */
    private final String VIPTYPE_SUPERIOR_SPORT = "18";//超级体育会员

    /**
     * The module is looked up by name on every call; the adapter keeps no reference to it.
     */
    private IPassportApiV2 getPassportModule() {
        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }

    @Override
    public String getAgentType() {
        return getPassportModule().getBaseLineAgentType();
    }

    @Override
    public String getAllVipTypes() {
        return getPassportModule().getAllVipTypes();
    }

    @Override
    public String getAuthCookie() {
        return getPassportModule().getAuthcookie();
    }

    @Override
    public int getLoginType() {
        return getPassportModule().getLoginType();
    }

    @Override
    public String getUserIcon() {
        return getPassportModule().getUserIcon();
    }

    @Override
    public String getUserId() {
        return getPassportModule().getUserId();
    }

    @Override
    public UserInfo getUserInfo() {
        ICommunication cm = org.velreren.video.module.icommunication.ModuleManager.getInstance()
                .getPassportModule();
        // The module's reply is cast to UserInfo; a null reply comes back as null.
        return (UserInfo) cm.getDataFromModule(PassportExBean.obtain(101));
    }

    @Override
    public String getUserName() {
        return getPassportModule().getUserName();
    }

    @Override
    public String getVipDeadline() {
        return getPassportModule().getVipDeadline();
    }

    @Override
    public String getVipLevel() {
        return getPassportModule().getVipLevel();
    }

    @Override
    public boolean isBaijinVip() {
        // Checks by a type code, whereas isPlatinumVip uses the module's dedicated isBaijinVip
        // call.
        return getPassportModule().isVipVaildByType("58");
    }

    @Override
    public boolean isBaseVip() {
        // Stops at the first membership that holds; unlike isVip, it leaves out tennis, sport and
        // superior sport memberships.
        return isGoldVip() || isPlatinumVip() || isFunVip() || isStudentVip() || isBaijinVip() || isDiamondVip();
    }

    @Override
    public boolean isBasicVip() {
        return getPassportModule().isBasicVip();
    }

    @Override
    public boolean isChildenVip() {
        // Fixed false, as is isLiteVip; the passport module is not consulted.
        return false;
    }

    @Override
    public boolean isDiamondVip() {
        return getPassportModule().isDiamondVip();
    }

    @Override
    public boolean isFunVip() {
        return getPassportModule().isFunVip();
    }

    @Override
    public boolean isGoldVip() {
        return getPassportModule().isHuangjinVip();
    }

    @Override
    public boolean isLiteVip() {
        return false;
    }

    @Override
    public boolean isLogin() {
        return getPassportModule().isLogin();
    }

    @Override
    public boolean isPlatinumVip() {
        return getPassportModule().isBaijinVip();
    }

    @Override
    public boolean isSilverVip() {
        return getPassportModule().isBaiyinVip();
    }

    @Override
    public boolean isSportVip() {
        return getPassportModule().isSportVip();
    }

    @Override
    public boolean isStudentVip() {
        return getPassportModule().isStudentVip();
    }

    @Override
    public boolean isSuperiorSportVip() {
        return getPassportModule().isVipVaildByType(VIPTYPE_SUPERIOR_SPORT);
    }

    @Override
    public boolean isTWVip() {
        // Makes the same passport call as isTaiwanVip, so the two always return the same value.
        return getPassportModule().isTaiwanVip();
    }

    @Override
    public boolean isTaiwanVip() {
        return getPassportModule().isTaiwanVip();
    }

    @Override
    public boolean isTennisVip() {
        return getPassportModule().isTennisVip();
    }

    @Override
    public boolean isValidVip() {
        return getPassportModule().isVipValid();
    }

    @Override
    public boolean isVip() {
        // Covers every type in isBaseVip plus tennis, sport and superior sport, so isBaseVip true
        // implies isVip true.
        return isGoldVip() || isTennisVip() || isPlatinumVip() || isFunVip() || isSportVip() || isStudentVip() || isSuperiorSportVip() || isBaijinVip() || isDiamondVip();
    }

    @Override
    public boolean isVipSuspended() {
        return getPassportModule().isVipSuspended();
    }

    @Override
    public boolean isVipValid() {
        return getPassportModule().isVipValid();
    }

    @Override
    public void jumpToCouponNative(Context context, int i) {
        ICommunication cm = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPayModule();
        // A code 110 request built from the given context and fromtype; partner, fr and fc are
        // fixed strings.
        PayExBean bean = PayExBean.obtain(110);
        bean.context = context;
        bean.isFromMyTab = false;
        bean.partner = "player";
        bean.fromtype = i;
        bean.fr = "W-VIP-0002";
        bean.fc = "a38a0fc3dcfde5dd";
        cm.sendDataToModule(bean);
    }

    public void jumpWeiJuNativePay(Activity activity, String aid, String tvid, String vipType) {
        try {
            JSONObject paramJsonObject = new JSONObject();

            // The router string is JSON with top-level biz_id and biz_plugin, plus a nested
            // biz_params object holding biz_sub_id and a query-style biz_params string.
            paramJsonObject.put("biz_id", "101");
            paramJsonObject.put("biz_plugin", "qiyipay");

            JSONObject subJsonObject = new JSONObject();
            subJsonObject.put("biz_sub_id", "21");
            // Example: aid "A1", tvid "T7" and an empty vipType give
            // "albumQipuId=A1&videoQipuId=T7&commonCashierType=short".
            subJsonObject.put("biz_params", new StringBuilder().append("albumQipuId=")
                    .append(aid)
                    .append("&videoQipuId=")
                    .append(tvid)
                    .append("&commonCashierType=")
                    .append(StringUtils2.isEmpty(vipType) ? "short" : vipType).toString());
            paramJsonObject.put("biz_params", subJsonObject);

            Logger2.infoArgs(TAG, " jumpWeiJuNativePay. aid:", aid, "; tvid:", tvid, " routerStr: ", paramJsonObject.toString());

            QYIntent weijuIntent = new QYIntent(paramJsonObject.toString());
            // The screen's result is delivered back to activity under request code 50000.
            weijuIntent.setRequestCode(50000);
            ActivityRouter.getInstance().startForResult(activity, weijuIntent);

        }catch (Exception e){
            // JSON or routing failures are reported and swallowed, so the pay screen simply does
            // not open.
            ErrorReporter.report(e);
        }
    }

    @Override
    public void logout() {
        ICommunication cm = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule();
        // Logout is sent as PassportExBean code 201 through the older module; no result is read.
        cm.sendDataToModule(PassportExBean.obtain(201));
    }

    @Override
    public void toLoginActivity(Context context, String rpage, String block, String rseat, boolean isPortraitPlay, boolean isHorizontalFullScreen) {
        // With no context there is nothing to start from, so no login screen is opened.
        if (context == null) {
            return;
        }
        QYIntent loginIntent = new QYIntent("iqiyi://router/passport/lite");
        loginIntent.withParams("actionid", 1);
        loginIntent.withParams("actionid", 1);
        loginIntent.withParams("snhm", true);
        loginIntent.withParams("rpage", rpage);
        loginIntent.withParams("block", block);
        loginIntent.withParams("rseat", rseat);
        // Starts from isHorizontalFullScreen and can be overwritten to true by the wide-screen
        // check below.
        loginIntent.withParams("key_landscape", isHorizontalFullScreen);
        // Portrait play sends PTID_LIVE; any other play sends PTID_DEMAND.
        String playId = isPortraitPlay ? PTID_LIVE : PTID_DEMAND;
        loginIntent.withParams("plug", playId);

        // When checkQiyiHd passes and the screen is wide, landscape is forced whatever
        // isHorizontalFullScreen said.
        if (PopWrapLauncher.checkQiyiHd(context) && ScreenUtils2.isWideScreen(context)) {
            loginIntent.withParams("key_landscape", true);
        }

        // Night mode goes into the intent as the integer 1 or 0 rather than a boolean.
        int isNightMode = ModuleApis.getPlayerApi().isPlayerNightMode() ? 1 : 0;
        loginIntent.withParams("KEY_CHANGE_UI_DARK_LIGHT", isNightMode);
        PlayerLog.printArgs(TAG, " toLoginActivity rpage = ", rpage, " block = ", block, " rseat = " ,rseat, " plug = ", playId, ", isNightMode = ", isNightMode);

        ActivityRouter.getInstance().start(context, loginIntent);
    }
}
