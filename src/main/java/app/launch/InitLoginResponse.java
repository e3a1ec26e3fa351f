/*
 * Parses the app's launch-time configuration response into public fields and, while parsing,
 * writes many values to SharedPreferences and pushes some into shared singletons such as
 * HttpManager, DLController and QYAppFacede. convert turns the raw bytes into a JSONObject,
 * parseJson guards against null and catches JSONException, and parseResponse walks the optional
 * sections under "content" in a fixed order, skipping any that are absent. The typed getters at
 * the bottom supply defaults for missing keys and rethrow only in debug mode. Two flags, one from
 * the "update" section and one from the "switch" section, pick the event that sendInitEvent posts,
 * so that call must come after both sections.
 */
package app.launch;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;

import org.velreren.basecard.common.utils.StringUtils2;

import config.SwitchConfig;
import app.error.ExceptionReporter;
import app.logging.Logger2;
import playerstate.PlayerContext;

import org.teldetix.video.facede.QYAppFacede;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.bigcore.update.LibsVerManager2;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.net.HttpManager;
import org.velreren.net.convert.BaseResponseConvert;
import org.velreren.net.toolbox.ConvertTool;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * App初始化 预加载数据
 */

public class InitLoginResponse extends BaseResponseConvert<InitLoginResponse> {

    /**
     * Top-level "timestamp" of the response, 0 when the key is missing because getLongField
     * defaults to 0.
     */
    public long timestamp;

    /**
     * Stays -1 when the JSON is null and also becomes -1 when "code" is absent, so -1 means no
     * code either way.
     */
    public int code = -1;

    /**
     * Keeps its previous value when "update" lacks "v_config", because the current value is passed
     * in as the default.
     */
    public long vConfigTime;

    public long pluginUpdateTime;

    /**
     * -1 until an "update" section is parsed; after that a missing "skin" key gives 0, not -1.
     */
    public long skinTime = -1;

    /**
     * targetVersion, upUrl, upMsg, upMd5, upTask and upType mirror upInfo and are all written in
     * one block only when "up_full" exists; otherwise they keep their initial values.
     */
    public String targetVersion;

    public String upUrl;

    public String upMsg;

    public String upMd5 = "";

    public String upTask = "";

    /**
     * Starts as an empty UpdateInfo so readers never get null; it is replaced by a new instance
     * only when "up_full" is parsed.
     */
    public UpdateInfo upInfo = new UpdateInfo();

    public int upType = 0;

    public String incUrl;

    /**
     * Read from the "enable" key of "up_inc", 0 when that key is absent.
     */
    public int incEnabled;

    public int hcdnEnabled = 0;
    public String cupidConfig;


    /**
     * Defaults to 1, and page_ctl's "read_record" also falls back to 1 when missing.
     */
    public int readRecord = 1;


    public int botTips;

    public int searchColor;

    public int popLimit = 0;

    public String pushApp;

    public String qsValue;

    /**
     * -1 both before parsing and when "log_bi" is missing from app_behiver.
     */
    public int logBi = -1;

    public int uninstallFeedback = 0;

    public String reservedX = null;
    public String reservedY = null;
    public String reservedZ = null;
    public int reservedA = 0;
    public int reservedB = -1;
    public String reservedC = null;
    public String reservedD = null;
    public String reservedE = null;
    public String reservedF = null;
    public String reservedG = null;
    public String reservedH = null;
    public String reservedI = null;


    /**
     * -1 means page_ctl carried no "skin" key; when the key exists but is not numeric the value
     * becomes 1, and whatever is read is also saved under KEY_HOLIDAY_SKIN_SWITCH_NEW.
     */
    public int skinSwitch = -1;

    public int vipSkinSwitch = -1;

    public String reservedC0 = null;


    public long balloonTooltips;

    public long feedbackTime=0;

    /**
     * Null until a msg.data object containing an "all" object is parsed.
     */
    public MessageStats msgStats;

    public String androidPatchUptime;


    /**
     * 底导皮肤
     */
    public long bottomTheme = -1;
    /**
     * 首页顶部菜单节点样式
     */
    public String homeMenu;


    public long findMenu = 0;

    public long myMenu = 0;

    public long httpsConfigTime = 0;

