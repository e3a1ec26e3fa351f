/*
 * Routes cross-module request beans to download operations by numeric action code. Both public
 * entry points first check that the bean is addressed to module id 4194304. getDataFromModule then
 * sends it to getData, which returns the operation's result directly. sendDataToModule sends it to
 * doAction, which returns nothing and passes results, for the few actions that have any, through
 * the caller's callback. Arguments travel in the bean under the keys "arg0" to "arg4" and are cast
 * to the types each operation expects. Every path hands the bean to ModuleBean.release when it
 * finishes, and exceptions are logged and only rethrown when debug logging is on.
 */
package app.download.module;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;

import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.download.exbean.TelleToConfig;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.utils.LogUtils;

/**
 * None of the operations the two switches call is defined in this class, so it only does the
 * routing. Adding an action means adding a case to getData if it returns a value, or to doAction
 * if it does not, and making sure the matching method exists.
 */
public abstract class DownloadCommunication extends BaseCommunication<ModuleBean> implements IDownloadApi {

	/**
	 * The null test comes first and short-circuits, so getModule is never called on a null bean.
	 * Any module id other than exactly 4194304 makes sendDataToModule do nothing and
	 * getDataFromModule return null. In both cases the bean still reaches ModuleBean.release in
	 * their finally blocks.
	 */
	protected boolean isDownloadModule(ModuleBean bean) {
		// The comparison is an exact match on the module id, not a bit test.
		if ((bean == null) || (bean.getModule() != 4194304)) {
			return false;
		}

		return true;
	}

