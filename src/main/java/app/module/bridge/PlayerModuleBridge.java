/*
 * Routes cross-module requests addressed to the player module. Each ModuleBean carries an action
 * number and positional arguments stored under the keys arg0, arg1 and so on; the bridge casts
 * those arguments to the handler's parameter types and calls the matching handler method. Queries
 * enter through getDataFromModule, which returns the handler's result. Commands enter through
 * sendDataToModule, which returns nothing and forwards its Callback to only three handlers. Both
 * entry points check the bean with isValidModule, log any caught exception, rethrow it only when
 * LogUtils.isDebug() is true, and pass the bean to ModuleBean.release in a finally block.
 */
package app.module.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

import behavior.BehaviorQuery;
import playerpage.DsPlayerPage;
import org.json.JSONArray;
import org.velreren.video.module.api.player.IPlayerApi;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.module.utils.LogUtils;

/**
 * @description 播放模块分发接口
 */
public abstract class PlayerModuleBridge extends BaseCommunication<ModuleBean> implements IPlayerApi {

    /**
     * Accepts a bean only when it is non-null and its module id equals the fixed constant. The
     * null check comes first, so a null bean yields false instead of throwing from getModule. The
     * method is protected, so a subclass can change which beans both entry points handle; whatever
     * it returns, the calling entry point still releases the bean.
     */
    protected boolean isValidModule(ModuleBean moduleBean) {
        return moduleBean != null && moduleBean.getModule() == 20971520;
    }

