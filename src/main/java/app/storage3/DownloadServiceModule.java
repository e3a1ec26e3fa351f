/*
 * Routes requests for the download service to its typed operations. Commands come in through
 * sendDataToModule, which runs doAction; queries come in through getDataFromModule, which runs
 * getData. Each of these switches on the bean's integer action code. Both entry points first check
 * the bean's module id with isTargetModule and ignore beans addressed elsewhere. Arguments travel
 * as untyped values under the keys arg0 to arg5, and each case casts, logs and forwards them. A
 * finally block passes each bean to ModuleBean.release; exceptions are logged and rethrown only
 * when LogUtils reports a debug build.
 */
package app.storage3;

import android.content.Context;

import java.util.List;
import java.util.Set;

import org.velreren.video.module.api.download.IDownloadServiceApi;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.ParamBean;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.utils.LogUtils;

/**
 * Abstract dispatcher between the ModuleBean messages of BaseCommunication and the download
 * operations it calls. None of those operations is defined in this class, so a concrete subclass
 * supplies them. The subclass inherits the routing, argument unpacking, logging and release
 * handling below.
 */
public abstract class DownloadServiceModule extends BaseCommunication<ModuleBean> implements IDownloadServiceApi {
    /**
     * Never read or assigned in this class; it exists for subclasses, which are responsible for
     * setting it.
     */
    protected Context context;