    /**
     * 离线个数限制
     */
    public int offlineLimit = 600;
    public String offlineLimitNormal;
    /**
     * Holds the daily limit as text after mapping: "0" becomes the digits of Integer.MAX_VALUE,
     * "-1" becomes "0", and an absent key gives "5".
     */
    public String offlineLimitDaily;
    //差量升级配置
    public String shopIcon;
    public String packName;
    public String shopName;
    public int cupidMaterial = 0;

    /**
     * Null unless content has a req_time object; its two values are also copied into
     * defaultExpTime and defaultStepTime.
     */
    public RequestTime requestTime;

    /**
     * Application context captured when the object is built; most preference writes during parsing
     * go through it, a few through a fresh QyContext.getAppContext() call.
     */
    private Context context = QyContext.getAppContext();

    /**
     * Changed, and forwarded to QYAppFacede, only when app_behiver has a "p2p" key.
     */
    public int p2pValue =0;

    public int uplogEnabled = 1;
    /**
     * h5Limit through h5Duration are copies of h5Config, written only when the h5browser section
     * passes its first enable check.
     */
    public int h5Limit;
    /**
     * Its final value requires non-empty url, name, img and package in h5Config.
     */
    public boolean h5Enabled;
    public String h5Url;
    public String h5Name;
    public String h5Img;

    public String h5Package;
    public int h5Duration;
    /**
     * Null unless h5browser exists and its type is 1 or debug mode is on.
     */
    public H5Config h5Config;

    /**
     * Holds the inverted old_user value: a received 0 stores 1, any other number stores 0.
     */
    public int oldUser = 0;

    public String channelName = "";

    public String vipPayVersion;

    public int defaultExpTime;

    public int defaultStepTime;

    /**
     * Kept as text and set only when up_tips contains the key.
     */
    public String releasePercent;

    public int pushService;

    /**
     * Read only while SwitchConfig is enabled.
     */
    public String adInterstitial;

    public String appDlUrl;

    /**
     * Entry point for the network layer: ConvertTool builds a JSONObject from the bytes for the
     * given command, and parsing fills and returns this same instance.
     */
    @Override
    public InitLoginResponse convert(byte[] data, String cmd) {

        JSONObject jsonObject = ConvertTool.convertToJSONObject(data, cmd);
        return parseJson(jsonObject);
    }