    /**
     * Returns the handler's result as whatever type the caller assigns it to. Generics are erased,
     * so the (V) cast checks nothing inside this method. If the caller expects a String and the
     * handler returned a Boolean, the ClassCastException is thrown at the caller's assignment,
     * outside this try block, and is neither logged nor swallowed. A null result is ambiguous: it
     * comes from an invalid bean, an unknown action, a handler that returned null, or a swallowed
     * exception.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <V> V getDataFromModule(ModuleBean moduleBean) {
        try {
            // An invalid or null bean returns null at once; the finally block below still runs and
            // releases it.
            if (!isValidModule(moduleBean)) {
                return null;
            }
            // Only reached for a bean that passed validation, so getDataByAction can call
            // getAction without a null check.
            return (V) getDataByAction(moduleBean);
        } catch (Exception e) {
            // Every runtime failure from dispatch lands here, including the ClassCastException or
            // NullPointerException raised by a bad argument cast in getDataByAction. It is logged
            // together with the exception.
            LogUtils.e("playerModule", "getDataFromModule# error=", e);
            if (LogUtils.isDebug()) {
                // Debug builds rethrow, so the failure reaches the caller. Rethrowing a variable
                // typed Exception compiles without a throws clause because the try block can only
                // throw unchecked exceptions, and Java's precise rethrow narrows the type. When
                // isDebug is false, control falls through to return null.
                throw e;
            }
        } finally {
            // Runs on every exit path: the early return, the normal return and the debug rethrow.
            // The bean is therefore passed to ModuleBean.release exactly once per call, and its
            // action and arguments are read only before this point.
            ModuleBean.release(moduleBean);
        }
        // Reached only when an exception was caught and LogUtils.isDebug() returned false.
        return null;
    }

    /**
     * Maps a query action to its handler. Every case returns directly, so nothing falls through.
     * The switch dispatches by value, so case order does not matter, and Java rejects duplicate
     * labels, so each number reaches one handler. Each case casts its arguments, logs them and
     * then calls the handler. A handler that throws still leaves the debug line behind, but a
     * failed cast throws before that line is written. If a handler returns a primitive, the value
     * is boxed into Object here.
     */
    @SuppressWarnings({"ConstantConditions", "unchecked"})
    private Object getDataByAction(ModuleBean moduleBean) {
        switch (moduleBean.getAction()) {
            case 201:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getIfSupportHwdecode();
            case 202:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getCupidVersion();
            case 203:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getNetworkCommonParams();
            case 204:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getCurrentCore();
            case 205:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isThirdPartner();
            case 206:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getThirdPartnerVersion();
            case 207:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getThirdPartner_platform();
            case 208:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getThirdPartnerSecurityCodeOne();
            case 209:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getThirdPartnerSecurityCodeTwo();
            case 211:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return ifMiniPlayerShowing();
            case 213:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getLastBitStream();
            case 215:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getIsPlayLand();
            case 220: {
                // A missing arg0 is not rejected: casting null to Bundle succeeds, so
                // getUserChosenRate receives null instead of the call failing here.
                Bundle bundle = (Bundle) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", bundle);
                return getUserChosenRate(bundle);
            }
            case 222:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isUserSkipHeadAndTail();
            case 224: {
                Bundle bundle = (Bundle) moduleBean.getArg("arg0");
                String text1 = (String) moduleBean.getArg("arg1");
                String text2 = (String) moduleBean.getArg("arg2");
                // Unboxing into int means arg3 must be a non-null Integer. A missing arg3 throws
                // NullPointerException, and a Long or Short throws ClassCastException; both are
                // caught by getDataFromModule, so preload never runs and the caller gets null when
                // isDebug is false. The other four arguments are reference casts and pass null
                // through.
                int intValue = (Integer) moduleBean.getArg("arg3");
                String text4 = (String) moduleBean.getArg("arg4");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", bundle, ", arg1=", text1, ", arg2=", text2, ", arg3=", intValue, ", arg4=", text4);
                return preload(bundle, text1, text2, intValue, text4);
            }
            case 227: {
                // Raw List: element types are not checked, so a list holding any element type
                // reaches getEffectiveLibPath unchanged.
                List list = (List) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", list);
                return getEffectiveLibPath(list);
            }
            // Case labels are not in numeric order (235 comes before 229). Because the switch
            // dispatches by value, moving cases around changes nothing.
            case 235: {
                String text = (String) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", text);
                return getVCodecAbility(text);
            }
            case 229:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return checkIsFullFfmpegExist();
            case 230: {
                String text = (String) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", text);
                return checkVCodecAbility(text);
            }
            case 231:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getBigCoreDownloadProgress();
            case 232:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isBigCoreDownloading();
            case 233:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getVideoExtension();
            case 506:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getServerApiVersion();
            case 507:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getCupID();
            case 508:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getAdPlayerId();
            case 510:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getPlayerCoreInfo();
            case 511:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getMctoPlayerLog();
            case 512:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isSupportHardwareDecode();
            case 513:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getHardwareDecodeSwitch();
            case 516:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getCodecInfoFromSP();
            case 607:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isBigcoreDownloadSuccess();
            case 836:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getDeviceCpuPlatform();
            case 617:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return canShowApkInstallPage();
            case 619:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isPlayerInPipMode();
            case 620:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getPlayerDisplayHeight();
            case 621:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getPlayerSdkLog();
            case 622:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getPlayerSdkLoadlibLog();
            case 633: {
                String text = (String) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", text);
                return isSkipTitle(text);
            }
            case 634: {
                String text = (String) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", text);
                return isSkipTail(text);
            }
            case 635:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isPlayingAudio();
            case 636:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isCleanMode();
            case 707:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isSupportH265();
            case 708:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getSupportH265RateLists();
            case 804:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getStatusWH();
            case 709: {
                // Follows the same unboxing rule as arg3 of action 224: a null or non-Integer arg0
                // aborts the call before isRateSupportH265 runs.
                int intValue = (Integer) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", intValue);
                return isRateSupportH265(intValue);
            }
            case 710:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isSupportDownloadDolbyVision();
            case 704:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isPlayLandscape();
            case 701: {
                Bundle bundle = (Bundle) moduleBean.getArg("arg0");
                Context context = (Context) moduleBean.getArg("arg1");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", bundle, ", arg1=", context);
                return getInfoFromPlayer(bundle, context);
            }
            case 630:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isFullScreenPlaying();
            case 835: {
                // arg0 must be an Activity, not just any Context. Passing an application Context
                // throws ClassCastException before createVerticalFragment is called.
                Activity activity = (Activity) moduleBean.getArg("arg0");
                Bundle bundle = (Bundle) moduleBean.getArg("arg1");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", activity, ", arg1=", bundle);
                return createVerticalFragment(activity, bundle);
            }
            case 801: {
                int intValue = (Integer) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", intValue);
                return getViedoSoruce(intValue);
            }
            case 812: {
                int intValue = (Integer) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", intValue);
                return getCurrentPlayPosition(intValue);
            }
            case 612: {
                // The only query argument passed on without a cast, so a value of any type,
                // including null, reaches getHarfScreenOutsiteUrl.
                Object value = moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", value);
                return getHarfScreenOutsiteUrl(value);
            }
            case 613:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getHarfScreenTabLocation();
            case 814: {
                int intValue = (Integer) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", intValue);
                return getCurrentBatteryPercent(intValue);
            }
            case 821: {
                int intValue = (Integer) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", intValue);
                return getAdPlayStatus(intValue);
            }
            case 815:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getCurrentVideoIsLive();
            case 827:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return hasPlayBehavior();
            case 108: {
                // Action 108 sits among much higher numbers but is still a query. The nearby
                // numbers 102 to 107 are commands and are handled by doAction instead.
                BehaviorQuery behaviorQuery = (BehaviorQuery) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", behaviorQuery);
                return getBehaviorRecord(behaviorQuery);
            }
            case 830: {
                DsPlayerPage dsPlayerPage = (DsPlayerPage) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", dsPlayerPage);
                return getDsPlayerPage(dsPlayerPage);
            }
            case 833:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isPlayMovie4AppLifeCycle();
            // Unknown actions return null without a log line. This includes every action number
            // handled by doAction, since no number appears in both switches. A command sent here
            // by mistake therefore looks to the caller like a query that returned null.
            default:
                return null;
        }
    }

