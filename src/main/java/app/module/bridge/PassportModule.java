/*
 * Serves the "passport" module of the inter-module bus. getDataFromModule and sendDataToModule
 * accept a PassportExBean, check its module code, and route its action number either to a query
 * (queryAction, whose value is returned) or to an operation (dispatchAction, which answers through
 * the caller's Callback). Beans of any other type go to PassportModuleV2, and a few send actions
 * are forwarded to the "passport_extra" module before any check. Every bean that reaches getData,
 * and every bean that sendData does not forward, is handed to PassportExBean.release once its
 * action has run, so callers must not reuse it afterwards. The only state added here is the map
 * that pairs wrapped callbacks with their login listeners.
 */
package app.module.bridge;

import android.app.Activity;

import app.user.LoginManager;
import app.account3.LogBuffer;
import app.callback.ResponseCallback;
import com.iqiyi.passportsdk.DefaultConfigStore;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.psdk.base.db.PBUserTable;
import passport.UiThrottledAction;
import passport.sdk.PassportSdk;
import passport.sdk.UserInfoHelper;
import app.account.AuthListStore;
import app.listener.LoginCallback;
import app.passport3.LoginListener;
import statistics.StatisticsManager;

import java.util.TreeMap;

import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ModuleManager;

public class PassportModule extends PassportModuleV2 {

    /**
     * Accepts a bean only when it is non-null and its module code equals the single value this
     * module owns. Otherwise getData returns null and sendData calls onFail(null).
     */
    private boolean isPassportBean(PassportExBean passportBean) {
        if (passportBean == null || passportBean.getModule() != 8388608) {
            return false;
        }
        return true;
    }

    /**
     * The constructor is private, so getInstance is the only way to reach the module. The JVM runs
     * the holder's static initialiser once, on the first call to getInstance, which creates the
     * one instance.
     */
    private PassportModule() {}

    private static class InstanceHolder {
        private static PassportModule INSTANCE = new PassportModule();
    }

    public static PassportModule getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Maps a query action number to the matching getter of PassportModuleV2 and returns its value
     * boxed as an Object. A number with no case falls out of the switch and gives null, which
     * getData passes back unchanged. Actions 120, 121, 1200 and 1211 pass the bean's isStatic flag
     * through, and 125 and 128 read a string from the bean's bundle.
     */
    private Object queryAction(PassportExBean bean) {
        switch (bean.getAction()) {
            case 100 :
                return isLogin();
            case 101 :
                return getCurrentUser();
            case 102 :
                return getAuthcookie();
            case 103 :
                return getUserId();
            case 104 :
                return getUserName();
            case 105 :
                return getUserIcon();
            case 106 :
                return getUserPhone();
            case 107 :
                return isVipValid();
            case 108 :
                return isHuangjinVip();
            case 109 :
                return isTaiwanVip();
            case 110 :
                return isMainlandVip();
            case 111 :
                return isBaiyinVip();
            case 112 :
                return isBaijinVip();
            case 113 :
                return isVipSuspended();
            case 114 :
                return isVipSuspendedNow();
            case 115 :
                return isVipSuspendedForever();
            case 116 :
                return isVipExpired();
            case 117 :
                return isNeedBindPhone();
            case 118 :
                return isEmailActivite();
            case 119 :
                return getVipDeadline();
            case 120 :
                return getPwdLoginVcodeUrl(bean.isStatic);
            case 121 :
                return getSendSmsVcodeUrl(bean.isStatic);
            case 1200 :
                return getLoginVcodeUrl(bean.isStatic);
            case 1211 :
                return getRegisterVcodeUrl(bean.isStatic);
            case 314 :
                return getFromPlug();
            case 302 :
                return cloneUserInfo();
            case 309 :
                return getApi();
            case 308 :
                return getQC005();
            case 122 :
                return getLoginType();
            case 123 :
                return getRequestCode();
            case 124 :
                return getVerificationState();
            case 125 :
                // The bundle must be set for actions 125 and 128, since it is read here without a
                // null check.
                return ifgoAuthrization(bean.bundle.getString("action"));
            case 126 :
                return isInsecure_account();
            case 127 :
                return getLogoutCode();
            case 128 :
                return appendForH5(bean.bundle.getString("url"));
            case 129 :
                return getLogs();
            case 130:
                return getLogQueue();
            case 131 :
                return getPtid();
            case 132 :
                return isBaiduSdkLogin();
            case 133 :
                return isStudentVip();

            case 239 :
                return getGender();
            //网球
            case 229 :
                return getTennisVipDeadline();
            case 228 :
                return isTennisVipExpired();
            case 227 :
                return isTennisVip();
            case 230 :
                return isTennisVipSuspended();
            case 231 :
                return isTennisVIPSuspendedTem();
            case 232 :
                return isTennisVipSuspendedForever();
            case 233 :
                return isGetVipFailed();
            case 241 :
                return isFunVip();
            case 242 :
                return isFunVipExpired();
            case 243 :
                return getFunVipDeadline();
            case 244 :
                return isFunVipSuspended();
            case 245 :
                return isFunVIPSuspendedTem();
            case 246 :
                return isFunVipSuspendedForever();
            //体育
            case 252:
                return getSportVipDeadline();
            case 251 :
                return isSportVipExpired();
            case 250 :
                return isSportVip();
            case 253 :
                return isSportVipSuspended();
            case 254 :
                return isSportVIPSuspendedTem();
            case 255 :
                return isSportVipSuspendedForever();
            case 256 :
                return getSportVipSurplus();
            case 257 :
                return isSportVipAutoRenew();
            case 247 :
                return isReThirdLoginLast();
            case 258 :
                return getAllVipTypes();

        }
        return null;
    }