    /**
     * Fills this instance in place and always returns it. A JSONException, thrown by getJSONObject
     * or getInt when a present key holds the wrong type, ends parsing at that point; sections
     * handled earlier keep their values and their preference writes have already happened.
     */
    public InitLoginResponse parseJson(JSONObject jsonObject) {

        if (null == jsonObject) {
            return this;
        }

        try {
            parseResponse(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Side effects such as preference writes and calls into other modules happen as each section
     * is read, not at the end, so a partial parse still leaves them in place.
     */
    private void parseResponse(JSONObject jsonObject) throws JSONException {

        this.timestamp = getLongField(jsonObject,"timestamp");
        this.code = jsonObject.optInt("code", -1);

        JSONObject contentObject = jsonObject.optJSONObject("content");
        // Without content only timestamp and code are set, and no preference is written.
        if (contentObject == null) {
            return;
        }

        // Reaching here with a content object marks the launch as no longer a first install.
        SharedPreferencesFactory.set(context, "launch_first_install", false);

        //全量更新
        JSONObject upFullObject = contentObject.optJSONObject("up_full");
        // A local UpdateInfo is filled so this.upInfo changes only when up_full exists.
        UpdateInfo upInfo = new UpdateInfo();
        if (upFullObject != null) {
            upInfo.targetVersion = getStringField(upFullObject, "target_version");
            upInfo.type = getIntField(upFullObject, "type");
            upInfo.url = getStringField(upFullObject, "url");
            upInfo.msg = getStringField(upFullObject, "msg");
            upInfo.md5 = getStringField(upFullObject, "md5");
            upInfo.task = getStringField(upFullObject, "task");

            this.upInfo = upInfo;

            this.upType = upInfo.type;
            this.targetVersion = upInfo.targetVersion;
            this.upUrl = upInfo.url;
            this.upMsg = upInfo.msg;
            this.upMd5 = upInfo.md5;
            this.upTask = upInfo.task;
        }

        //差量更新
        JSONObject incObject = contentObject.optJSONObject("up_inc");
        if (incObject != null) {
            // Missing keys in up_inc become empty strings and enable becomes 0.
            this.shopIcon = getStringSafe(incObject, "shop_icon", "");
            this.packName = getStringSafe(incObject, "pack_name", "");
            this.shopName = getStringSafe(incObject, "shop_name", "");
            this.incUrl = getStringSafe(incObject, "url", "");
            this.incEnabled = getIntSafe(incObject, "enable", 0);
        }

        JSONObject initActionObject = contentObject.optJSONObject("init_action");
        if (initActionObject != null) {
            if (SwitchConfig.isEnabled()) {
                if (initActionObject.has("ad_interstitial")) {
                    adInterstitial = getStringField(initActionObject, "ad_interstitial");
                    // The value is persisted for later ad use only when it is non-empty and does
                    // not end in "error"; otherwise the field still holds it but nothing is saved.
                    if (!StringUtils2.isEmpty(adInterstitial) && !adInterstitial.endsWith("error")) {
                        Logger2.info("qiyi_ads_client", "from initlogin cupid ad_interstitial node:", adInterstitial);
                        SharedPreferencesFactory.set(QyContext.getAppContext(), "CUPID_AD_MIXER_KEY", adInterstitial);
                    }
                }
            }

            // app 最新下载地址
            if (initActionObject.has("app_dl")) {
                // getJSONObject throws if app_dl is not an object, which ends the rest of parsing
                // through parseJson's catch.
                JSONObject appDl = initActionObject.getJSONObject("app_dl");
                if (appDl.has("pack_url")) {
                    appDlUrl = appDl.getString("pack_url");
                }
            }
        }

        // Becomes true when the received home_menu differs from the value saved last time, and
        // feeds sendInitEvent below.
        boolean isMainMenuNeedToUpdate = false;
        JSONObject updateObject = contentObject.optJSONObject("update");
        if (updateObject != null) {
            vConfigTime = getLongSafe(updateObject, "v_config", vConfigTime);
            pluginUpdateTime = getLongSafe(updateObject, "plugin", 0);


            skinTime = getLongField(updateObject, "skin");

            balloonTooltips = getLongField(updateObject, "balloon_tooltips");
            feedbackTime = getLongField(updateObject,"feedback");

            SharedPreferencesFactory.set(context, "sp_feedback_update_this_timestamp", feedbackTime);
            String cocosLibTime = updateObject.optString("gphone_lib_uptime");

            // Stored as raw text from optString, not converted to a number.
            SharedPreferencesFactory.set(context, "cocos_so_update_time_this_time", cocosLibTime);

            androidPatchUptime = updateObject.optString("android_patch_uptime");
            bottomTheme = getLongField(updateObject, "bottom_theme");

            homeMenu = getStringField(updateObject, "home_menu");
            // Example: a saved "100" and a received "120" store "120" and mark the menu for
            // update; equal values leave both the preference and the flag untouched.
            String preHomeMenuTime = SharedPreferencesFactory.get(context, "home_top_menu", "0");
            if (!preHomeMenuTime.equals(homeMenu)) {
                SharedPreferencesFactory.set(context, "home_top_menu", homeMenu);
                isMainMenuNeedToUpdate = true;
            }

            // The home_menu value is compared again against the separate home_bottom_menu key;
            // this comparison only updates the stored value and sets no flag.
            String bottomMenuHomeMenuTime = getStringField(updateObject, "home_menu");
            String prebottomMenuHomeMenuTime = SharedPreferencesFactory.get(context, "home_bottom_menu", "0");
            if (!prebottomMenuHomeMenuTime.equals(bottomMenuHomeMenuTime)) {
                SharedPreferencesFactory.set(context, "home_bottom_menu", bottomMenuHomeMenuTime);
            }

            findMenu = getLongField(updateObject, "find_menu");
            myMenu = getLongField(updateObject, "mymenu");
            SharedPreferencesFactory.set(context, "my_main_menu_update_time", myMenu);
            long serviceVersion = getLongField(updateObject, "service_operation");
            SharedPreferencesFactory.set(context, "key_service_operation", serviceVersion);
            long globalExpired = getLongField(updateObject, "cache_ticket");
            // cache_ticket is handed to the shared HttpManager; a missing key passes 0.
            HttpManager.getInstance().setGlobalExpired(globalExpired);
            httpsConfigTime = getLongField(updateObject, "https_config_uptime");
        }



        JSONObject predownload = contentObject.optJSONObject("identity");
        if (predownload != null) {
            try {
                // Each id is saved only when non-empty, so a missing value never overwrites one
                // already stored.
                String qyId = getStringField(predownload, "qyid");
                if (!StringUtils2.isEmpty(qyId)) {
                    QyContext.saveQiyiId(context, qyId);
                }
                String qyIdV2 = getStringField(predownload, "qyidv2");
                if (!TextUtils.isEmpty(qyIdV2)) {
                    QyContext.saveQyIdV2(context, qyIdV2);
                }

                String cupidCum = getStringField(predownload, "cupid_uid");
                if (!StringUtils2.isEmpty(cupidCum)) {
                    SharedPreferencesFactory.set(context, "CUP_ID", cupidCum);
                }
                // did从第9位到倒数第9位
                String did = getStringField(predownload, "did");
                // Values longer than 16 characters lose 8 characters at each end: a 40-character
                // did keeps characters 8 to 31, 24 in all. Values of 16 or fewer characters go to
                // QyContext.setDid unchanged.
                if (!StringUtils2.isEmpty(did) && did.length() > 8 * 2) {
                    did = did.substring(8, did.length() - 8);
                }
                QyContext.setDid(did);
            } catch (Exception e) {
                ExceptionReporter.report(e, "InitLogin", "InitLogin", "1", null);
            }
        }
        JSONObject libObject = contentObject.optJSONObject("lib");
        if (libObject != null) {
            // The whole lib object goes to DLController together with whether large core downloads
            // are allowed and the current player context.
            DLController.getInstance().updateKernelInfoFromServer(libObject,false, LibsVerManager2.isBigCoreDownloadAllowed(context),  PlayerContext.getInstance().getContext(PlayerGlobalStatus.playerGlobalContext));
            cupidConfig = getStringSafe(libObject, "cupid", "");

            try {
                if (!StringUtils2.isEmpty(cupidConfig)) {
                    // 以 "||" 分段，每段按空格拆分，第三项作为键
                    String[] cupidSplit = cupidConfig.split("\\|\\|");
                    // Example: "a b k1||c d k2||e f" stores k1 -> "a b" and k2 -> "c d"; the last
                    // segment has only two space-separated tokens and is skipped. A repeated key
                    // keeps the value of its later segment, and tokens after the third are
                    // ignored.
                    if (cupidSplit.length > 0) {
                        SharedPreferences preferences = context.getSharedPreferences("predownload", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        for (String s : cupidSplit) {
                            String[] tempSplit = s.split(" ");
                            if (tempSplit.length >= 3) {
                                editor.putString(tempSplit[2], tempSplit[0] + " " + tempSplit[1]);
                            }
                        }
                        // apply updates the in-memory preferences at once and writes them to disk
                        // asynchronously.
                        editor.apply();
                    }
                }
            } catch (Exception e) {
                ExceptionReporter.report(e, "InitLogin", "InitLogin", "1", null);
            }
        }

        boolean isLocalSiteDataChanged = false;
        JSONObject switchObject = contentObject.optJSONObject("switch");
        if (null != switchObject) {
            JSONObject pageCtlObject = null;
            // page_ctl and app_behiver are fetched with getJSONObject, so a non-object value under
            // either throws and stops parsing. Inside page_ctl, applyLocalSite runs before the ad
            // flags and its result is held for sendInitEvent.
            if (switchObject.has("page_ctl")) {
                pageCtlObject = switchObject.getJSONObject("page_ctl");
                if (pageCtlObject.has("bot_tips")) {
                    botTips = getIntSafe(pageCtlObject, "bot_tips", 0);
                }
                if (pageCtlObject.has("def_tab_tw")) {
                    // Saved only when the key exists.
                    String tab = getStringSafe(pageCtlObject, "def_tab_tw", "rec");
                    SharedPreferencesFactory.set(context, "show_df_tab_tw", tab);
                }
                if (pageCtlObject.has("skin")) {
                    skinSwitch = getIntSafe(pageCtlObject, "skin", 1);
                    Logger2.debug("SkinController", "换肤开关 # skin=", skinSwitch, "");
                    SharedPreferencesFactory.set(context, "KEY_HOLIDAY_SKIN_SWITCH_NEW", skinSwitch);
                }
                if (pageCtlObject.has("vip_skin")) {
                    vipSkinSwitch = getIntSafe(pageCtlObject, "vip_skin", 1);
                    Logger2.debug("SkinController", "换肤开关 # vip_skin=", vipSkinSwitch, "");
                    SharedPreferencesFactory.set(context, "KEY_VIP_SKIN_SWITCH_NEW", vipSkinSwitch);
                }

                //地域站点切换开关
                isLocalSiteDataChanged = applyLocalSite(pageCtlObject);
                // Both ad flags are rewritten on every parse that has page_ctl: only the value 1
                // gives true, and a missing key counts as 0.
                if(1 == getIntField(pageCtlObject, "open_pb")){
                    SharedPreferencesFactory.set(context, "AD_PIBAO", true);
                }else{
                    SharedPreferencesFactory.set(context, "AD_PIBAO", false);
                }

                if(1 == getIntField(pageCtlObject, "adfmp")){
                    SharedPreferencesFactory.set(context, "AD_PPSGAME", true);
                }else{
                    SharedPreferencesFactory.set(context, "AD_PPSGAME", false);
                }

                readRecord = getIntSafe(pageCtlObject, "read_record", 1);
                searchColor = getIntField(pageCtlObject, "search_color");
            }

            if (switchObject.has("app_behiver")) {
                JSONObject appBehiverObject = switchObject.getJSONObject("app_behiver");

                uninstallFeedback = getIntSafe(appBehiverObject, "uninstall_feedback", 0);
                uplogEnabled = getIntSafe(appBehiverObject, "uplog", 1);

                pushApp = getStringField(appBehiverObject, "push_app");
                if(appBehiverObject.has("p2p")){
                    p2pValue =  getIntSafe(appBehiverObject, "p2p", 0);
                    QYAppFacede.getInstance().setP2pValue(p2pValue);
                }
                if(appBehiverObject.has("offline_limit")){
                    // Stays 600 both when the key is absent and when its value is not numeric.
                    offlineLimit = getIntSafe(appBehiverObject, "offline_limit", 600);

                }
                offlineLimitNormal = getStringField(appBehiverObject, "offline_limit_normal");

                offlineLimitDaily = getStringSafe(appBehiverObject, "offline_limit_daily", "5");
                // Mapping example: "0" gives "2147483647", "-1" gives "0", "3" stays "3".
                if("0".equals(offlineLimitDaily)){
                    offlineLimitDaily = String.valueOf(Integer.MAX_VALUE);
                } else if("-1".equals(offlineLimitDaily)){
                    offlineLimitDaily = "0";
                }

                qsValue =  getStringField(appBehiverObject, "qs");
                hcdnEnabled = getIntSafe(appBehiverObject, "hcdn", 0);
                logBi = getIntSafe(appBehiverObject,"log_bi",-1);
                popLimit = getIntField(appBehiverObject,"pop_limit");
                pushService = getIntSafe(appBehiverObject,"push_service",0);
                vipPayVersion = getStringField(appBehiverObject, "vip_pay_version");
                cupidMaterial = getIntField(appBehiverObject,"cupid_material");
                if (appBehiverObject.has("cupid_video_duration")) {
                    // Saved only when the key exists; a non-numeric value saves 6.
                    int cupidDuration = getIntSafe(appBehiverObject, "cupid_video_duration", 6);
                    SharedPreferencesFactory.set(context, "key_reciprocal_time_ad_limit", cupidDuration);
                }
            }

        }

        // Runs after the update and switch sections so both flags are final; a missing section
        // leaves its flag false.
        sendInitEvent(isLocalSiteDataChanged, isMainMenuNeedToUpdate);
        //消息
        JSONObject msgObject = contentObject.optJSONObject("msg");
        if (msgObject != null) {
            if (msgObject.has("data")) {
                // getJSONObject throws if msg.data is not an object.
                JSONObject objOfOuterAll = msgObject.getJSONObject("data");
                MessageStats messageStats = new MessageStats();

                JSONObject objOfVip;

                objOfVip = getJsonObjectField(objOfOuterAll,"vip");
                if(null != objOfVip){
                    messageStats.vipTotal = getIntField(objOfVip,"total");
                    messageStats.vipShow0 = getIntField(objOfVip,"show_0");
                }

                JSONObject objOfAll = getJsonObjectField(objOfOuterAll,"all");
                // msgStats is assigned only inside this branch, so data with vip counts but no
                // "all" object leaves msgStats unchanged.
                if (null != objOfAll) {
                    // With SwitchConfig enabled only type_6 is counted, into type6Stats, and
                    // allTypeSum stays null; otherwise type_2 through type_7 are summed into
                    // allTypeSum and type6Stats stays null.
                    if(SwitchConfig.isEnabled()){
                        MessageStats.TypeStats temp = new MessageStats.TypeStats();
                        if(objOfAll.has("type_6")){
                            JSONObject objOfTmpType6 = getJsonObjectField(objOfAll,"type_6");
                            // If type_6 is not an object, getJsonObjectField returns null and
                            // getIntField then yields 0 for each count.
                            temp.showZero += getIntField(objOfTmpType6, "show_0");
                            temp.showOne += getIntField(objOfTmpType6, "show_1");
                            temp.statusZero += getIntField(objOfTmpType6, "status_0");
                            temp.statusOne += getIntField(objOfTmpType6, "status_1");
                        }
                        messageStats.type6Stats = temp;
                    }else{
                        MessageStats.TypeStats allTypeSum = new MessageStats.TypeStats();
                        String typeName;
                        // Example: type_2 with show_0 3 and type_5 with show_0 4, other types
                        // absent, give allTypeSum.showZero of 7.
                        for(int i = 2; i < 8;i++){
                            typeName = "type_" + i;
                            if(objOfAll.has(typeName)){
                                JSONObject objOfHisType = getJsonObjectField(objOfAll, typeName);
                                allTypeSum.showZero += getIntField(objOfHisType, "show_0");
                                allTypeSum.showOne += getIntField(objOfHisType, "show_1");
                                allTypeSum.statusZero += getIntField(objOfHisType, "status_0");
                                allTypeSum.statusOne += getIntField(objOfHisType, "status_1");
                            }
                        }
                        messageStats.allTypeSum = allTypeSum;
                    }
                    msgStats = messageStats;
                }
            }
        }

        //卡片样式
        JSONObject cardCtrlObject = contentObject.optJSONObject("card_ctrl");
        if (cardCtrlObject != null) {
            JSONArray cssLayoutsArray = cardCtrlObject.optJSONArray("css_layouts");
            if (cssLayoutsArray != null) {
                try {
                    for (int i = 0; i < cssLayoutsArray.length(); i++) {
                        JSONObject jo = cssLayoutsArray.optJSONObject(i);
                        if (jo != null) {
                            jo.optString("version");
                            jo.optString("name");
                            jo.optString("url");
                        }
                    }
                } catch (Exception e) {
                    ExceptionReporter.report(e, "InitLogin", "InitLogin", "1", null);
                }
            }
        }

        JSONObject h5BrowserObject = contentObject.optJSONObject("h5browser");
        if(h5BrowserObject != null){
            // First check: type 1, or debug mode, enables the section; the recomputation below
            // then also requires url, name, img and package to be non-empty.
            h5Enabled = getIntSafe(h5BrowserObject, "type", 0) == 1 || Logger2.isDebugMode();
            if(h5Enabled){
                h5Config = new H5Config();
                h5Config.h5Button = getIntSafe(h5BrowserObject, "btn", 1);
                int limit = getIntSafe(h5BrowserObject, "limit", -1);
                // -1, which is also the result for a missing or non-numeric limit, becomes
                // Integer.MAX_VALUE.
                h5Config.h5Limit = limit == -1 ? Integer.MAX_VALUE : limit;
                h5Config.h5Url = getStringSafe(h5BrowserObject, "url", "");
                h5Config.h5Name = getStringSafe(h5BrowserObject, "name", "");
                h5Config.h5Img = getStringSafe(h5BrowserObject, "img", "");
                h5Config.h5Package = getStringSafe(h5BrowserObject, "package", "");
                // Debug mode forces a duration of 1 whatever the response says.
                h5Config.h5Duration = Logger2.isDebugMode() ? 1 : getIntSafe(h5BrowserObject, "duration", 0);
                // Any of the four strings empty disables the feature, although h5Config and the
                // copied fields below are still filled.
                h5Enabled = !(StringUtils2.isEmpty(h5Config.h5Url) || StringUtils2.isEmpty(h5Config.h5Name) || StringUtils2.isEmpty(h5Config.h5Img) || StringUtils2.isEmpty(h5Config.h5Package));
                h5Limit = h5Config.h5Limit;
                h5Url = h5Config.h5Url;
                h5Name = h5Config.h5Name;
                h5Img = h5Config.h5Img;
                h5Package = h5Config.h5Package;
                h5Duration = h5Config.h5Duration;
            }
        }

        JSONObject userInfoObject = contentObject.optJSONObject("usr_info");
        if (null != userInfoObject) {
            if (userInfoObject.has("live_record")) {
                userInfoObject.getInt("live_record");
            }
            if (userInfoObject.has("old_user")) {
                // 下发值为 0 时记为 1，其余记为 0
                oldUser = getIntSafe(userInfoObject, "old_user", 1) == 0 ? 1 : 0;
                // A present but non-numeric old_user falls back to 1 and so stores 0; the stored
                // value is then handed to QYAppFacede.
                QYAppFacede.getInstance().setIsNewUser(oldUser);
            }

            SharedPreferencesFactory.set(QyContext.getAppContext(), "profile", getStringSafe(userInfoObject, "profile", ""));

        }

        //超时时间
        JSONObject reqTimeObject = getJsonObjectField(contentObject, "req_time");
        // contentObject is non-null here, so this is null only when req_time is missing or not an
        // object.
        if (null != reqTimeObject) {
            requestTime = new RequestTime();
            requestTime.defaultExpTime = getIntField(reqTimeObject, "default_exp_time");
            requestTime.defaultStepTime = getIntField(reqTimeObject, "default_step_time");

            this.defaultExpTime = requestTime.defaultExpTime;
            this.defaultStepTime = requestTime.defaultStepTime;
        }

        JSONObject isp = contentObject.optJSONObject("up_tips");
        if (null != isp) {
            if (isp.has("release_percent")){
                releasePercent = getStringField(isp, "release_percent");
            }
        }

        JSONObject channelObj = contentObject.optJSONObject("app_info");
        if (null != channelObj) {
            channelName =getStringSafe(channelObj,"channel_name","") ;
        }

        JSONObject ispJSONObject = contentObject.optJSONObject("isp");
        if (null != ispJSONObject) {
            // -1 is saved when the isp object has no numeric id.
            int operatorId =  getIntSafe(ispJSONObject,"id",-1);
            SharedPreferencesFactory.set(QyContext.getAppContext(), "operator_id", operatorId);
        }
    }

    /**
     * Maps the two flags to one event: both true gives 109, only the local site 108, only the menu
     * 107; neither sends nothing. Failures while sending are reported and not rethrown.
     */
    private void sendInitEvent(boolean isLocalSiteDataChanged, boolean isMainMenuNeedToUpdate){
        if (isLocalSiteDataChanged || isMainMenuNeedToUpdate) {
            int event;
            if (isLocalSiteDataChanged && isMainMenuNeedToUpdate) {
                event = 109;
            } else if (isLocalSiteDataChanged) {
                event = 108;
            } else {
                event = 107;
            }
            try {
                ClientExBean bean = new ClientExBean(event);
                ModuleManager.getInstance().getClientModule().sendDataToModule(bean);
            } catch (Exception e) {
                ExceptionReporter.report(e, "InitLogin", "InitLogin", "1", null);
            }
        }
    }

    /**
     * Always saves local_site_status (0 if absent) and turns the GPS flag on; when local_site
     * exists it also saves the server site as the initial site and decides whether the current
     * site must change. Returns true only when it changes.
     */
    private boolean applyLocalSite(JSONObject jsonObject) {
        boolean result = false;
        int status = getIntSafe(jsonObject, "local_site_status", 0);
        LocalSitePrefs.setLocalSiteStatus(context, status);
        LocalSitePrefs.setLocalSiteGpsOn(context, true);
        if(jsonObject.has("local_site")){
            // A present but non-numeric local_site falls back to 1023, the same value the previous
            // raw site is checked against below.
            int site = getIntSafe(jsonObject, "local_site", 1023);
            LocalSitePrefs.setInitLocalSite(context, site);

            String siteName = "";
            if(jsonObject.has("local_site_name")){
                siteName = getStringSafe(jsonObject, "local_site_name", "");
                LocalSitePrefs.setInitLocalSiteName(context, siteName);
            }

            //需要处理站点弹窗.
            int preSite = LocalSitePrefs.getLocalSite(context);
            int preRawLocalSite = LocalSitePrefs.getCurrentLocalSite(context);

            // Example: status 1, saved site 5, new site 7, raw current site 1023: the raw site
            // differs from 7, so the current entry is removed and site 7 with its name is saved,
            // returning true. With a raw site of 7 neither check passes and nothing changes.
            if(status != 0 && preSite != site){
                if(preRawLocalSite == 1023 ){
                    result = true;
                }
                if(preRawLocalSite != site){
                    LocalSitePrefs.removeCurrentLocalSite(context);
                    result = true;
                }
                if(result){
                    LocalSitePrefs.setLocalSite(context, site);
                    LocalSitePrefs.setLocalSiteName(context, siteName);
                }
            }
        }
        return result;
    }

    /**
     * Missing keys give 0, so callers cannot tell a received 0 from an absent key.
     */
    protected int getIntField(JSONObject object, String key){
        return getIntSafe(object, key, 0);
    }

    /**
     * Returns the default for a null object or empty key, and optInt returns it for missing or
     * non-numeric values. Any exception is rethrown in debug mode and otherwise printed, with the
     * default returned.
     */
    protected int getIntSafe(JSONObject object, String key, int defaltValue){
        if(object == null || StringUtils2.isEmpty(key)){
            return defaltValue;
        }
        try {
            return object.optInt(key, defaltValue);
        } catch (Exception e) {
            if(Logger2.isDebugMode()){
                throw e;
            }
            e.printStackTrace();
            return defaltValue;
        }
    }

    protected long getLongField(JSONObject object, String key){
        return getLongSafe(object, key, 0);
    }

    /**
     * Same contract as getIntSafe, except that a caught exception returns 0 rather than the given
     * default.
     */
    protected long getLongSafe(JSONObject object, String key, long defaltValue){
        if(object == null || StringUtils2.isEmpty(key)){
            return defaltValue;
        }
        try {
            return object.optLong(key, defaltValue);
        } catch (Exception e) {
            if(Logger2.isDebugMode()){
                throw e;
            }
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Has no null check of its own: a null object throws NullPointerException, which is caught
     * like any other exception and gives null outside debug mode.
     */
    protected JSONObject getJsonObjectField(JSONObject object, String key){
        try {
            return object.optJSONObject(key);
        } catch (Exception e) {
            if(Logger2.isDebugMode()){
                throw e;
            }
            e.printStackTrace();
            return null;
        }
    }

    protected String getStringField(JSONObject object, String key){
        return getStringSafe(object, key, "");
    }

    /**
     * The string found, or the default, passes through StringUtils2.safeString before returning;
     * on a caught exception defValue is returned as it stands at that moment.
     */
    protected String getStringSafe(JSONObject object, String key, String defValue){
        if(object == null || StringUtils2.isEmpty(key)){
            return defValue;
        }
        try {
            defValue = object.optString(key, defValue);
            return StringUtils2.safeString(defValue);
        } catch (Exception e) {
            if(Logger2.isDebugMode()){
                throw e;
            }
            e.printStackTrace();
            return defValue;
        }
    }

    /**
     * Non-static inner class, so each instance belongs to the InitLoginResponse that creates it;
     * h5Button starts at 1, matching the "btn" fallback.
     */
    public class H5Config{
        public int h5Limit;
        public String h5Url;
        public String h5Name;
        public String h5Img;
        public String h5Package;
        public int h5Duration;
        public int h5Button = 1;

    }

    /**
     * Non-static inner class filled from req_time; both values are 0 when their keys are missing.
     */
    public class RequestTime {
        public int defaultExpTime;
        public int defaultStepTime;
    }

    /**
     * md5 and task are private yet written by the outer class, which Java allows for nested
     * classes.
     */
    public static class UpdateInfo{
        public String targetVersion;
        public String url;
        public String msg;
        public int type = 0;
        private String md5 = "";
        private String task = "";
    }

    /**
     * 消息返回数据的结构体
     */
    public static class MessageStats {
        public HashMap<String,TypeStats> typeMap = new HashMap<>();

        /**
         * VIP红点
         */
        public int vipTotal = 0;
        public int vipShow0 = 0;

        public TypeStats allTypeSum = null;//type：2~7的总数
        public TypeStats type6Stats;

        /**
         * Four counters summed across message types; all start at 0 so absent types add nothing.
         */
        public static class TypeStats{
            public int showZero = 0;
            public int showOne = 0;
            public int statusZero = 0;
            public int statusOne = 0;
        }
    }

}
