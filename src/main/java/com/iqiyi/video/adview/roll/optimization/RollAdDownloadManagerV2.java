/*
 * Tracks the app-download state of a direct-download pre-roll ad and passes each update to the ad
 * view. updateAdModel stores the ad, then registers a callback with the "adappdownload" module:
 * registerCallback in the main process and registerCallbackNew elsewhere. Any bean returned at
 * registration is kept as the initial status and handled like a callback. Both callback types hold
 * the manager weakly and lead into onDownloadCallback, which records the latest bean and status
 * and forwards it to the AbsRollView. onPreAdEnd and onAdViewHide unregister the callback but keep
 * the recorded state.
 */
package com.iqiyi.video.adview.roll.optimization;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.norvabex.cupid.constant.CupidClickThroughType;

import java.lang.ref.WeakReference;

import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.AdAppDownloadCallbacks;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

import app.log4.PlayerLog;

public class RollAdDownloadManagerV2 {
	private static final String TAG = "{RollAdDownloadManager}";

	/**
	 * 当前最新的下载回调结果
	 */
	private AdAppDownloadBean mCurrentFwResult;

	/**
	 * 当前最新的下载状态
	 */
	private int mCurrentFwDownloadStatus = -2;

	/**
	 *
	 * 最初的下载状态
	 */
	private int mInitialFwDownloadStatus = -2;

	/**
	 * 当前广告数据
	 */
	private CupidAD<PreAD> mCupidAd;

	private Context mContext;

	/**
	 * Fixed at construction; it picks both the callback type and the register/unregister calls.
	 */
	private boolean isMainProcess;

	/**
	 * RollAdView
	 */
	private AbsRollView mRollAdView;

	private FwDownloadCallback mFwDownloadCallback;
	private FwPluginDownloadCallback mFwPluginDownloadCallback;
	private IAdAppDownload mAdAppDownload;
	/**
	 * Reused across ads and overwritten in place, and unregistering passes the same object, so
	 * unregistering must happen before its URL and package change.
	 */
	private AdAppDownloadExBean exBean;

	/**
	 * 下载管理类
	 * 仅负责下载相关
	 * @param rollAdView 关联的广告视图
	 */
	public RollAdDownloadManagerV2(AbsRollView rollAdView, Context context){
		mRollAdView = rollAdView;
		mContext = context;
		isMainProcess = QyContext.isMainProcess(context);
	}

	/**
	 * 输出广告模块关键下载安装信息
	 */
	private void printFwCallbackInfo(AdAppDownloadBean adAppDownloadBean) {
		if (adAppDownloadBean != null) {
			PlayerLog.infoArgs("PLAY_SDK_AD_ROLL",
							TAG,
							" adAppDownloadBean, status: ", adAppDownloadBean.getStatus(),
							", pkgName: ", adAppDownloadBean.getPackageName(),
							"result.getDownloadUrl: ", adAppDownloadBean.getDownloadUrl());
		}
	}

