/*
 * Implements the player's IPlayerTraffic interface by passing almost every query about mobile
 * data, operator and free-traffic status to the ITrafficApi module fetched from ModuleManager
 * under the name traffic. A few answers come from local storage instead: the traffic-sensitive
 * switch comes from SharedPreferencesFactory and the new-layer rule from PlayerPrefs.
 * jumpToTrafficLittleProgram combines a little-program id, a page URL and the caller's source into
 * a JSON request for ActivityRouter. notifyTrafficLeftOver pushes a fixed bundle back to the
 * traffic module. Nothing is cached, and each method looks the module up again on every call.
 */
package player.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IPlayerTraffic;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.plugincenter.IPluginCenterApi;
import org.velreren.video.module.api.traffic.ITrafficApi;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.router.router.ActivityRouter;

import app.player2.PlayerPrefs;
import app.logging.Logger2;
import debug.ExceptionUtils;

public class TrafficPlayerAdapter implements IPlayerTraffic {


    /**
     * Asks the traffic module for the little-program id of this source and falls back to the
     * player page default when the result is null or empty.
     */
    private static String getLittleProgramId2(String from) {
        String littleId = ModuleManager.getModule("traffic", ITrafficApi.class).getLittleProgramId(from);
        if (TextUtils.isEmpty(littleId)) {
            littleId = "IQYMNA01000000110000000100000000"; //播放页默认的appId
        }
        return littleId;
    }