    /**
     * send data to module and doAction
     */
    private <V> void doAction(ModuleBean moduleBean, Callback<V> callback) {
        // Only the action code picks the operation, because sendDataToModule has already checked
        // the module id. A code with no case falls to the empty default, so the command is dropped
        // without a log line and the callback is not called.
        switch (moduleBean.getAction()) {
            case 2:
                // The Boolean cast unboxes, so a missing arg0 (null) throws NullPointerException
                // and a non-Boolean value throws ClassCastException. sendDataToModule catches
                // either one, logs it and rethrows only in debug builds.
                boolean moduleInit = (Boolean) moduleBean.getArg("arg0");
                // Every case logs the action and its unpacked arguments before calling the
                // operation, so the request appears in the log even when the operation then
                // throws.
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", moduleInit);
                initDownloader(moduleInit);
                break;
            case 22:
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction());
                notifyLogin();
                break;
            case 23:
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction());
                notifyLogout();
                break;
            case 237:
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction());
                autoStartDownloadTask();
                break;
            case 18:
                boolean autoRunning = (Boolean) moduleBean.getArg("arg0");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", autoRunning);
                setAutoRunning(autoRunning);
                break;
            case 19:
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction());
                pauseAllDownloadTask();
                break;
            case 20:
                // The raw List is not checked here, so a list holding the wrong element type only
                // fails later, where its elements are read as a specific type.
                List pathVOList = (List) moduleBean.getArg("arg0");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", pathVOList);
                updateDownloadPath(pathVOList);
                break;
            case 1:
                List list = (List) moduleBean.getArg("arg0");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", list);
                // This is one of only two actions, together with 320, that pass the callback on.
                // The raw Callback cast drops the generic V so it fits whatever callback type
                // addDownloadTaskAsync declares. Every other action ignores the callback.
                addDownloadTaskAsync(list, (Callback) callback);
                break;
            case 12:
                // A plain reference cast lets a null arg0 through without throwing, unlike the
                // unboxing casts. Null handling is therefore left to startOrPauseTask.
                DownloadObject taskObject = (DownloadObject) moduleBean.getArg("arg0");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", taskObject);
                startOrPauseTask(taskObject);
                break;
            case 13:
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction());
                quitPlayer();
                break;
            case 14:
                // Casting an Object with (boolean) casts to Boolean and then unboxes, so it fails
                // on null or on a non-Boolean value, as in action 2.
                boolean isSinglePlay = (boolean) moduleBean.getArg("arg0");
                String aid = (String) moduleBean.getArg("arg1");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", isSinglePlay, ", arg1=", aid);
                startPlayer(isSinglePlay, aid);
                break;
            case 15:
                String downloadKey = (String) moduleBean.getArg("arg0");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", downloadKey);
                updateRedDotStatus(downloadKey);
                break;
            case 54:
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction());
                clearReddotList();
                break;
            case 231:
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction());
                clearMyMainReddotList();
                break;
            case 41:
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction());
                // This call has the same name as the one in action 20 but no argument, so Java
                // binds it to a separate, parameterless overload of updateDownloadPath.
                updateDownloadPath();
                break;
            case 45:
                String tvId = (String) moduleBean.getArg("arg0");
                // (int) accepts only an Integer. An arg1 boxed as a Long, for example 5L, throws
                // ClassCastException instead of being narrowed to 5.
                int playStatus = (int) moduleBean.getArg("arg1");
                Object playData = moduleBean.getArg("arg2");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", tvId, ", arg1=", playStatus, ", arg2=", playData);
                // playData keeps the static type Object, while action 43 passes a String. Java
                // picks the updateDownloadObject overload from static argument types at compile
                // time, so the two actions can reach different overloads even with the same
                // runtime value.
                updateDownloadObject(tvId, playStatus, playData);
                break;
            case 43:
                // tvId is the variable declared in action 45, reused because all cases share one
                // switch-block scope and a second declaration would not compile. It is assigned
                // here before use, so a value from action 45 never carries over.
                tvId = (String) moduleBean.getArg("arg0");
                int status = (int) moduleBean.getArg("arg1");
                String vid = (String) moduleBean.getArg("arg2");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", tvId, ", arg1=", status, ", arg2=", vid);
                updateDownloadObject(tvId, status, vid);
                break;
            case 78:
                String sdPath = (String) moduleBean.getArg("arg0");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", sdPath);
                setSDPath(sdPath);
                break;
            case 244:
                // The number is passed on unchanged, with no range check here, so zero or negative
                // counts reach setMaxParalleNum as given.
                int num = (int) moduleBean.getArg("arg0");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", num);
                setMaxParalleNum(num);
                break;
            case 77:
                int rate = (int) moduleBean.getArg("arg0");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", rate);
                // The rate is not validated either; any Integer in arg0 is forwarded as is.
                setCurrentDownloadRate(rate);
                break;
            case 79:
                int type = (int) moduleBean.getArg("arg0");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", type);
                changeDownloadType(type);
                break;
            case 229:
                String cardName = (String) moduleBean.getArg("arg0");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", cardName);
                setDownloadCardName(cardName);
                break;
            case 26:
                List downloadList = (List) moduleBean.getArg("arg0");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", downloadList);
                addDownloadTaskForPlayer(downloadList);
                break;
            case 314:
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction());
                initCubeAndCupid();
                break;
            case 38:
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction());
                stopAllTask();
                break;
            case 36:
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction());
                startAllTask();
                break;
            case 307:
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction());
                requestVDownloadBatch();
                break;
            case 37:
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction());
                tryVipAccelerateLogin();
                break;
            case 48:
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction());
                tryVipAccelerateOutLogin();
                break;
            case 312:
                String uid = (String) moduleBean.getArg("arg0");
                String loginCookie = (String) moduleBean.getArg("arg1");
                // Action 312 unpacks six arguments. Each of the four booleans, arg2 to arg5, must
                // be present as a Boolean, or the unboxing throws before notifyLoginNew runs.
                boolean isVip = (boolean) moduleBean.getArg("arg2");
                boolean isDangerOne = (boolean) moduleBean.getArg("arg3");
                boolean isLogin = (boolean) moduleBean.getArg("arg4");
                boolean shouldNotify = (boolean) moduleBean.getArg("arg5");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", uid, ", arg1=", loginCookie, ", arg2=", isVip, ", arg3=", isDangerOne, ", arg4=", isLogin, ", arg5=", shouldNotify);
                notifyLoginNew(uid, loginCookie, isVip, isDangerOne, isLogin, shouldNotify);
                break;
            case 323:
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction());
                startVideoPlay();
                break;
            case 324:
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction());
                endVideoPlay();
                break;
            case 311:
                boolean isCleanData = (boolean) moduleBean.getArg("arg0");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", isCleanData);
                tryVipAccelerateOutLoginNew(isCleanData);
                break;
            case 84:
                ParamBean paramBean = (ParamBean) moduleBean.getArg("arg0");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", paramBean);
                addDownloadTaskFromSDK(paramBean);
                break;
            case 82:
                DownloadObject downloadObject = (DownloadObject) moduleBean.getArg("arg0");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", downloadObject);
                startDownloadTaskFromSDK(downloadObject);
                break;
            case 83:
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction());
                pauseDownloadTaskFromSDK();
                break;
            case 329:
                // This reuses the downloadObject variable declared in action 82, for the same
                // shared-scope reason as tvId in action 43.
                downloadObject = (DownloadObject) moduleBean.getArg("arg0");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", downloadObject);
                pauseTask(downloadObject);
                break;
            case 330:
                downloadObject = (DownloadObject) moduleBean.getArg("arg0");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", downloadObject);
                startTask(downloadObject);
                break;
            case 333:
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction());
                requestDrmV5Cert();
                break;
            case 59:
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction());
                exitDownloader();
                break;
            case 81:
                // Actions 81, 104 and 222 forward their raw List exactly as received. An empty
                // list is passed on too, not skipped.
                List deleteObjectList = (List) moduleBean.getArg("arg0");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", deleteObjectList);
                clearDownloadTask(deleteObjectList);
                break;
            case 104:
                List taskIds = (List) moduleBean.getArg("arg0");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", taskIds);
                deleteDownloadTaskByKey(taskIds);
                break;
            case 222:
                List taskIdList = (List) moduleBean.getArg("arg0");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", taskIdList);
                deleteDownloadTaskByKeySync(taskIdList);
                break;
            case 102:
                String downloadKey2 = (String) moduleBean.getArg("arg0");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", downloadKey2);
                cancelDonwloadTask(downloadKey2);
                break;
            case 76:
                int autoFlag = (int) moduleBean.getArg("arg0");
                // aid is the variable declared in action 14, reassigned here because the switch
                // block is a single scope; action 72 reuses it the same way.
                aid = (String) moduleBean.getArg("arg1");
                String uid2 = (String) moduleBean.getArg("arg2");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", autoFlag, ", arg1=", aid, ", arg2=", uid2);
                // autoFlag is unboxed from an Integer and passed on untouched; this method gives
                // its values no meaning of its own.
                addOrRemoveAutoDownloadSwitch(autoFlag, aid, uid2);
                break;
            case 72:
                int autoFlag2 = (int) moduleBean.getArg("arg0");
                aid = (String) moduleBean.getArg("arg1");
                String uid3 = (String) moduleBean.getArg("arg2");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", autoFlag2, ", arg1=", aid, ", arg2=", uid3);
                openOrCloseAutoDownloadSwitch(autoFlag2, aid, uid3);
                break;
            case 74:
                String coreInfo = (String) moduleBean.getArg("arg0");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", coreInfo);
                setPlayerCore(coreInfo);
                break;
            case 86:
                int qiyiCom = (int) moduleBean.getArg("arg0");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", qiyiCom);
                setQiyiCom(qiyiCom);
                break;
            case 90:
                DownloadExBean exBean = (DownloadExBean) moduleBean.getArg("arg0");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", exBean);
                collectCubeLog(exBean);
                break;
            case 306:
                String code = (String) moduleBean.getArg("arg0");
                String deviceID = (String) moduleBean.getArg("arg1");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", code, ", arg1=", deviceID);
                setCubeParam(code, deviceID);
                break;
            case 85:
                List reddotKeys = (List) moduleBean.getArg("arg0");
                String serviceName = (String) moduleBean.getArg("arg1");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", reddotKeys, ", arg1=", serviceName);
                removeReddot(reddotKeys, serviceName);
                break;
            case 233:
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction());
                clearMyTabReddot();
                break;
            case 326:
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction());
                clearMyMainDownloadCounter();
                break;
            case 304:
                String tvId3 = (String) moduleBean.getArg("arg0");
                // A raw Set, so its element type is not checked at this point.
                Set p2s = (Set) moduleBean.getArg("arg1");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", tvId3, ", arg1=", p2s);
                updateReserveDownload(tvId3, p2s);
                break;
            case 238:
                String switchKey = (String) moduleBean.getArg("arg0");
                boolean switchOn = (boolean) moduleBean.getArg("arg1");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", switchKey, ", arg1=", switchOn);
                updateDubiSwitch(switchKey, switchOn);
                break;
            case 51:
                ParamBean transferParam = (ParamBean) moduleBean.getArg("arg0");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", transferParam);
                addTransferDownloadTaskByParam(transferParam);
                break;
            case 100:
                List transferTaskList = (List) moduleBean.getArg("arg0");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", transferTaskList);
                deleteTransferDownloadTask(transferTaskList);
                break;
            case 320:
                DownloadFileObjForCube fileObj = (DownloadFileObjForCube) moduleBean.getArg("arg0");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", fileObj);
                // This is the second action that forwards the callback, cast to a raw Callback as
                // in action 1.
                downloadFileWithCube(fileObj, (Callback) callback);
                break;
            case 321:
                String fileKey = (String) moduleBean.getArg("arg0");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", fileKey);
                cancelFileDownload(fileKey);
                break;
            case 322:
                String groupName = (String) moduleBean.getArg("arg0");
                LogUtils.d("download_serviceModule", "doAction# action=", moduleBean.getAction(), ", arg0=", groupName);
                cancelFileDownloadByGroup(groupName);
                break;
            // Action codes not listed above do nothing here and raise no error.
            default:
        }
    }

    /**
     * Query counterpart of doAction: it maps the action code to a getter and returns that getter's
     * result, boxed if the getter returns a primitive. Cast failures on arguments behave as in
     * doAction, but they surface through getDataFromModule.
     */
    private Object getData(ModuleBean moduleBean) {
        // ret stays null for an unmatched action, so a caller cannot tell an unknown code apart
        // from an operation that returned null.
        Object ret = null;

        switch (moduleBean.getAction()) {
            case 17:
                // The String cast lets a null arg0 through, so findDownloadObjectByKey decides
                // what a missing key means.
                String downloadKey = (String) moduleBean.getArg("arg0");
                LogUtils.d("download_serviceModule", "getData# action=", moduleBean.getAction(), ", arg0=", downloadKey);
                ret = findDownloadObjectByKey(downloadKey);
                break;
            case 21:
                LogUtils.d("download_serviceModule", "getData# action=", moduleBean.getAction());
                ret = hasRunningTask();
                break;
            case 24:
                LogUtils.d("download_serviceModule", "getData# action=", moduleBean.getAction());
                ret = isAutoRunning();
                break;
            case 52:
                LogUtils.d("download_serviceModule", "getData# action=", moduleBean.getAction());
                ret = getReddotList();
                break;
            case 53:
                LogUtils.d("download_serviceModule", "getData# action=", moduleBean.getAction());
                ret = getAlbumReddotList();
                break;
            case 93:
                LogUtils.d("download_serviceModule", "getData# action=", moduleBean.getAction());
                ret = getAllDownloadListCount();
                break;
            case 94:
                LogUtils.d("download_serviceModule", "getData# action=", moduleBean.getAction());
                ret = getFinishedDownloadListCount();
                break;
            case 95:
                LogUtils.d("download_serviceModule", "getData# action=", moduleBean.getAction());
                ret = getUnfinishedDownloadLisCount();
                break;
            case 80:
                LogUtils.d("download_serviceModule", "getData# action=", moduleBean.getAction());
                ret = getCubeInfo();
                break;
            case 73:
                String albumId = (String) moduleBean.getArg("arg0");
                String uid = (String) moduleBean.getArg("arg1");
                LogUtils.d("download_serviceModule", "getData# action=", moduleBean.getAction(), ", arg0=", albumId, ", arg1=", uid);
                ret = getAutoEntity(albumId, uid);
                break;
            case 225:
                LogUtils.d("download_serviceModule", "getData# action=", moduleBean.getAction());
                ret = getDownloadedVideoCount();
                break;
            case 91:
                String tvId = (String) moduleBean.getArg("arg0");
                String globallDownloadObjKey = (String) moduleBean.getArg("arg1");
                LogUtils.d("download_serviceModule", "getData# action=", moduleBean.getAction(), ", arg0=", tvId, ", arg1=", globallDownloadObjKey);
                ret = getVideoStatus(tvId, globallDownloadObjKey);
                break;
            case 226:
                LogUtils.d("download_serviceModule", "getData# action=", moduleBean.getAction());
                ret = getDownloadedListCompleteSize();
                break;
            case 300:
                // The paged queries 300 to 303 share pageNum and restartStorage. They are declared
                // in this case and reassigned in the later cases because the switch is one scope,
                // and both must arrive as Integer.
                int pageNum = (int) moduleBean.getArg("arg0");
                int restartStorage = (int) moduleBean.getArg("arg1");
                LogUtils.d("download_serviceModule", "getData# action=", moduleBean.getAction(), ", arg0=", pageNum, ", arg1=", restartStorage);
                ret = getDownloadedList(pageNum, restartStorage);
                break;
            case 301:
                pageNum = (int) moduleBean.getArg("arg0");
                restartStorage = (int) moduleBean.getArg("arg1");
                LogUtils.d("download_serviceModule", "getData# action=", moduleBean.getAction(), ", arg0=", pageNum, ", arg1=", restartStorage);
                ret = getDownloadVideoListByLimit(pageNum, restartStorage);
                break;
            case 302:
                pageNum = (int) moduleBean.getArg("arg0");
                restartStorage = (int) moduleBean.getArg("arg1");
                LogUtils.d("download_serviceModule", "getData# action=", moduleBean.getAction(), ", arg0=", pageNum, ", arg1=", restartStorage);
                ret = getUnfinishedDownloadVideoListByLimit(pageNum, restartStorage);
                break;
            case 332:
                LogUtils.d("download_serviceModule", "getData# action=", moduleBean.getAction());
                ret = getDownloadingTotalSpeed();
                break;
            case 303:
                pageNum = (int) moduleBean.getArg("arg0");
                restartStorage = (int) moduleBean.getArg("arg1");
                LogUtils.d("download_serviceModule", "getData# action=", moduleBean.getAction(), ", arg0=", pageNum, ", arg1=", restartStorage);
                ret = getFinishedDownloadVideoListByLimit(pageNum, restartStorage);
                break;
            case 316:
                // This code is an int, unlike the String code in doAction; the two methods have
                // separate scopes. Actions 316 and 317 both read an Integer arg0 and a String
                // arg1.
                int code = (int) moduleBean.getArg("arg0");
                String key = (String) moduleBean.getArg("arg1");
                LogUtils.d("download_serviceModule", "getData# action=", moduleBean.getAction(), ", arg0=", code, ", arg1=", key);
                ret = startCheckQSV(code, key);
                break;
            case 317:
                code = (int) moduleBean.getArg("arg0");
                key = (String) moduleBean.getArg("arg1");
                LogUtils.d("download_serviceModule", "getData# action=", moduleBean.getAction(), ", arg0=", code, ", arg1=", key);
                ret = stopCheckQSV(code, key);
                break;
            case 101:
                LogUtils.d("download_serviceModule", "getData# action=", moduleBean.getAction());
                ret = getFeedbackList();
                break;
            case 234:
                LogUtils.d("download_serviceModule", "getData# action=", moduleBean.getAction());
                ret = getMyTabReddot();
                break;
            case 327:
                LogUtils.d("download_serviceModule", "getData# action=", moduleBean.getAction());
                ret = getMyMainDownloadCounter();
                break;
            case 328:
                LogUtils.d("download_serviceModule", "getData# action=", moduleBean.getAction());
                ret = getLastCompleteTask();
                break;
            case 305:
                LogUtils.d("download_serviceModule", "getData# action=", moduleBean.getAction());
                ret = findAllReserveAutoEntity();
                break;
            case 325:
                LogUtils.d("download_serviceModule", "getData# action=", moduleBean.getAction());
                ret = isNotificationEnabled();
                break;
            case 309:
                String aid1 = (String) moduleBean.getArg("arg0");
                LogUtils.d("download_serviceModule", "getData# action=", moduleBean.getAction(), ", arg0=", aid1);
                ret = getCanPlayVideoListByAid(aid1);
                break;
            case 318:
                String des = (String) moduleBean.getArg("arg0");
                LogUtils.d("download_serviceModule", "getData# action=", moduleBean.getAction(), ", arg0=", des);
                ret = getCubeParam(des);
                break;
            case 313:
                String tvId3 = (String) moduleBean.getArg("arg0");
                LogUtils.d("download_serviceModule", "getData# action=", moduleBean.getAction(), ", arg0=", tvId3);
                ret = hasAddDownload(tvId3);
                break;
            case 315:
                // Unlike every other case, this callback arrives inside the bean as arg0, because
                // getData has no callback parameter. The log line leaves it out.
                Callback checkCallback = (Callback) moduleBean.getArg("arg0");
                LogUtils.d("download_serviceModule", "getData# action=", moduleBean.getAction());
                ret = registerCheckCallback(checkCallback);
                break;
            case 331:
                LogUtils.d("download_serviceModule", "getData# action=", moduleBean.getAction());
                ret = getDownloadingSize();
                break;
            case 334:
                LogUtils.d("download_serviceModule", "getData# action=", moduleBean.getAction());
                ret = getDrmV5Cert();
                break;
            case 335:
                LogUtils.d("download_serviceModule", "getData# action=", moduleBean.getAction());
                ret = getDrmV5QueryString();
                break;
            default:
        }
        // The value is whatever the matched getter produced, including null, or null when no case
        // matched.
        return ret;
    }

    // accepts only beans addressed to the download service module
    protected boolean isTargetModule(ModuleBean param) {
        // The null check comes first, so a null bean gives false instead of throwing. Both entry
        // points then skip dispatch but still reach their finally block.
        return param != null && param.getModule() == 109051904;
    }

    /**
     * Returns the query result as the caller's V. A bean for another module, or a null bean, gives
     * null.
     */
    @Override
    public <V> V getDataFromModule(ModuleBean moduleBean) {
        Object object = null;

        try {
            if (isTargetModule(moduleBean)) {
                // getData runs only for the download module id; otherwise object stays null.
                object = getData(moduleBean);
            }
        } catch (Exception e) {
            LogUtils.e("download_serviceModule", "getDataFromModule# error=", e);
            // rethrow in debug builds, return the default value otherwise
            if (LogUtils.isDebug()) {
                // throw e compiles without a throws clause because the try body can throw only
                // unchecked exceptions, so Java's precise rethrow treats e as unchecked.
                throw e;
            } else {
                // In release builds the failure is swallowed and the caller gets null, the same
                // result as an unmatched action.
                object = null;
            }
        } finally {
            // This runs on every path, including beans for other modules, null beans and rethrown
            // exceptions. It runs only after getData has copied out all the arguments it reads and
            // produced its result.
            ModuleBean.release(moduleBean);
        }
        // The cast is unchecked because of erasure. A type mismatch surfaces as ClassCastException
        // at the caller's assignment, not inside this method.
        return (V) object;
    }

    /**
     * Command entry point that returns nothing. Any result goes only through the callback, and
     * only actions 1 and 320 forward it. For other actions and for ignored beans, the callback is
     * not called here.
     */
    @Override
    public <V> void sendDataToModule(ModuleBean moduleBean, Callback<V> callback) {

        try {
            if (isTargetModule(moduleBean)) {
                doAction(moduleBean, callback);
            }
        } catch (Exception e) {
            LogUtils.e("download_serviceModule", "sendDataToModule# error=", e);
            // rethrow in debug builds only
            if (LogUtils.isDebug()) {
                // The same precise-rethrow rule applies as in getDataFromModule. In release builds
                // the exception ends here, and the caller gets no signal through the callback
                // either.
                throw e;
            }
        } finally {
            // The bean is released whether or not it was dispatched. doAction has already pulled
            // out its arguments, so the operations receive the extracted values and never the bean
            // itself.
            ModuleBean.release(moduleBean);
        }

    }

}
