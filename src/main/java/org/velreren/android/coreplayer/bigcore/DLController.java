/*
 * Chooses which player core the app runs on and prepares the native libraries for it: either a
 * downloaded library set, missing pieces taken from the APK, or a fallback to the system player
 * (kernel type "4"). init must run first; it creates the version manager, stores the application
 * context and computes the kernel config through DLControllerProxy, then hands queued tasks to the
 * job manager. loadLib then loads the chosen libraries, and other components read library paths,
 * versions and readiness flags from the shared kernelConfig. Server responses and download
 * callbacks can replace the library set, save paths to shared preferences and broadcast the core
 * type. Threads coordinate through initLock and its two conditions, a lock for init, a lock for
 * reloading the ad engine, and volatile flags.
 */
package org.velreren.android.coreplayer.bigcore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.codec.DecoderConfig;
import app.core.compat.BroadcastSafeContext;
import app.log4.PlayerLog;
import app.network2.NetworkUtils2;
import app.startup.DeviceFeatures;
import app.error.ErrorReporter;
import playerstate.PlayerContext;
import com.iqiyi.video.qyplayersdk.adapter.CommonParameterHelper;
import com.iqiyi.video.qyplayersdk.adapter.NetworkStateHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerCapability;
import com.norvabex.cupid.Cupid;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.velreren.baselib.net.NetworkStatus;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import org.velreren.context.utils.PlatformUtil;

import pingback.InitPingback;
import reporter.PlayerDataReporter;
import player.sdk.LazyLoader;
import app.download.bridge.AppInstallChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.update.DLDownloadManager;
import org.velreren.android.coreplayer.bigcore.update.LibraryVector;
import org.velreren.android.coreplayer.bigcore.update.KernelUpdateRequest;
import org.velreren.android.coreplayer.bigcore.update.LibPathUtils;
import org.velreren.android.coreplayer.bigcore.update.LibraryItem;
import org.velreren.android.coreplayer.bigcore.update.LibsVerManager;
import org.velreren.android.coreplayer.bigcore.update.LibsVerManager2;
import org.velreren.basecore.io.multiprocess.MultiProcessBroadcastHelper;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * A single shared instance reached through getInstance, so every field below is shared by all
 * callers and worker threads.
 */
public class DLController {

	/**
	 * Set by setBigCoreFailureInfo and returned by getReason.
	 */
	private String errorReason;
	/**
	 * Set by setReason and only shown by getKernelInfo when the system core is in use; getReason
	 * returns errorReason, not this field.
	 */
	private String reason;

	/**
	 * Application context stored by init; it stays null until then, so broadcasts, preference
	 * writes and downloads need init first.
	 */
	private Context context;
	/**
	 * Set through setListener; every reader null-checks it because it may never be set.
	 */
	private LazyLoader listener;
	/**
	 * Holds the chosen kernel type, its numeric code and the ordered list of libraries to load;
	 * filled by initKernelConfig2 and reset by switchToSystemCore.
	 */
	private final DefaultConfigStore kernelConfig = new DefaultConfigStore();
	/**
	 * Created by init; setDownloadCallback, downloadLibrary, getUpdateSoPath and the server-update
	 * runnable call it without a null check, so they need init to have run.
	 */
	private LibsVerManager updateManager;

	/**
	 * True when the cube feature is supported and lazy loading is on; it skips the APK library
	 * check, prunes libraries for kernel "1" and moves applyDownloadSoPath onto a worker thread.
	 */
	private boolean cubeEnabled;
	/**
	 * Number of active players; applyPlayCore broadcasts a core change only while it is zero.
	 */
	private final AtomicInteger activeCount = new AtomicInteger();
	/**
	 * When true, downloadLibrary fails its listener at once and server kernel updates are dropped.
	 */
	private boolean onlyUseSimpleCore;

	private volatile boolean deferredLoad;
	/**
	 * Set by init only in the main process with lazy loading enabled; tryReloadCupid does nothing
	 * unless it is true.
	 */
	private volatile boolean lazyLoadCupidOnColdStart;
	/**
	 * Latches to true once the listener reports the core loaded; refreshDownloadReady never
	 * queries again after that.
	 */
	private volatile boolean downloadReady;
	/**
	 * False while loadLib runs and true when it ends, whichever core was chosen; an uncaught Error
	 * in loadLib leaves it false.
	 */
	private volatile boolean libLoadDone;
	private volatile boolean lazyLoadCupidSuccess;

	/**
	 * Latches to true the first time the listener reports loading; refreshCupidReady stops asking
	 * afterwards.
	 */
	private volatile boolean cupidReady;
	/**
	 * Work offered before init has run; init drains it onto the job manager once initialization
	 * finishes.
	 */
	private final ConcurrentLinkedQueue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
	/**
	 * Serializes the body of init so the version manager and kernel config are built by one thread
	 * at a time.
	 */
	private final Object initSyncLock = new Object();
	/**
	 * Lets only one thread reload the ad engine in tryReloadCupid; a later caller sees the stored
	 * result instead of loading again.
	 */
	private final Object lazyLoadLock = new Object();
	/**
	 * Taken through lockInit or tryLockInit around the wider initialization; getEffectiveLibPath
	 * only tries it, so it never blocks on it.
	 */
	private final ReentrantLock initLock =new ReentrantLock();
	private final DecoderConfig playerConfig = new DecoderConfig();
	/**
	 * Signalled by signalInitCondition and awaited by getEffectiveLibPath; like any Condition,
	 * both sides must hold initLock.
	 */
	private final Condition initCondition = initLock.newCondition();
	/**
	 * Signalled by markLibReady and awaited by awaitLazyLoad, with the same rule that initLock
	 * must be held.
	 */
	private final Condition lazyLoadCondition = initLock.newCondition();
	/**
	 * True only when initKernelConfig2 reaches its end; loadLib falls back to the system core
	 * whenever it is false.
	 */
	private boolean initKernelConfigSuccess = false;
	/**
	 * Set by the first init; decides whether queued work runs at once or waits in pendingTasks.
	 */
	private volatile boolean initialized = false;

	/**
	 * Internal callback for DL library loading events.
	 * Handles post-download actions such as updating search path and notifying player.
	 */
	private static class BigCoreLoadCallback implements DLDownloadManager.PlayCoreDownloadListener {

		/**
		 * Only the application context is kept; it stays null when the constructor got null.
		 */
		Context context;

