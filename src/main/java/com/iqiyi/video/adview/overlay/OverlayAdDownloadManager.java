/*
 * Keeps an overlay ad's app-download status in step with the download module. updateCupidAd stores
 * the ad and calls registerDownloadCallback, which first drops any earlier subscription and then,
 * for direct-download ads only, fills the request bean and subscribes through registerCallback in
 * the main process or registerCallbackNew in other processes. Both callback wrappers hold the
 * manager weakly and forward each event to onDownloadCallback, which records the bean and its
 * status and passes it on to the button callback. The status returned at registration takes the
 * same path, so the button is updated before any download event arrives.
 */
package com.iqiyi.video.adview.overlay;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdShopCreative;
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

/**
 * @Title: OverlayAdDownloadManager
 * @Description: OverlayAd下载管理，负责注册/注销广告应用下载回调
 */
public class OverlayAdDownloadManager {

    private static final String TAG = "{OverlayAdDownloadManager}";
    /**
     * Fetched lazily from ModuleManager by both register and unregister.
     */
    private IAdAppDownload mAdAppDownload;
    private Context mContext;
    /**
     * Fixed once in the constructor; it decides which register/unregister pair and which callback
     * field are used.
     */
    private boolean isMainProcess;

    private OverlayDownloadButtonCallBack mOverlayDownloadView;
    private DownloadCallback mDownloadCallback;
    private PluginDownloadCallback mFwPluginDownloadCallback;
    private AdAppDownloadBean mCurrentFwResult;
    /**
     * Reused across registrations, and also used to identify the subscription when unregistering,
     * so it is overwritten in place rather than replaced.
     */
    private AdAppDownloadExBean mExBean;
    /**
     * Stays -2 until a registration returns a status bean.
     */
    private int mInitialFwDownloadStatus = -2;
    private int mCurrentFwDownloadStatus = -2;

    /**
     * Must be set, normally through updateCupidAd, before registerDownloadCallback does anything.
     */
    public CupidAD<CupidAdShopCreative> mCupidAd;

    public OverlayAdDownloadManager(OverlayDownloadButtonCallBack overlayDownloadView, Context context) {
        this.mContext = context;
        isMainProcess = QyContext.isMainProcess(context);
        mOverlayDownloadView = overlayDownloadView;
    }

    /**
     * 下载回调
     */
    void onDownloadCallback(AdAppDownloadBean result) {
        // A null result is dropped, so the last recorded bean and status stay as they were.
        if (result == null) {
            return;
        }
        mCurrentFwResult = result;
        mCurrentFwDownloadStatus = result.getStatus();
        if (mOverlayDownloadView != null) {
            mOverlayDownloadView.onDownloadCallback(result);
        }
    }

    /**
     * 注册
     */
    public void registerDownloadCallback() {
        if (mCupidAd == null) {
            return;
        }
        // An existing subscription is removed first, so repeated registration does not leave a
        // second callback attached; unregistering nulls the field, so a fresh wrapper is built
        // below.
        if (isMainProcess && mDownloadCallback != null) {
            unRegisterDownloadCallback();
        } else if (!isMainProcess && mFwPluginDownloadCallback != null) {
            unRegisterDownloadCallback();
        }

        // Ads of any other click-through type return here, after the earlier subscription has been
        // removed.
        if (mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
            if (mAdAppDownload == null) {
                mAdAppDownload = ModuleManager.getModule("adappdownload", IAdAppDownload.class);
            }
            if (mExBean == null) {
                mExBean = new AdAppDownloadExBean();
            }
            mExBean.setDownloadUrl(mCupidAd.getClickThroughUrl());
            mExBean.setPackageName(mCupidAd.getCreativeObject().getAppPackageName());
            AdAppDownloadBean currentStatusBean = null;
            if (isMainProcess) {
                if (mDownloadCallback == null) {
                    mDownloadCallback = new DownloadCallback(this);
                }
                currentStatusBean = mAdAppDownload.registerCallback(mExBean, mDownloadCallback);
            } else {
                if (mFwPluginDownloadCallback == null) {
                    mFwPluginDownloadCallback = new PluginDownloadCallback(this);
                }
                currentStatusBean = mAdAppDownload.registerCallbackNew(mExBean, mFwPluginDownloadCallback);
            }
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " registerDownloadCallback. result as below:");
            // The bean returned by registration is the current state; it is also stored as the
            // initial status and pushed through onDownloadCallback.
            if (currentStatusBean != null) {
                mInitialFwDownloadStatus = currentStatusBean.getStatus();
                //再通知hui
                onDownloadCallback(currentStatusBean);
            }
        }
    }

    /**
     * 取消订阅。
     */
    public void unRegisterDownloadCallback() {
        if (mAdAppDownload == null) {
            mAdAppDownload = ModuleManager.getModule("adappdownload", IAdAppDownload.class);
        }
        // Each branch handles only its own process type's callback, and nulling that callback
        // makes a second call a no-op.
        if (isMainProcess && mExBean != null && mDownloadCallback != null) {
            mAdAppDownload.unRegisterCallback(mExBean, mDownloadCallback);
            mDownloadCallback = null;
        }

        if (!isMainProcess && mExBean != null && mFwPluginDownloadCallback != null) {
            mAdAppDownload.unRegisterCallbackNew(mExBean, mFwPluginDownloadCallback);
            mFwPluginDownloadCallback = null;
        }

    }

    public void updateCupidAd(CupidAD<CupidAdShopCreative> cupidAD) {
        // A null ad is ignored, which keeps the previous ad and its subscription.
        if (cupidAD == null) {
            return;
        }
        mCupidAd = cupidAD;
        registerDownloadCallback();
    }

    /***
     * 以弱引用持有manager的下载回调
     */
    private static class DownloadCallback extends Callback<AdAppDownloadBean> {
        /**
         * A weak reference, so a callback held by the download module does not keep the manager
         * alive; once the manager is collected, events are dropped.
         */
        WeakReference<OverlayAdDownloadManager> downloadMgrWeakRef;

        public DownloadCallback(OverlayAdDownloadManager adDownloadManager) {
            downloadMgrWeakRef = new WeakReference<>(adDownloadManager);
        }

        @Override
        public void onSuccess(AdAppDownloadBean downloadResult) {
            OverlayAdDownloadManager downloadManager = downloadMgrWeakRef.get();
            if (downloadManager != null) {
                downloadManager.onDownloadCallback(downloadResult);
            }
        }
    }

    /**
     * Used outside the main process; it forwards events the same way as DownloadCallback.
     */
    private static class PluginDownloadCallback extends AdAppDownloadCallbacks.PluginCallback {
        WeakReference<OverlayAdDownloadManager> downloadMgrWeakRef;

        public PluginDownloadCallback(OverlayAdDownloadManager adDownloadManager) {
            downloadMgrWeakRef = new WeakReference<>(adDownloadManager);
        }

        @Override
        public void callback(AdAppDownloadBean adAppDownloadBean) {
            OverlayAdDownloadManager downloadManager = downloadMgrWeakRef.get();
            if (downloadManager != null) {
                downloadManager.onDownloadCallback(adAppDownloadBean);
            }
        }

    }

}
