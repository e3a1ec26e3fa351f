/*
 * Drives an ad's download button through an app-download module. init reads the download URL,
 * package name, deeplink, app name and screen mode from a SparseArray, binds the click handler and
 * registers a progress callback. Each click maps the button's current state to resume, pause,
 * install, forward to a listener, or launch the installed app, and then sends a click pingback.
 * Progress updates arrive on FwDownloadCallback and are posted back to the button's thread. The
 * download module is fetched lazily and shared by every path, and unRegisterFwCallback only acts
 * after registerFwCallback has created the callback and bean.
 */
package com.iqiyi.video.adview.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.iqiyi.video.adview.view.download.DetailDownloadButtonView;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import org.velreren.basecard.common.utils.StringUtils2;

import java.lang.ref.WeakReference;

import cupid.pingback.AdPingbackSender;
import app.log4.PlayerLog;

import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.api.adappdownload.IAdAppDownloadSameProcess;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

public class PlayerAdDownLoadWrapper implements DetailDownloadButtonView.IRegisterListener
{
    private static final String TAG = "{PlayerAdDownLoadWrapper}";
    /**
     * These are keys into the SparseArray that init reads. init uses the literal values 0 to 4, so
     * they must stay in step with these constants.
     */
    public static final int DOWNLOAD_URL = 0;
    public static final int PKG_NAME = 1;
    public static final int DEEPLINK_URL = 2;
    public static final int APP_NAME = 3;
    public static final int SCREEN_MODEL = 4;
    private String mDownloadUrl;
    private String mPkgName;
    private String mDeeplinkUrl;
    private String mAppName;
    private final Activity mActivity;
    private final DetailDownloadButtonView mDownloadBtn;
    private IAdAppDownload mAdAppDownload;
    private FwDownloadCallback mFwDownloadCallback;
    /**
     * Created or updated in registerFwCallback, and replaced with a fresh bean (package and URL
     * only) on every accepted click. installApp and resumeDownloadTask read whichever bean is
     * current.
     */
    private AdAppDownloadExBean mExBean;
    private final CupidAD mCupidAd;
    private OnClickListener mOnClickListener;
    private boolean mIsFullScreen;

    public void setOnClickListener(OnClickListener listener)
    {
        mOnClickListener = listener;
    }

    /**
     * Looked up by the module name "adappdownload". Callers cache the result in mAdAppDownload
     * rather than calling this on every use.
     */
    private IAdAppDownload getAdAppDownloadModule()
    {
        return ModuleManager.getModule("adappdownload", IAdAppDownload.class);
    }

    private void updateDownloadBtnStatus(AdAppDownloadBean adAppDownloadBean, DetailDownloadButtonView downloadButtonView)
    {
    }

    /**
     * When both the package and the deeplink are set, the deeplink opens as a VIEW intent
     * restricted to that package. 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
     */
    private void launchAppInstalled()
    {
        if ((!TextUtils.isEmpty(mPkgName)) && (!TextUtils.isEmpty(mDeeplinkUrl)))
        {
            try
            {
                Uri uri = Uri.parse(mDeeplinkUrl);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                intent.setPackage(mPkgName);
                intent.setFlags(268435456);
                mActivity.startActivity(intent);
            }
            catch (Exception e)
            {
                PlayerLog.debugArgs("PLAY_SDK_AD_PAUSE", "{PlayerAdDownLoadWrapper}", e.toString());
            }
        }
        else
        {
            // Without a deeplink, this falls back to the package's launcher intent. If the app
            // isn't installed, the intent is null and nothing starts.
            PackageManager packageManager = mActivity.getPackageManager();
            if ((packageManager != null) && (!TextUtils.isEmpty(mPkgName)))
            {
                Intent launchIntent = packageManager.getLaunchIntentForPackage(mPkgName);
                if (launchIntent != null) {
                    mActivity.startActivity(launchIntent);
                }
            }
        }
    }