    /**
     * Entry point for commands. doAction is called synchronously and nothing is returned. The
     * callback is not invoked here. It is passed on only for actions 624, 632 and 618, so for any
     * other action, an invalid bean or a swallowed exception, the caller's callback is dropped.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <V> void sendDataToModule(ModuleBean moduleBean, Callback<V> callback) {
        try {
            // Unlike getDataFromModule there is no early return; an invalid bean just skips
            // doAction and is still released in finally.
            if (isValidModule(moduleBean)) {
                doAction(moduleBean, callback);
            }
        } catch (Exception e) {
            // Catches the same argument-cast failures as the query path. When isDebug is false,
            // the command is dropped after this log line and the callback is never handed on.
            LogUtils.e("playerModule", "sendDataToModule# error=", e);
            if (LogUtils.isDebug()) {
                throw e;
            }
        } finally {
            // Handlers receive the extracted argument values, never the bean itself, and the bean
            // is released here after doAction on every path.
            ModuleBean.release(moduleBean);
        }
    }

    /**
     * Maps a command action to its handler. Each case ends with break. Without it, control would
     * fall into the next case: action 606 would also read arg0 as a Context and run
     * downloadBigCoreIfNeed from case 608. No command number is shared with getDataByAction. Boxed
     * Boolean arguments (606, 214) pass null on, while primitive boolean, int and long locals need
     * a non-null value of exactly the matching wrapper type.
     */
    @SuppressWarnings({"ConstantConditions", "unchecked"})
    private <V> void doAction(ModuleBean moduleBean, Callback<V> callback) {
        switch (moduleBean.getAction()) {
            case 606: {
                // Kept as Boolean, so a missing arg0 reaches downloadBigCoreLib as null instead of
                // failing here.
                Boolean flag = (Boolean) moduleBean.getArg("arg0");
                Context context = (Context) moduleBean.getArg("arg1");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", flag, ", arg1=", context);
                downloadBigCoreLib(flag, context);
                break;
            }
            case 608: {
                Context context = (Context) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", context);
                downloadBigCoreIfNeed(context);
                break;
            }
            case 515: {
                String text = (String) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", text);
                deliverUserActionTrafficStatistics(text);
                break;
            }
            case 514: {
                String text = (String) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", text);
                setHardwareDecodeSwitch(text);
                break;
            }
            case 500: {
                String text0 = (String) moduleBean.getArg("arg0");
                String text1 = (String) moduleBean.getArg("arg1");
                String text2 = (String) moduleBean.getArg("arg2");
                String text3 = (String) moduleBean.getArg("arg3");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", text0, ", arg1=", text1, ", arg2=", text2, ", arg3=", text3);
                doNewSearchData(text0, text1, text2, text3);
                break;
            }
            case 102: {
                DownloadObject downloadObject = (DownloadObject) moduleBean.getArg("arg0");
                String text1 = (String) moduleBean.getArg("arg1");
                Context context = (Context) moduleBean.getArg("arg2");
                Bundle bundle = (Bundle) moduleBean.getArg("arg3");
                // Seven positional arguments, of which only arg4 is unboxed. A missing arg4
                // cancels the whole playWithDownloadObject call, while nulls in the other six pass
                // through.
                int intValue = (Integer) moduleBean.getArg("arg4");
                String text5 = (String) moduleBean.getArg("arg5");
                String text6 = (String) moduleBean.getArg("arg6");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", downloadObject, ", arg1=", text1, ", arg2=", context, ", arg3=", bundle, ", arg4=", intValue, ", arg5=", text5, ", arg6=", text6);
                playWithDownloadObject(downloadObject, text1, context, bundle, intValue, text5, text6);
                break;
            }
            case 107: {
                // Actions 107, 106, 105 and 103 each take a single PlayerExBean in arg0. They
                // differ only in which method receives it: playNoPreload, playWithPreload, play or
                // playUseActivity.
                PlayerExBean playerExBean = (PlayerExBean) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", playerExBean);
                playNoPreload(playerExBean);
                break;
            }
            case 106: {
                PlayerExBean playerExBean = (PlayerExBean) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", playerExBean);
                playWithPreload(playerExBean);
                break;
            }
            case 105: {
                PlayerExBean playerExBean = (PlayerExBean) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", playerExBean);
                play(playerExBean);
                break;
            }
            case 103: {
                PlayerExBean playerExBean = (PlayerExBean) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", playerExBean);
                playUseActivity(playerExBean);
                break;
            }
            case 225: {
                Bundle bundle = (Bundle) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", bundle);
                hotplayPreload(bundle);
                break;
            }
            case 228: {
                // arg0 must already be an org.json JSONArray; a JSON string in that slot throws
                // ClassCastException and batchPreload is skipped.
                JSONArray jsonArray = (JSONArray) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", jsonArray);
                batchPreload(jsonArray);
                break;
            }
            case 234: {
                String text = (String) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", text);
                preloadWithRegKey(text);
                break;
            }
            case 823: {
                Bundle bundle = (Bundle) moduleBean.getArg("arg0");
                Context context = (Context) moduleBean.getArg("arg1");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", bundle, ", arg1=", context);
                openWebview(bundle, context);
                break;
            }
            // Actions 219 and 218 call stopViewTimeCounting and startViewTimeCounting. The bridge
            // has no fields, so it does not track whether counting has started and forwards each
            // call as received.
            case 219:
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction());
                stopViewTimeCounting();
                break;
            case 218: {
                Context context = (Context) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", context);
                startViewTimeCounting(context);
                break;
            }
            // resumePlayer and pausePlayer take no arguments, unlike actions 628 and 629, which
            // pass an int and a String to pause and start.
            case 212:
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction());
                resumePlayer();
                break;
            case 223:
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction());
                pausePlayer();
                break;
            case 221: {
                String text = (String) moduleBean.getArg("arg0");
                Bundle bundle = (Bundle) moduleBean.getArg("arg1");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", text, ", arg1=", bundle);
                setUserChosenRate(text, bundle);
                break;
            }
            case 628: {
                int intValue = (Integer) moduleBean.getArg("arg0");
                String text = (String) moduleBean.getArg("arg1");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", intValue, ", arg1=", text);
                pause(intValue, text);
                break;
            }
            case 629: {
                int intValue = (Integer) moduleBean.getArg("arg0");
                String text = (String) moduleBean.getArg("arg1");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", intValue, ", arg1=", text);
                start(intValue, text);
                break;
            }
            case 631: {
                // Primitive boolean: unlike the Boolean in action 606, a missing arg0 throws
                // NullPointerException here and changeScreenOrientation is not called.
                boolean booleanValue = (Boolean) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", booleanValue);
                changeScreenOrientation(booleanValue);
                break;
            }
            case 217:
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction());
                rewardDialogDismissResumePlayer();
                break;
            case 627: {
                String text0 = (String) moduleBean.getArg("arg0");
                String text1 = (String) moduleBean.getArg("arg1");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", text0, ", arg1=", text1);
                transferVerticalInfoBySearch(text0, text1);
                break;
            }
            case 611:
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction());
                closeLastPipPlayerActivity();
                break;
            case 624: {
                String text = (String) moduleBean.getArg("arg0");
                // arg1 must be boxed as a Long. An Integer such as 5000 stored by the caller fails
                // the (Long) cast even though int widens to long, so the caller must store 5000L.
                // The callback parameter is cast to raw Callback, so the handler's result type is
                // never checked against V.
                long longValue = (Long) moduleBean.getArg("arg1");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", text, ", arg1=", longValue);
                observerPlayTime(text, longValue, (Callback) callback);
                break;
            }
            case 632: {
                String text0 = (String) moduleBean.getArg("arg0");
                long longValue = (Long) moduleBean.getArg("arg1");
                String text2 = (String) moduleBean.getArg("arg2");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", text0, ", arg1=", longValue, ", arg2=", text2);
                // Same handler name as action 624, with an extra String from arg2. The same Long
                // requirement applies to arg1, and the same raw callback is forwarded.
                observerPlayTime(text0, longValue, text2, (Callback) callback);
                break;
            }
            case 625: {
                boolean booleanValue = (Boolean) moduleBean.getArg("arg0");
                int intValue = (Integer) moduleBean.getArg("arg1");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", booleanValue, ", arg1=", intValue);
                // Actions 625 and 626 unbox both arguments, so a missing boolean or a missing int
                // means the result is never delivered to its handler.
                onSetPasswordResult(booleanValue, intValue);
                break;
            }
            case 626: {
                boolean booleanValue = (Boolean) moduleBean.getArg("arg0");
                int intValue = (Integer) moduleBean.getArg("arg1");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", booleanValue, ", arg1=", intValue);
                onVerifyPasswordResult(booleanValue, intValue);
                break;
            }
            case 616: {
                String text0 = (String) moduleBean.getArg("arg0");
                String text1 = (String) moduleBean.getArg("arg1");
                String text2 = (String) moduleBean.getArg("arg2");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", text0, ", arg1=", text1, ", arg2=", text2);
                notifyLandScapeDownloadSuccess(text0, text1, text2);
                break;
            }
            case 702: {
                Bundle bundle = (Bundle) moduleBean.getArg("arg0");
                Context context = (Context) moduleBean.getArg("arg1");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", bundle, ", arg1=", context);
                sendCommandToPlayer(bundle, context);
                break;
            }
            case 808:
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction());
                requestAudioFocus();
                break;
            case 809: {
                Bundle bundle = (Bundle) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", bundle);
                abandonAudioFocus(bundle);
                break;
            }
            case 810: {
                Bundle bundle = (Bundle) moduleBean.getArg("arg0");
                Context context = (Context) moduleBean.getArg("arg1");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", bundle, ", arg1=", context);
                jumpToAdActivity(bundle, context);
                break;
            }
            case 840:
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction());
                // initQimo here and setQimoNull in action 811 are forwarded independently; the
                // bridge does not check that one comes before the other.
                initQimo();
                break;
            case 811: {
                int intValue = (Integer) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", intValue);
                setQimoNull(intValue);
                break;
            }
            case 614:
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction());
                // Teen mode on and off are separate argument-free actions. Each is forwarded as
                // received, without comparing against any earlier call.
                registerTeenModeOn();
                break;
            case 615:
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction());
                registerTeenModeOff();
                break;
            case 703:
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction());
                registerBlock();
                break;
            case 700: {
                Bundle bundle = (Bundle) moduleBean.getArg("arg0");
                Context context = (Context) moduleBean.getArg("arg1");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", bundle, ", arg1=", context);
                initPlayerState(bundle, context);
                break;
            }
            case 706: {
                String text = (String) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", text);
                initQiso(text);
                break;
            }
            case 705: {
                String text = (String) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", text);
                initLoadPicMap(text);
                break;
            }
            case 824: {
                int intValue = (Integer) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", intValue);
                showEpisodeViewForDlan(intValue);
                break;
            }
            case 825: {
                int intValue = (Integer) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", intValue);
                getIsHasEpisodeData(intValue);
                break;
            }
            case 214: {
                Boolean flag = (Boolean) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", flag);
                sendFormPluginAcitity(flag);
                break;
            }
            case 226:
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction());
                // Initialisation is dispatched like any other action; the bridge does not check
                // that action 226 arrived before the others.
                initPlayerModule();
                break;
            case 841: {
                String text0 = (String) moduleBean.getArg("arg0");
                String text1 = (String) moduleBean.getArg("arg1");
                String text2 = (String) moduleBean.getArg("arg2");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", text0, ", arg1=", text1, ", arg2=", text2);
                savePlaySignInAlertData(text0, text1, text2);
                break;
            }
            case 618: {
                String text0 = (String) moduleBean.getArg("arg0");
                String text1 = (String) moduleBean.getArg("arg1");
                int intValue2 = (Integer) moduleBean.getArg("arg2");
                int intValue3 = (Integer) moduleBean.getArg("arg3");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", text0, ", arg1=", text1, ", arg2=", intValue2, ", arg3=", intValue3);
                // One of the three command cases that forward the callback parameter. Both int
                // arguments are unboxed, so if either is missing, captureLocalVideoLastFrame never
                // runs and the callback is dropped.
                captureLocalVideoLastFrame(text0, text1, intValue2, intValue3, (Callback) callback);
                break;
            }
            case 816: {
                // The result callback is taken from arg0 of the bean, not from the callback
                // parameter, which this action ignores; both are raw Callback types.
                Callback resultCallback = (Callback) moduleBean.getArg("arg0");
                Context context = (Context) moduleBean.getArg("arg1");
                String text = (String) moduleBean.getArg("arg2");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", resultCallback, ", arg1=", context, ", arg2=", text);
                saveCutVideo(resultCallback, context, text);
                break;
            }
            case 834: {
                // Actions 834 and 842 both need an Activity in arg0. Action 834 unboxes two int
                // values and action 842 unboxes one, so a missing number cancels the call.
                Activity activity = (Activity) moduleBean.getArg("arg0");
                String text = (String) moduleBean.getArg("arg1");
                int intValue2 = (Integer) moduleBean.getArg("arg2");
                int intValue3 = (Integer) moduleBean.getArg("arg3");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", activity, ", arg1=", text, ", arg2=", intValue2, ", arg3=", intValue3);
                loadVerticalStartInfo(activity, text, intValue2, intValue3);
                break;
            }
            case 842: {
                Activity activity = (Activity) moduleBean.getArg("arg0");
                int intValue = (Integer) moduleBean.getArg("arg1");
                Bundle bundle = (Bundle) moduleBean.getArg("arg2");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", activity, ", arg1=", intValue, ", arg2=", bundle);
                loadVerticalSuikeStartInfo(activity, intValue, bundle);
                break;
            }
            case 623: {
                String text = (String) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", text);
                loadHcdnLivenet(text);
                break;
            }
            case 813: {
                // updateVideoAndAlbumInfo receives a plain int, so arg0 must be a non-null
                // Integer.
                int intValue = (Integer) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", intValue);
                updateVideoAndAlbumInfo(intValue);
                break;
            }
            case 807: {
                Bundle bundle = (Bundle) moduleBean.getArg("arg0");
                int intValue = (Integer) moduleBean.getArg("arg1");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", bundle, ", arg1=", intValue);
                updatePlayDataCenter(bundle, intValue);
                break;
            }
            case 802: {
                Bundle bundle = (Bundle) moduleBean.getArg("arg0");
                int intValue = (Integer) moduleBean.getArg("arg1");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", bundle, ", arg1=", intValue);
                setAllowChangeOrient(bundle, intValue);
                break;
            }
            // Unknown commands are ignored with no log line and no callback. This includes query
            // actions sent here by mistake.
            default:
                break;
        }
    }
}
