/*
 * Routes ModuleBean messages for the passport module to this object's passport methods.
 * getDataFromModule handles queries through getData and returns the value, while sendDataToModule
 * handles commands through doAction and hands the caller's Callback on for results. Both entry
 * points first check the module id with isPassportModule, so beans for other modules are ignored,
 * and both release the bean in a finally block once dispatch ends. Each switch reads the int
 * action code, logs it with its arguments under the TAG, unpacks positional arguments arg0 to arg4
 * by casting, and calls one matching method. Exceptions are logged, then rethrown in debug builds
 * and swallowed in release builds.
 */
package app.module.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.TreeMap;

import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.utils.LogUtils;

import app.callback.HttpRequestConfig;
import app.passport3.LoginListener;
import app.passport3.PassportConfig;

/**
 * Declared abstract, so only a concrete subclass can be instantiated. Checked number by number, no
 * action code appears in both getData and doAction, so each code works through one entry point
 * only: a query code sent to sendDataToModule, or a command code sent to getDataFromModule,
 * reaches a default branch and does nothing or returns null.
 */
public abstract class PassportModuleBridge extends BaseCommunication<ModuleBean> implements IPassportApiV2 {
    /**
     * Tag for every debug line written by the two switches. The error logs in the entry points
     * spell the same text as a literal rather than using this constant, so renaming TAG leaves
     * those two lines on the old tag.
     */
    private static final String TAG = "passportModule";

    // 8388608 is the passport module id
    protected boolean isPassportModule(ModuleBean moduleBean) {
        // A null bean yields false instead of throwing, so both entry points skip dispatch for
        // null and go straight to their finally blocks. Any other module number, for example
        // 8388607, also yields false, and the bean is released without its action being read.
        return moduleBean != null && moduleBean.getModule() == 8388608;
    }

