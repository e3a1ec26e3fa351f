/*
 * Connects a web page's download button to the app download module. init stores the page and app
 * details and builds the download entity; registerCallback subscribes to status changes for that
 * entity; performAction turns a status code sent from the page into a start, resume, pause,
 * install or open step; release unsubscribes and drops the references. Status pushes and query
 * answers both pass through notifyStatus, which builds one JSON object and sends it to the
 * JSResultCallback if set, otherwise to the JsCallback. registerCallback reads downloadBean, so
 * init must run first; after release, performAction returns at once because downloadBean and
 * activity are null.
 */
package app.download.bridge;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.webcontainer.webview.JsCallback;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.JSResultCallback;
import com.velreren.baselib.utils.JsonOptUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.Arrays;

import app.webview.log.WebLog;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.Game;
import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.icommunication.Callback;
import appstate.AppStateUtils;

/**
 * Middle business layer between the web page and the app download module.
 */
public class AppDownloadBridge {

	/**
	 * Preferred channel back to the page, set through setWebView; only when it is null are results
	 * sent to webContainerView instead.
	 */
	private JSResultCallback webView;
	private JsCallback webContainerView;
	private String downloadUrl;
	private String pageUrl = "";
	private String tunnelData;
	private String appName;
	private String appIcon;
	private String packageName;
	private Activity activity;
	/**
	 * Built by init from the download url and package name only; the same instance is passed to
	 * query, register, unregister, resume, pause and install so they all address one task.
	 */
	private AdAppDownloadExBean downloadBean;
	private Callback<AdAppDownloadBean> downloadCallback;
	private org.velreren.video.module.adappdownload.callback.DownloadStatusCallback newDownloadCallback;
	/**
	 * Result codes placed under "result" by wrapResult: 0 for the failure reply, 1 for status
	 * pushes.
	 */
	private final int defaultCode = 0;
	private final int fallbackCode = 1;
	private String pageId;

	/**
	 * Initialize bridge with page parameters.
	 */
	public void init(Activity a, String pageUrl, String pageId, String downloadUrl, String tunnelData,
					 String appIcon, String appName, String packageName, JsCallback container) {
		this.pageId = pageId;
		this.activity = a;
		this.pageUrl = pageUrl;
		this.downloadUrl = downloadUrl;
		this.tunnelData = tunnelData;
		this.appName = appName;
		this.appIcon = appIcon;
		this.packageName = packageName;
		this.webContainerView = container;

		// 创建下载实体
		downloadBean = new AdAppDownloadExBean();
		// These two values are all the entity carries, so queryBean and the register calls
		// identify the task by them alone.
		downloadBean.setDownloadUrl(downloadUrl);
		downloadBean.setPackageName(packageName);
	}

	public void setWebView(JSResultCallback webView) {
		this.webView = webView;
	}

	/**
	 * Register download callback logic
	 */
	public void registerCallback(final int status) {
		// 下载状态回调
		if (AppDownloadModule.isMainProcess()) {
			// Main process uses the two-method Callback; other processes use
			// DownloadStatusCallback, which has no failure path. Only one of the two fields is
			// assigned per call, and both route successes into notifyStatus.
			downloadCallback = new Callback<AdAppDownloadBean>() {
				@Override
				public void onSuccess(AdAppDownloadBean result) {
					notifyStatus(result);
				}

				@Override
				public void onFail(Object data) {
					// On failure no status is sent: webView gets an empty object with false, or
					// the container gets {"data":{},"result":0}.
					JSONObject result = new JSONObject();
					if (webView != null) {
						webView.sendResult(new JSObject(), false);
					} else if (webContainerView != null) {
						webContainerView.respond(wrapResult(result, defaultCode), true);
					}
					super.onFail(data);
				}
			};
			WebLog.debug("QYWebDownloadBussinessUtil", "registerCallback: callback: " + downloadCallback.hashCode() + ": downloadurl: " + downloadBean.getDownloadUrl() + ",: url: " + pageUrl + ", ：status" + status);
			AppDownloadModule.registerCallback2(downloadBean, downloadCallback);
		} else {
			newDownloadCallback = new org.velreren.video.module.adappdownload.callback.DownloadStatusCallback() {
				@Override
				public void callback(AdAppDownloadBean result) {
					notifyStatus(result);
				}
			};
			WebLog.debug("QYWebDownloadBussinessUtil", "registerCallback: callback: " + newDownloadCallback.hashCode() + ": downloadurl: " + downloadBean.getDownloadUrl() + ",: url: " + pageUrl + ", ：status" + status);
			AppDownloadModule.registerCallbackNew2(downloadBean, newDownloadCallback);
		}
	}