	/**
	 * Called only after isDownloadModule has passed, so the bean is non-null here. Each case logs
	 * the action and its arguments, then returns the handler's result as Object, with any
	 * primitive result boxed. Every case ends in return, so none falls through. A handler that
	 * returns null cannot be told apart from an action this switch does not know.
	 */
	private Object getData(ModuleBean bean) {
		switch(bean.getAction()) {
			case 202:
				LogUtils.d("downloadModule", "getData# action=", bean.getAction());
				return hasTaskRunning();

			case 207:
				LogUtils.d("downloadModule", "getData# action=", bean.getAction());
				return isAutoRunning();

			case 223:
				LogUtils.d("downloadModule", "getData# action=", bean.getAction());
				return getDownloadedVideoList();

			case 96:
				LogUtils.d("downloadModule", "getData# action=", bean.getAction());
				return getAllVideoList();

			case 97:
				LogUtils.d("downloadModule", "getData# action=", bean.getAction());
				return getFinishedVideoList();

			case 98:
				LogUtils.d("downloadModule", "getData# action=", bean.getAction());
				return getUnfinishedVideoList();

			case 208:
				// arg0 is read and cast twice, once for the log and once for the call. A
				// non-String value throws ClassCastException at the log line, before the handler
				// runs.
				LogUtils.d("downloadModule", "getData# action=", bean.getAction(), ", arg0=", (String)bean.getArg("arg0"));
				return getFinishedVarietyListByClm((String)bean.getArg("arg0"));

			case 209:
				LogUtils.d("downloadModule", "getData# action=", bean.getAction(), ", arg0=", (String)bean.getArg("arg0"));
				return getFinishedVideoListByAid((String)bean.getArg("arg0"));

			case 212:
				LogUtils.d("downloadModule", "getData# action=", bean.getAction());
				return getVideoHandler();

			case 217:
				// Casting a missing argument (null) to Context succeeds, so the handler itself
				// receives null rather than this line failing.
				Context settingRecordArg0 = (android.content.Context) bean.getArg("arg0");
				LogUtils.d("downloadModule", "getData# action=", bean.getAction(), ", arg0=", settingRecordArg0);
				return getSettingRecord(settingRecordArg0);

			case 512:
				LogUtils.d("downloadModule", "getData# action=", bean.getAction());
				return getPlayerCore();

			case 518:
				LogUtils.d("downloadModule", "getData# action=", bean.getAction());
				return allowDownloadInMobile();

			case 541:
				LogUtils.d("downloadModule", "getData# action=", bean.getAction());
				return isContinueDownloadOnNoTraffic();

			case 523:
				// The Integer cast is unboxed into an int. A missing arg0 throws
				// NullPointerException, and a Long or String throws ClassCastException. Both reach
				// the catch in getDataFromModule.
				int isDanmakuOpenArg0 = (Integer) bean.getArg("arg0");
				LogUtils.d("downloadModule", "getData# action=", bean.getAction(), ", arg0=", isDanmakuOpenArg0);
				return isDanmakuOpen(isDanmakuOpenArg0);

			case 514:
				String getVideoDownloadPathArg0 = (String) bean.getArg("arg0");
				LogUtils.d("downloadModule", "getData# action=", bean.getAction(), ", arg0=", getVideoDownloadPathArg0);
				return getVideoDownloadPath(getVideoDownloadPathArg0);

			case 245:
				String getDanmakuFileListFromCacheArg0 = (String) bean.getArg("arg0");
				String getDanmakuFileListFromCacheArg1 = (String) bean.getArg("arg1");
				LogUtils.d("downloadModule", "getData# action=", bean.getAction(), ", arg0=",
						getDanmakuFileListFromCacheArg0, ", arg1=", getDanmakuFileListFromCacheArg1);
				return getDanmakuFileListFromCache(getDanmakuFileListFromCacheArg0, getDanmakuFileListFromCacheArg1);

			case 524:
				LogUtils.d("downloadModule", "getData# action=", bean.getAction());
				return getLoginResponse();

			case 525:
				LogUtils.d("downloadModule", "getData# action=", bean.getAction());
				return isLogin();

			case 519:
				// Same unboxing rule as the int arguments: arg0 must be present and must be a
				// Boolean, or the call fails before isVipUser runs.
				boolean isVipUserArg0 = (Boolean) bean.getArg("arg0");
				LogUtils.d("downloadModule", "getData# action=", bean.getAction(), ", arg0=", isVipUserArg0);
				return isVipUser(isVipUserArg0);

			case 520:
				LogUtils.d("downloadModule", "getData# action=", bean.getAction());
				return isTennisUser();

			case 815:
				String getFinishedVideoByAidArg0 = (String) bean.getArg("arg0");
				LogUtils.d("downloadModule", "getData# action=", bean.getAction(), ", arg0=", getFinishedVideoByAidArg0);
				return getFinishedVideoByAid(getFinishedVideoByAidArg0);

			case 808:
				String getObjectFromCacheArg0 = (String) bean.getArg("arg0");
				String getObjectFromCacheArg1 = (String) bean.getArg("arg1");
				LogUtils.d("downloadModule", "getData# action=", bean.getAction(), ", arg0=", getObjectFromCacheArg0,
						", arg1=", getObjectFromCacheArg1);
				return getObjectFromCache(getObjectFromCacheArg0, getObjectFromCacheArg1);

			case 809:
				String checkDownloadedByAidTvidArg0 = (String) bean.getArg("arg0");
				String checkDownloadedByAidTvidArg1 = (String) bean.getArg("arg1");
				LogUtils.d("downloadModule", "getData# action=", bean.getAction(), ", arg0=", checkDownloadedByAidTvidArg0,
						", arg1=", checkDownloadedByAidTvidArg1);
				return checkDownloadedByAidTvid(checkDownloadedByAidTvidArg0, checkDownloadedByAidTvidArg1);

			case 810:
				String checkDownloadedByAidArg0 = (String) bean.getArg("arg0");
				LogUtils.d("downloadModule", "getData# action=", bean.getAction(), ", arg0=", checkDownloadedByAidArg0);
				return checkDownloadedByAid(checkDownloadedByAidArg0);

			case 811:
				String checkTVHasDownloadFinishArg0 = (String) bean.getArg("arg0");
				String checkTVHasDownloadFinishArg1 = (String) bean.getArg("arg1");
				LogUtils.d("downloadModule", "getData# action=", bean.getAction(), ", arg0=", checkTVHasDownloadFinishArg0,
						", arg1=", checkTVHasDownloadFinishArg1);
				return checkTVHasDownloadFinish(checkTVHasDownloadFinishArg0, checkTVHasDownloadFinishArg1);

			case 812:
				String getFinishedVideoByAidTvidArg0 = (String) bean.getArg("arg0");
				String getFinishedVideoByAidTvidArg1 = (String) bean.getArg("arg1");
				LogUtils.d("downloadModule", "getData# action=", bean.getAction(), ", arg0=",
						getFinishedVideoByAidTvidArg0, ", arg1=", getFinishedVideoByAidTvidArg1);
				return getFinishedVideoByAidTvid(getFinishedVideoByAidTvidArg0, getFinishedVideoByAidTvidArg1);

			case 813:
				String checkDownloadedByClmArg0 = (String) bean.getArg("arg0");
				LogUtils.d("downloadModule", "getData# action=", bean.getAction(), ", arg0=", checkDownloadedByClmArg0);
				return checkDownloadedByClm(checkDownloadedByClmArg0);

			case 814:
				String getFinishedVideosByAidArg0 = (String) bean.getArg("arg0");
				LogUtils.d("downloadModule", "getData# action=", bean.getAction(), ", arg0=", getFinishedVideosByAidArg0);
				return getFinishedVideosByAid(getFinishedVideosByAidArg0);

			case 816:
				String getFinishedVideosByPlistIdArg0 = (String) bean.getArg("arg0");
				LogUtils.d("downloadModule", "getData# action=", bean.getAction(), ", arg0=", getFinishedVideosByPlistIdArg0);
				return getFinishedVideosByPlistId(getFinishedVideosByPlistIdArg0);

			case 803:
				String getFinishedVideoByTvidArg0 = (String) bean.getArg("arg0");
				LogUtils.d("downloadModule", "getData# action=", bean.getAction(), ", arg0=", getFinishedVideoByTvidArg0);
				return getFinishedVideoByTvid(getFinishedVideoByTvidArg0);

			case 801:
				String getFinishedVideoByAidAndEpisodeArg0 = (String) bean.getArg("arg0");
				String getFinishedVideoByAidAndEpisodeArg1 = (String) bean.getArg("arg1");
				LogUtils.d("downloadModule", "getData# action=", bean.getAction(), ", arg0=",
						getFinishedVideoByAidAndEpisodeArg0, ", arg1=", getFinishedVideoByAidAndEpisodeArg1);
				return getFinishedVideoByAidAndEpisode(getFinishedVideoByAidAndEpisodeArg0,
						getFinishedVideoByAidAndEpisodeArg1);

			case 802:
				String getFinishedVideoByAidAndTvidArg0 = (String) bean.getArg("arg0");
				String getFinishedVideoByAidAndTvidArg1 = (String) bean.getArg("arg1");
				LogUtils.d("downloadModule", "getData# action=", bean.getAction(), ", arg0=",
						getFinishedVideoByAidAndTvidArg0, ", arg1=", getFinishedVideoByAidAndTvidArg1);
				return getFinishedVideoByAidAndTvid(getFinishedVideoByAidAndTvidArg0,
						getFinishedVideoByAidAndTvidArg1);

			case 240:
				String getOfflineVideoByAidTvidArg0 = (String) bean.getArg("arg0");
				String getOfflineVideoByAidTvidArg1 = (String) bean.getArg("arg1");
				LogUtils.d("downloadModule", "getData# action=", bean.getAction(), ", arg0=", getOfflineVideoByAidTvidArg0,
						", arg1=", getOfflineVideoByAidTvidArg1);
				return getOfflineVideoByAidTvid(getOfflineVideoByAidTvidArg0, getOfflineVideoByAidTvidArg1);

			case 239:
				String getOfflineVideoByAidArg0 = (String) bean.getArg("arg0");
				LogUtils.d("downloadModule", "getData# action=", bean.getAction(), ", arg0=", getOfflineVideoByAidArg0);
				return getOfflineVideoByAid(getOfflineVideoByAidArg0);

			case 521:
				LogUtils.d("downloadModule", "getData# action=", bean.getAction());
				return isFunVip();

			case 818:
				LogUtils.d("downloadModule", "getData# action=", bean.getAction());
				return getAllRecordFromDB();

			case 819:
				// A raw List is passed through untouched. Element types are not checked here and
				// are left to filterUnDownloadTvidList.
				List filterUndownloadTVIdListArg0 = (List) bean.getArg("arg0");
				LogUtils.d("downloadModule", "getData# action=", bean.getAction(), ", arg0=", filterUndownloadTVIdListArg0);
				return filterUnDownloadTvidList(filterUndownloadTVIdListArg0);

			case 529:
				LogUtils.d("downloadModule", "getData# action=", bean.getAction());
				return getPlayerRc();

			case 247:
				LogUtils.d("downloadModule", "getData# action=", bean.getAction());
				return scanStorageFormPush();
			case 522:
				LogUtils.d("downloadModule", "getData# action=", bean.getAction());
				return isSportVip();
			case 528:
				LogUtils.d("downloadModule", "getData# action=", bean.getAction());
				return getQiyiId();

			case 532:
				LogUtils.d("downloadModule", "getData# action=", bean.getAction());
				return getDirectParams();

			case 533:
				LogUtils.d("downloadModule", "getData# action=", bean.getAction());
				return isZalmeLioValidActually();

			case 534:
				LogUtils.d("downloadModule", "getData# action=", bean.getAction());
				return isZalmeLioValid();

			case 535:
				LogUtils.d("downloadModule", "getData# action=", bean.getAction());
				return getDownoadToastOnWifiToCelluar();
			case 536:
				LogUtils.d("downloadModule", "getData# action=", bean.getAction());
				return getDeliverFlowType();
			case 531:
				// Unboxed like the other boolean arguments, so a missing arg0 fails with
				// NullPointerException here.
				boolean getSuspendStatusArg0 = (Boolean) bean.getArg("arg0");
				LogUtils.d("downloadModule", "getData# action=", bean.getAction(), ", arg0=", getSuspendStatusArg0);
				return getSuspendStatus(getSuspendStatusArg0);
			case 538:
				LogUtils.d("downloadModule", "getData# action=", bean.getAction());
				return getFingerPrint();
			case 544:
				LogUtils.d("downloadModule", "getData# action=", bean.getAction());
				return getTfStatus();
			case 201:
				LogUtils.d("downloadModule", "getData# action=", bean.getAction());
				return isDownloaderInit();
			case 540:
				LogUtils.d("downloadModule", "getData# action=", bean.getAction());
				return getNewUserTypeFromSP();
			case 527:
				LogUtils.d("downloadModule", "getData# action=", bean.getAction());
				return getPPSNetIP();

		}

		// Reached for any action without a case above. For example, action 221 exists only in
		// doAction, so sending it through getDataFromModule returns null and runs nothing.
		return null;
	}

