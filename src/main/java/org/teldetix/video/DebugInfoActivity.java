/*
 * Builds a plain-text diagnostic report about the player kernel and shows it in one TextView when
 * the activity is created. onCreate runs four append methods in a fixed order: kernel type, kernel
 * and SDK versions, native library paths, and device identifiers. Each method writes one section
 * into the shared report buffer, and the buffer is put on the view only after all four finish.
 * Activity starts made from this screen go through ActivityStartHook, which may replace or drop
 * the intent before the superclass start methods run.
 */
package org.teldetix.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import app.core.compat.ActivityStartHook;
import app.log4.PlayerLog;
import app.res8.LayoutIds;
import app.res8.ViewIds;

import com.norvabex.cupid.Cupid;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.velreren.baselib.utils.device.DeviceUtil;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.List;

import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.bigcore.update.LibPathUtils;
import org.velreren.android.coreplayer.bigcore.update.LibraryItem;
import org.velreren.android.coreplayer.bigcore.update.LibsVerManager2;
import org.velreren.android.coreplayer.bigcore.update.LibraryVector;
import org.velreren.context.QyContext;

public class DebugInfoActivity extends Activity {
	private TextView infoView;
	/**
	 * Holds every report section in call order; nothing here clears it, so a new activity instance
	 * starts with an empty buffer.
	 */
	private StringBuffer report = new StringBuffer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.debugInfoLayout);

		// The view must be found before the setText below, which runs only once all sections have
		// been appended.
		infoView = (TextView) findViewById(ViewIds.debugInfoText);
		appendKernelInfo();
		appendPlayerVersion();
		appendSoInfo();
		appendDeviceInfo();

		infoView.setText(report.toString());
	}

	/**
	 * The kernel checks run in order (system core, then SDK core, then HCDN) and the first match
	 * wins; if none matches, the section holds only its label and the blank lines.
	 */
	private void appendKernelInfo() {
		StringBuffer kernelInfo = new StringBuffer("当前内核 : ");

		if (DLController.getInstance().isSystemCore()) {
			kernelInfo.append("系统内核" + "   id : " + DLController.getInstance().getKernelConfig().mKernelType);
		} else if (DLController.getInstance().isSdkCoreKernel()) {
			kernelInfo.append("大播放内核" + "   id : " + DLController.getInstance().getKernelConfig().mKernelType);
		} else if (DLController.getInstance().isHcdnKernel()) {
			kernelInfo.append("大播放精简版内核" + "   id : " + DLController.getInstance().getKernelConfig().mKernelType);
		}
		kernelInfo.append("\n\n");
		report.append(kernelInfo);
	}

	/**
	 * The version line is filled only for the SDK core or HCDN kernel. If either version call
	 * throws, the exception is caught, and the section is still closed and appended with whatever
	 * text got in before the failure.
	 */
	private void appendPlayerVersion() {
		StringBuffer playerVersion = new StringBuffer("当前大播放内核与HCDN版本号 : ");

		try {
			if (DLController.getInstance().isSdkCoreKernel() || DLController.getInstance().isHcdnKernel()) {
				playerVersion.append(PumaPlayer.GetMctoPlayerVersion());
				playerVersion.append(" ");
				playerVersion.append(Cupid.getSdkVersion());

				// Runs only after both version strings were appended, and is skipped if either
				// call threw.
				appendForceUploadFlag();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		playerVersion.append("\n\n");
		report.append(playerVersion);
	}

	/**
	 * Adds nothing to the report: it builds {"force_upload_log":"1"}, logs it, and passes the JSON
	 * text to PumaPlayer.SetMctoPlayerState.
	 */
	private void appendForceUploadFlag() {
		JSONObject j = new JSONObject();
		try {
			j.put("force_upload_log", "1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		PlayerLog.infoArgs("qiyippsplay", "debug状态下，大播放内核卡顿信息", j.toString());
		// 发送给大播放内核
		PumaPlayer.SetMctoPlayerState(j.toString());
	}

	/**
	 * Writes two lists: the so paths from the current kernel config, then the libraries known to
	 * the update manager, each with the entry paths under its unzip directory.
	 */
	private void appendSoInfo() {
		StringBuffer soPathsInfo = new StringBuffer("当前加载的so : ");
		soPathsInfo.append("\n");
		List<String> paths = DLController.getInstance().getKernelConfig().soPaths;
		if (paths != null) {
			for (String soPath : paths) {
				soPathsInfo.append(soPath);
				soPathsInfo.append("\n");
			}
		}
		soPathsInfo.append("\n\n");

		StringBuffer libPathsInfo = new StringBuffer("当前本地根据服务器获取到最新的so : ");
		libPathsInfo.append("\n");
		LibraryVector serverVersion = DLController.getInstance().getUpdateManager().getServerVersion();
		List<LibraryItem> libraryItems = DLController.getInstance().getUpdateManager().getLibraries(serverVersion);
		// If the server version yields no libraries, the local version's list is used instead.
		if (StringUtils2.isEmpty(libraryItems)) {
			LibraryVector localVersion = DLController.getInstance().getUpdateManager().getLocalVersion();
			libraryItems = DLController.getInstance().getUpdateManager().getLibraries(localVersion);
		}
		if (libraryItems != null) {
			for (LibraryItem libraryItem : libraryItems) {
				libPathsInfo.append(libraryItem.toString());
				libPathsInfo.append("\n");
				// Each item is resolved from its library path to its unzip directory, and then to
				// the entry paths for its zipId inside that directory.
				String libPath = LibPathUtils.getLibPath(QyContext.getAppContext(), libraryItem);
				String libDir = LibsVerManager2.getUnzipDirPath(libPath);
				String[] realLibPaths = LibPathUtils.getEntryPaths(libraryItem.zipId, libDir);
				if (realLibPaths != null) {
					for (int i = 0; i < realLibPaths.length; i++) {
						libPathsInfo.append(realLibPaths[i]);
						libPathsInfo.append("\n");
					}
				}
				libPathsInfo.append("\n");
			}
		}

		// The library list is nested into the so-path buffer, so both appear as one section of the
		// report.
		soPathsInfo.append(libPathsInfo);
		report.append(soPathsInfo);
	}

	private void appendDeviceInfo() {
		StringBuilder deviceInfo = new StringBuilder("当前设备基本信息:\n");
		deviceInfo.append("imei: ").append(QyContext.getIMEI(this)).append("\n");
		deviceInfo.append("mac addr: ").append(QyContext.getMacAddress(this)).append("\n");
		deviceInfo.append("android id: ").append(QyContext.getAndroidId(this)).append("\n");
		deviceInfo.append("qyid: ").append(QyContext.getQiyiId(this)).append("\n");
		deviceInfo.append("oaid: ").append(QyContext.getOAID(this)).append("\n");
		deviceInfo.append("mkey: ").append(QyContext.getAppChannelKey()).append("\n");
		// OS release and brand share one line; model and device share the next.
		deviceInfo.append("os: ").append(Build.VERSION.RELEASE).append("  ");
		deviceInfo.append("brand: ").append(Build.BRAND).append("\n");
		deviceInfo.append("model: ").append(DeviceUtil.getModel()).append("  ");
		deviceInfo.append("device: ").append(Build.DEVICE).append("\n");
		report.append(deviceInfo);
	}

	@Override
	public void startActivity(Intent intent, Bundle options) {
		// Sends every plain start through the router, so the hook sees the intent first.
		ActivityRouter2.route(this, intent, options);
	}

	@SuppressWarnings("WeakerAccess")
	public static class ActivityRouter2 {
		/**
		 * hookIntent may return a different intent or null; null ends the start without launching
		 * anything.
		 */
		static void route(DebugInfoActivity context, Intent intent, Bundle options) {
			intent = ActivityStartHook.hookIntent(intent, null, options, context);
			if (intent == null) {
				return;
			}
			context.startActivitySuper(intent, options);
		}

		static void routeForResult(DebugInfoActivity context, Intent intent, int requestCode) {
			intent = ActivityStartHook.hookIntent(intent, requestCode, null, context);
			if (intent == null) {
				return;
			}
			context.startActivityForResultSuper(intent, requestCode);
		}
	}

	/**
	 * Lets the static router reach super.startActivity; calling this.startActivity instead would
	 * enter the router again and loop.
	 */
	private void startActivitySuper(Intent intent, Bundle options) {
		super.startActivity(intent, options);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Requests for a result follow the same path, passing the request code to the hook.
		ActivityRouter2.routeForResult(this, intent, requestCode);
	}

	private void startActivityForResultSuper(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}
}