	/**
	 * Notify webpage via JSCallback
	 */
	private void notifyStatus(AdAppDownloadBean bean) {
		// Drops pushes with no bean and any that arrive after release has cleared activity.
		if (bean == null || activity == null)
			return;

		JSONObject result = new JSONObject();
		WebLog.info("QYWebDownloadBussinessUtilHYL", bean.getStatus() + "progress:" + bean.getProgress());
		int status = bean.getStatus();
		WebLog.info("QYWebDownloadBussinessUtil", "current status" + bean.getStatus() + " ,current progress:" + bean.getProgress() + " ,current downloadurl: " + (StringUtils2.isEmpty(bean.getDownloadUrl()) ? "" : bean.getDownloadUrl()));
		try {
			result.put("status", bean.getStatus());
			result.put("mPackageName", StringUtils2.isEmpty(bean.getPackageName()) ? "" : bean.getPackageName());
			result.put("mAppDownloadUrl", StringUtils2.isEmpty(bean.getDownloadUrl()) ? "" : bean.getDownloadUrl());
		} catch (JSONException e) {
			WebLog.error("QYWebDownloadBussinessUtil", e);
		}
		// Progress is added only for statuses 1 and 0; other statuses carry just status, package
		// name and url.
		if (status == 1 || status == 0) {
			try {
				result.put("progress", bean.getProgress());
			} catch (JSONException e) {
				WebLog.error("QYWebDownloadBussinessUtil", e);
			}
		}
		// Overrides whatever status the module reported with 6, the code performAction answers by
		// opening the app. The check uses the package name given to init, not the bean's; with an
		// empty name it never fires. Example: module says status 2 but the package is installed,
		// so the page receives 6.
		if (AppInstallChecker.isPackageInstalled(activity, packageName)) {//已安装，状态 6
			try {
				result.put("status", 6);
			} catch (JSONException e) {
				WebLog.error("QYWebDownloadBussinessUtil", e);
			}

		}
		if (webView != null) {
			webView.sendResult(JSObject.fromJSONObject(result), true);
		} else if (webContainerView != null) {
			// The container receives {"data":{...status fields...},"result":1}, while webView
			// receives the bare object with true.
			webContainerView.respond(wrapResult(result, fallbackCode), true);
		}
	}

	/**
	 * Build new game task
	 */
	private Game buildGame() {
		// Used only by action -2, the one path that creates a new task; it also carries tunnel
		// data, app name and icon, which downloadBean lacks.
		Game game = new Game();
		game.appDownloadUrl = downloadUrl;
		game.tunnelData = tunnelData;
		game.appName = appName;
		game.appImgaeUrl = appIcon;
		game.appPackageName = packageName;
		WebLog.info("QYWebDownloadBussinessUtil", "new download tast，url = "
				+ game.appDownloadUrl + "tunnelData = " + game.tunnelData + ",icon" + game.appImgaeUrl);
		return game;
	}

	/**
	 * Wrap result JSON structure for webcontainer JsCallback
	 */
	private JSONObject wrapResult(JSONObject data, int resultCode) {
		return JsonOptUtils.buildJson(Arrays.asList("data", "result"), Arrays.asList((Object) data, resultCode));
	}