    /**
     * Returns true when the action was forwarded to the "passport_extra" module. In that case
     * sendData neither checks nor releases the bean; false lets the normal dispatch run. Actions
     * 218 and 2180 are sent straight to the module lookup.
     */
    private <V> boolean dispatchToExtraModule(PassportExBean passportBean, Callback<V> callback) {
        int action = passportBean.getAction();
        // These actions are handled by the passport_extra module
        if (action == 218 || action == 2180) {
            ModuleManager.getInstance().getModule("passport_extra", false).sendDataToModule(passportBean, callback);
            return true;
        }else if(action == 313) {
        	ICommunication exModule = ModuleManager.getInstance().getModule("passport_extra", true);
            // For action 313, when the module lookup gives null, the login screen is shown
            // directly from the bean's context, config, passport callback and plug. The callback
            // argument is not used on that path.
            if (exModule == null) {
                DefaultConfigStore.showLogin(passportBean.context, passportBean.passportConfig, passportBean.passportCallback, passportBean.plug);
            } else {
                exModule.sendDataToModule(passportBean, callback);
            }
            return true;
        }
        return false;
    }

    /**
     * Runs an operation action by handing the caller's callback to the matching PassportModuleV2
     * method, which decides when and whether it fires. Several cases never touch the callback, for
     * example 201, 207, 210 and 301. Only an action with no case reaches default, which reports
     * onFail(null).
     */
    private <V> void dispatchAction(PassportExBean passportBean, final Callback<V> callback) {
        switch (passportBean.getAction()) {
            case 200 :
            // Actions 200 and 204 share one path: login with the cookie carried in the bean.
            case 204 : {
                loginByAuth(passportBean.authcookie, callback);
            }
            break;
            case 203: {
                authAndUpdateUserInfo(callback);
            }
            break;
            case 205 :
                verifyStrangeLogin(callback);
                break;
            case 201 :
                // The second flag of logoutWithOptions is true only when the bundle exists and
                // holds save_validate_token set to true. The first flag is the negation of
                // isStatic, so a static bean passes false. Both branches pass 1 as the third
                // argument.
                if(passportBean.bundle != null && passportBean.bundle.getBoolean("save_validate_token")) {
                    PassportSdk.logoutWithOptions(!passportBean.isStatic, true, 1);
                } else {
                    PassportSdk.logoutWithOptions(!passportBean.isStatic, false, 1);
                }
                break;
            case 202 :
                logout2(true, callback);
                break;
            case 263 :
                logout2(false, callback);
                break;
            case 207 :
                // Re-runs loginByAuth with the cookie already stored by UserInfoHelper and no
                // callback, so the caller of action 207 hears nothing back.
                loginByAuth(UserInfoHelper.getAuthcookie(), null);
                break;
            case 206 :
                importContacts(passportBean.contacts, callback);
                break;
            case 208 :
                getBindInfo(callback);
                break;
            case 209 :
                renewAuthcookie(passportBean.authcookie, callback);
                break;
            case 210 :
                updateUserInfoAfterPay();
                break;
            case 211 :
                baiduBind(passportBean.bundle, callback);
                break;
            case 212 :
                loginAndBind(passportBean.authcookie, callback);
                break;
            case 213 :
                initBaiduSapi();
                break;
            case 214 :
                showLogoutDialog(passportBean.context, callback);
                break;
            case 215 :
                queryVerificationState(callback);
                break;
            case 216 :
                // Actions 216, 217, 237, 219 and 305 are skipped when the bundle is missing, which
                // leaves their callbacks unanswered.
                if (passportBean.bundle != null) {
                    doOPTLoginDirect(passportBean.bundle.getString("token"), callback);
                }
                break;
            case 217 :
                if (passportBean.bundle != null) {
                    ott_token_bind(passportBean.bundle.getString("token"), callback);
                }
                break;
            case 237 :
                if (passportBean.bundle != null) {
                    doOptLogin(passportBean.bundle.getString("token"), callback);
                }
                break;
            case 236 :
                customLogin(passportBean.bundle, callback);
                break;
            case 234 :
                getVipInfoFromBoss(callback);
                break;
            case 238 :
                isMdevice(callback);
                break;
            case 223 :
                requestKeyValue();
                break;
            case 219 :
                if (passportBean.bundle != null) {
                    // The value stored under "resultCode" is what reaches onAuthorizationResult.
                    // When the key is missing, Bundle.getInt gives 0.
                    int requestCode = passportBean.bundle.getInt("resultCode");
                    onAuthorizationResult(requestCode, callback);
                }
                break;
            case 235:
                getAtokenAndPhone(callback);
                break;
            case 222 :
                queryVerificationStateLogic(passportBean.isStatic, callback);
                break;
            case 301 :
                setVipSuspendNormal();
                break;
            case 300 :
                setCurrentUser(passportBean.userInfo);
                break;
            case 303:
                setInsecure_account();
                break;
            case 304 :
                upgradeAuthcookie(passportBean.authcookie);
                break;
            case 262 :
                // The context must be an Activity or null. The cast comes before the null check,
                // and a null context ends the case without registering the receiver.
                Activity context = (Activity) passportBean.context;
                if (context == null) {
                    break;
                }
                PassportSdk.registerLogoutReceiver(context);
                break;
            case 2620 :
                PassportSdk.unregisterLogoutReceiver();
                break;

            case 225 :
                getDeviceProtectStatus(callback);
                break;

            case 240 :
                // The bundle entry "treemap" is cast unchecked to TreeMap and handed to the
                // statistics manager.
                StatisticsManager.setAppStatisticsInfo((TreeMap) passportBean.bundle.getSerializable("treemap"));
                break;
            case 268 :
                showMobileLoginDialogAsync(passportBean.context);
                break;
            case 311 :
                prefetchMobilePhone(passportBean.context, callback);
                break;
            case 267 :
                getCurrentLoginWayAsync(passportBean.context, callback);
                break;
            case 269 :
                getMobileLoginInfoAsync(passportBean.context, callback);
                break;
            // Actions 310, 224 and 226 are accepted but do nothing, and their callbacks are never
            // called.
            case 310 :
                break;
            case 224 :
            case 226 :
                break;
            case 261 :
                logoutFinger();
                break;
            case 1318 :
                checkDravaTec();
                break;
            case 265 :
                // Only an Activity context starts the finger registration and logout; any other
                // context is ignored.
                if (passportBean.context instanceof Activity) {
                    regFingerAndLogout((Activity) passportBean.context);
                }
                break;
            case 264:
                checkCanGuideRegisterFigner(callback);
                break;
            case 259:
                getQrCode(callback);
                break;
            case 220:
                setOnLoginSuccessListener(callback);
                break;
            case 221:
                sendBaiduAtoken();
                break;
            case 2201:
                setOnLoginSuccessListenerForScan(callback);
                break;
            case 266:
                checkIfNeedGuidForPaopaoAndCallback(passportBean, callback);
                break;
            case 305:
                if (passportBean.bundle != null) {
                    setVerificationState(passportBean.bundle.getInt("verify_status"));
                }
                break;
            case 270:
                syncInfoForBaiduSdk(passportBean);
                break;
            case 271:
                getLoginInfoFromBaiduSdk(passportBean, callback);
                break;
            case 317:
                cancelAuthFromScan(passportBean.authcookie);
                break;
            case 315:
                addLog(passportBean.bundle.getString("log"));
                break;
            case 316:
                abnormalPingback(passportBean.bundle.getString("uri"),passportBean.bundle.getString("fc"),passportBean.bundle.getString("sc"),passportBean.bundle.getString("ec"),passportBean.bundle.getString("emsg"));
                break;
            case 306:
                AuthListStore.setAutoAdd(true);
                break;
            case 307:
                setModifyPwdCall();
                break;
            case 2203:
                addLoginChangeListener(passportBean.passportCallback);
                break;
            case 2204:
                removeLoginChangeListener(passportBean.passportCallback);
                break;
            case 2205:
                clearLoginChangeListenerList();
                break;
            case 2202:
                // This call goes through passport.LoginManager, which is a different class from
                // the app.user.LoginManager used in logout2. It reports success with a null value
                // once its UiThrottledAction finishes.
                passport.LoginManager.getInstance().logout(new UiThrottledAction() {
                    @Override
                    public void onFinish() {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                });
                break;
            case 312:
                // Hands the bean's HTTP request to the SDK data api; nothing is reported to the
                // callback.
                PassportSdk.getDataApi().request(passportBean.httpRequest);
                break;
            case 318:
                // Constructs a PBUserTable from the bean's context and discards the object, so
                // only the constructor's effects matter.
                new PBUserTable(passportBean.context);
                break;
            default:
                if (callback != null) {
                    callback.onFail(null);
                }
                break;
        }
    }

    /**
     * Runs the insecure-account check of app.user.LoginManager, with isNeedDialog true for action
     * 202 and false for 263. A failure first stores its extra info on passport.LoginManager and
     * then passes the stage to onFail, and success reports onSuccess(null). onError does nothing,
     * so the callback gets no answer in that case. The callback must be non-null here, since it is
     * used without a check.
     */
    private void logout2(boolean isNeedDialog, Callback callback) {
        LoginManager.getInstance().checkInsecureAccount(isNeedDialog, new LoginCallback() {
            @Override
            public void onFail(String extraInfo, String stage) {
                passport.LoginManager.getInstance().setExtraInfo(extraInfo);
                callback.onFail(stage);
            }

            @Override
            public void onError() {

            }

            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }
        });
    }