    /**
     * Answers query actions. Each case logs the action code, plus arg0 when the accessor takes
     * one, and returns that accessor's result as an Object, boxed if it is primitive. Unknown
     * codes return null, which getDataFromModule passes back unchanged, so a null result does not
     * by itself distinguish an unknown action from an accessor that returned null. Example: action
     * 104 logs the code and returns getUserName(); action 134 has no case and returns null.
     */
    private Object getData(ModuleBean moduleBean) {
        // The switch is on an int, so the order of the cases has no effect. Listing a code twice
        // in this switch fails to compile, but nothing here stops a code from also being added to
        // doAction's switch.
        switch (moduleBean.getAction()) {
            case 100:
                // The log line is written before the accessor runs, so an accessor that throws
                // still leaves its action code in the debug log.
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isLogin();
            case 122:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getLoginType();
            case 101:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getCurrentUser();
            case 102:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getAuthcookie();
            case 103:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getUserId();
            case 104:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getUserName();
            case 105:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getUserIcon();
            case 106:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getUserPhone();
            case 107:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isVipValid();
            case 108:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isHuangjinVip();
            case 109:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isTaiwanVip();
            case 110:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isMainlandVip();
            case 111:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isBaiyinVip();
            case 112:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isBaijinVip();
            case 113:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isVipSuspended();
            case 114:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isVipSuspendedNow();
            case 115:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isVipSuspendedForever();
            case 116:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isVipExpired();
            case 117:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isNeedBindPhone();
            case 118:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isEmailActivite();
            case 119:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getVipDeadline();
            // Codes 1200 and 1211 sit outside the 100 to 133 run but belong to the same query
            // group. 1200 reaches getLoginVcodeUrl while 120 reaches getPwdLoginVcodeUrl, so these
            // two codes select different URLs and must not be swapped.
            case 1200:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                // Casting the Object to primitive boolean goes through Boolean and unboxes it: a
                // missing arg0 (null) throws NullPointerException, and a value of another type
                // throws ClassCastException, both caught by getDataFromModule's handler.
                return getLoginVcodeUrl((boolean) moduleBean.getArg("arg0"));
            case 120:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                return getPwdLoginVcodeUrl((boolean) moduleBean.getArg("arg0"));
            case 121:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                return getSendSmsVcodeUrl((boolean) moduleBean.getArg("arg0"));
            case 1211:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                return getRegisterVcodeUrl((boolean) moduleBean.getArg("arg0"));
            case 123:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getRequestCode();
            case 125:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                // A reference cast to String lets null through, so a missing arg0 reaches
                // ifgoAuthrization as null instead of failing here; a non-String value throws
                // ClassCastException before the call.
                return ifgoAuthrization((String) moduleBean.getArg("arg0"));
            case 124:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getVerificationState();
            case 126:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isInsecure_account();
            case 127:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getLogoutCode();
            case 128:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                return appendForH5((String) moduleBean.getArg("arg0"));
            case 129:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getLogs();
            case 130:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getLogQueue();
            case 131:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getPtid();
            case 132:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isBaiduSdkLogin();
            case 133:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isStudentVip();
            // Codes 227 to 232, 241 to 246 and 250 to 255 follow the same order of questions for
            // three VIP kinds: member, expired, deadline, suspended, temporarily suspended,
            // suspended forever. The 250 group adds 256 and 257 for surplus and auto-renew, and
            // 247 sits between the groups with an unrelated question.
            case 227:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isTennisVip();
            case 228:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isTennisVipExpired();
            case 229:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getTennisVipDeadline();
            case 230:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isTennisVipSuspended();
            case 231:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isTennisVIPSuspendedTem();
            case 232:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isTennisVipSuspendedForever();
            case 233:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isGetVipFailed();
            case 241:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isFunVip();
            case 242:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isFunVipExpired();
            case 243:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getFunVipDeadline();
            case 244:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isFunVipSuspended();
            case 245:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isFunVIPSuspendedTem();
            case 246:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isFunVipSuspendedForever();
            case 247:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isReThirdLoginLast();
            case 250:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isSportVip();
            case 251:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isSportVipExpired();
            case 252:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getSportVipDeadline();
            case 253:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isSportVipSuspended();
            case 254:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isSportVIPSuspendedTem();
            case 255:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isSportVipSuspendedForever();
            case 256:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getSportVipSurplus();
            case 257:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isSportVipAutoRenew();
            case 258:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getAllVipTypes();
            case 283:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isNeedModifyUserName();
            case 284:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isNeedModifyUserIcon();
            case 285:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getUserBirth();
            case 308:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getQC005();
            // Codes 401 to 407, 409 and 414 pass arg0 as a type string to the ByType accessors,
            // and 412 passes it as a domain to getCookieByDomain. This switch never checks the
            // string's value, so the accepted values are whatever those accessors accept.
            case 401:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                return getVipInfoByType((String) moduleBean.getArg("arg0"));
            case 402:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                return getVipStatusByType((String) moduleBean.getArg("arg0"));
            case 403:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                return isVipAuthRenewByType((String) moduleBean.getArg("arg0"));
            case 404:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                return getVipDeadlineByType((String) moduleBean.getArg("arg0"));
            case 405:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                return getVipSurplusDayByType((String) moduleBean.getArg("arg0"));
            case 406:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                return isVipVaildByType((String) moduleBean.getArg("arg0"));
            case 407:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                return isVipSuspendedByType((String) moduleBean.getArg("arg0"));
            case 408:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getUserAreaCode();
            case 409:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                return isVipExpiredByType((String) moduleBean.getArg("arg0"));
            case 412:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                return getCookieByDomain((String) moduleBean.getArg("arg0"));
            case 413:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getVipLevel();
            case 414:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                return getVipLevelByType((String) moduleBean.getArg("arg0"));
            case 415:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getUserSelfIntro();
            case 309:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getApi();
            case 239:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getGender();
            case 426:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isSupportMobileOneKeyLogin();
            case 427:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getLastLoginTypeForWelcomePage();
            case 428:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getLastUserName();
            case 276:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return checkFingerSupportPay();
            case 302:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return cloneUserInfo();
            case 314:
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return getFromPlug();
            // Both query codes missing from this list and every command code handled by doAction
            // end here, without a log line.
            default:
                return null;

        }
    }

