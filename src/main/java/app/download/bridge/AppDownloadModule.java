/*
 * Static wrappers that fetch the download module from ModuleManager by string key on every call
 * and forward to it; nothing is cached. Start and resume pick between the "adappdownload" and
 * "adappdownload_same_process" modules by process, while query, install, pause and all callback
 * registration go to "adappdownload".
 */
package app.download.bridge;

import android.app.Activity;
import android.text.TextUtils;

import org.velreren.android.corejar.model.Game;
import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.api.adappdownload.IAdAppDownloadSameProcess;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

public class AppDownloadModule {

	public static AdAppDownloadBean queryBean(AdAppDownloadExBean bean){
		return ModuleManager.getModule("adappdownload", IAdAppDownload.class)
				.getDataByUrlOrPackageName(bean);
	}

	public static void installApp2(AdAppDownloadExBean bean){
		ModuleManager.getModule("adappdownload", IAdAppDownload.class)
				.installApp(bean);
	}

	/**
	 * True only when the current process name equals the app's package name; a secondary process
	 * such as "<package>:web" gives false and sends start and resume to the same-process module.
	 */
	public static boolean isMainProcess() {
		String processName = QyContext.getCurrentProcessName(QyContext.getAppContext());
		return TextUtils.equals(QyContext.getAppContext().getPackageName(), processName);
	}

	public static void pauseDownload(AdAppDownloadExBean bean){
		ModuleManager.getModule("adappdownload", IAdAppDownload.class)
				.pauseDownloadTask(bean);
	}

	/**
	 * Unregistering later needs the same bean and callback instances passed here, which is why
	 * AppDownloadBridge keeps both in fields.
	 */
	public static void registerCallback2(AdAppDownloadExBean bean, Callback<AdAppDownloadBean> callback){
		ModuleManager.getModule("adappdownload", IAdAppDownload.class)
				.registerCallback(bean, callback);
	}

	public static void registerCallbackNew2(AdAppDownloadExBean bean, org.velreren.video.module.adappdownload.callback.DownloadStatusCallback callback){
		ModuleManager.getModule("adappdownload", IAdAppDownload.class)
				.registerCallbackNew(bean, callback);
	}

	public static void resumeDownload(AdAppDownloadExBean bean, String source, Activity activity){
		if (isMainProcess()) {
			ModuleManager.getModule("adappdownload", IAdAppDownload.class)
					.resumeDownloadTask(bean, source, activity);
		} else {
			ModuleManager.getModule("adappdownload_same_process", IAdAppDownloadSameProcess.class)
					.resumeDownloadTask(bean, source, activity);
		}
	}

	public static void startDownload(String pageId, Game g, String source, Activity activity){
		if (isMainProcess()) {
			ModuleManager.getModule("adappdownload", IAdAppDownload.class)
					.startDownloadTask(pageId, g, source, activity);
		} else {
			ModuleManager.getModule("adappdownload_same_process", IAdAppDownloadSameProcess.class)
					.startDownloadTask(pageId, g, source, activity);
		}
	}

	public static void unregisterCallback(AdAppDownloadExBean bean, Callback<AdAppDownloadBean> callback){
		ModuleManager.getModule("adappdownload", IAdAppDownload.class)
				.unRegisterCallback(bean, callback);
	}

	public static void unregisterCallbackNew(AdAppDownloadExBean bean, org.velreren.video.module.adappdownload.callback.DownloadStatusCallback callback){
		ModuleManager.getModule("adappdownload", IAdAppDownload.class)
				.unRegisterCallbackNew(bean, callback);
	}

}