	private void registerDownloadCallbackIfNeed() {
		// Returns before the unregister step, so a callback from an earlier ad stays registered.
		if (mCupidAd == null) {
			return;
		}
		// Removes the old callback while exBean still carries the previous ad's URL and package.
		if (isMainProcess) {
			if (mFwDownloadCallback != null) {
				unRegisterDownloadCallbackIfNeed();
			}
		} else {
			if (mFwPluginDownloadCallback != null) {
				unRegisterDownloadCallbackIfNeed();
			}
		}
		// Only direct-download click-through ads get a callback; other ads end up with none after
		// the step above.
		if (mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
			if (mAdAppDownload == null) {
				// Looked up once and reused by later registrations and unregistrations.
				mAdAppDownload = ModuleManager.getModule("adappdownload", IAdAppDownload.class);
			}
			if (exBean == null) {
				exBean = new AdAppDownloadExBean();
			}
			exBean.setDownloadUrl(mCupidAd.getClickThroughUrl());
			exBean.setPackageName(mCupidAd.getCreativeObject().getPackageName());


			// 主进程与非主进程使用不同的注册方式
			AdAppDownloadBean adAppDownloadBean;
			if (isMainProcess) {
				if (mFwDownloadCallback == null) {
					// Recreated here because unregistering sets the field to null.
					mFwDownloadCallback = new FwDownloadCallback(this);
				}
				adAppDownloadBean = mAdAppDownload.registerCallback(exBean, mFwDownloadCallback);
			} else {
				if (mFwPluginDownloadCallback == null) {
					mFwPluginDownloadCallback = new FwPluginDownloadCallback(this);
				}
				adAppDownloadBean = mAdAppDownload.registerCallbackNew(exBean, mFwPluginDownloadCallback);
			}
			PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG,
					" registerDownloadCallback. result as below:");
			// A null result leaves the initial status unchanged and sends no update to the view.
			if (adAppDownloadBean != null) {
				mInitialFwDownloadStatus = adAppDownloadBean.getStatus();
				onDownloadCallback(adAppDownloadBean);
			}

		}
	}

	/**
	 * 主进程回调
	 */
	private static class FwDownloadCallback extends Callback<AdAppDownloadBean> {
		/**
		 * The weak reference does not keep the manager reachable; once it is collected, callbacks
		 * are dropped.
		 */
		WeakReference<RollAdDownloadManagerV2> rollDownloadMgrWeakRef;

		public FwDownloadCallback(RollAdDownloadManagerV2 rollAdDownloadMgr){
			rollDownloadMgrWeakRef = new WeakReference<>(rollAdDownloadMgr);
		}

		@Override
		public void onSuccess(AdAppDownloadBean adAppDownloadBean) {
			RollAdDownloadManagerV2 rollAdDownloadMgr = rollDownloadMgrWeakRef.get();
			if (rollAdDownloadMgr != null) {
				rollAdDownloadMgr.onDownloadCallback(adAppDownloadBean);
			}
		}
	}

	/**
	 * 插件回调
	 */
	private static class FwPluginDownloadCallback extends AdAppDownloadCallbacks.PluginCallback {
		WeakReference<RollAdDownloadManagerV2> rollDownloadMgrWeakRef;
		public FwPluginDownloadCallback(RollAdDownloadManagerV2 rollAdDownloadMgr){
			rollDownloadMgrWeakRef = new WeakReference<>(rollAdDownloadMgr);
		}

		@Override
		public void callback(AdAppDownloadBean adAppDownloadBean) {
			RollAdDownloadManagerV2 rollAdDownloadMgr = rollDownloadMgrWeakRef.get();
			if (rollAdDownloadMgr != null) {
				rollAdDownloadMgr.onDownloadCallback(adAppDownloadBean);
			}
		}
	}
	private void unRegisterDownloadCallbackIfNeed() {
		// Looked up here as well because unregistering can run before any registration has
		// happened.
		if (mAdAppDownload == null){
			mAdAppDownload = ModuleManager.getModule("adappdownload", IAdAppDownload.class);
		}
		if (isMainProcess) {
			if (exBean != null && mFwDownloadCallback != null) {
				mAdAppDownload.unRegisterCallback(exBean, mFwDownloadCallback);
				// Clearing it makes the next registration create a new callback.
				mFwDownloadCallback = null;
			}
		}
		if (!isMainProcess) {
			if (exBean != null && mFwPluginDownloadCallback != null) {
				mAdAppDownload.unRegisterCallbackNew(exBean, mFwPluginDownloadCallback);
				mFwPluginDownloadCallback = null;
			}
		}
	}
	/**
	 * 处理下载回调结果，并通知广告视图
	 *
	 * @param downloadStatus - 下载回调结果
	 */
	void onDownloadCallback(AdAppDownloadBean downloadStatus) {
		// Null results are ignored, so the recorded bean and status keep their previous values.
		if (null == downloadStatus) {
			return;
		}
		printFwCallbackInfo(downloadStatus);//打印调试信息
		mCurrentFwResult = downloadStatus;
		mCurrentFwDownloadStatus = mCurrentFwResult.getStatus();//记录当前FW下载状态
		if (mRollAdView != null) {
			// The view gets the same bean that was just recorded, so its getters already show this
			// update.
			mRollAdView.onDownloadCallback(downloadStatus);
		}
	}

	int getCurrentDownloadStatus() {
		return mCurrentFwDownloadStatus;
	}

	AdAppDownloadBean getCurrentFwResult() {
		return mCurrentFwResult;
	}

	/**
	 * 返回本次广告注册回调时的下载状态
	 */
	int getInitDownloadStatus() {
		return mInitialFwDownloadStatus;
	}

	/**
	 * 前贴广告结束时
	 */
	void onPreAdEnd() {
		// Only unregisters; the recorded statuses stay readable afterwards.
		unRegisterDownloadCallbackIfNeed();
	}

	void onAdViewHide() {
		unRegisterDownloadCallbackIfNeed();
	}

	void updateAdModel(CupidAD<PreAD> cupidAd) {
		mCupidAd = cupidAd;
		// The ad must be stored first because registration reads mCupidAd.
		registerDownloadCallbackIfNeed();
	}
}
