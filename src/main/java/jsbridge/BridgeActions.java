/*
 * Produces the names of JS bridge actions by joining a fixed suffix to BridgeConfig's prefix, or
 * to its action-id prefix for the ad actions. The first getInstance call runs the private
 * constructor, which fills the static actionNames list once. isRegistered then checks a name
 * against that list, so it answers false for every name until getInstance has run. The instance
 * getters rebuild their name from the current prefix on each call and do not touch the list. Some
 * getters name a registered action and the rest do not.
 */
package jsbridge;

import java.util.ArrayList;
import java.util.List;

public class BridgeActions {
    /**
     * volatile lets the unlocked first check in getInstance see either null or a fully constructed
     * instance, never a half-built one.
     */
    private static volatile BridgeActions instance;
    /**
     * Static and filled only by the constructor, so it holds names only after getInstance has run.
     * It is a plain ArrayList, and contains scans its 40 entries one by one.
     */
    private static List<String> actionNames = new ArrayList<>();

    /**
     * Private, so getInstance is the only way to build the object and thus the only way to fill
     * actionNames.
     */
    private BridgeActions() {
        registerActions();
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check, under the class
     * lock, stops two racing threads from both constructing, which would add all 40 names to the
     * static list twice.
     */
    public static BridgeActions getInstance() {
        if (instance == null) {
            synchronized (BridgeActions.class) {
                if (instance == null) {
                    instance = new BridgeActions();
                }
            }
        }
        return instance;
    }

    /**
     * Names are built from the prefixes as they stand at this moment and the list is never
     * rebuilt, so it matches the getters only while the prefixes stay the same.
     */
    private void registerActions() {
        // With the prefix "JSBRIDGE_" from BridgeConfig this entry is "JSBRIDGE_SHARE", the same
        // string share() returns, so isRegistered(getInstance().share()) is true.
        actionNames.add(BridgeConfig.getPrefix() + "SHARE");
        actionNames.add(BridgeConfig.getPrefix() + "SHARE_DATA");
        actionNames.add(BridgeConfig.getPrefix() + "GET_DEVICEID");
        actionNames.add(BridgeConfig.getPrefix() + "GET_QIYI_DEVICE_ID");
        actionNames.add(BridgeConfig.getPrefix() + "GET_COORDINATES");
        actionNames.add(BridgeConfig.getPrefix() + "HIDE_MENU");
        actionNames.add(BridgeConfig.getPrefix() + "SCAN_QRCODE");
        actionNames.add(BridgeConfig.getPrefix() + "SHOW_MENU");
        actionNames.add(BridgeConfig.getPrefix() + "SELECT_IMAGE");
        actionNames.add(BridgeConfig.getPrefix() + "LONGPRESSED_EVENT");
        actionNames.add(BridgeConfig.getPrefix() + "GET_ADEXTRASINFO");
        actionNames.add(BridgeConfig.getPrefix() + "PAGE_LIFECYCLE");
        actionNames.add(BridgeConfig.getPrefix() + "SAVE_GIF");
        actionNames.add(BridgeConfig.getPrefix() + "FLUSH_DOWNLOAD_STATUS");
        actionNames.add(BridgeConfig.getPrefix() + "CLICK_NOTIFICATION");
        actionNames.add(BridgeConfig.getPrefix() + "SHOW_TIPS");
        actionNames.add(BridgeConfig.getPrefix() + "UPDATE_TITLEBAR_STYLE");
        actionNames.add(BridgeConfig.getPrefix() + "CLOSE_DIALOG");
        actionNames.add(BridgeConfig.getPrefix() + "PRE_LOAD_FINISH");
        actionNames.add(BridgeConfig.getPrefix() + "HIDE_BOTTOM_BTN");
        actionNames.add(BridgeConfig.getPrefix() + "CLOSE_PAGE");
        actionNames.add(BridgeConfig.getPrefix() + "SET_TORCH");
        actionNames.add(BridgeConfig.getPrefix() + "SET_TRACK_DATA");

        // The ad actions take the longer action-id prefix, giving for example
        // "JSBRIDGE_ACTION_ID_INIT_BD". No getter here builds these names, so callers must form
        // them the same way to pass isRegistered.
        actionNames.add(BridgeConfig.getActionIdPrefix() + "INIT_BD");
        actionNames.add(BridgeConfig.getActionIdPrefix() + "NEW_REWARDED_VIDEO");
        actionNames.add(BridgeConfig.getActionIdPrefix() + "REWARDED_LOAD_AD");
        actionNames.add(BridgeConfig.getActionIdPrefix() + "REWARDED_IS_READY");
        actionNames.add(BridgeConfig.getActionIdPrefix() + "REWARDED_SHOW_AD");
        actionNames.add(BridgeConfig.getActionIdPrefix() + "REWARDED_PAUSE");
        actionNames.add(BridgeConfig.getActionIdPrefix() + "REWARDED_RESUME");
        actionNames.add(BridgeConfig.getActionIdPrefix() + "REWARDED_SET_APP_SID");
        actionNames.add(BridgeConfig.getActionIdPrefix() + "INTERSTITIAL_NEW");
        actionNames.add(BridgeConfig.getActionIdPrefix() + "INTERSTITIAL_NEW_VIDEO");
        actionNames.add(BridgeConfig.getActionIdPrefix() + "INTERSTITIAL_LISTENER");
        actionNames.add(BridgeConfig.getActionIdPrefix() + "INTERSTITIAL_LOAD_AD");
        actionNames.add(BridgeConfig.getActionIdPrefix() + "INTERSTITIAL_SHOW_AD");
        actionNames.add(BridgeConfig.getActionIdPrefix() + "INTERSTITIAL_IS_READY");
        actionNames.add(BridgeConfig.getActionIdPrefix() + "INTERSTITIAL_DESTROY");
        actionNames.add(BridgeConfig.getActionIdPrefix() + "INTERSTITIAL_LOAD_AD_FOR_VIDEO");
        actionNames.add(BridgeConfig.getActionIdPrefix() + "INTERSTITIAL_SHOW_AD_FOR_VIDEO");
    }

    /**
     * Static and does not call getInstance, so it relies on that having happened first. The match
     * is exact and case-sensitive through String.equals: "SHARE" without the prefix gives false,
     * and null gives false because no null entry is ever added.
     */
    public static boolean isRegistered(String actionName) {
        return actionNames.contains(actionName);
    }

    /**
     * Each getter concatenates anew on every call, so compare results with equals, not ==. This
     * name, "JSBRIDGE_LOGIN", is not in actionNames, so isRegistered rejects it.
     */
    public String login() {
        return BridgeConfig.getPrefix() +
                "LOGIN";
    }

    /**
     * A distinct name from login(); isRegistered is false for both, and for logout() too.
     */
    public String loginNew() {
        return BridgeConfig.getPrefix() +
                "LOGIN_NEW";
    }
    public String logout() {
        return BridgeConfig.getPrefix() +
                "LOGOUT";
    }

    /**
     * Unlike the login names, this one is registered: it equals the LONGPRESSED_EVENT entry added
     * in registerActions.
     */
    public String longPressedEvent() {
        return BridgeConfig.getPrefix() +
                "LONGPRESSED_EVENT";
    }

    public String getMobileCpu() {
        return BridgeConfig.getPrefix() +
                "GET_MOBILE_CPU";
    }
    public String getMobileUa() {
        return BridgeConfig.getPrefix() +
                "GET_MOBILE_UA";
    }
    public String onAdnfcCommit() {
        return BridgeConfig.getPrefix() +
                "ON_ADNFC_COMMIT";
    }
    public String openApp() {
        return BridgeConfig.getPrefix() +
                "OPEN_APP";
    }
    public String openGeneralCashier() {
        return BridgeConfig.getPrefix() +
                "OPEN_GENERAL_CASHIER";
    }

    public String openGyroscope() {
        return BridgeConfig.getPrefix() +
                "OPEN_GYROSCOPE";
    }
    public String openOppoAppstore() {
        return BridgeConfig.getPrefix() +
                "OPEN_OPPO_APPSTORE";
    }
    public String openPlayer() {
        return BridgeConfig.getPrefix() +
                "OPEN_PLAYER";
    }
    public String openVivoAppstore() {
        return BridgeConfig.getPrefix() +
                "OPEN_VIVO_APPSTORE";
    }
    public String openVoiceSearch() {
        return BridgeConfig.getPrefix() +
                "OPEN_VOICE_SEARCH";
    }
    /**
     * pageLifecycle, preLoadFinish, saveGif, scanQrcode and selectImage all return names that are
     * in actionNames.
     */
    public String pageLifecycle() {
        return BridgeConfig.getPrefix() +
                "PAGE_LIFECYCLE";
    }
    public String preLoadFinish() {
        return BridgeConfig.getPrefix() +
                "PRE_LOAD_FINISH";
    }
    public String pushNotificationInquireStatus() {
        return BridgeConfig.getPrefix() +
                "PUSH_NOTIFICATION_INQUIRE_STATUS";
    }
    public String pushNotificationRequestPermission() {
        return BridgeConfig.getPrefix() +
                "PUSH_NOTIFICATION_REQUEST_PERMISSION";
    }
    /**
     * router and routerAsync give two different names, "JSBRIDGE_ROUTER" and
     * "JSBRIDGE_ROUTER_ASYNC", and neither is registered.
     */
    public String router() {
        return BridgeConfig.getPrefix() +
                "ROUTER";
    }
    public String routerAsync() {
        return BridgeConfig.getPrefix() +
                "ROUTER_ASYNC";
    }
    public String saveGif() {
        return BridgeConfig.getPrefix() +
                "SAVE_GIF";
    }
    public String scanQrcode() {
        return BridgeConfig.getPrefix() +
                "SCAN_QRCODE";
    }
    public String selectImage() {
        return BridgeConfig.getPrefix() +
                "SELECT_IMAGE";
    }
    public String sendH5AdClickPingback() {
        return BridgeConfig.getPrefix() +
                "SEND_H5_AD_CLICK_PINGBACK";
    }
    public String setAppName() {
        return BridgeConfig.getPrefix() +
                "SET_APP_NAME";
    }

    public String setGoback() {
        return BridgeConfig.getPrefix() +
                "SET_GOBACK";
    }
    public String setOnlyInvokeVideo() {
        return BridgeConfig.getPrefix() +
                "SET_ONLY_INVOKE_VIDEO";
    }
    public String cserviceGetUserLog() {
        return BridgeConfig.getPrefix() +
                "CSERVICE_GET_USER_LOG";
    }
    public String setPageResult() {
        return BridgeConfig.getPrefix() +
                "SET_PAGE_RESULT";
    }
    public String addEventCalendar() {
        return BridgeConfig.getPrefix() +
                "ADD_EVENT_CALENDAR";
    }
    public String setPerfMetrics() {
        return BridgeConfig.getPrefix() +
                "SET_PERF_METRICS";
    }
    public String authorization() {
        return BridgeConfig.getPrefix() +
                "AUTHORIZATION";
    }
    /**
     * setTorch and setTrackData match the last two prefixed entries of registerActions.
     */
    public String setTorch() {
        return BridgeConfig.getPrefix() +
                "SET_TORCH";
    }
    public String carrierInfoGetPhoneNumber() {
        return BridgeConfig.getPrefix() +
                "CARRIER_INFO_GET_PHONE_NUMBER";
    }
    public String setTrackData() {
        return BridgeConfig.getPrefix() +
                "SET_TRACK_DATA";
    }
    public String charge() {
        return BridgeConfig.getPrefix() +
                "CHARGE";
    }
    /**
     * share and shareData both match registered entries, while charge and checkWebviewCookie
     * beside them do not.
     */
    public String share() {
        return BridgeConfig.getPrefix() +
                "SHARE";
    }
    public String checkWebviewCookie() {
        return BridgeConfig.getPrefix() +
                "CHECK_WEBVIEWCOOKIE";
    }
    public String shareData() {
        return BridgeConfig.getPrefix() +
                "SHARE_DATA";
    }
    public String clickNotification() {
        return BridgeConfig.getPrefix() +
                "CLICK_NOTIFICATION";
    }
    public String showTips() {
        return BridgeConfig.getPrefix() +
                "SHOW_TIPS";
    }
    public String closeDialog() {
        return BridgeConfig.getPrefix() +
                "CLOSE_DIALOG";
    }
    /**
     * statusApp and statusPlugin are not registered, unlike the clickNotification, showTips,
     * closeDialog and closePage names around them.
     */
    public String statusApp() {
        return BridgeConfig.getPrefix() +
                "STATUS_APP";
    }
    public String closePage() {
        return BridgeConfig.getPrefix() +
                "CLOSE_PAGE";
    }
    public String statusPlugin() {
        return BridgeConfig.getPrefix() +
                "STATUS_PLUGIN";
    }
    public String downloadApp() {
        return BridgeConfig.getPrefix() +
                "DOWNLOAD_APP";
    }
    public String stopGyroscope() {
        return BridgeConfig.getPrefix() +
                "STOP_GYROSCOPE";
    }
    public String downloadPlugin() {
        return BridgeConfig.getPrefix() +
                "DOWNLOAD_PLUGIN";
    }
    public String stopRecordAudio() {
        return BridgeConfig.getPrefix() +
                "STOP_RECORD_AUDIO";
    }
    public String dynamicFontType() {
        return BridgeConfig.getPrefix() +
                "DYNAMIC_FONT_TYPE";
    }
    public String syncData() {
        return BridgeConfig.getPrefix() +
                "SYNC_DATA";
    }
    /**
     * flushDownloadStatus, getAdextrasInfo and updateTitlebarStyle are registered; syncData and
     * synBaiduInfo are not.
     */
    public String flushDownloadStatus() {
        return BridgeConfig.getPrefix() +
                "FLUSH_DOWNLOAD_STATUS";
    }
    public String synBaiduInfo() {
        return BridgeConfig.getPrefix() +
                "SYN_BAIDU_INFO";
    }
    public String getAdextrasInfo() {
        return BridgeConfig.getPrefix() +
                "GET_ADEXTRASINFO";
    }
    public String updateTitlebarStyle() {
        return BridgeConfig.getPrefix() +
                "UPDATE_TITLEBAR_STYLE";
    }
    public String getBaiduInfoFromPassport() {
        return BridgeConfig.getPrefix() +
                "GET_BAIDU_INFO_FROM_PASSPORT";
    }
    public String wxSubscribeMessage() {
        return BridgeConfig.getPrefix() +
                "WX_SUBSCRIBE_MESSAGE";
    }
    /**
     * getCoordinates, getDeviceid and getQiyiDeviceId are registered; getIqid and
     * getPerformanceInfo between them are not. The two device-id suffixes are spelled differently,
     * so each must be used exactly as written.
     */
    public String getCoordinates() {
        return BridgeConfig.getPrefix() +
                "GET_COORDINATES";
    }
    public String getDeviceid() {
        return BridgeConfig.getPrefix() +
                "GET_DEVICEID";
    }
    public String getIqid() {
        return BridgeConfig.getPrefix() +
                "GET_IQID";
    }
    public String getPerformanceInfo() {
        return BridgeConfig.getPrefix() +
                "GET_PERFORMANCE_INFO";
    }
    public String getQiyiDeviceId() {
        return BridgeConfig.getPrefix() +
                "GET_QIYI_DEVICE_ID";
    }

    /**
     * hideBottomBtn is the last getter whose name is registered; none of the getters below it is
     * in actionNames.
     */
    public String hideBottomBtn() {
        return BridgeConfig.getPrefix() +
                "HIDE_BOTTOM_BTN";
    }

    public String initPage() {
        return BridgeConfig.getPrefix() +
                "INIT_PAGE";
    }

    public String inquireApkIsexists() {
        return BridgeConfig.getPrefix() +
                "INQUIRE_APK_ISEXISTS";
    }

    public String interactWithHtml() {
        return BridgeConfig.getPrefix() +
                "INTERACT_WITH_HTML";
    }

    public String loadPage() {
        return BridgeConfig.getPrefix() +
                "LOAD_PAGE";
    }

    /**
     * The user and device info of the page: login state, user, device ids.
     */
    public String userInfoAction() {
        // The suffix does not follow the method name: userInfoAction yields
        // "JSBRIDGE_GET_USER_INFO".
        return BridgeConfig.getPrefix() +
                "GET_USER_INFO";
    }

    /**
     * Refreshes the login state, then reloads the page.
     */
    public String refreshLoginAction() {
        return BridgeConfig.getPrefix() +
                "REFRESH_LOGIN";
    }

    /**
     * A login button on the page was clicked: opens the light login.
     */
    public String clickLoginAction() {
        return BridgeConfig.getPrefix() +
                "CLICK_LOGIN";
    }

    /**
     * Opens a native page of the app.
     */
    public String nativePageAction() {
        // Likewise nativePageAction yields "JSBRIDGE_OPEN_NATIVE_PAGE", so trace an action by its
        // suffix, not by the method name.
        return BridgeConfig.getPrefix() +
                "OPEN_NATIVE_PAGE";
    }

    /**
     * Sets or reads the options of the web page container.
     */
    public String pageOptionsAction() {
        return BridgeConfig.getPrefix() +
                "PAGE_OPTIONS";
    }

    /**
     * Launches a URI, optionally in a given package.
     */
    public String launchUriAction() {
        return BridgeConfig.getPrefix() +
                "LAUNCH_URI";
    }

    /**
     * Opens another app from a JSON description.
     */
    public String openThirdAppAction() {
        return BridgeConfig.getPrefix() +
                "OPEN_THIRD_APP";
    }

    /**
     * Switches the page's mode (mode 0 or not) for a container that takes the result.
     */
    public String switchModeAction() {
        return BridgeConfig.getPrefix() +
                "SWITCH_MODE";
    }

    /**
     * Asks the passport module to run its pending action.
     */
    public String passportTriggerAction() {
        // passportTriggerAction and passportStatusAction differ only in suffix, giving
        // "JSBRIDGE_PASSPORT_TRIGGER" and "JSBRIDGE_PASSPORT_STATUS".
        return BridgeConfig.getPrefix() +
                "PASSPORT_TRIGGER";
    }

    /**
     * Asks the passport module for its status.
     */
    public String passportStatusAction() {
        return BridgeConfig.getPrefix() +
                "PASSPORT_STATUS";
    }

    /**
     * Closes the authorization page.
     */
    public String closeAuthPageAction() {
        // Like every getter after hideBottomBtn, this name is not in actionNames, so
        // isRegistered(closeAuthPageAction()) is false.
        return BridgeConfig.getPrefix() +
                "CLOSE_AUTH_PAGE";
    }

}