    /**
     * Runs command actions. Each case logs, unpacks arguments by casting, and calls one method,
     * handing on the caller's callback only when that method takes one. Codes such as 201, 210 or
     * 310 call methods without a callback, so a caller waiting on its callback for those codes
     * gets no call from this dispatch.
     */
    private <V> void doAction(ModuleBean moduleBean, Callback<V> callback) {
        // Whatever the called method returns is dropped, since this method is void; results reach
        // the caller only through the callbacks handed to methods that accept one.
        switch (moduleBean.getAction()) {
            case 313:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"),
                        ", arg1=", moduleBean.getArg("arg1"), ", arg2=", moduleBean.getArg("arg2"));
                // arg0 to arg2 must be a Context, a PassportConfig and a LoginListener, in that
                // order. Reference casts check type, not presence, so a null in any slot passes
                // through to init.
                init((Context) moduleBean.getArg("arg0"), (PassportConfig) moduleBean.getArg("arg1"),
                        (LoginListener) moduleBean.getArg("arg2"));
                break;
            case 274:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                // Casting the caller's Callback<V> to the raw Callback type is an unchecked
                // conversion, so nothing here checks that the value the target later delivers
                // matches the V the caller chose.
                loginAndSuccessCallback((Context) moduleBean.getArg("arg0"), (Callback) callback);
                break;
            case 275:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                openMainDevice((Callback) callback);
                break;
            case 200:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                loginByAuth((String) moduleBean.getArg("arg0"), (Callback) callback);
                break;
            case 207:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                // Code 200 calls the one-argument loginByAuth with arg0 and the callback, while
                // 207 calls the overload with no arguments and no callback; the two codes pick
                // different overloads.
                loginByAuth();
                break;
            case 202:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                authentication((Callback) callback);
                break;
            case 201:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                // The Boolean cast lets a missing arg0 through as null; whether that null then
                // fails depends on how logout declares its parameter.
                logout((Boolean) moduleBean.getArg("arg0"));
                break;
            case 203:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                authAndUpdateUserInfo((Callback) callback);
                break;
            case 205:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                verifyStrangeLogin((Callback) callback);
                break;
            case 210:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                updateUserInfoAfterPay();
                break;
            case 208:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                getBindInfo((Callback) callback);
                break;
            case 206:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                importContacts((String) moduleBean.getArg("arg0"), (Callback) callback);
                break;
            case 209:
                // The log prints "***" instead of arg0, so the string passed to renewAuthcookie
                // never reaches the debug log. Codes 304, 430, 431 and 432 mask their arguments
                // the same way; a new case whose argument must stay out of logs needs the same
                // treatment, because the other cases print getArg values in full.
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", "***");
                renewAuthcookie((String) moduleBean.getArg("arg0"), (Callback) callback);
                break;
            case 211:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                baiduBind((Bundle) moduleBean.getArg("arg0"), (Callback) callback);
                break;
            case 212:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                loginAndBind((String) moduleBean.getArg("arg0"), (Callback) callback);
                break;
            case 213:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                initBaiduSapi();
                break;
            case 214:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                showLogoutDialog((Context) moduleBean.getArg("arg0"), (Callback) callback);
                break;
            case 215:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                queryVerificationState((Callback) callback);
                break;
            case 216:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                doOPTLoginDirect((String) moduleBean.getArg("arg0"), (Callback) callback);
                break;
            case 217:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                ott_token_bind((String) moduleBean.getArg("arg0"), (Callback) callback);
                break;
            case 218:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"),
                        ", arg1=", moduleBean.getArg("arg1"), ", arg2=", moduleBean.getArg("arg2"),
                        ", arg3=", moduleBean.getArg("arg3"), ", arg4=", moduleBean.getArg("arg4"));
                // Five positional arguments: a Context, two strings, an Integer and a string. arg3
                // is cast to Integer rather than int, so a null there survives the cast itself.
                gotoAuthorization((Context) moduleBean.getArg("arg0"), (String) moduleBean.getArg("arg1"),
                        (String) moduleBean.getArg("arg2")
                        , (Integer) moduleBean.getArg("arg3"), (String) moduleBean.getArg("arg4"));
                break;
            case 219:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                onAuthorizationResult((Integer) moduleBean.getArg("arg0"), (Callback) callback);
                break;
            case 220:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                setOnLoginSuccessListener((Callback) callback);
                break;
            case 221:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                sendBaiduAtoken();
                break;
            case 222:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                queryVerificationStateLogic((Boolean) moduleBean.getArg("arg0"), (Callback) callback);
                break;
            case 223:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                requestKeyValue();
                break;
            case 266:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                // arg0 must be a PassportExBean or null; any other type throws ClassCastException,
                // which sendDataToModule logs and, outside debug builds, swallows.
                checkIfNeedGuidForPaopaoAndCallback((PassportExBean) moduleBean.getArg("arg0"), (Callback) callback);
                break;
            case 224:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                handleLogoutInfo();
                break;
            case 429:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                checkSetYouthPwd((Callback) callback);
                break;
            case 430:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", "***");
                setYouthPwd((String) moduleBean.getArg("arg0"), (Callback) callback);
                break;
            case 432:
                // Both arguments are masked in the log while their real values still go to
                // modifyYouthPwd.
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", "***"
                        , ", arg1=", "***");
                modifyYouthPwd((String) moduleBean.getArg("arg0"), (String) moduleBean.getArg("arg1"),
                        (Callback) callback);
                break;
            case 431:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", "***");
                verifyYouthPwd((String) moduleBean.getArg("arg0"), (Callback) callback);
                break;
            case 434:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                notifyYouthModel((Boolean) moduleBean.getArg("arg0"));
                break;
            case 435:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                queryAppealStatus((Callback) callback);
                break;
            case 269:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                // Codes 267 to 269 each take a Context in arg0; 268 passes no callback, so only
                // 267 and 269 can report a result.
                getMobileLoginInfoAsync((Context) moduleBean.getArg("arg0"), (Callback) callback);
                break;
            case 268:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                showMobileLoginDialogAsync((Context) moduleBean.getArg("arg0"));
                break;
            case 267:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                getCurrentLoginWayAsync((Context) moduleBean.getArg("arg0"), (Callback) callback);
                break;
            case 272:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0")
                        , ", arg1=", moduleBean.getArg("arg1"));
                // Two strings, arg0 then arg1, are forwarded in that order; swapping them in the
                // bean swaps them in the call, since both casts accept any String.
                openH5Url((String) moduleBean.getArg("arg0"), (String) moduleBean.getArg("arg1"));
                break;
            case 303:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                setInsecure_account();
                break;
            case 273:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                refreshPassportSwitchInfo();
                break;
            case 311:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                prefetchMobilePhone((Context) moduleBean.getArg("arg0"), (Callback) callback);
                break;
            case 310:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                silentLogin();
                break;
            case 410:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                changeAccount();
                break;
            case 300:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                // The UserInfo in arg0 is passed as it is, and null passes the cast as well.
                setCurrentUser((UserInfo) moduleBean.getArg("arg0"));
                break;
            case 304:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", "***");
                upgradeAuthcookie((String) moduleBean.getArg("arg0"));
                break;
            case 312:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                request((HttpRequestConfig) moduleBean.getArg("arg0"));
                break;
            case 240:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                // TreeMap is cast as a raw type, so only the object's class is checked here, never
                // the key and value types it holds.
                appendForPost((TreeMap) moduleBean.getArg("arg0"));
                break;
            case 305:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                setVerificationState((Integer) moduleBean.getArg("arg0"));
                break;
            case 306:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                setSkipCheckSign();
                break;
            case 307:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                setModifyPwdCall();
                break;
            case 433:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                judgeLastLoginTypeForWelcomePage((Callback) callback);
                break;
            case 315:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                addLog((String) moduleBean.getArg("arg0"));
                break;
            case 261:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                logoutFinger();
                break;
            // Code 1318 lies outside the ranges used by the other commands and takes no arguments
            // and no callback.
            case 1318:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                checkDravaTec();
                break;
            case 299:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                importInfoFromQQ((Callback) callback);
                break;
            case 400:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                importInfoFromWx((Callback) callback);
                break;
            case 316:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"),
                        ", arg1=", moduleBean.getArg("arg1"), ", arg2=", moduleBean.getArg("arg2")
                        , ", arg3=", moduleBean.getArg("arg3"), ", arg4=", moduleBean.getArg("arg4"));
                // All five arguments are cast to String and logged in full before abnormalPingback
                // runs, so every value appears in the debug log.
                abnormalPingback((String) moduleBean.getArg("arg0"), (String) moduleBean.getArg("arg1"),
                        (String) moduleBean.getArg("arg2")
                        , (String) moduleBean.getArg("arg3"), (String) moduleBean.getArg("arg4"));
                break;
            case 317:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                cancelAuthFromScan((String) moduleBean.getArg("arg0"));
                break;
            case 286:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                checkNeedModifySelfInfo((PassportExBean) moduleBean.getArg("arg0"), (Callback) callback);
                break;
            case 288:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                modifyUsername((String) moduleBean.getArg("arg0"), (Callback) callback);
                break;
            case 287:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                modifyUserIcon((String) moduleBean.getArg("arg0"), (Callback) callback);
                break;
            case 424:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                getInfoFromQQ((Callback) callback);
                break;
            case 234:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                getVipInfoFromBoss((Callback) callback);
                break;
            case 235:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                getAtokenAndPhone((Callback) callback);
                break;
            case 425:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                getInfoFromWx((Callback) callback);
                break;
            case 236:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                customLogin((Bundle) moduleBean.getArg("arg0"), (Callback) callback);
                break;
            case 237:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                doOptLogin((String) moduleBean.getArg("arg0"), (Callback) callback);
                break;
            case 238:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                isMdevice((Callback) callback);
                break;
            case 411:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                // This cast requires an Activity, not just any Context: an application Context in
                // arg0 throws ClassCastException here, while Context cases such as 214 or 268
                // accept it. Code 265 has the same requirement.
                showLoginRewardDialog((Activity) moduleBean.getArg("arg0"));
                break;
            case 281:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                setPrefetchPhoneNum((String) moduleBean.getArg("arg0"));
                break;
            case 282:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0")
                        , ", arg1=", moduleBean.getArg("arg1"));
                break;
            case 279:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                setMobileAccessCode((String) moduleBean.getArg("arg0"));
                break;
            case 280:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                setPrefetchPhoneNumSuccess((Boolean) moduleBean.getArg("arg0"));
                break;
            case 301:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                setVipSuspendNormal();
                break;
            case 265:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                regFingerAndLogout((Activity) moduleBean.getArg("arg0"));
                break;
            case 277:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                regFingerForPay((Callback) callback);
                break;
            case 278:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"));
                authFingerForPay((String) moduleBean.getArg("arg0"), (Callback) callback);
                break;
            case 264:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                checkCanGuideRegisterFigner((Callback) callback);
                break;
            case 225:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                getDeviceProtectStatus((Callback) callback);
                break;
            case 226:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"),
                        ", arg1=", moduleBean.getArg("arg1"), ", arg2=", moduleBean.getArg("arg2"));
                // arg0 is a Context and arg1 and arg2 are strings, passed to show in that order.
                show((Context) moduleBean.getArg("arg0"), (String) moduleBean.getArg("arg1"),
                        (String) moduleBean.getArg("arg2"));
                break;
            case 263:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                checkAuthCookieAvailable((Callback) callback);
                break;
            case 259:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                registerCallbackForPaopaoPublic((Callback) callback);
                break;
            case 2180:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", moduleBean.getArg("arg0"),
                        ", arg1=", moduleBean.getArg("arg1"), ", arg2=", moduleBean.getArg("arg2"),
                        ", arg3=", moduleBean.getArg("arg3"));
                // Code 2180 differs from 218: here arg1 must be an Integer and arg2 and arg3
                // strings, whereas 218 expects a string in arg1. A bean built for one code and
                // sent under the other throws ClassCastException at arg1 when it is not null.
                startAuthorizaActivityForResult((Context) moduleBean.getArg("arg0"), (Integer) moduleBean.getArg("arg1"),
                        (String) moduleBean.getArg("arg2"), (String) moduleBean.getArg("arg3"));
                break;
            case 2201:
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                // Code 2201 registers the callback through setOnLoginSuccessListenerForScan, a
                // different method from code 220's setOnLoginSuccessListener.
                setOnLoginSuccessListenerForScan((Callback) callback);
                break;
            // Unknown codes, including every query code from getData, end here with no log line
            // and no callback call.
            default:
                break;

        }
    }

    @Override
    public <V> V getDataFromModule(ModuleBean data) {
        V result;
        try {
            if (this.isPassportModule(data)) {
                result = (V) this.getData(data);
                return result;
            }
        } catch (Exception ex) {
            // Only Exception is caught; an Error passes straight through, though the finally block
            // still releases the bean.
            LogUtils.e("passportModule", "getDataFromModule# error=", ex);
            // Outside debug builds the failure becomes a null result, the same value returned for
            // an unknown action or a foreign module, so callers cannot tell these cases apart.
            if (!LogUtils.isDebug()) {
                return null;
            }

            // Rethrowing ex compiles without a throws clause through Java's precise rethrow: the
            // try body throws no checked exception, so ex can only be unchecked here.
            throw ex;
        } finally {
            // Runs on every exit, including the return inside the try and the rethrow, and only
            // after getData has read all of the bean's arguments, so dispatch never reads a
            // released bean.
            ModuleBean.release(data);
        }
        // Reached only when isPassportModule is false, that is for a null bean or a bean aimed at
        // another module.
        return null;
    }

    @Override
    public <V> void sendDataToModule(ModuleBean data, Callback<V> callback) {
        try {
            if (isPassportModule(data)) {
                doAction(data, callback);
            }
        } catch (Exception ex) {
            LogUtils.e("passportModule", "sendDataToModule# error=", ex);
            // Unlike getDataFromModule, which turns a failure into null, release builds here only
            // log and return normally, so a failed command and a successful one look alike to the
            // caller.
            if (LogUtils.isDebug()) {
                throw ex;
            }
        } finally {
            // Releases the bean on every path, including foreign modules and thrown exceptions,
            // after doAction has finished reading its arguments.
            ModuleBean.release(data);
        }
    }
}