		/**
		 * Keeps only the application context.
		 * @param playerContext A context for supplementary operation.
		 */
		BigCoreLoadCallback(Context playerContext) {
			if(playerContext != null){
				context = playerContext.getApplicationContext();
			}
		}

		/**
		 * Failure, progress and partial-download events are ignored; only onSuccess triggers work.
		 */
		@Override
		public void onFail() {
		}

		@Override
		public void onSuccess() {
			// Runs on a job thread: the main process sends an init pingback, and only when the
			// current kernel is "5" are modules reloaded, download paths saved to preferences and
			// the core type broadcast, in that order, so the broadcast follows the new paths.
			JobManagerUtils.k(new Runnable() {
				@Override
				public void run() {
					boolean isMainProcess = QyContext.isMainProcess(context);
					if (isMainProcess) {
						new InitPingback().send();
					}
					DLController dlController = DLController.getInstance();
					boolean hcdnKernel = dlController.isHcdnKernel();
					if (hcdnKernel) {
						BigCoreModuleManager.getInstance().reloadAllModules(context);
						dlController.applyDownloadSoPath();
						CommonParameterHelper.noticeDownloadModule();
						dlController.notifyCoreChanged(context);
						if (isMainProcess) {
							new PlayerDataReporter(DLController.getInstance().getKernelConfig().mKernelType).send();
						}
					}
				}
			}, "LoadBigCoreLib");
		}

		@Override
		public void onProgressChange(float progress) {
		}

		@Override
		public void onPartDownloaded(LibraryItem libraryItem) {

		}
	}


	/**
	 * Holder idiom: the instance is created on the first getInstance call, and the JVM's class
	 * initialization makes that creation happen once.
	 */
	private static class SingletonHolder {
		//添加context导致内存泄漏警告，此处加注解忽略。
		@SuppressLint("StaticFieldLeak")
		private static final DLController INSTANCE = new DLController();
	}

	private DLController() {}

	/**
	 * Polls until the queue is empty and submits each task to the job manager under one group id;
	 * the null check covers another thread emptying the queue between isEmpty and poll.
	 */
	private void drainPendingTasks() {
		while (!pendingTasks.isEmpty()) {
			Runnable task = pendingTasks.poll();
			if (task != null) {
				JobManagerUtils.f(task, 500, 0L, "GROUP_ID_DL_CONTROLLER", "GROUP_ID_DL_CONTROLLER");
			}
		}
	}

	/**
	 * Builds kernelConfig: asks the version manager which downloaded set to switch to, maps each
	 * library's zipId to its unzipped paths, works out which libraries are missing, optionally
	 * checks that those are packed in the APK, and flattens the result into mLoadedLibs. Any early
	 * return leaves initKernelConfigSuccess false.
	 */
	private void initKernelConfig2(Context context, boolean checkExistNativeLibsOfAPK) {

		PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " initKernelConfig start");

		// Insertion order is kept so mLoadedLibs later lists libraries in the order the version
		// manager returned them.
		Map<String, String[]> libraryFiles = new LinkedHashMap<>(8);
		// The kernel id and the library set come back together; the id is used even when the set
		// is null or invalid.
		Pair<String, LibraryVector> tryToDownloadResult = updateManager.tryToSwitchLib(context);
		String lastKernelId = tryToDownloadResult.first;

		LibraryVector mLastConfig = tryToDownloadResult.second;

		List<LibraryItem> dlLibraryList = new ArrayList<>(8);

		if (mLastConfig != null && mLastConfig.isValid()) {
			List<LibsVerManager.LibraryObjectHolder> libraryObjectHolders = updateManager.getLibraryHolders(mLastConfig);

			for (LibsVerManager.LibraryObjectHolder item : libraryObjectHolders) {

				String zipDir = LibsVerManager2.getUnzipDirPath(item.path);

				String k = item.libraryItem.zipId;
				String[] v = LibPathUtils.buildLibPath(k, zipDir);

				libraryFiles.put(k, v);
				dlLibraryList.add(item.libraryItem);
			}
		}

		// No valid downloaded set: a placeholder entry makes findMissingLibs work against kernel
		// "5", e.g. map {"_KERNEL_ID": ["5"]} and lastKernelId "5".
		if (CollectionUtils.isEmpty(libraryFiles)) {
			libraryFiles.put("_KERNEL_ID", new String[]{"5"});
			lastKernelId = "5";
		}

		PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " [initKernelConfig]",
				"当前DL库验证通过的部分lastKernelId: ", lastKernelId, ",", " ", dlLibraryList);

		kernelConfig.mKernelType = lastKernelId;
		// A non-numeric id gives code 0, which isCurrentKernelValid rejects because it accepts
		// only 3, 4 and 5.
		kernelConfig.mKernelTypeCode = StringUtils2.parseIntOrDefault(lastKernelId, 0);
		String[] libsFullPath;
		// libsFullPath is assigned inside the log call; it holds the library entries the
		// downloaded paths do not cover, which the code below compares against short names such as
		// "rtmp".
		PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " [initKernelConfig]",
				"当前DL库的缺少的部分: ", Arrays.toString(libsFullPath = LibPathUtils.findMissingLibs(lastKernelId, libraryFiles)));
		// 检查so有效性，在非cube加载场景+so下载完成的场景
		boolean coldStartPlay = PlayerContext.getInstance().isLazyLoadEnabled();
		boolean isCubeEnable = PlayerCapability.isCubeSupported() && coldStartPlay;
		cubeEnabled = isCubeEnable;
		// With nothing missing, kernel "5" means only the placeholder was present, so there is no
		// usable config and loadLib will use the system core; any other kernel continues with just
		// its downloaded paths.
		if (CollectionUtils.isEmpty(libsFullPath)) {
			if (TextUtils.equals(lastKernelId, "5")) {
				PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " [initKernelConfig]",
						"系统内核，且拿不到配置信息！");
				initKernelConfigSuccess = false;
				return;
			}
		} else {
			// 判断是否在apk中，如果在，验证合法性，不合法报错使用系统内核
			if (checkExistNativeLibsOfAPK && !isCubeEnable) {
				// Copied into an ArrayList because the list from Arrays.asList is fixed-size and
				// its remove would throw.
				List<String> so = new ArrayList<>(Arrays.asList(libsFullPath));
				// Libraries the config turns off are not required in the APK; List.remove drops
				// only the first equal entry.
				if (kernelConfig.isRtmpDisabled()) {
					so.remove("rtmp");
					so.remove("livenet6");
				}
				if (kernelConfig.isLiveStreamEnabled()) {
					so.remove("monalisa");
				}
				if (kernelConfig.isIqaeDisabled()) {
					so.remove("IQAE");
				}
				Map<String, String> map = kernelConfig.getLibNameMap();
				// Libraries named in the config's name map are also left out of the APK check.
				if (!CollectionUtils.isNullOrEmpty(map)) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						String soKeyFile = entry.getKey();
						so.remove(LibsVerManager2.getLibNameFromFile(soKeyFile));
					}
				}
				boolean checkExistNativeLibsOfAPKResult = LibsVerManager2.checkNativeLibs(context, so.toArray(new String[so.size()]));
				PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " [initKernelConfig]",
						"Tools.checkExistNativeLibsOfAPK:", checkExistNativeLibsOfAPKResult);
				// A failed APK check clears the map and returns without success, so loadLib will
				// fall back to the system core.
				if (!checkExistNativeLibsOfAPKResult) {
					libraryFiles.clear();
					PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " [initKernelConfig]",
							"部分库在APK中，但是验证不通过：", Arrays.toString(libsFullPath));
					initKernelConfigSuccess = false;
					return;
				}
			}
			//DL库完整，或者部分在DL，部分在APK中
			libraryFiles.put("_NATIVE_LIBS", libsFullPath);
		}
		// The placeholder is dropped here so "5" is never added to mLoadedLibs as a library.
		libraryFiles.remove("_KERNEL_ID");// 此时kernelId不再需要使用

		Set<Map.Entry<String, String[]>> entries = libraryFiles.entrySet();

		// Flattens every entry into mLoadedLibs. For kernel "1" the native-lib entry is filtered
		// first: a name is dropped when entry "200" holds an existing file containing name +
		// ".so", e.g. names ["curl","ffmpeg"] and an existing ".../libffmpeg.so" under "200" leave
		// ["curl"].
		for (Map.Entry<String, String[]> item : entries) {
			String[] libFilePaths = item.getValue();
			if (TextUtils.equals(lastKernelId, "1") && TextUtils.equals("_NATIVE_LIBS", item.getKey())) {
				List<String> asList = Arrays.asList(libFilePaths);
				ArrayList<String> list = new ArrayList<>(asList);
				String[] dllist = libraryFiles.get("200");
				if (dllist != null && dllist.length > 0) {
					ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(dllist));
					Iterator<String> it = list.iterator();
					while (it.hasNext()) {
						String next = it.next();
						for (String nl : arrayList) {
							if (nl.contains(next + ".so") && new File(nl).exists()) {
								PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", nl, " exists delete ", next);
								it.remove();
								break;
							}
						}
					}
				}
				Collections.addAll(kernelConfig.mLoadedLibs, list.toArray(new String[0]));
			}else {
				Collections.addAll(kernelConfig.mLoadedLibs, libFilePaths);
			}
		}
		// For kernel "1", .so paths that are not on disk are removed; when cube is on, the curlex
		// library is removed and the ffmpeg path is replaced by the bare name "mctoffmpeg".
		if (TextUtils.equals(lastKernelId, "1")) {
			// 如果DL包含cube对应的lib, 不加载playerlite的库
			// 代码是有删除mctocurlex,这里做下双重保险
			for (String libPath : kernelConfig.mLoadedLibs) {
				if (libPath.contains(".so")) {
					if (new File(libPath).exists()) {
						if (!cubeEnabled) {
							continue;
						}
						if (libPath.contains("libmctocurlex.so")) {
							kernelConfig.mLoadedLibs.remove(libPath);
						} else if (libPath.contains("libmctoffmpeg.so")) {
							kernelConfig.mLoadedLibs.remove(libPath);
							kernelConfig.mLoadedLibs.add("mctoffmpeg");
						}
					} else {
						kernelConfig.mLoadedLibs.remove(libPath);
					}
				}
			}
		}

		PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " [initKernelConfig]",
				"完成所有需要库的检查，并检查通过", "，更新kernel type和各个库的path,lastKernelId: ", lastKernelId
				, " mCurrentLoadLib: ", kernelConfig.mLoadedLibs);
		// Reached only when every check above passed.
		initKernelConfigSuccess = true;
		PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " initKernelConfig end");
	}

	/**
	 * Asks the server for kernel info and hands the parsed JSON to updateKernelInfoFromServer;
	 * request failures are ignored and unparsable JSON is only reported.
	 */
	private void requestKernelUpdate() {
		KernelUpdateRequest request = new KernelUpdateRequest();
		PlayerRequestManager.sendRequest(context, request, new IPlayerRequestCallBack<String>() {
			@Override
			public void onSuccess(int i, String s) {
				try {
					JSONObject jsonObject = new JSONObject(s);
					boolean isTelecom;
					// Traffic-sensitive networks count only when full network support is off.
					if (!PlayerCapability.isFullNetworkSupported() && NetworkStateHelper.isTrafficSensitive()) {
						isTelecom = true;
					} else {
						isTelecom = false;
					}
					boolean onlyWifiAllow;
					// Wi-Fi-only is false when downloads are blocked or mobile download is
					// allowed; otherwise it follows isBigCoreDownloadAllowed and is forced true on
					// a traffic-sensitive network. Example: not blocked, mobile not allowed, big
					// core not allowed, traffic-sensitive gives true.
					if (PlayerContext.getInstance().isDownloadBlocked() || LibsVerManager2.isMobileDownloadAllowed(QyContext.getAppContext())) {
						onlyWifiAllow = false;
					} else {
						onlyWifiAllow = LibsVerManager2.isBigCoreDownloadAllowed(QyContext.getAppContext());
						if (!onlyWifiAllow && isTelecom) {
							onlyWifiAllow = true;
						}
					}
					PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController",
							" tryToDownloadDLUpdate onlyWifiAllow = ",
							onlyWifiAllow, " trafficSensitive = ", isTelecom);
					updateKernelInfoFromServer(jsonObject, true, onlyWifiAllow,
							PlayerContext.getInstance().getDownloadPolicy(PlayerGlobalStatus.playerGlobalContext));
				} catch (JSONException e) {
					ErrorReporter.report(e);
				}
			}

			@Override
			public void onFail(int i, Object o) {

			}
		});

	}

	/**
	 * Sends the joined version string to other processes; it is null when the core is the system
	 * core or the native call failed.
	 */
	private void broadcastKernelAndHcdnVersion() {
		MultiProcessBroadcastHelper.sendBroadcast(context, "com.velreren.video.KERNEL_AND_HCDNVERSION",
				getKernelAndHcdnVersion());
	}

	/**
	 * Setting the package keeps the broadcast inside this app; callers reach this through
	 * DLControllerProxy, which wraps the context first.
	 */
	private void broadcastCoreType(Context context) {
		Intent intent = new Intent();
		intent.putExtra("mCurrentPlayCore", kernelConfig.mKernelType);
		intent.setAction("qy.player.core.type");
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * Preference "dl_load_cube" defaults to 0; 0 or 1 allows cube and any other value forbids it,
	 * so a missing preference allows it.
	 */
	private boolean shouldLoadCube(){
		// Cube 灰度开关
		int loadCubeSwitch = SharedPreferencesFactory.get(this.context, "dl_load_cube", 0);
		if (loadCubeSwitch == 0 || loadCubeSwitch == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Looks each library up among the loaded ones and stores the paths in preferences; the protect
	 * path is stored with the app version in a separate preference file. A library that is not
	 * loaded yields null.
	 */
	private void setDownloadSoPath2() {
		String hcdnClient = getSoPath("libHCDNClientNet.so");
		String curl = getSoPath("libmctocurl.so");
		String libCube = getSoPath("libCube.so");
		String libcupid = getSoPath("libcupid.so");
		String libprotect = getSoPath("libprotect.so");
		SharedPreferencesFactory.set(context, "PATH_LIBHCDNCLIENTNET", hcdnClient, "song_download", true);
		SharedPreferencesFactory.set(context, "PATH_LIBCURL", curl, "song_download", true);
		SharedPreferencesFactory.set(context, "PATH_LIBHCDNDOWNLOADER", libCube, "song_download", true);
		SharedPreferencesFactory.set(context, "PATH_CUPID", libcupid, "song_download", true);
		SharedPreferencesFactory.set(context, "PATH_PROTECT", libprotect, "launch_sharePreference", true);
		SharedPreferencesFactory.set(context, "PATH_PROTECT_APPVERSION",
				AppInstallChecker.getAppVersion(context), "launch_sharePreference", true);
		PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " HCDNClient = ", hcdnClient);
		PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " curl = ", curl);
		PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " libCube = ", libCube);
		PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " libcupid = ", libcupid);
		PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " libprotect = ", libprotect);
	}

	public static DLController getInstance(){
		return SingletonHolder.INSTANCE;
	}


	/**
	 * An empty name returns the kernel config's bigCoreJson as a string, or null; otherwise it
	 * returns the first loaded entry containing the name, e.g. "libcupid.so" matches
	 * ".../libcupid.so", and null when none does.
	 */
	public String getSoPathFromJson(String soName) {

		if (TextUtils.isEmpty(soName)) {
			return kernelConfig.bigCoreJson != null ? kernelConfig.bigCoreJson.toString() : null;
		}
		Iterator<String> iterator = kernelConfig.mLoadedLibs.iterator();
		while (iterator.hasNext()) {
			String qosVersionModel = iterator.next();
			if (!TextUtils.isEmpty(qosVersionModel) && qosVersionModel.contains(soName)) {
				return qosVersionModel;
			}
		}
		return null;
	}

	public LibsVerManager getUpdateManager() {
		return updateManager;
	}

	/**
	 * Only kernels "1" and "5" ask the native core; a missing or mismatched native method is
	 * logged and "" is returned.
	 */
	public String getMctoPlayerLog(){
		if (isSdkCoreKernel() || isHcdnKernel()) {
			String log = "";
			try {
				log = PumaPlayer.GetMctoPlayerLog();
			} catch (UnsatisfiedLinkError e) {
				PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " getLog", e.getMessage());
			} catch (NoSuchFieldError | NoSuchMethodError e) {
				PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " getLog", e.getMessage());
			}
			return log;
		}
		return "";
	}

	private final RuntimeStatus runtimeStatus = new RuntimeStatus();

	/** What the core found out while running (HCDN start failure, free-traffic user). */
	public RuntimeStatus getRuntimeStatus() {
		return runtimeStatus;
	}

	public DefaultConfigStore getKernelConfig(){
		return this.kernelConfig;
	}

	/**
	 * Joins the player and ad SDK versions with a space; it stays null when the native call fails
	 * or the kernel is neither "1" nor "5".
	 */
	public String getKernelAndHcdnVersion() {
		if (isSdkCoreKernel() || isHcdnKernel()) {
			String version = null;
			try {
				version = PumaPlayer.GetMctoPlayerVersion() + " " + Cupid.getSdkVersion();
			} catch (UnsatisfiedLinkError e) {
				PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " getPlayKernelAndHCDNSoVersion", e.getMessage());
			} catch (NoSuchFieldError | NoSuchMethodError e) {
				PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " getPlayKernelAndHCDNSoVersion", e.getMessage());
			}
			return version;
		}
		return null;
	}

	/**
	 * The system core reports "core:4,reason:" plus the stored reason; any other kernel reports
	 * its native version, which is null when the native call fails.
	 */
	public String getKernelInfo() {
		if (isSystemCore()) {
			return "core:" + kernelConfig.mKernelType
					+ "," + "reason:" + reason;
		}
		String version = null;
		try {
			version = PumaPlayer.GetMctoPlayerVersion();
		} catch (UnsatisfiedLinkError | NoSuchFieldError | NoSuchMethodError e) {
			PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " getKernelInfo", e.getMessage());
		}
		return "core:" + kernelConfig.mKernelType
				+ "," + "kernel:" + version;
	}


	/**
	 * Returns "" for an empty name and null when no loaded library matches.
	 */
	public String getSoPath(String soName) {
		if (TextUtils.isEmpty(soName)) {
			return "";
		}
		String soPath = getSoPathFromJson(soName);
		PlayerLog.debugArgs("PLAY_SDK_LOADLIB", " getSoPathFromBigCoreJson soName = ", soName,
				" result = ", soPath, " currentKernelType = ", kernelConfig.mKernelType);
		return soPath;
	}

	public boolean isDeferredLoad() {
		return deferredLoad;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public boolean isLibLoadDone() {
		return libLoadDone;
	}

	/**
	 * Whether the lazy loader reports the player core loaded; false before a loader is set.
	 */
	public boolean isCoreLoaded() {
		return listener != null && listener.isCoreLoaded();
	}

	/**
	 * The app's own player core (SDK or HCDN kernel) is loaded and in use.
	 */
	public boolean isBigCoreReady() {
		return libLoadDone && kernelConfig.mKernelType != null && !isSystemCore();
	}

	/**
	 * The simplified core, the system player that loadLib falls back to, is the one in use.
	 */
	public boolean isSimplifiedCoreReady() {
		return libLoadDone && isSystemCore();
	}

	/**
	 * The kernel config is recomputed on every call, while the version manager and context are
	 * rebuilt only on the first call or with forceCheck. Queued tasks are drained after the lock
	 * is released.
	 */
	public synchronized void init(Context c, boolean forceCheck, boolean latency) {
		synchronized (initSyncLock) {
			boolean isMainProcess = QyContext.isMainProcess(c);
			if (!isInitialized() || forceCheck) {
				context = c.getApplicationContext();
				if (isMainProcess && latency) {
					// The two markEvent calls bracket the version-manager construction for the
					// startup time log.
					BigCoreTimeLogger.markEvent("diy_init_lvm");
				}
				updateManager = new LibsVerManager(context, forceCheck);
				if (isMainProcess && latency) {
					BigCoreTimeLogger.markEvent("diy_init_lvm");
				}
				// Set before the kernel config is computed, so work offered from now on runs
				// directly instead of being queued.
				initialized = true;
				if (isMainProcess && PlayerContext.getInstance().isLazyLoadEnabled()) {
					lazyLoadCupidOnColdStart = PlayerCapability.isCupidLazyLoadOnColdStart();
				}
				PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "PLAY_SDK_LOADLIB_COLD_START_PLAY", " init end." +
						" mIsLazyLoadCupidOnColdStartPlay = ", lazyLoadCupidOnColdStart, "; isMainProcess:", isMainProcess);
			}
			initKernelConfigViaProxy(c, true);
		}
		drainPendingTasks();
	}

	void initKernelConfigViaProxy(Context context, boolean checkExistNativeLibsOfAPK) {
		DLControllerProxy.proxyInitKernelConfig(this, context, checkExistNativeLibsOfAPK);
	}

	/**
	 * Makes sure the controller is initialized before a pingback reads its kernel info; the
	 * first call initializes it with the application context, later calls do nothing.
	 */
	public void prepare() {
		if (!isInitialized()) {
			Context c = QyContext.getAppContext();
			if (c != null) {
				init(c, false, false);
			}
		}
	}

	/**
	 * True while the version manager reports a download in progress; false before init.
	 */
	public boolean isUpdateReady(){
		if (updateManager != null) {
			return updateManager.isDownloading();
		}
		return false;
	}

	public boolean isLiveStreamEnabled() {
		return kernelConfig.isLiveStreamEnabled();
	}


	/**
	 * Uses the numeric code, so kernel "1" (code 1) is not valid while "3", "4" and "5" are.
	 */
	public boolean isCurrentKernelValid() {
		int type = kernelConfig.mKernelTypeCode;
		return isValidKernelType(type);
	}

	public boolean isValidKernelType(int type) {
		if (type == 4 || type == 3 || type == 5) {
			return true;
		}
		return false;
	}

	public boolean isLazyLoadCupidOnColdStart() {
		return lazyLoadCupidOnColdStart;
	}

	public boolean isLazyLoadCupidSuccess() {
		return lazyLoadCupidSuccess;
	}

	public boolean hasActivePlayers() {
		return activeCount.get() > 0;
	}

	public boolean isCubeLoaded() {
		return cubeEnabled;
	}

	public boolean isCustomKernelLoaded() {
		if (isSystemCore()) {
			return false;
		}
		return kernelConfig.mCustomKernel;
	}

	/**
	 * Falls back to the system core when the config failed or has no libraries. Only kernels "1"
	 * and "5" load native libraries; other types load nothing but still end with libLoadDone true.
	 */
	public void loadLib(ChannelAdapter platformAdapter) {

		PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " loadLib start." +
				" isInitKernelConfigSuccess:", initKernelConfigSuccess);

		libLoadDone = false;

		if (!initKernelConfigSuccess || CollectionUtils.isEmpty(kernelConfig.mLoadedLibs)) {
			PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " loadLib fail use system_core");
			switchToSystemCore();
		} else {
			PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " loadLib begin");
			if ("1".equals(kernelConfig.mKernelType)
					|| "5".equals(kernelConfig.mKernelType)) {

				try {
					BigCoreLibLoader.loadBigCoreSo(context, kernelConfig, platformAdapter);
				} catch (Error e) {
					// A VerifyError, direct or as the cause, switches to the system core; any
					// other Error is rethrown and leaves libLoadDone false.
					boolean isVerifyError = e instanceof VerifyError
							|| e.getCause() instanceof VerifyError;
					if (isVerifyError) {
						PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " loadLib catch VerifyError use system_core");
						switchToSystemCore();
					} else {
						PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " loadLib catch error. might crash");
						throw e;
					}
				}
			}
		}
		libLoadDone = true;
		PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " loadLib end");
	}

	/**
	 * Blocks until initLock is held; the same thread must later call unLockInit, and the lock is
	 * reentrant, so each lock needs its own unlock.
	 */
	public void lockInit() {
		PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " lockInit ");
		initLock.lock();
	}

	public void incrementActiveCount() {
		activeCount.getAndIncrement();
	}

	public void decrementActiveCount() {
		activeCount.getAndDecrement();
	}

	public void setDownloadCallback(DLDownloadManager.PlayCoreDownloadListener listener){
		updateManager.removeDownloadCallback(listener);
	}

	/**
	 * Does nothing before init has created the version manager.
	 */
	public void updateLibraryPath(Context context, String path) {
		if (updateManager != null) {
			updateManager.saveHcdnVersion(context, path);
		}
	}

	public void notifyCoreChanged(final Context context) {
		DLControllerProxy.proxyBroadcastCoreType(this, context);
	}


	public void applyPlayCore() {
		// A core change is broadcast only after loading finished, with no active players, a ready
		// config and a set kernel type; the version broadcast always goes out.
		if(libLoadDone && !hasActivePlayers() && kernelConfig.ready && kernelConfig.mKernelType != null) {
			notifyCoreChanged(context);
		}
		//broadcast version
		broadcastKernelAndHcdnVersion();
		PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController",
				" applyPlayCore",
				"mCurrentKernelType = ",  kernelConfig.mKernelType);

		// The cupid check and the server request run on a worker thread, off the caller.
		JobManagerUtils.j(new Runnable() {
			@Override
			public void run() {
				refreshCupidReady();
				requestKernelUpdate();
			}
		}, "requestVideoCodecCtl");
	}

	public void refreshCupidReady() {
		if(!cupidReady){
			if(listener != null){
				cupidReady = listener.isLoading();
			}
		}
	}


	/**
	 * Needs the context from init.
	 */
	public void sendP2pInitSuccess() {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("IPlayerAction.BroadCast.P2P_INIT_SUCCESS"));
	}

	public void refreshDownloadReady() {
		if(!downloadReady){
			if(listener != null){
				downloadReady = listener.isCoreLoaded();
			}
		}
	}

	public void setDeferredLoad(boolean deferredLoad) {
		this.deferredLoad = deferredLoad;
	}


	public void downloadLibrary(IPlayerRequestCallBack openApiNetworkCallback, DLDownloadManager.PlayCoreDownloadListener p2pManager, boolean autoCheck){

		// Simple-core mode fails the listener at once so callers do not wait for a download.
		if (onlyUseSimpleCore || PlayerContext.getInstance().isSimpleCoreMode()) {
			if(p2pManager != null){
				p2pManager.onFail();
			}
			PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " onlyUseSimpleCore = true");
			return;
		}
		updateManager.requestUpdate(context, openApiNetworkCallback, p2pManager, autoCheck);
	}


	public void applyDownloadSoPath() {
		// Paths are saved only for kernels "1" or "5" with a ready config; with cube on the
		// preference writes move to a worker thread, otherwise they run on the caller.
		boolean setPath = (DLController.getInstance().isHcdnKernel() || DLController.getInstance().isSdkCoreKernel()) && DLController.getInstance().getKernelConfig().ready;
		PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController",
				" setDownloadSoPath() = ", setPath);
		if (setPath) {
			if(cubeEnabled){
				JobManagerUtils.j(new Runnable() {
					@Override
					public void run() {
						setDownloadSoPath2();
					}
				}, "doSetDownloadSoPath");
			}else {
				setDownloadSoPath2();
			}
		}
	}

	/**
	 * In simple-core mode any kernel except "4" counts, so kernel "5" then gives true here while
	 * isHcdnKernel gives false.
	 */
	public boolean isSdkCoreKernel() {
		DefaultConfigStore kernelConfig = getKernelConfig();
		if(PlayerContext.getInstance().isSimpleCoreMode()) {
			return !isSystemCore();
		}
		return "1".equals( kernelConfig.mKernelType );
	}

	public void setListener(LazyLoader listener) {
		this.listener = listener;
	}


	/**
	 * The system core never reports full ffmpeg, whatever the config flag says.
	 */
	public boolean checkFullFfmpegExist() {
		if(isSystemCore()){
			return false;
		}
		boolean isFullFfmpeg = kernelConfig.mFullFfmpegExist;
		PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " checkIsFullFfmpegExist result = ",isFullFfmpeg);
		return isFullFfmpeg;
	}

	public void setOnlyUseSimpleCore(boolean onlyUseSimpleCore) {
		this.onlyUseSimpleCore = onlyUseSimpleCore;
	}

	public boolean isHcdnKernel() {
		if(PlayerContext.getInstance().isSimpleCoreMode()) {
			return false;
		}
		return "5".equals(kernelConfig.mKernelType);
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public boolean isSystemCore(){
		return "4".equals( kernelConfig.mKernelType );
	}

	/**
	 * The caller must hold initLock, as Condition.signalAll requires, for threads in awaitLazyLoad
	 * to wake.
	 */
	public void markLibReady() {
		libLoadDone = true;
		lazyLoadCondition.signalAll();
	}

	/**
	 * Wakes getEffectiveLibPath waiters; calling it without holding initLock is reported rather
	 * than thrown.
	 */
	public void signalInitCondition() {
		try {
			initCondition.signalAll();
		} catch (IllegalMonitorStateException e) {
			ErrorReporter.report(e);
		}
	}

	/**
	 * Waits at most 5 seconds while holding initLock; the result of await is ignored, so a timeout
	 * and a signal look the same to the caller.
	 */
	public void awaitLazyLoad() throws InterruptedException {
		lazyLoadCondition.await(5, TimeUnit.SECONDS);
	}

	/**
	 * Sets both type "4" and code 4 so isSystemCore and isCurrentKernelValid agree; clearing ready
	 * stops applyPlayCore and applyDownloadSoPath from acting on the old kernel.
	 */
	public void switchToSystemCore() {
		PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " --switchToSystemCore--");
		kernelConfig.mKernelType = "4";
		kernelConfig.mKernelTypeCode = 4;
		kernelConfig.ready = false;
		kernelConfig.isPlayerInitialized = false;
		getInstance().getPlayerConfig().dvFlag = 5;
	}

	public void initLiveNet() {
		// Runs once; the flag is set before the network type and telecom parameter are pushed to
		// the modules.
		if(!kernelConfig.liveInitialized){
			BigCoreLibLoader.initLiveNet(context, kernelConfig);
			kernelConfig.liveInitialized = true;
			//check network type
			NetworkStatus networkStatus =NetworkUtils2.getNetworkStatus4G(context);
			BigCoreModuleManager.getInstance().updateNetworkType(networkStatus);//更新网络信息
			BigCoreModuleManager.getInstance().updateTelecomParam(false);
		}
	}

	/**
	 * Whether the core's synchronized player pool is ready to hand out a player. The pool lives in
	 * the native core, which this build does not load, so it never is.
	 */
	public boolean isSynchronizedPoolReady() {
		return false;
	}

	public boolean isCupidAvailable() {
		return PlayerCapability.isCupidSupported() && PlayerContext.getInstance().isLazyLoadEnabled();
	}

	/**
	 * Waits up to the given time; unLockInit should follow only when this returned true.
	 */
	public boolean tryLockInit(long timeout, TimeUnit timeUnit) throws InterruptedException{
		PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " tryLockInit timeout = ", String.valueOf(timeout));
		final boolean b = initLock.tryLock(timeout, timeUnit);
		PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " tryLockInit timeout = ", String.valueOf(timeout), " lockAcquired = ",b);
		return b;
	}

	public DecoderConfig getPlayerConfig() {
		return playerConfig;
	}

	/**
	 * What the device's decoders support (1080p, H.265), as the decoder configuration answers it;
	 * the same object as getPlayerConfig.
	 */
	public DecoderConfig getSupportChecker() {
		return playerConfig;
	}

	/**
	 * The same decoder configuration as getPlayerConfig.
	 */
	public DecoderConfig getDecoderConfig() {
		return playerConfig;
	}

	/**
	 * Return codes: 3 when cold-start reload does not apply, 2 when the ad engine already loaded,
	 * 0 when it loaded now and the core reports it valid, 1 on failure, which also switches to the
	 * system core.
	 */
	public int tryReloadCupid(Context context) {
		boolean coldStartPlay = PlayerContext.getInstance().isLazyLoadEnabled();
		boolean systemCore = isSystemCore();
		PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "PLAY_SDK_LOADLIB_COLD_START_PLAY"
				, " tryReloadCupid coldStartPlay = ", coldStartPlay
				, " isSystemCore = ", systemCore
				, " mIsLazyLoadCupidOnColdStartPlay = ", lazyLoadCupidOnColdStart
				, " mLazyLoadCupidSuccess = ", lazyLoadCupidSuccess);
		if (coldStartPlay && lazyLoadCupidOnColdStart && !systemCore) {
			// A second caller waiting here finds lazyLoadCupidSuccess set and returns 2 without
			// loading again.
			synchronized (lazyLoadLock) {
				if (lazyLoadCupidSuccess) {
					PlayerLog.debugArgs("PLAY_SDK_LOADLIB"
							, "PLAY_SDK_LOADLIB_COLD_START_PLAY"
							, " tryReloadCupid mLazyLoadCupidSuccess return ");
					return 2;
				}
				boolean b = BigCoreLibLoader.tryReloadCupid(context, kernelConfig);
				PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "PLAY_SDK_LOADLIB_COLD_START_PLAY", " tryReloadCupid loadSuccess = ", b);
				if (b) {
					try {
						JSONObject object = new JSONObject();
						object.put("load_cupid", 1);
						PumaPlayer.SetMctoPlayerState(object.toString());
						PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "PLAY_SDK_LOADLIB_COLD_START_PLAY", " tryReloadCupid SetMctoPlayerState load_cupid 1 ");
						object = new JSONObject();
						object.put("cmd", "GET_CUPID_VALID");
						String info = PumaPlayer.GetMctoPlayerInfo(object.toString());
						PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "PLAY_SDK_LOADLIB_COLD_START_PLAY", " tryReloadCupid GET_CUPID_VALID = ", info);
						if(PlayerLog.isLogSuppressed()) {
							PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "PLAY_SDK_LOADLIB_COLD_START_PLAY", " tryReloadCupid GetMctoPlayerVersion = ", PumaPlayer.GetMctoPlayerVersion());
						}
						// Only the exact string "1" counts as valid; any other reply, including
						// null, switches to the system core and returns 1.
						if (TextUtils.equals(info, "1")) {
							lazyLoadCupidSuccess = true;
							PlayerLog.debugArgs("PLAY_SDK_LOADLIB"
									, "PLAY_SDK_LOADLIB_COLD_START_PLAY"
									, " tryReloadCupid success return true ");
							PlayerContext.getInstance().onCupidLoaded();
							return 0;
						}

						lazyLoadCupidSuccess = false;
						switchToSystemCore();
						PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "PLAY_SDK_LOADLIB_COLD_START_PLAY", " tryReloadCupid failed switchToSystemCore ");
						return 1;
					} catch (Throwable throwable) {
						// A throw from the native calls falls through to the failure path below
						// and returns 1.
						throwable.printStackTrace();
					}
				}
				lazyLoadCupidSuccess = false;
				switchToSystemCore();
				PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "PLAY_SDK_LOADLIB_COLD_START_PLAY", " tryReloadCupid failed switchToSystemCore ");
				return 1;
			}// end of synchronized
		}
		return 3;
	}

	/**
	 * Get current download progress.
	 */
	public float getDownloadProgress() {
		return updateManager != null ? updateManager.getDownloadProgress() : 0;
	}

	/**
	 * Runs on the calling thread once initialized; before that it is queued and later runs on the
	 * job manager after init.
	 */
	public void downloadLibraryAsync(boolean isManual) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				if (updateManager != null) {
					updateManager.downloadAvailableLibs(context, new BigCoreLoadCallback(context), isManual);
				}
			}
		};
		
		if (isInitialized()) {
			task.run();
		} else {
			pendingTasks.offer(task);
		}
	}

	/**
	 * Resolve library path by key.
	 * @param libName Path key such as PATH_CUPID, or a library file name.
	 * @return Path of the matching library.
	 */
	private String resolveLibPath(String libName) {
		if ("PATH_LIBHCDNCLIENTNET".equals(libName)) {
			String resolvedPath = getSoPath("libHCDNClientNet.so");
			if (TextUtils.isEmpty(resolvedPath) && shouldLoadCube()) {
				String downloadedDir = getInstance().getSoDirPath(context);
				if(!TextUtils.isEmpty(downloadedDir) && BigCoreLibLoader.isLastHcdnAvailable(context, downloadedDir)) {
					resolvedPath = downloadedDir;
				}
			}
			return resolvedPath;
		} else if ("PATH_LIBCURL".equals(libName)) {
			return getSoPath("libmctocurl.so");
		} else if ("PATH_LIBHCDNDOWNLOADER".equals(libName)) {
			return getSoPath("libCube.so");
		} else if ("PATH_CUPID".equals(libName)) {
			return getSoPath("libcupid.so");
		} else if ("PATH_PROTECT".equals(libName)) {
			return getSoPath("libprotect.so");
		} else if ("PATH_QTP".equals(libName)) {
			return getSoPath("libqtpclient.so");
		} else if ("PATH_GNUSTL".equals(libName)) {
			return getSoPath("libgnustl_shared.so");
		} else if ("PATH_MONALISA_V5".equals(libName)) {
			return getSoPath("libmonalisa-v5.so");
		}
		return getSoPath(libName);
	}

	public HashMap getEffectiveLibPath(List<String> libNames) {
		PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " getEffectiveLibPath mHasInit = ", initialized);
		// Before init it tries the lock without blocking; if it gets it, it waits up to 5 seconds
		// for signalInitCondition, and await releases the lock while waiting. If another thread
		// holds the lock, resolution goes ahead at once.
		if (!initialized) {
			boolean lockAcquired = false;
			try {
				lockAcquired = initLock.tryLock();
				if (lockAcquired) {
					PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " getEffectiveLibPath lockAcquired ");
					// 等待内部初始化逻辑真正完成
					initCondition.await(5, TimeUnit.SECONDS);
				}
			} catch (InterruptedException e) {
				ErrorReporter.report(e);
				// The interrupt flag is restored so the caller can still see it.
				Thread.currentThread().interrupt();
			} finally {
				if (lockAcquired) {
					try {
						initLock.unlock();
						PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " getEffectiveLibPath unlock ");
					} catch (IllegalMonitorStateException e) {
						ErrorReporter.report(e);
					}
				}
			}
		}
		// Each name maps to "" when no path is found, otherwise to what verifySo returns for the
		// path.
		HashMap<String, String> resultMap = new HashMap<String, String>(libNames.size());
		for (String libName : libNames) {
			String path = resolveLibPath(libName);
			resultMap.put(libName, TextUtils.isEmpty(path) ? "" : LibsVerManager2.verifySo(path));
		}
		PlayerLog.infoArgs("PLAY_SDK_LOADLIB", "DLController"," getEffectiveLibPath result map:", resultMap);
		return resultMap;
	}

	public void unLockInit() {
		PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " unLockInit ");
		// Releasing a lock this thread does not hold is reported instead of thrown.
		try {
			initLock.unlock();
		} catch (IllegalMonitorStateException e) {
			ErrorReporter.report(e);
		}
	}

	public String getReason() {
		return errorReason;
	}

	/**
	 * Null JSON is ignored; otherwise the work runs now or waits for init. tempAbiFilter is only
	 * logged.
	 */
	public void updateKernelInfoFromServer(final JSONObject json, final boolean isForce, final boolean onlyWifiAllow, final int tempAbiFilter) {
		if(json == null) {
			return;
		}
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (onlyUseSimpleCore || PlayerContext.getInstance().isSimpleCoreMode()) {
					PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " onlyUseSimpleCore = true");
					return;
				}
				KernelConfig param = new KernelConfig(json);
				if(!param.isValid()){
					PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " updateKernelInfoFromServer with invalidate params[kernel_id: "
							, param.kernelId
							, ", ", "libSoList: ", param.libraries, "]");
					return;
				}
				boolean isTablet = PlatformUtil.isTablet();
				// The local filter is 1 on a tablet with ABI filtering enabled and 2 otherwise;
				// e.g. a phone gives 2, so a response with abiFilter 1 is ignored.
				int localAbiFilter = isTablet && PlayerContext.getInstance().isAbiFilterEnabled() ? 1 : 2;
				PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "DLController", " updateKernelInfoFromServer resObj = ",
						json.toString(), " abiFilter =  ", tempAbiFilter, " localAbiFilter = ", localAbiFilter);
				if (localAbiFilter == param.abiFilter) {
					updateManager.replaceUpdatableKernelConfig(context, param.kernelId, param.libraries, isForce, new BigCoreLoadCallback(context), onlyWifiAllow, param.timeStamp);
				}
			}
		};
		
		if (isInitialized()) {
			runnable.run();
		} else {
			pendingTasks.offer(runnable);
		}
	}

	/**
	 * Returns "" before init.
	 */
	public String getSoDirPath(Context context) {
		return updateManager != null ? updateManager.getLastHcdnPath(context) : "";
	}
	/**
	 * Needs init, since the version manager is used without a null check.
	 */
	public String getUpdateSoPath(Context context) {
		return updateManager.getLastHcdnVersion(context);
	}

	/** The last HCDN library path, the same as getSoDirPath. */
	public String getLastHcdnPath(Context context) {
		return getSoDirPath(context);
	}

	/** The last HCDN library version, the same as getUpdateSoPath; null when unknown. */
	public String getLastHcdnVersion(Context context) {
		return updateManager != null ? updateManager.getLastHcdnVersion(context) : null;
	}

	/** Path of the fast-DNS library among the loaded ones, or null when it is not loaded. */
	public String getFastDnsLibPath() {
		return getSoPathFromJson("libfastdns.so");
	}

	/**
	 * Whether the APK's own ffmpeg ("mctoffmpeg" without a path) may be handed to the core;
	 * nothing in this build turns it off.
	 */
	public boolean isMctoFfmpegEnabled() {
		return true;
	}

	/** Same as checkFullFfmpegExist. */
	public boolean isFullFfmpegExist() {
		return checkFullFfmpegExist();
	}

	/** This start plays at once (a cold-start play), so loading may be deferred. */
	public boolean isColdStartPlay() {
		return PlayerContext.getInstance().isLazyLoadEnabled();
	}

	/** Records why the big core failed to load; getReason returns it. */
	public void setBigCoreFailureInfo(String info) {
		this.errorReason = info;
	}

	/**
	 * Called before the codec control request goes out: the request reads the kernel config,
	 * so the controller is initialized first.
	 */
	public void prepareCodecRequest() {
		prepare();
	}

	/**
	 * The ad engine could not be created after the core loaded it in the background: as when it
	 * fails at once, the failure is recorded and the system player is used.
	 */
	public void onSetMemberStatusFailed() {
		setBigCoreFailureInfo("BigCore Failure: create cupid failed");
		switchToSystemCore();
	}

	/**
	 * Funnels kernel-config setup and the core-type broadcast through static helpers that log the
	 * inputs first.
	 */
	public static class DLControllerProxy {

		static void proxyInitKernelConfig(DLController controller, Context context, boolean checkExistNativeLibsOfAPK) {
			Log.i("DLControllerProxy", "initKernelConfig() checkExistNativeLibsOfAPK: " + checkExistNativeLibsOfAPK);
			Log.i("DLControllerProxy", "initKernelConfig() isExtractNativeLibs:  " + DeviceFeatures.isExtractNativeLibs());
			// Passes DeviceFeatures.isExtractNativeLibs() in place of the caller's flag, which is
			// only logged.
			controller.initKernelConfig2(context, DeviceFeatures.isExtractNativeLibs());
		}

		static void proxyBroadcastCoreType(DLController controller, final Context context) {
			// Wraps the context before broadcastCoreType sends its intent.
			controller.broadcastCoreType(new BroadcastSafeContext(context));
		}
	}

}