	/**
	 * Unregister callbacks and clean up
	 */
	public void release() {
		// Each callback is unregistered with the same bean it was registered with, before the
		// fields are nulled; nulling first would lose the references the module needs to remove
		// them.
		if (downloadCallback != null && downloadBean != null) {
			WebLog.debug("QYWebDownloadBussinessUtil", "destroy: callback : " + downloadCallback.hashCode() + ": url: " + downloadBean.getDownloadUrl());
			AppDownloadModule.unregisterCallback(downloadBean, downloadCallback);
		}
		if (newDownloadCallback != null && downloadBean != null) {
			WebLog.debug("QYWebDownloadBussinessUtil", "destroy: callback : " + newDownloadCallback.hashCode() + ": url: " + downloadBean.getDownloadUrl());
			AppDownloadModule.unregisterCallbackNew(downloadBean, newDownloadCallback);
		}
		if (downloadCallback != null) {
			downloadCallback = null;
		}
		if (newDownloadCallback != null) {
			newDownloadCallback = null;
		}
		if (downloadBean != null) {
			downloadBean = null;
		}
		if (activity != null) {
			activity = null;
		}
	}

	/**
	 * Core implementation: called when JS triggers action.
	 */
	public void performAction(int action, WebAdDownloader downloader) {
		// Status query 100 is answered before the click-block check, so the page can still poll
		// status while clicks are blocked.
		if (downloadBean == null || activity == null) {
			return;
		} else if (action == 100) {// 查询当前下载的状态
			notifyStatus(AppDownloadModule.queryBean(downloadBean));
			return;
		}
		if (AppStateUtils.isClickBlocked(QyContext.getAppContext())) {
			return;
		}

		WebLog.info("QYWebDownloadBussinessUtil", "try flush botton，flush current status");
		// action is the status the page shows: -2 starts a new task, 0, -1 and 3 resume the
		// existing one, 1 pauses, 2 installs, 6 opens the installed app, and any other value does
		// nothing.
		switch (action) {
			case -2:
				AppDownloadModule.startDownload(pageId, buildGame(), "webview", activity);
				WebLog.info("QYWebDownloadBussinessUtil", "init，start download。。。。");
				break;
			case 0:
			case -1:
			case 3:
				AppDownloadModule.resumeDownload(downloadBean, "webview", activity);
				break;
			case 1:
				WebLog.info("QYWebDownloadBussinessUtil", "stop download。。。。");
				AppDownloadModule.pauseDownload(downloadBean);
				break;
			case 2:
				AppDownloadModule.installApp2(downloadBean);
				break;
			case 6: // STATUS_INSTALL_COMPLETE
				if (activity != null) {
					PackageManager packageManager = activity.getPackageManager();
					String targetPackageName;
					// With no package name from init, the task's own package name is taken from
					// the module's record.
					if (StringUtils2.isEmpty(packageName)) {
						targetPackageName = AppDownloadModule.queryBean(downloadBean).getPackageName();
					} else {
						targetPackageName = packageName;
					}
					// Deep-link path: needs downloader config with app info, a known package and a
					// non-empty deep link. The link is opened restricted to that package in a new
					// task; on any exception it is only logged and the method still returns
					// without trying the launcher intent.
					if (downloader != null && downloader.getDownloadConfig() != null && downloader.getDownloadConfig().getAppInfo() != null && !TextUtils.isEmpty(targetPackageName) && !TextUtils.isEmpty(downloader.getDownloadConfig().getAppInfo().getDeepLink())) {
						try {
							Uri uri = Uri.parse(downloader.getDownloadConfig().getAppInfo().getDeepLink());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							intent.setPackage(targetPackageName);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(intent);
							return;
						} catch (Exception toastNoAppException) {
							WebLog.debug("QYWebDownloadBussinessUtil", toastNoAppException.toString());
							return;
						}
					}
					// Otherwise the package's launcher intent is used; nothing happens when the
					// package name is empty or the package has no launch activity.
					Intent i = null;
					if (!StringUtils2.isEmpty(targetPackageName))
						i = packageManager.getLaunchIntentForPackage(targetPackageName);
					if (i != null) activity.startActivity(i);
				} else {
					WebLog.info("QYWebDownloadBussinessUtil", "status = STATUS_INSTALL_COMPLETE and mContext == null");
				}
				break;
			default:
				break;
		}
	}
}