    @Override
    public org.velreren.context.utils.OperatorUtil.OPERATOR getCurrentOperatorFlowAvailable() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getCurrentOperatorFlowAvailable();
    }

    @Override
    public String getDeliverTrafficType() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getDeliverTrafficType();
    }

    @Override
    public String getFakeIdPingbackValue() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getFakeId();
    }


    @Override
    public String getFreeVipProductJson() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getFreeVipProductJson();
    }

   

    @Override
    public int getInitLoginPingbackValue() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getInitLoginPingbackValue();
    }


    /**
     * 获取运营商信息
     */
    @Override
    public String getOperatorPingbackValue() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getOperator();
    }


    @Deprecated
    @Override
    public String getPlayBuyNetWords(boolean underLeft, String from) {
            // Passes underLeft as the isVip flag and an empty position to getFlowJumpInfo.
            return getFlowJumpInfo(underLeft,from,"");
    }

    @Override
    public String getPlayErrorToast() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getPlayErrorToast();
    }


    /**
     * 获取0流量状态
     */
    @Override
    public String getTfStatus() {
        // The status is requested for the player caller.
        return ModuleManager.getModule("traffic", ITrafficApi.class).getTfStatus("player");
    }

    /**
     * 获取流量守卫的开关信息，表示是否打开了流量守卫开关
     *
     * @return true表示打开，false表示关闭
     */
    @Override
    public boolean isTrafficSensitive() {
        // Defaults to true when the key was never saved, so the guard counts as on until the user
        // turns it off.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "trafficSensitive", true);
    }

    @Override
    public String getPlayNormalToast() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getPlayNormalToast();
    }

    @Override
    public String getPlayNotSupportToast() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getPlayNotSupportToast();
    }

    /**
     * If the loaded module class lacks getPlayerTopTipsNode, the JVM throws AbstractMethodError.
     * It is caught here, and the method returns an empty string instead of failing.
     */
    @Override
    public String getPlayerTopTipsNode() {
        ITrafficApi trafficApi =  ModuleManager.getModule("traffic", ITrafficApi.class);
        String topTips = "";
        try {
            topTips = trafficApi.getPlayerTopTipsNode();
        }catch (AbstractMethodError ex){
            ex.printStackTrace();
        }
        return topTips;
    }

    @Override
    public int getPlayerVVStat() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getPlayerVVStat();
    }


    /**
     * 获取定向流量免流升级替换文案的链接
     */
    @Override
    public String getTrafficSwitchFlowPromotionTextUrl() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getTrafficSwitchFlowPromotionTextUrl();
    }


    /**
     * 获取请求流量套餐的List所需的条件信息
     */
    @Override
    public String getTrafficParamsForPlayer(boolean isSensitive) {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getTrafficParamsForPlayer(isSensitive);
    }


    /**
     * 获取流量入口的跳转文案
     */
    @Override
    public String getFlowJumpInfo(boolean isVip, String from, String position) {
        // Packs the three arguments into a Bundle under the keys isVip, src and pos for
        // getJumpText.
        ITrafficApi trafficApi = ModuleManager.getModule("traffic", ITrafficApi.class);
        Bundle extra = new Bundle();
        extra.putBoolean("isVip", isVip);
        extra.putString("src", from);
        extra.putString("pos", position);
        return trafficApi.getJumpText(extra);
    }


    @Override
    public boolean isFlowAvailable() {
        // isFlowAvailable and isOpenMobileFreeNetData both call isZalmeLioValid, whereas
        // isMobileFlowAvailable calls isZalmeLioValidActuallyForPlayer.
        return ModuleManager.getModule("traffic", ITrafficApi.class).isZalmeLioValid();
    }

    @Override
    public boolean isLongVideoNewLayerRules() {
        String key = "player_sdk_net_flow_supernatant";
        // The value is read from the qy_media_player_sp store with a default of -1. Only a stored
        // 1 or 2 turns the rule on; a missing key or any other value gives false.
        String value = PlayerPrefs.getString(QyContext.getAppContext(), key, "-1", "qy_media_player_sp");
        return "1".equals(value) || "2".equals(value);
    }

    @Override
    public boolean isFullScreenShowFreeNetButtonView() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).isFullScreenShowFreeNetButtonView();
    }


    @Override
    public boolean isMobileFlowAvailable() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).isZalmeLioValidActuallyForPlayer();
    }

    @Override
    public boolean isOpenMobileFreeNetData() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).isZalmeLioValid();
    }



    @Override
    public boolean isTrafficPluginRunning() {
        IPluginCenterApi pluginApi = ModuleManager.getModule("plugincenter", IPluginCenterApi.class);
        // Unlike the other methods, this one tolerates a missing plugin center module and reports
        // false in that case.
        return pluginApi != null && pluginApi.isPluginRunning("com.velreren.traffic");
    }

    @Override
    public boolean isTrafficLeft() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).isTrafficLeft();
    }

    @Override
    public boolean isFlowAvailableFunctionOpen() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).isShowOrderEntryForPlayer();
    }

    @Override
    public void jumpToTrafficLittleProgram(Context context, String littleProgramPage, String from) {
        String appId = getLittleProgramId2(from);
        // A null or empty page falls back to the traffic module's order page for the player
        // source.
        if (littleProgramPage == null || TextUtils.isEmpty(littleProgramPage)) {
            littleProgramPage = getFlowOrderPageUrlForPlayer("player");
        }

        if (Logger2.isDebug()) {
            Logger2.info("SettingFlow", "jumpToTrafficLittleProgram: appkey=" + appId + "; url=" + littleProgramPage);
        }
        // s3 and s4 default to the app id and the source. The full_ply and half_ply sources
        // replace them with fixed tags; for example, from = half_ply sends order_vplay for both.
        String s3 = appId;
        String s4 = from;

        if (TextUtils.equals("full_ply", from)) {
            s3 = "bokonglan2";
            s4 = "full_data";

        } else if (TextUtils.equals("half_ply", from)) {
            s3 = "order_vplay";
            s4 = "order_vplay";
        }

        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject jsonParams = new JSONObject();
            // Only the page is URL-encoded, so a page such as a?b=1 becomes a%3Fb%3D1. appId,
            // from, s3 and s4 go into the semicolon-separated SWAN string as they are.
            jsonParams.put("biz_params", "SWANUrl=iqiyi://swan/" + appId + "?page=" + URLEncoder.encode(littleProgramPage, "UTF-8") + ";SWANSource=" + from + ";SWAN_AddList=0;SWANSource_s3=" + s3 + ";SWANSource_s4=" + s4);
            jsonParams.put("biz_sub_id", "901");
            jsonObj.put("biz_id", "311");
            jsonObj.put("biz_params", jsonParams);
            jsonObj.put("biz_plugin", "qiyibase");
            Logger2.log("SettingFlow", "jumpToLittleProgram: ", jsonObj.toString());
            ActivityRouter.getInstance().start(context, jsonObj.toString());
        } catch (UnsupportedEncodingException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    @Deprecated
    @Override
    public String getFlowOrderPageUrlForPlayer(String from) {
        // Despite the deprecation, jumpToTrafficLittleProgram still uses this as its page
        // fallback.
        return ModuleManager.getModule("traffic", ITrafficApi.class).getTrafficOrderPageUrlForPlayer(from);
    }

    @Override
    public void notifyTrafficLeftOver() {
        // The bundle is fixed: isLeft is false, from is player and operator is cucc, whatever
        // operator is currently in use.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLeft", false);
        bundle.putString("from", "player");
        bundle.putString("operator", "cucc");
        ModuleManager.getModule("traffic", ITrafficApi.class).notifyTrafficLeft(bundle);
        Logger2.debug("PLAY_SDK_TRAFFIC", " player  notifyTrafficLeftOver ");
    }

    @Override
    public boolean supportLivePlay() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).supportLivePlay();
    }

    /**
     * The module's JSON string is returned unchanged, and no parsing happens here.
     */
    @Override
    public String getRecommendProductsJson() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getRecommendProductsJson();
    }



}