	@Override
	public <V> void sendDataToModule(ModuleBean bean, Callback<V> callback) {
		try {
			if (!isDownloadModule(bean)) {
				return;
			}

			// Runs synchronously. Any result reaches the caller only through the callback and only
			// for the actions that forward it.
			doAction(bean, callback);
		} catch (Exception e) {
			// In release builds the exception is swallowed here. If it struck before the handler
			// used the callback, that callback is never invoked, so callers should not wait on it
			// unconditionally.
			LogUtils.e("downloadModule", "sendDataToModule# error=", e);

			if (LogUtils.isDebug()) {
				// This rethrow compiles without a throws clause because nothing in the try block
				// throws a checked exception, so Java's precise rethrow lets e pass as unchecked.
				throw e;
			}
		} finally {
			// Runs on every path: normal return, the early return for a foreign bean, and
			// exceptions in both debug and release builds.
			ModuleBean.release(bean);
		}
	}

	@Override
	public <V> V getDataFromModule(ModuleBean bean) {
		try {
			if (!isDownloadModule(bean)) {
				return null;
			}

			// getData is only reached after the module check, so it never sees a null bean.
			return (V) getData(bean);
		} catch (Exception e) {
			LogUtils.e("downloadModule", "getDataFromModule# error=", e);

			if (LogUtils.isDebug()) {
				// Debug builds surface argument and handler failures to the caller. Release builds
				// fall through to the null return below.
				throw e;
			}
		} finally {
			ModuleBean.release(bean);
		}

		// Reached only when an exception was swallowed. A null result therefore covers four cases:
		// a foreign module, an unknown action, a handler that returned null, or a failure in a
		// release build.
		return null;
	}

