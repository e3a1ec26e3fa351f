/*
 * Tracks the download state of the app behind a direct-download roll ad. updateAdModel stores the
 * ad and registers a callback with the "adappdownload" module. The main process uses a Callback
 * with registerCallback, and other processes use a PluginCallback with registerCallbackNew. Every
 * result, including the one returned at registration, passes through onDownloadCallback, which
 * records the status and forwards it to GPhoneRollAdView. onAdViewHide and onPreAdEnd unregister
 * the callback.
 */
package com.iqiyi.video.adview.roll;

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

public class RollAdDownloadManager {
    private static final String TAG = "{RollAdDownloadManager}";
    private IAdAppDownload mAdAppDownload;
    private AdAppDownloadExBean exBean;
    private FwDownloadCallback mFwDownloadCallback;
    private FwPluginDownloadCallback mFwPluginDownloadCallback;
    /**
     * -2 means no result yet. The initial status comes only from the registration result; the
     * current status changes with every callback.
     */
    private int mInitialFwDownloadStatus = -2;
    private int mCurrentFwDownloadStatus = -2;
    private Context mContext;
    private CupidAD<PreAD> mCupidAd;
    private AdAppDownloadBean mCurrentFwResult;
    /**
     * Read once in the constructor; it decides which kind of callback is registered and
     * unregistered.
     */
    private boolean isMainProcess;
    private GPhoneRollAdView mRollAdView;

    public RollAdDownloadManager(GPhoneRollAdView rollAdView, Context context) {
        mRollAdView = rollAdView;
        mContext = context;
        isMainProcess = QyContext.isMainProcess(mContext);
    }