    /**
     * Clicks are ignored when there is no button or no download URL. Otherwise the button state
     * picks the action: 0 and 3 resume, 1 pauses, 2 installs, -1 and -2 notify the listener, and 6
     * opens the installed app. Any other state does nothing, but the pingback at the end is still
     * sent for every accepted click, so mCupidAd must be non-null.
     */
    private void onDownloadBtnClicked()
    {
        if ((mDownloadBtn != null) && (!StringUtils2.isEmpty(mDownloadUrl)))
        {
            if (mAdAppDownload == null) {
                mAdAppDownload = getAdAppDownloadModule();
            }
            mExBean = new AdAppDownloadExBean();
            mExBean.setPackageName(mPkgName);
            mExBean.setDownloadUrl(mDownloadUrl);
            int state = mDownloadBtn.getState();
            switch (state)
            {
                case 0:
                    resumeDownloadTask();
                    break;
                case 1:
                    mAdAppDownload.pauseDownloadTask(mExBean);
                    break;
                case 2:
                    installApp();
                    break;
                case 3:
                    resumeDownloadTask();
                    break;
                case -1:
                case -2:
                    notifyOnClickEvent();
                    break;
                case 6:
                    launchAppInstalled();
                    break;
            }
            AdPingbackSender.sendClickEventWithMap(mCupidAd.getAdId(), "button", CupidAdPingbackParams.getParams(QyContext.getAppContext(), mCupidAd), null);
        }
    }

    private void notifyOnClickEvent()
    {
        if (mOnClickListener != null) {
            mOnClickListener.onClick();
        }
    }

    /**
     * Marks the install source as 4. This relies on mExBean and mAdAppDownload having just been
     * set by onDownloadBtnClicked.
     */
    private void installApp()
    {
        mExBean.setInstallFromSource(4);
        mAdAppDownload.installApp(mExBean);
    }

    /**
     * A result matches if its download URL equals downloadUrl. Failing that, it matches if its
     * package equals pkgName. An empty argument never matches on that field, and a null result
     * never matches.
     */
    private boolean isSameDownloadApk(AdAppDownloadBean result, String downloadUrl, String pkgName)
    {
        if (result != null)
        {
            if ((!StringUtils2.isEmpty(downloadUrl)) && (StringUtils2.isEqual(result.getDownloadUrl(), downloadUrl))) {
                return true;
            }
            if ((!StringUtils2.isEmpty(pkgName)) && (StringUtils2.isEqual(result.getPackageName(), pkgName))) {
                return true;
            }
        }
        return false;
    }

    private void printFwCallbackInfo(AdAppDownloadBean adAppDownloadBean)
    {
        if (adAppDownloadBean != null) {
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", "{PlayerAdDownLoadWrapper}", new Object[] { "adAppDownloadBean, status:", Integer.valueOf(adAppDownloadBean.getStatus()), ", pkgName: ", adAppDownloadBean.getPackageName(), " result.getDownloadUrl:", adAppDownloadBean.getDownloadUrl(), ", mDownloadUrl:", mDownloadUrl });
        } else {
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", "{PlayerAdDownLoadWrapper}", "adAppDownloadBean is null. mDownloadUrl:",mDownloadUrl);
        }
    }

    /**
     * mActivity is final, so it is null only if the constructor received null. With an activity,
     * the same-process module resumes with a page tag, "full_ply" when init saw screen mode "1"
     * and "half_ply" otherwise. Without one, the task resumes through mAdAppDownload.
     */
    private void resumeDownloadTask()
    {
        if (mActivity != null)
        {
            String rPage;
            if(mIsFullScreen){
                rPage = "full_ply";
            }else {
                rPage = "half_ply";
            }
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{PlayerAdDownLoadWrapper}", new Object[] { " resumeDownload  rPage: ", rPage });
            ModuleManager.getModule("adappdownload_same_process", IAdAppDownloadSameProcess.class).resumeDownloadTask(mExBean, rPage, mActivity);
        }
        else
        {
            mAdAppDownload.resumeDownloadTask(mExBean);
        }
    }

    public PlayerAdDownLoadWrapper(Activity activity, DetailDownloadButtonView downloadButtonView, CupidAD cupidAD)
    {
        mActivity = activity;
        mDownloadBtn = downloadButtonView;
        mCupidAd = cupidAD;
    }