	/**
	 * Only actions 220, 251, 200, 821, 542, 543, 308, 219 and 820 pass the callback on. Every
	 * other case ignores it, so a callback supplied with, say, action 221 is never called. The raw
	 * (Callback) casts drop V, so the handler may deliver any type and nothing checks it against
	 * what the caller declared.
	 */
	private <V> void doAction(ModuleBean bean, Callback<V> callback) {
		switch(bean.getAction()) {
			case 221:
				LogUtils.d("downloadModule", "doAction# action=", bean.getAction());
				resetRebootServiceTime();

				break;

			case 230:
				LogUtils.d("downloadModule", "doAction# action=", bean.getAction());
				setDownloadMobileAllow();

				break;

			case 204:
				// Unboxing a missing or non-Boolean arg0 throws before setNormalExitService is
				// called, leaving the exit flag untouched.
				boolean arg0 = (Boolean) bean.getArg("arg0");
				LogUtils.d("downloadModule", "doAction# action=", bean.getAction(), ", arg0=", arg0);

				setNormalExitService(arg0);

				break;

			case 506:
				DownloadExBean exBean = (DownloadExBean) bean.getArg("arg0");
				LogUtils.d("downloadModule", "doAction# action=", bean.getAction(), ", arg0=", exBean);

				callbackOnDeleteComplete(exBean);
				break;

			case 501:
				DownloadObject object = (DownloadObject) bean.getArg("arg0");

				// arg1 must be an Integer because it is unboxed into an int. A Boolean stored
				// under arg1 fails with ClassCastException.
				int isVipUser = (Integer) bean.getArg("arg1");
				LogUtils.d("downloadModule", "doAction# action=", bean.getAction(), ", arg0=", object, ", arg1=", isVipUser);

				notifyDataStatusChange(object, isVipUser);
				break;

			case 500:
				LogUtils.d("downloadModule", "doAction# action=", bean.getAction());
				notifyDataSetChanged();
				break;
			case 511:
				int responseId = (Integer) bean.getArg("arg0");
				// responseId and the raw list are passed on together. The list's element type is
				// not checked here.
				List updateObject = (List) bean.getArg("arg1");
				LogUtils.d("downloadModule", "doAction# action=", bean.getAction(), ", arg0=", responseId ,
						", arg1=", updateObject);
				notifyDataSetUpdated(responseId, updateObject);
				break;

			case 502:
				List downloadObjects = (List) bean.getArg("arg0");
				LogUtils.d("downloadModule", "doAction# action=", bean.getAction(), ", arg0=", downloadObjects);

				notifyDataListChange(downloadObjects);
				break;

			case 507:
				int offlineDialogType = (Integer) bean.getArg("arg0");
				LogUtils.d("downloadModule", "doAction# action=", bean.getAction(), ", arg0=", offlineDialogType);
				showOfflineDialog(offlineDialogType);
				break;

			case 503:
				LogUtils.d("downloadModule", "doAction# action=", bean.getAction());
				onNetworkOff();
				break;

			case 505:
				LogUtils.d("downloadModule", "doAction# action=", bean.getAction());
				onNetworkWifi();
				break;

			case 504:
				LogUtils.d("downloadModule", "doAction# action=", bean.getAction());
				onNotWifi();
				break;

			case 510:
				LogUtils.d("downloadModule", "doAction# action=", bean.getAction());
				onSdcardFull();
				break;

			case 231:
				Context transferAssistantArg0 = (Context)bean.getArg("arg0");
				// A missing Bundle is passed on as null, since reference casts of null succeed.
				Bundle transferAssistantArg1 = (Bundle)bean.getArg("arg1");
				LogUtils.d("downloadModule", "doAction# action=", bean.getAction(), ", arg0=",
						transferAssistantArg0, ", arg1=", transferAssistantArg1);

				transferAssistant(transferAssistantArg0, transferAssistantArg1);
				break;

			case 210:
				Handler videoUIHandler = (Handler) bean.getArg("arg0");
				LogUtils.d("downloadModule", "doAction# action=", bean.getAction(), ", arg0=", videoUIHandler);

				setVideoUIHandler(videoUIHandler);
				break;

			case 211:
				Handler mainUIHandler = (Handler) bean.getArg("arg0");
				LogUtils.d("downloadModule", "doAction# action=", bean.getAction(), ", arg0=", mainUIHandler);

				setMainUIHandler(mainUIHandler);
				break;

			case 216:
				Context context = (Context)bean.getArg("arg0");
				String settingRecordJsonString = (String)bean.getArg("arg1");
				LogUtils.d("downloadModule", "doAction# action=", bean.getAction(), ", arg0=", context,
						", arg1=", settingRecordJsonString);

				saveSettingRecord(context, settingRecordJsonString);
				break;

			case 220:
				Activity downloadMp4FileForPlayerArg0 = (Activity) bean.getArg("arg0");
				List downloadObjectList = (List) bean.getArg("arg1");
				// This action reads arg0, arg1, arg3 and arg4 but no arg2. The sender must put the
				// Dolby flag under "arg3" and the rate under "arg4", or the unboxing fails with
				// NullPointerException.
				boolean allowDownloadDolby = (Boolean) bean.getArg("arg3");
				String rate = (String) bean.getArg("arg4");
				LogUtils.d("downloadModule", "doAction# action=", bean.getAction(), ", arg0=",
						downloadMp4FileForPlayerArg0, ", arg1=", downloadObjectList,
				", arg3=", allowDownloadDolby, ", arg4=", rate);

				// The raw cast lets the typed callback through to a handler that takes an untyped
				// Callback.
				addDownloadTaskForPlayer(downloadMp4FileForPlayerArg0, downloadObjectList, (Callback) callback,
						allowDownloadDolby, rate);
				break;

			case 251:
				Activity addDownloadTaskForBizArg0 = (Activity) bean.getArg("arg0");
				List bizDownloadList = (List) bean.getArg("arg1");
				LogUtils.d("downloadModule", "doAction# action=", bean.getAction(), ", arg0=",
						addDownloadTaskForBizArg0, ", arg1=", bizDownloadList);

				addDownloadTaskForBiz(addDownloadTaskForBizArg0, bizDownloadList, (Callback) callback);
				break;

			case 27:
				Activity signinVipDialogArg0 = (Activity)bean.getArg("arg0");
				LogUtils.d("downloadModule", "doAction# action=", bean.getAction(), ", arg0=", signinVipDialogArg0);

				// Action 27 passes an Activity to showContinueDialog, while action 508 calls the
				// no-argument overload. Which overload runs depends only on the action code
				// chosen.
				showContinueDialog(signinVipDialogArg0);
				break;

			case 400:
				LogUtils.d("downloadModule", "doAction# action=", bean.getAction());

				showTrafficDialog();
				break;

			case 206:
				Context playerUserLoginArg0 = (Context)bean.getArg("arg0");
				boolean playerUserLoginArg1 = (Boolean)bean.getArg("arg1");
				LogUtils.d("downloadModule", "doAction# action=", bean.getAction(), ", arg0=", playerUserLoginArg0,
						", arg1=", playerUserLoginArg1);

				receiverPlayerMessage(playerUserLoginArg0, playerUserLoginArg1);
				break;

			case 200:
				Activity startDownloadServiceArg0 = (Activity)bean.getArg("arg0");
				boolean startDownloadServiceArg1 = (Boolean)bean.getArg("arg1");
				LogUtils.d("downloadModule", "doAction# action=", bean.getAction(), ", arg0=", startDownloadServiceArg0,
						", arg1=", startDownloadServiceArg1);

				// The callback is forwarded, so the caller can learn the result of binding through
				// it.
				bindDownloadService(startDownloadServiceArg0, startDownloadServiceArg1, (Callback) callback);
				break;

			case 203:
				Activity stopDownloadServiceArg0 = (Activity)bean.getArg("arg0");
				LogUtils.d("downloadModule", "doAction# action=", bean.getAction(), ", arg0=", stopDownloadServiceArg0);

				unbindDownloadService(stopDownloadServiceArg0);
				break;

			case 246:
				Context stopDownloaderServiceArg0 = (Context)bean.getArg("arg0");
				LogUtils.d("downloadModule", "doAction# action=", bean.getAction(), ", arg0=", stopDownloaderServiceArg0);

				stopDownloadService(stopDownloaderServiceArg0);
				break;

			case 821:
				Context downloadDownloadFileWithCubeArg0 = (Context)bean.getArg("arg0");
				DownloadFileObjForCube downloadFileObjForCube = (DownloadFileObjForCube)bean.getArg("arg1");
				// TelleToConfig is read from arg2, so this action uses three keys where most use
				// one or two.
				TelleToConfig client = (TelleToConfig)bean.getArg("arg2");
				LogUtils.d("downloadModule", "doAction# action=", bean.getAction(), ", arg0=", downloadDownloadFileWithCubeArg0,
						", arg1=", downloadFileObjForCube, ", arg2=", client);

				downloadFileWithCube(downloadDownloadFileWithCubeArg0, downloadFileObjForCube, client, (Callback) callback);
				break;

			case 213:
				String errorCode = (String) bean.getArg("arg0");
				LogUtils.d("downloadModule", "doAction# action=", bean.getAction(), ", arg0=", errorCode);

				deliverDownloadQosForErrorCode(errorCode);
				break;
			case 526:
				// The cast requires a boxed Long. Storing the literal 1000 boxes it to Integer and
				// fails with ClassCastException, so the sender must store 1000L.
				long vipTipTime = (Long) bean.getArg("arg0");
				LogUtils.d("downloadModule", "doAction# action=", bean.getAction(), ", arg0=", vipTipTime);
				setVipTipTime(vipTipTime);
				break;
			case 806:
				String updatePlistId = (String)bean.getArg("arg0");
				String updateTvId = (String)bean.getArg("arg1");
				// The record is not cast, so any type is accepted here and reaches
				// updateDownloadCache as a plain Object.
				Object record = bean.getArg("arg2");
				LogUtils.d("downloadModule", "doAction# action=",bean.getAction(),", arg0=",
						updatePlistId,", arg1=",updateTvId,", arg2=",record);
				updateDownloadCache(updatePlistId,updateTvId,record);
				break;
			case 807:
				String removePlistId = (String)bean.getArg("arg0");
				String removeTvId = (String)bean.getArg("arg1");
				LogUtils.d("downloadModule", "doAction# action=",bean.getAction(),", arg0=",
						removePlistId,", arg1=",removeTvId);
				removeDownloadCache(removePlistId,removeTvId);
				break;
			case 530:
				List tvIds = (List)bean.getArg("arg0");
				LogUtils.d("downloadModule", "doAction# action=",bean.getAction(),", arg0=",tvIds);
				// Raw List of tv ids, passed to removeLocalDataCache without checking its
				// elements.
				removeLocalDataCache(tvIds);
				break;
			case 513:
				List data = (List)bean.getArg("arg0");
				LogUtils.d("downloadModule", "doAction# action=",bean.getAction(),", arg0=",data);
				updateLocalDataCache(data);
				break;

			case 515:
				boolean childWithDot = (Boolean) bean.getArg("arg0");
				LogUtils.d("downloadModule", "doAction# action=",bean.getAction(),", arg0=",childWithDot);
				updateReddotSp(childWithDot);
				break;

			case 516:
				boolean isNeedToShowTipDot = (Boolean) bean.getArg("arg0");
				LogUtils.d("downloadModule", "doAction# action=",bean.getAction(),", arg0=",isNeedToShowTipDot);
				setMyMainReddotSp(isNeedToShowTipDot);
				break;

			case 517:
				boolean isNeedToShowRedTipDot = (Boolean) bean.getArg("arg0");
				LogUtils.d("downloadModule", "doAction# action=",bean.getAction(),", arg0=",isNeedToShowRedTipDot);
				setMyTabReddotList(isNeedToShowRedTipDot);
				break;

			case 508:
				LogUtils.d("downloadModule", "doAction# action=",bean.getAction());
				// No-argument overload. Compare action 27, which supplies the Activity.
				showContinueDialog();
				break;

			case 509:
				LogUtils.d("downloadModule", "doAction# action=",bean.getAction());
				// Action 509 uses the no-argument overload of showTrafficContinueDialog, while
				// action 252 below passes an Activity.
				showTrafficContinueDialog();
				break;

			case 252:
				Activity trafficContinueDialogArg0 = (Activity) bean.getArg("arg0");
				LogUtils.d("downloadModule", "doAction# action=",bean.getAction(),", arg0=",trafficContinueDialogArg0);
				showTrafficContinueDialog(trafficContinueDialogArg0);
				break;

			case 215:
				boolean enterDownloadToast = (Boolean) bean.getArg("arg0");
			    LogUtils.d("downloadModule", "doAction# action=", bean.getAction(), ", arg0=", enterDownloadToast);
			    setEnterDownloadToast(enterDownloadToast);
			    break;
			case 232:
				Activity trafficInsufficientDialogArg0 = (Activity) bean.getArg("arg0");
				LogUtils.d("downloadModule", "doAction# action=",bean.getAction(),", arg0=",trafficInsufficientDialogArg0);
				showTrafficInsufficientDialog(trafficInsufficientDialogArg0);
				break;
			case 537:
				LogUtils.d("downloadModule", "doAction# action=",bean.getAction());
				requestCMCCFlowPercent();
				break;
			case 539:
				boolean autoFlowType = (Boolean) bean.getArg("arg0");
			    LogUtils.d("downloadModule", "doAction# action=",bean.getAction(),", arg0=",autoFlowType);
			    sendDataToFWPlugin(autoFlowType);
			    break;

			case 542:
				String requestVExpTaskStatusArg0 = (String) bean.getArg("arg0");
				Activity requestVExpTaskStatusArg1 = (Activity) bean.getArg("arg1");
				LogUtils.d("downloadModule", "doAction# action=", bean.getAction(), ", arg0=", requestVExpTaskStatusArg0,
						", arg1=", requestVExpTaskStatusArg1);
				// The Activity comes from arg1 and the string from arg0, the reverse of the order
				// most other actions use.
				requestVExpTaskStatus(requestVExpTaskStatusArg0, requestVExpTaskStatusArg1, (Callback) callback);
				break;
			case 543:
				String requestMp4UrlArg0 = (String) bean.getArg("arg0");
				String requestMp4UrlArg1 = (String) bean.getArg("arg1");
				LogUtils.d("downloadModule", "doAction# action=", bean.getAction(), ", arg0=", requestMp4UrlArg0,
						", arg1=", requestMp4UrlArg1);
				requestMp4Url(requestMp4UrlArg0, requestMp4UrlArg1, (Callback) callback);
				break;

			case 800:
				LogUtils.d("downloadModule", "doAction# action=",bean.getAction());
				initDB();
				break;
			case 308:
				String syncKey = (String)bean.getArg("arg0");
				LogUtils.d("downloadModule", "doAction# action=",bean.getAction(),", arg0=",syncKey);
				// Actions 308 and 219 both take a key string in arg0 and forward the callback.
				// They differ only in calling readFromConfigSync or readFromConfigAsync.
				readFromConfigSync(syncKey,(Callback) callback);
				break;
			case 219:
				String asyncKey = (String) bean.getArg("arg0");
				LogUtils.d("downloadModule", "doAction# action=", bean.getAction(), ", arg0=", asyncKey);
				readFromConfigAsync(asyncKey, (Callback) callback);
				break;
			case 820:
				LogUtils.d("downloadModule", "doAction# action=", bean.getAction());
				// This takes no bean arguments, and the callback is its only channel back to the
				// caller.
				reloadObjectCache((Callback) callback);
				break;
			case 6000:
				Activity onDownloadStorageFullArg0 = (Activity)bean.getArg("arg0");
				String onDownloadStorageFullArg1 = (String)bean.getArg("arg1");
				LogUtils.d("downloadModule", "doAction# action=", bean.getAction(),", arg0=",onDownloadStorageFullArg0,", arg1="
				,onDownloadStorageFullArg1);
				showDownloadStorageFullDialog(onDownloadStorageFullArg0,onDownloadStorageFullArg1);
				break;
			case 6001:
				Activity showCleanStorageDialogArg0 = (Activity)bean.getArg("arg0");
				// arg1 is unboxed to int here, while action 6000 reads a String from arg1, so the
				// two storage actions need different value types under the same key.
				int showCleanStorageDialogArg1 = (Integer) bean.getArg("arg1");
				LogUtils.d("downloadModule", "doAction# action=", bean.getAction(),", arg0=",showCleanStorageDialogArg0,", arg1="
						,showCleanStorageDialogArg1);
				showCleanStorageDialog(showCleanStorageDialogArg0,showCleanStorageDialogArg1);
				// There is no default case. An unknown action does nothing and logs nothing, and
				// its callback is never called.
				break;
		}
	}
}