    /**
     * Logs a timestamp, then asks the SDK account api's handler to run operation 2 with the bean
     * and no callback.
     */
    private void syncInfoForBaiduSdk(PassportExBean bean) {
        LogBuffer.logFormat("PassportModuleV2-->", "syncInfoForBaiduSDK, time is : ", System.currentTimeMillis());
        PassportSdk.getAccountApi().getBaiduSdkApi().handle(2, bean, null);
    }

    /**
     * Runs the same handler with operation 1. On success it forwards the bean the handler returns,
     * not the one passed in, to the callback if one is given. A failure is only logged, so the
     * callback is not told.
     */
    private void getLoginInfoFromBaiduSdk(PassportExBean passportBean, final Callback callback) {
        LogBuffer.logFormat("PassportModuleV2-->", "getLoginInfoFromBaiduSDK, start time is : ", System.currentTimeMillis());
        PassportSdk.getAccountApi().getBaiduSdkApi().handle(1, passportBean, new ResponseCallback<PassportExBean>() {
            @Override
            public void onSuccess(PassportExBean passportBean) {
                LogBuffer.logFormat("PassportModuleV2-->", "getLoginInfoFromBaiduSDK  onSuccess, time is : ", System.currentTimeMillis());
                if (callback != null) {
                    callback.onSuccess(passportBean);
                }
            }

            @Override
            public void onFailed(Object object) {
                LogBuffer.logFormat("PassportModuleV2-->", "getLoginInfoFromBaiduSDK  onFailed : ", System.currentTimeMillis());
            }
        });


    }