    /**
     * sparseArray and the button must be non-null here, because both are dereferenced before
     * registerFwCallback's own null check. The full-screen flag is true only when key 4 holds
     * exactly "1".
     */
    public void init(SparseArray<String> sparseArray)
    {
        PlayerLog.debugArgs("PLAY_SDK_AD_PAUSE", "{PlayerAdDownLoadWrapper}", new Object[] { sparseArray.toString() });
        mDownloadUrl = sparseArray.get(0);
        mPkgName = sparseArray.get(1);
        mDeeplinkUrl = sparseArray.get(2);
        mAppName = sparseArray.get(3);
        mIsFullScreen = StringUtils2.isEqual("1", sparseArray.get(4));
        mDownloadBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onDownloadBtnClicked();
            }
        });
        registerFwCallback(mDownloadBtn);
    }

    /**
     * Returns early without a URL or view. The callback is created only once and stays bound to
     * the first view it was given, so a later call with a different view still updates the first
     * one. The bean returned by registerCallback gives the current download status, which is
     * logged and passed on to the button update.
     */
    public void registerFwCallback(DetailDownloadButtonView downloadButtonView)
    {
        PlayerLog.debugArgs("PLAY_SDK_AD_PAUSE", "{PlayerAdDownLoadWrapper}", new Object[] { "registerFwCallback()" });
        if ((StringUtils2.isEmpty(mDownloadUrl)) || (downloadButtonView == null)) {
            return;
        }
        if (mAdAppDownload == null) {
            mAdAppDownload = getAdAppDownloadModule();
        }
        if (mFwDownloadCallback == null) {
            mFwDownloadCallback = new FwDownloadCallback(downloadButtonView);
        }
        if (mExBean == null) {
            mExBean = new AdAppDownloadExBean();
        }
        mExBean.setDownloadUrl(mDownloadUrl);
        mExBean.setPackageName(mPkgName);
        mExBean.setAppName(mAppName);
        AdAppDownloadBean result = mAdAppDownload.registerCallback(mExBean, mFwDownloadCallback);
        printFwCallbackInfo(result);
        updateDownloadBtnStatus(result, downloadButtonView);
    }

    /**
     * Does nothing unless a callback and bean exist, which means registerFwCallback got past its
     * early return. The same bean instance is passed to unRegisterCallback.
     */
    public void unRegisterFwCallback(DetailDownloadButtonView downloadButtonView)
    {
        PlayerLog.debugArgs("PLAY_SDK_AD_PAUSE", "{PlayerAdDownLoadWrapper}", new Object[] { "unRegisterFwCallback()" });
        if ((mFwDownloadCallback != null) && (mExBean != null))
        {
            if (mAdAppDownload == null) {
                mAdAppDownload = getAdAppDownloadModule();
            }
            mAdAppDownload.unRegisterCallback(mExBean, mFwDownloadCallback);
        }
    }

    public static abstract interface OnClickListener{
        public abstract void onClick();
    }

    /**
     * Holds the button only weakly, so the download module keeping this callback does not keep the
     * view alive. Once the view has been collected, updates are logged and dropped.
     */
    private class FwDownloadCallback extends Callback<AdAppDownloadBean> {
        WeakReference<DetailDownloadButtonView> weakReferenceDownloadView;

        public FwDownloadCallback(DetailDownloadButtonView downloadButtonView)
        {
            weakReferenceDownloadView = new WeakReference<>(downloadButtonView);
        }
        public void onSuccess(final AdAppDownloadBean result) {
            final DetailDownloadButtonView downloadButtonView = weakReferenceDownloadView.get();
            if (downloadButtonView == null)
            {
                PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", "{PlayerAdDownLoadWrapper}", new Object[] { "downloadButtonView is null" });
                return;
            }
            printFwCallbackInfo(result);
            // Posting to the view moves the status update onto the view's thread, whatever thread
            // the module calls onSuccess from.
            downloadButtonView.post(new Runnable()
            {
                public void run() {
                    updateDownloadBtnStatus(result, downloadButtonView);
                }
            });
        }
    }
}