    private void printFwCallbackInfo(AdAppDownloadBean result) {
        if (result != null) {
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " adAppDownloadBean, status: ", result.getStatus(),
                    ", pkgName: ",result.getPackageName(),
                    "result.getDownloadUrl: ", result.getDownloadUrl());
        }
    }

    /**
     * 当cupidAD的点击类型为直接下载，则进行注册下载回调
     */
    private void registerDownloadCallbackIfNeed() {
        if(mCupidAd == null){
            return;
        }
        // The old callback is removed first. exBean still holds the previous ad's URL and package
        // at this point, so the unregister matches the earlier registration.
        if ((isMainProcess && mFwDownloadCallback != null) || (!isMainProcess && mFwPluginDownloadCallback != null)) {
            unRegisterDownloadCallbackIfNeed();
        }
        // For other click types nothing new is registered, and the status fields keep their last
        // values.
        if (mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
            if(mAdAppDownload == null) {
                mAdAppDownload = ModuleManager.getModule("adappdownload", IAdAppDownload.class);
            }
            // One exBean is reused for every ad, and its URL and package are overwritten each
            // time.
            if (exBean == null) {
                exBean = new AdAppDownloadExBean();
            }
            exBean.setDownloadUrl(mCupidAd.getClickThroughUrl());
            exBean.setPackageName(mCupidAd.getCreativeObject().getPackageName());

            AdAppDownloadBean adAppDownloadBean = null;
            if (isMainProcess) {
                if (mFwDownloadCallback == null) {
                    mFwDownloadCallback = new FwDownloadCallback(this);
                }
                adAppDownloadBean = mAdAppDownload.registerCallback(exBean, mFwDownloadCallback);
            } else {
                if (mFwPluginDownloadCallback == null) {
                    mFwPluginDownloadCallback = new FwPluginDownloadCallback(this);
                }
                adAppDownloadBean = mAdAppDownload.registerCallbackNew(exBean, mFwPluginDownloadCallback);
            }
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " registerDownloadCallback. result as below:");
            // The registration result is the state at that moment. It is saved as the initial
            // status and pushed through onDownloadCallback, so the view gets it without waiting
            // for a change.
            if (adAppDownloadBean != null) {
                mInitialFwDownloadStatus = adAppDownloadBean.getStatus();
                onDownloadCallback(adAppDownloadBean);
            }
        }
    }

    /**
     * The module is looked up here too, because the hide and end hooks can run before any
     * registration. Nulling the callback makes repeated calls do nothing.
     */
    private void unRegisterDownloadCallbackIfNeed() {
        if(mAdAppDownload == null){
            mAdAppDownload = ModuleManager.getModule("adappdownload", IAdAppDownload.class);
        }
        if (isMainProcess && exBean != null
                && mFwDownloadCallback != null) {
            mAdAppDownload.unRegisterCallback(exBean, mFwDownloadCallback);
            mFwDownloadCallback = null;
        }
        if (!isMainProcess && exBean != null
                && mFwPluginDownloadCallback != null) {
            mAdAppDownload.unRegisterCallbackNew(exBean, mFwPluginDownloadCallback);
            mFwPluginDownloadCallback = null;
        }
    }

    /**
     * get current download status
     * @return int
     */
    int getCurrentDownloadStatus() {
        return mCurrentFwDownloadStatus;
    }

    /**
     * the download callback's result
     * @return AdAppDownloadBean
     */
    AdAppDownloadBean getCurrentFwResult() {
        return mCurrentFwResult;
    }

    /**
     * get the download status when {@link #registerDownloadCallbackIfNeed()}
     * @return int
     */
    int getInitDownloadStatus() {
        return mInitialFwDownloadStatus;
    }

    /**
     * when the ad view is hidden, unRegisterDownloadCallbackIfNeed
     */
    void onAdViewHide() {
        unRegisterDownloadCallbackIfNeed();
    }

    /**
     * the download callback
     */
    void onDownloadCallback(AdAppDownloadBean result) {
        // Null results are ignored, so the last known status and result stay.
        if (result == null) {
            return;
        }
        printFwCallbackInfo(result);
        mCurrentFwResult = result;
        mCurrentFwDownloadStatus = mCurrentFwResult.getStatus();
        if (mRollAdView != null) {
            mRollAdView.onDownloadCallback(result);
        }
    }

    /**
     * when show rollAd finish, unRegisterDownloadCallbackIfNeed
     */
    void onPreAdEnd() {
        unRegisterDownloadCallbackIfNeed();
    }

    void updateAdModel(CupidAD<PreAD> cupidAd) {
        mCupidAd = cupidAd;
        registerDownloadCallbackIfNeed();
    }

    /**
     * The weak reference keeps the download module's hold on this callback from keeping the
     * manager alive; once the manager is collected, results are dropped.
     */
    private static class FwDownloadCallback extends Callback<AdAppDownloadBean> {
        WeakReference<RollAdDownloadManager> rollDownloadMgrWeakRef;
        @Override
        public void onSuccess(AdAppDownloadBean result) {
            RollAdDownloadManager rollAdDownloadMgr = rollDownloadMgrWeakRef.get();
            if (rollAdDownloadMgr != null) {
                rollAdDownloadMgr.onDownloadCallback(result);
            }
        }

        public FwDownloadCallback(RollAdDownloadManager rollAdDownloadMgr) {
            rollDownloadMgrWeakRef = new WeakReference<>(rollAdDownloadMgr);
        }
    }

    /**
     * Non-main-process form of the same callback, also weakly referenced and also routed to
     * onDownloadCallback.
     */
    private static class FwPluginDownloadCallback extends AdAppDownloadCallbacks.PluginCallback {
        WeakReference<RollAdDownloadManager> rollDownloadMgrWeakRef;

        public FwPluginDownloadCallback(RollAdDownloadManager rollAdDownloadMgr) {
            rollDownloadMgrWeakRef = new WeakReference<>(rollAdDownloadMgr);
        }

        @Override
        public void callback(AdAppDownloadBean result) {
            RollAdDownloadManager rollAdDownloadMgr = rollDownloadMgrWeakRef.get();
            if (rollAdDownloadMgr != null) {
                rollAdDownloadMgr.onDownloadCallback(result);
            }
        }
    }

}