    /**
     * The QR login code for action 259: the scan url and token, as getLoginScanUrl gives them.
     */
    @SuppressWarnings("unchecked")
    private void getQrCode(Callback callback) {
        getLoginScanUrl(callback);
    }

    /** The listeners put in for the callbacks of action 2203, so that 2204 can take them out. */
    private final java.util.Map<Callback, LoginListener> callbackListeners = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Action 2203: a callback that is itself a LoginListener is added as it is; any other hears
     * onSuccess("login") and onSuccess("logout") on each login change.
     */
    @Deprecated
    public void addLoginChangeListener(final Callback callback) {
        // This null check also keeps a null key out of the ConcurrentHashMap, which rejects nulls.
        if (callback == null) {
            return;
        }
        // A callback that already is a LoginListener is registered directly and is not stored in
        // callbackListeners. Removal finds it again by the same instanceof test.
        if (callback instanceof LoginListener) {
            addLoginChangeListener((LoginListener) callback);
            return;
        }
        LoginListener listener = new LoginListener() {
            @Override
            public void onStart() {
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onLogin() {
                callback.onSuccess("login");
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onLogout() {
                callback.onSuccess("logout");
            }
        };
        // The wrapper is stored under its callback before it is registered. Adding the same
        // callback twice replaces the map entry with the newer wrapper, and only that wrapper is
        // found by removeLoginChangeListener.
        callbackListeners.put(callback, listener);
        addLoginChangeListener(listener);
    }

    /** Action 2204: takes out what addLoginChangeListener(Callback) put in. */
    public void removeLoginChangeListener(Callback callback) {
        if (callback == null) {
            return;
        }
        if (callback instanceof LoginListener) {
            removeLoginChangeListener((LoginListener) callback);
            return;
        }
        // Taking the entry out of the map and unregistering its listener go together. An unknown
        // callback finds no entry and changes nothing.
        LoginListener listener = callbackListeners.remove(callback);
        if (listener != null) {
            removeLoginChangeListener(listener);
        }
    }

    @Override
    public String getModuleName() {
        // The module bus finds this module under this name.
        return "passport";
    }

    @Override
    public <V> V getDataFromModule(ModuleBean moduleBean) {
        // PassportExBean requests are answered here; any other ModuleBean is left to
        // PassportModuleV2.
        if (moduleBean instanceof PassportExBean) {
            return (V) getData((PassportExBean) moduleBean);
        }
        return super.getDataFromModule(moduleBean);
    }

    @Override
    public <V> void sendDataToModule(ModuleBean moduleBean, Callback<V> callback) {
        if (moduleBean instanceof PassportExBean) {
            sendData((PassportExBean) moduleBean, callback);
            return;
        }
        super.sendDataToModule(moduleBean, callback);
    }

    /**
     * Checks the bean, runs the query and returns its result cast to the caller's type V. The cast
     * is unchecked, so a wrong V shows up as a ClassCastException at the caller. The finally block
     * releases the bean on every path, including the null return for a bean of another module.
     */
    public <V> V getData(PassportExBean bean) {
        try {
            if (!isPassportBean(bean)) {
                return null;
            }
            return (V) queryAction(bean);
        } finally {
            PassportExBean.release(bean);
        }
    }

    /**
     * Forwarding to the extra module comes first and returns before the try, so forwarded beans
     * are neither checked nor released here. Any other bean from another module gets onFail(null).
     * The finally block releases the bean whether dispatch returns or throws.
     */
    public <V> void sendData(PassportExBean bean, Callback<V> callback) {
        if(dispatchToExtraModule(bean, callback)) {
            return;
        }
        try {
            if (!isPassportBean(bean)) {
                callback.onFail(null);
                return;
            }
            dispatchAction(bean, callback);
        } finally {
            PassportExBean.release(bean);
        }
    }
}
