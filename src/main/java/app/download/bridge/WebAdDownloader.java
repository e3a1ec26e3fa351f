/*
 * Drives an ad app's download button at the bottom of a web panel. It builds a download record for
 * a URL and registers a progress listener with AppDownloadModule: a Callback in the main process,
 * an AdAppDownloadClient.DownloadCallback elsewhere. Each reported status is then mirrored onto
 * the button. Clicks and startDownload pass through confirmation dialogs and then, by button
 * state, start, pause, resume, install or open the app. The shared fields downloadBean, callback
 * or downloadListener, and clickListener are set up by initDownloadBean and then
 * registerDownloadCallback, in that order. destroy unregisters and clears them. A mobile-network
 * consent prompt and a throttled inner web dialog complete the flow.
 */
package app.download.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.velreren.baselib.net.NetWorkTypeUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import java.lang.ref.WeakReference;

import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.corejar.model.Game;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.AdAppDownloadClient;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;

import app.error.ErrorReporter;
import app.dialog.AlertDialogView;
import app.dialog.DialogBuilderHelper;
import apmmodel.PageInfo;
import app.phone.UserAgentStore;
import app.phone.WebClickCallbackHelper;
import app.res2.DrawableIds;
import app.res2.LayoutIds;
import app.res2.StringIds;
import app.res2.StyleIds;
import app.res2.ViewIds;
import app.webview.log.WebLog;
import app.res2.TextIds;
import webcontainer.WebContainerManager;
import webview.ad.AdDownloadConfig;

/**
 * 主要功能：
 * 1.下载（包括注册、反注册）
 * 2.安装
 * 3.移动网络提示
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class WebAdDownloader {
    /**
     * Optional extension config. When set, it can block downloads, skip the confirmation dialog,
     * replace its message, and supply a deeplink used to open an installed app.
     */
    private AdDownloadConfig downloadConfig; //外部扩展配置信息
    /**
     * URL last passed to showBottomButton or startDownload. It is also written into
     * PageInfo.downloadUrl when a download starts, so it can differ from the URL a given call
     * downloads.
     */
    private String downloadUrl;
    /**
     * Throttle value handed to UserAgentStore.shouldShowInnerDialog. Zero turns the inner guidance
     * dialog off entirely.
     */
    private long dialogTime;
    /**
     * Page loaded inside the inner guidance dialog. When empty, showInnerInstallDialog shows
     * nothing.
     */
    private String innerUrl;
    /**
     * Panel created inside the inner dialog. Its stored alert dialog is what the dialog's close
     * button dismisses.
     */
    private QYWebviewCorePanel innerPanel;
    /**
     * Main-process progress listener. A non-null value together with clickListener means
     * registration already happened, and registerDownloadCallback then only re-targets it.
     */
    private Callback<AdAppDownloadBean> callback;
    /**
     * Counterpart of callback for the non-main-process branch, registered with the "New" module
     * calls. Swapping it for the other kind in an unregister call would not match.
     */
    private AdAppDownloadClient.DownloadCallback downloadListener;
    /**
     * Host panel whose bottom layout holds the download button. destroy nulls it, after which most
     * methods here return early on their null checks.
     */
    private QYWebviewCorePanel webviewPanel;
    /**
     * Listener currently bound to the download button. It captures a URL at creation, so it is
     * rebuilt whenever the registration follows a new URL.
     */
    private BottomClickListener clickListener;
    /**
     * Status snapshot taken in showBottomButton. onCloudGameBack reads it to decide whether to
     * suppress tips; later status callbacks do not update it.
     */
    private AdAppDownloadBean statusBean;
    /**
     * Set through setTipsProvider and returned by getTipsProvider. destroy releases the provider
     * reached through the panel's webDependent instead.
     */
    private AppDownloadBridge tipsProvider;
    /**
     * Download record keyed by URL and package name. The same instance is passed to every
     * AppDownloadModule call, so replacing it changes which download the button tracks and which
     * one listeners hang on.
     */
    private AdAppDownloadExBean downloadBean;

    /**
     * Only stores the panel. No record or listener exists until showBottomButton or startDownload
     * runs.
     */
    public WebAdDownloader(QYWebviewCorePanel webviewCorePanel) {
        webviewPanel = webviewCorePanel;
    }

    /**
     * Click handler for the download button. It captures the panel and URL when built, so
     * registerDownloadCallback replaces it whenever registration moves to a new URL.
     */
    private class BottomClickListener implements View.OnClickListener {
        QYWebviewCorePanel panel;
        String url;

        BottomClickListener(QYWebviewCorePanel panel, String url) {
            this.panel = panel;
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            if (panel == null) return;
            // The click is reported to the monitoring helper only for these two click styles;
            // every other style skips the notification.
            if (panel.getWebViewConfiguration().clickStyle == 11
                    || panel.getWebViewConfiguration().clickStyle == 0) {
                WebClickCallbackHelper.getInstance().notifyClicks(); //通知新的数据监测对象点击事件
            }

            // Runs before the state handling so that, while the button is still not downloaded
            // (-2), the inner guidance dialog can open on the same click.
            showInnerInstallDialog(panel);
            // The install reminder is considered only for a not-downloaded button, and only when
            // isReminderDue finds the configured interval has passed since the last reminder.
            if (panel.getBottomLayout().downloadButton.getState() == -2 && isReminderDue(panel.mHostActivity)) {
                // Makes sure listeners exist before the reminder. The bean argument is null, so an
                // existing registration is left exactly as it is.
                checkCallbackAndListener(null, url);
                // The host panel's activity is checked, not the clicked panel's, before showing a
                // dialog on it; a finishing activity gets no dialog.
                if (webviewPanel.mHostActivity != null && !webviewPanel.mHostActivity.isFinishing()) {
                    final AlertDialogView alert = new AlertDialogView.AlertBuilder(panel.mHostActivity).setTitle("安装提示").
                            setMessage("可忽略后续风险提示，放心安装").setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
                    alert.show();

                    // Stores the reminder time so isReminderDue returns false until the interval
                    // elapses again.
                    UserAgentStore.saveReminderTime(panel.mHostActivity);

                    //控制3秒中后自动消失
                    WeakActivityHandler handler = new WeakActivityHandler(panel.mHostActivity);
                    // Auto-dismisses the reminder after 3000 ms. The isShowing check skips the
                    // dismiss if the user already closed it with the button.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (alert.isShowing()) {
                                alert.dismiss();
                            }
                        }
                    }, 3000);
                }
                // Saved again outside the activity check, so the reminder interval restarts even
                // when no dialog could be shown.
                UserAgentStore.saveReminderTime(panel.mHostActivity);
            }

            //没有注册回调的时候，注册回调
            if (callback == null || clickListener == null || downloadBean == null) {
                // Registers with a null bean. If listeners already exist this returns early;
                // otherwise it creates them for this click's URL.
                registerDownloadCallback(null, url);
            }
            //按当前状态处理点击
            flushBottomButton();

            //u3d相关的推广端点击事件处理
            if (panel.getWebViewConfiguration() != null) {
                if (panel.getWebViewConfiguration().u3dAdType == 1 && !StringUtils2.isEmpty(panel.getWebViewConfiguration().tunnelData)) {
                    String tunnelData = panel.getWebViewConfiguration().tunnelData;
                    WebContainerManager.getInstance().getStatistics();
                }
            }
        }
    }

    /**
     * 初始化下载信息并同步按钮状态
     */
    private void initDownloadBean(final String url) {
        // With no button there is nothing to sync, so downloadBean is left as it was, possibly
        // still null.
        if (webviewPanel == null || webviewPanel.getBottomLayout() == null ||
                webviewPanel.getBottomLayout().downloadButton == null) {
            return;
        }

        //已初始化且url未变化时不重复创建
        if (downloadBean != null && downloadBean.getDownloadUrl() != null) {
            // Keeps the existing record when the button already has a URL and either downloadFlag
            // is set or the URL is unchanged. Example: record for a.apk, button URL set, no flag,
            // call with b.apk: a new record is built for b.apk.
            if (webviewPanel.getBottomLayout().downloadButton.getUrl() != null) {
                if (isDownloadEnabled() ||
                        downloadBean.getDownloadUrl().equals(url)) {
                    return;
                }
            }
        }
        // A fresh record replaces the old one here. Listeners on the previous record stay there
        // until registerDownloadCallback moves them.
        downloadBean = new AdAppDownloadExBean();
        downloadBean.setDownloadUrl(url);
        // A missing package name is stored as an empty string rather than null.
        downloadBean.setPackageName(StringUtils2.isEmpty(webviewPanel.getWebViewConfiguration().packageName) ? "" : webviewPanel.getWebViewConfiguration().packageName);
        webviewPanel.getBottomLayout().downloadButton.setUrl(url);
        // An installed package wins over any recorded download: the button goes straight to the
        // installed state 6.
        if (AppInstallChecker.isPackageInstalled(webviewPanel.mHostActivity, webviewPanel.getWebViewConfiguration().packageName)) {
            webviewPanel.getBottomLayout().downloadButton.setState(6, true); //已安装
        } else {
            // Otherwise the button copies the status the download module already holds for this
            // record. With no record, the button keeps its current state.
            AdAppDownloadBean bean = AppDownloadModule.queryBean(downloadBean);
            if (null != bean) {
                webviewPanel.getBottomLayout().downloadButton.setState(bean.getStatus(), true);
            }
        }
    }

    /**
     * 注册回调
     *
     * @param bean 下载信息实体类
     * @param url  更新下载url
     */
    private void registerDownloadCallback(final AdAppDownloadExBean bean, final String url) {
        // Chooses the listener type by process. The main process uses Callback with
        // registerCallback2/unregisterCallback; others use DownloadCallback with
        // registerCallbackNew2/unregisterCallbackNew.
        if (AppDownloadModule.isMainProcess()) {
            // Already registered: it re-registers only when downloadFlag is empty and a non-null
            // bean's URL differs from a non-null url. In every other case nothing changes.
            if (callback != null && clickListener != null) {
                if (isDownloadEnabled() ||
                        bean == null || url == null || url.equals(bean.getDownloadUrl())) {
                    return; //不做改动
                }
                // Removes the callback from the old record and adds the same callback to
                // downloadBean, which callers refresh with initDownloadBean first. It then rebinds
                // the button. Example: old bean a.apk, url b.apk: the listener now follows b.apk.
                AppDownloadModule.unregisterCallback(bean, callback);
                AppDownloadModule.registerCallback2(downloadBean, callback);
                clickListener = new BottomClickListener(webviewPanel, url);
                webviewPanel.getBottomLayout().downloadButton.setOnClickListener(clickListener);
                return;
            }

            // Built only on first registration. The url captured here feeds only the log lines.
            callback = new Callback<AdAppDownloadBean>() {
                @Override
                public void onSuccess(final AdAppDownloadBean bean) {
                    WebLog.info("QYWebDependent", "download url" + url + ", " + "current progress----->" + bean.getProgress());
                    // Progress can arrive after destroy has nulled the panel; this check stops a
                    // post onto a discarded layout.
                    if (webviewPanel == null || webviewPanel.getBottomLayout() == null) return;
                    // View.post runs the status update on the UI thread, where the button may be
                    // changed, whatever thread delivered the progress.
                    webviewPanel.getBottomLayout().downloadButton.post(new Runnable() {
                        @Override
                        public void run() {
                            WebLog.info("QYWebDependent", "current progess----->" + bean.getProgress());
                            onDownloadStatusChanged(bean);
                        }
                    });
                }
            };
            // downloadBean is dereferenced here, so initDownloadBean has to run before the first
            // registration.
            WebLog.debug("QYWebDependent", "registerCallback: callback: " + callback.hashCode() + ": downloadurl: " + downloadBean.getDownloadUrl());
            AppDownloadModule.registerCallback2(downloadBean, callback);
        } else {
            // Same re-registration rule as the main-process branch, checked against
            // downloadListener instead of callback.
            if (downloadListener != null && clickListener != null) {
                if (isDownloadEnabled() ||
                        bean == null || url == null || url.equals(bean.getDownloadUrl())) {
                    return;
                }

                // Moves the listener from the old record to the current one and rebinds the button
                // to the new url.
                AppDownloadModule.unregisterCallbackNew(bean, downloadListener);
                AppDownloadModule.registerCallbackNew2(downloadBean, downloadListener);
                clickListener = new BottomClickListener(webviewPanel, url);
                webviewPanel.getBottomLayout().downloadButton.setOnClickListener(clickListener);
                return;
            }
            // Mirrors the main-process listener: it logs, then posts the status to
            // onDownloadStatusChanged on the button's thread.
            downloadListener = new AdAppDownloadClient.DownloadCallback() {
                @Override
                public void callback(final AdAppDownloadBean downloadBean) {
                    WebLog.info("QYWebDependent", "download url" + url + ", " + "current progress----->" + downloadBean.getProgress());
                    if (webviewPanel == null || webviewPanel.getBottomLayout() == null) return;
                    webviewPanel.getBottomLayout().downloadButton.post(new Runnable() {

                        @Override
                        public void run() {
                            WebLog.info("QYWebDependent", "current progess----->" + downloadBean.getProgress());
                            onDownloadStatusChanged(downloadBean);
                        }
                    });
                }
            };
            WebLog.debug("QYWebDependent", "registerCallback: callback: " + downloadListener.hashCode() + ": downloadurl: " + downloadBean.getDownloadUrl());
            AppDownloadModule.registerCallbackNew2(downloadBean, downloadListener);
        }

        //设置底部按钮的点击监听
        clickListener = new BottomClickListener(webviewPanel, url);
        // Reached only on first registration; each re-registration branch above binds its own
        // listener and returns.
        webviewPanel.getBottomLayout().downloadButton.setOnClickListener(clickListener);
    }

    /**
     * A non-empty downloadFlag freezes things. initDownloadBean keeps an existing record, and
     * registerDownloadCallback and checkCallbackAndListener skip re-registering for a new URL.
     */
    private boolean isDownloadEnabled() {
        return webviewPanel != null
                && webviewPanel.getWebViewConfiguration() != null
                && StringUtils2.isNotEmpty(webviewPanel.getWebViewConfiguration().downloadFlag);
    }

    /**
     * An empty url counts as unchanged. Example: ("", "x") gives false, ("a", "b") gives true, and
     * ("a", "a") gives false.
     */
    private boolean isUrlChanged(final String url, final String downloadUrl) {
        if (StringUtils2.isEmpty(url)) return false;
        return !url.equals(downloadUrl);
    }

    /**
     * Gate before resuming. On a mobile network without stored consent, it prompts and stops. On
     * Wi-Fi, or with consent, it resumes the download at once.
     */
    private void showMobileNetworkHint(final String url, final boolean toShowDialog, final String page, final Activity activity) {
        if (url == null) return;

        if (NetWorkTypeUtils.isMobileNetwork(activity)) {
            if (!QyContext.isAllowMobile()) {
                String text = activity.getString(StringIds.mobileDialogContent);
                // When called from a status update (toShowDialog false), the message also gets the
                // progress in whole megabytes, truncated. Example: 5,242,880 of 20,971,520 bytes
                // becomes "(5M/20M)".
                if (!toShowDialog) {
                    AdAppDownloadBean bean = AppDownloadModule.queryBean(downloadBean);
                    if (bean != null) {
                        long completeSize = bean.getCompleteSize() / 1024 / 1024;
                        long totalSize = bean.getTotalSize() / 1024 / 1024;
                        text += "(" + (int) completeSize + "M/" + (int) totalSize + "M)";
                    }
                }

                //非wifi环境移动网络提醒
                if (webviewPanel.mHostActivity != null && !webviewPanel.mHostActivity.isFinishing()) {
                    // Shown only while the host activity is alive. Each button sends a pingback,
                    // stores the choice in QyContext and forwards it to the host process.
                    new DialogBuilderHelper.DialogBuilder(activity).setTitleRes(StringIds.mobileDialogTitle)
                            .setMessage(text)
                            .setPositiveButtonRes(StringIds.mobileDialogConfirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    sendClickPingback("20", page, "ad_outwifi_yes", activity);
                                    // Consent is remembered, so later calls skip this prompt; the
                                    // paused download then resumes.
                                    QyContext.setAllowMobile(true);
                                    sendAllowMobileToHost();
                                    AppDownloadModule.resumeDownload(downloadBean, "webview", activity);
                                }
                            })
                            .setNegativeButtonRes(StringIds.mobileDialogCancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    sendClickPingback("20", page, "ad_outwifi_no", activity);
                                    // A refusal is stored and forwarded too, but nothing resumes.
                                    QyContext.setAllowMobile(false);
                                    sendAllowMobileToHost();
                                }
                            }).create().show();
                    // Pingback recording that the reminder itself was displayed.
                    sendClickPingback("21", page, "ad_outwifi_reminder", activity);
                }
                // Returns even when the activity was gone and no dialog appeared, so the download
                // stays paused until consent exists.
                return; //阻断继续下载操作
            } else {
                WebLog.verbose("QYWebDependent", "mobileHint: isMobileNetwork");
            }
        }
        // Reached on a non-mobile network or with consent already given.
        AppDownloadModule.resumeDownload(downloadBean, "webview", activity);
    }

    /**
     * 判断是否需要提示
     */
    private boolean isReminderDue(Activity hostActivity) {
        // The value returned by getAppId is parsed as the reminder interval. Empty or "0" turns
        // the reminder off.
        String strInterval = WebContainerManager.getInstance().getAppId(hostActivity);
        if (!StringUtils2.isEmpty(strInterval) && !strInterval.equals("0")) {
            long interval;
            try {
                // A non-numeric value also turns the reminder off instead of throwing.
                interval = Long.parseLong(strInterval);
            } catch (NumberFormatException e) {
                return false;
            }

            // The interval is narrowed to int for UserAgentStore. The reminder is due only when
            // the last one falls outside that interval.
            if (UserAgentStore.isInReminderInterval(hostActivity, (int) interval)) {
                WebLog.info("QYWebDependent", "获取到的时间间隔" + (int) interval
                        + ", 从上次提醒至现在，小于这个间隔");
                return false;
            } else {
                return true;
            }
        } else {
            WebLog.info("QYWebDependent", "未获取到有效的下载时间间隔");
            return  false;
        }
    }

    /**
     * 将是否允许移动网络下载同步到主进程
     */
    private void sendAllowMobileToHost() {
        // Packs the current consent flag into a plugin message for the host process, so a choice
        // made here also reaches that process.
        PluginExBean exbean = new PluginExBean(40972);
        exbean.setPackageName("android.app.fw");
        exbean.getBundle().putBoolean("allow_mobile", QyContext.isAllowMobile());
        //noinspection unchecked
        ModuleManager.getInstance().getPluginModule().sendDataToHostProcessModule(exbean);
    }

    /**
     * 按照下载状态进行切换
     * 当下载状态更改时的回调方法
     */
    private void onDownloadStatusChanged(final AdAppDownloadBean bean) {
        // Updates are dropped until the button has a URL, which initDownloadBean sets; a panel
        // nulled by destroy is caught here too.
        if (webviewPanel == null ||
                webviewPanel.getBottomLayout() == null ||
                webviewPanel.getBottomLayout().downloadButton == null ||
                webviewPanel.getBottomLayout().downloadButton.getUrl() == null ||
                bean == null) {
            return;
        }
        WebLog.info("QYWebDependentHYL", bean.getStatus() + "progress:" + bean.getProgress());

        int status = bean.getStatus();

        WebLog.info("QYWebDependent", "current status" + bean.getStatus() + " ,current progress:" + bean.getProgress());

        // The module's status is applied first; the installed check below can still override it.
        webviewPanel.getBottomLayout().downloadButton.setState(status, true);
        // A download paused for leaving Wi-Fi brings up the mobile-network prompt. The prompt is
        // posted to the main looper with a 10 ms delay rather than run inline.
        if (bean.getPauseReason().equals("network_no_wifi_stop")) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    showMobileNetworkHint(bean.getDownloadUrl(), false, "webview", webviewPanel.mHostActivity);

                }
            }, 10L);
        }
        // The progress bar moves only while downloading (1) or paused (0).
        if (status == 1 || status == 0) {//下载中或暂停时，更新进度条
            webviewPanel.getBottomLayout().downloadButton.setProgress(bean.getProgress());
        }

        // 如果已经安装
        if (AppInstallChecker.isPackageInstalled(webviewPanel.mHostActivity, webviewPanel.getWebViewConfiguration().packageName)) {
            // Installed overrides whatever status the module reported.
            webviewPanel.getBottomLayout().downloadButton.setState(6, true); //已安装
        }

        // The APK name is filled once, from the first update that carries a package name, and is
        // not overwritten later.
        if (StringUtils2.isEmpty(webviewPanel.getBottomLayout().downloadButton.getApkName())) {
            if (!StringUtils2.isEmpty(bean.getPackageName())) {
                webviewPanel.getBottomLayout().downloadButton.setApkName(bean.getPackageName());
            }
        }

        //未下载状态且配置了自动下载时，直接开始下载
        if (status == -2) {
            // With autoDownload on, a not-downloaded status runs the click logic at once, and its
            // -2 case starts the download.
            if (downloadBean != null && !StringUtils2.isEmpty(downloadBean.getDownloadUrl())) {
                if (webviewPanel.getWebViewConfiguration().autoDownload) {
                    flushBottomButton();
                }
            }
        }
    }

    /**
     * Copies the panel's app metadata into a Game for startDownload, with empty strings for
     * missing values. With a null panel only the URL is set.
     */
    private Game buildGameInfo(QYWebviewCorePanel panel, String downloadUrl) {
        Game game = new Game();
        game.appDownloadUrl = downloadUrl;
        if (panel != null) {
            game.tunnelData = StringUtils2.isEmpty(panel.getWebViewConfiguration().tunnelData) ? "" : panel.getWebViewConfiguration().tunnelData;
            game.appName = StringUtils2.isEmpty(panel.getWebViewConfiguration().appName) ? "" : panel.getWebViewConfiguration().appName;
            game.appImgaeUrl = StringUtils2.isEmpty(panel.getWebViewConfiguration().appIconUrl) ? "" : panel.getWebViewConfiguration().appIconUrl;
            game.appPackageName = StringUtils2.isEmpty(panel.getWebViewConfiguration().packageName) ? "" : panel.getWebViewConfiguration().packageName;

            WebLog.info("QYWebDependent", "new download tast，url = " + game.appDownloadUrl + "tunnelData = " + game.tunnelData + ",icon" + game.appImgaeUrl);
        }
        return game;
    }

    public AdDownloadConfig getDownloadConfig() {
        return downloadConfig;
    }

    /**
     * 显示底部下载按钮，已有下载记录时注册回调并同步状态
     */
    public void showBottomButton(String downloadUrl) {
        // Returns early when the activity is gone or there is no button; downloadUrl then stays
        // unchanged.
        if (webviewPanel == null || webviewPanel.mHostActivity == null ||
                webviewPanel.mHostActivity.isFinishing()||
                webviewPanel.getBottomLayout() == null ||
                webviewPanel.getBottomLayout().downloadButton == null) {
            return;
        }
        this.downloadUrl = downloadUrl;
        // Builds or keeps the record before the query below, so queryBean sees the current URL.
        initDownloadBean(downloadUrl);
        // Visibility follows showBottomBtn, and debug mode always hides the bar.
        if (isBottomBarVisible(webviewPanel.getWebViewConfiguration())) {
            webviewPanel.getBottomLayout().setVisibility(View.VISIBLE);
            webviewPanel.getBottomLayout().contentLayout.setVisibility(View.VISIBLE);
        } else {
            webviewPanel.getBottomLayout().setVisibility(View.GONE);
        }

        // Registration happens only when the module already knows this download. A page with no
        // earlier download shows the button with no listener until the user acts.
        statusBean = AppDownloadModule.queryBean(downloadBean);
        if (null != statusBean) {
            WebLog.info("QYWebDependent", "进入时显示底部系统级别按钮，初始状态：" + statusBean.getStatus());
            registerDownloadCallback(null, this.downloadUrl); //下载注册才能有效的显示下载状态
            // Applies the stored status right away instead of waiting for the next progress
            // callback.
            onDownloadStatusChanged(statusBean);
        }

    }

    /**
     * 处理下载请求：已下载则安装，已安装则打开，否则提示后下载
     */
    public void startDownload(String pageUrl, final String url, final String currentUrl) {
        if (webviewPanel == null) {
            WebLog.debug("QYWebDependent", "webviewCorePanel == null");
            return;
        }
        // Stored before any dialog so the dialog listeners and PageInfo use this URL.
        this.downloadUrl = url;
        // May open the inner dialog when the button is still not downloaded.
        showInnerInstallDialog(webviewPanel);

        // Snapshot of the record before initDownloadBean may replace it. registerDownloadCallback
        // compares its URL with the new one to decide on re-registering.
        final AdAppDownloadExBean bean = downloadBean;
        // When the reminder is due, one combined dialog replaces the usual flow; otherwise the
        // state-based branch below runs.
        if (isReminderDue(webviewPanel.mHostActivity)) { //满足提示时间间隔才弹框提示，其他都按照普通方式弹框提示
            // Names of 20 characters or more are cut to 18 plus "..."; an empty result falls back
            // to a generic label.
            String name = getDisplayName(pageUrl, webviewPanel.getWebViewConfiguration().appName);
            name = StringUtils2.isEmpty(name) ? "本应用" : name;
            if (webviewPanel.mHostActivity != null && !webviewPanel.mHostActivity.isFinishing()) {
                new DialogBuilderHelper.DialogBuilder(webviewPanel.mHostActivity)
                        .setTitle("下载安装提示")
                        .setMessage("确定要下载" + name + "吗？\n可忽略后续风险提示，放心安装。")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (webviewPanel == null) {
                                    dialog.dismiss();
                                    return;
                                }

                                if (webviewPanel.getBottomLayout() != null) {
                                    if (webviewPanel.getBottomLayout().downloadButton != null) {
                                        // Record first, then listeners, because registration uses
                                        // downloadBean.
                                        initDownloadBean(downloadUrl);
                                        registerDownloadCallback(bean, downloadUrl);
                                    }
                                }

                                //显示底部相关的区域
                                if (webviewPanel.getBottomLayout() != null) {
                                    if (webviewPanel.getBottomLayout().downloadButton != null) {
                                        if (isBottomBarVisible(webviewPanel.getWebViewConfiguration())) {
                                            webviewPanel.getBottomLayout().setVisibility(View.VISIBLE);
                                            webviewPanel.getBottomLayout().contentLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                // Already installed at an unchanged URL with the bar visible: only
                                // a toast is shown. Otherwise the download starts and is appended
                                // to the page's PageInfo log.
                                if (webviewPanel.getBottomLayout() != null &&
                                        webviewPanel.getBottomLayout().downloadButton.getState() == 6 &&
                                        isBottomBarVisible(webviewPanel.getWebViewConfiguration()) &&
                                        !isUrlChanged(currentUrl, url)) {
                                    ToastUtils.defaultToast(QyContext.getAppContext(), "应用已安装，可直接打开");
                                } else {
                                    //开始下载
                                    AppDownloadModule.startDownload(webviewPanel.getWebViewConfiguration().downloadParams, buildGameInfo(webviewPanel, downloadUrl), "webview", webviewPanel.mHostActivity);
                                    //pinback-下载
                                    String currentPagerUrl = webviewPanel.getCurrentPagerUrl();
                                    PageInfo pageInfo = WebContainerManager.getInstance().getPageInfo(currentPagerUrl);
                                    if (pageInfo != null) {
                                        // Reads the outer field, which holds the URL stored at the
                                        // start of startDownload.
                                        pageInfo.downloadUrl = WebAdDownloader.this.downloadUrl;
                                        pageInfo.actionLog = pageInfo.actionLog + "," + "download";
                                    }
                                }
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButtonRes(TextIds.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //取消时仍显示底部按钮并注册回调
                                if (webviewPanel == null) {
                                    dialog.dismiss();
                                    return;
                                }
                                // Cancel still shows the bar and registers listeners, so any
                                // existing download's progress is displayed.
                                if (isBottomBarVisible(webviewPanel.getWebViewConfiguration())) {
                                    webviewPanel.getBottomLayout().setVisibility(View.VISIBLE);
                                    webviewPanel.getBottomLayout().contentLayout.setVisibility(View.VISIBLE);
                                }
                                initDownloadBean(downloadUrl);
                                registerDownloadCallback(bean, downloadUrl);
                                dialog.dismiss();
                            }
                        })
                        .create().show();
                // Saved as soon as the dialog appears, whatever the user answers.
                UserAgentStore.saveReminderTime(webviewPanel.mHostActivity);
            }
        } else {
            //没到达提醒时间间隔
            initDownloadBean(this.downloadUrl);
            // Downloaded (2) at an unchanged URL with the bar visible: the app installs directly
            // with no dialog.
            if (webviewPanel.getBottomLayout().downloadButton.getState() == 2 &&
                    isBottomBarVisible(webviewPanel.getWebViewConfiguration()) &&
                    !isUrlChanged(currentUrl, url)) {
                //直接安装
                if (WebContainerManager.getInstance().getPageInfo(pageUrl) != null) {
                    PageInfo pageInfo = WebContainerManager.getInstance().getPageInfo(pageUrl);
                    pageInfo.actionLog = pageInfo.actionLog + "," + "install"; //pinback-安装
                }

                // Returns so the confirmation dialog below is not shown after installing.
                AppDownloadModule.installApp2(downloadBean);
                return;
            } else if (webviewPanel.getBottomLayout().downloadButton.getState() == 6 &&
                    isBottomBarVisible(webviewPanel.getWebViewConfiguration()) &&
                    !isUrlChanged(currentUrl, url)) {
                //直接打开

                if (WebContainerManager.getInstance().getPageInfo(pageUrl) != null) {
                    // Same lookup-then-append pattern as above; only the logged action differs.
                    PageInfo pageInfo = WebContainerManager.getInstance().getPageInfo(pageUrl);
                    pageInfo.actionLog = pageInfo.actionLog + "," + "complete"; //pinback-打开
                }
                // Opening an installed app: a configured deeplink wins, limited to the package;
                // otherwise the package's launch intent is used.
                if (webviewPanel.mHostActivity != null) {
                    Intent intent = null;
                    PackageManager manager = webviewPanel.mHostActivity.getPackageManager();
                    String packageName = webviewPanel.getWebViewConfiguration().packageName;
                    // With no configured package name, the name comes from the module's record for
                    // this download.
                    if (StringUtils2.isEmpty(packageName)) {
                        AdAppDownloadBean target = AppDownloadModule.queryBean(downloadBean);
                        packageName = target.getPackageName();
                    }

                    if (downloadConfig != null && downloadConfig.getDownloadInfo() != null
                            && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(downloadConfig.getDownloadInfo().getDeeplink())) {
                        try {
                            Uri uri = Uri.parse(downloadConfig.getDownloadInfo().getDeeplink());
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setPackage(packageName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // A failure to start the deeplink is logged and swallowed; the launch
                            // intent is not tried afterwards.
                            webviewPanel.mHostActivity.startActivity(intent);
                        } catch (Exception e) {
                            WebLog.debug("QYWebDependent", e.toString());
                        }
                        return;
                    }

                    if (!StringUtils2.isEmpty(packageName)) {
                        // getLaunchIntentForPackage returns null for a package without a launcher
                        // activity, and then nothing starts.
                        intent = manager.getLaunchIntentForPackage(packageName);
                    }
                    if (intent != null) {
                        webviewPanel.mHostActivity.startActivity(intent);
                    }
                    // Returns even when nothing launched, so no download dialog follows.
                    return;
                }
            }

            // Every other state, or a changed URL, goes to the confirmation flow.
            showDownloadConfirmDialog(bean, pageUrl, currentUrl, this.downloadUrl);
        }
    }

    /**
     * 按配置弹出下载确认框，确认后开始下载
     */
    private void showDownloadConfirmDialog(final AdAppDownloadExBean bean, String pageUrl, final String currentUrl, final String url) {
        // Runs only with a live host activity; otherwise it only logs.
        if (webviewPanel != null && webviewPanel.mHostActivity != null && !webviewPanel.mHostActivity.isFinishing()) {
            // Ensures listeners exist, or follow the new URL, before any dialog.
            checkCallbackAndListener(bean, url);
            String name = getDisplayName(pageUrl, webviewPanel.getWebViewConfiguration().appName);
            name = StringUtils2.isEmpty(name) ? "本应用" : name;
            //配置为不允许下载时不做处理
            if (downloadConfig != null && downloadConfig.getDownloadInfo() != null
                    && !downloadConfig.getDownloadInfo().isDownloadAllowed()) {
                // A config with isDownloadAllowed false stops the flow with no message.
                return;
            }
            if (webviewPanel.mHostActivity != null && !webviewPanel.mHostActivity.isFinishing()) {
                // Confirmation is needed unless the config says otherwise; a downloadConfirmMode
                // of 1 skips it as well.
                boolean needConfirm = downloadConfig == null || downloadConfig.getDownloadInfo() == null
                        || downloadConfig.getDownloadInfo().needDownloadConfirm();
                if (needConfirm && webviewPanel.getWebViewConfiguration().downloadConfirmMode != 1) {
                    String defaultMessage = "确定要下载" + name + "吗？";
                    // A non-empty configured tip replaces the default message.
                    String message = downloadConfig != null && downloadConfig.getDownloadInfo() != null
                            && StringUtils2.isNotEmpty(downloadConfig.getDownloadInfo().getDownloadTip())
                            ? downloadConfig.getDownloadInfo().getDownloadTip() : defaultMessage;
                    new DialogBuilderHelper.DialogBuilder(webviewPanel.mHostActivity)
                            .setTitle("下载提示")
                            .setMessage(message)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (webviewPanel == null) {
                                        dialog.dismiss();
                                        return;
                                    }
                                    // The panel check guards against destroy running while the
                                    // dialog was open.
                                    confirmDownload(bean, currentUrl, url);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButtonRes(TextIds.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Dismissed first. Cancel still shows the bar and registers
                                    // listeners for this URL.
                                    dialog.dismiss();
                                    if (webviewPanel == null) {
                                        return;
                                    }
                                    if (isBottomBarVisible(webviewPanel.getWebViewConfiguration())) {
                                        webviewPanel.getBottomLayout().setVisibility(View.VISIBLE);
                                        webviewPanel.getBottomLayout().contentLayout.setVisibility(View.VISIBLE);
                                    }
                                    initDownloadBean(url);
                                    registerDownloadCallback(bean, url);
                                }
                            }).show();
                    return;
                }
                // No confirmation needed: the download proceeds directly.
                confirmDownload(bean, currentUrl, url);
            }
            return;
        }
        WebLog.debug("QYWebDependent", "webviewCorePanel == null || webviewCorePanel.mHostActivity == null|| webviewCorePanel.mHostActivity.isFinishing()");
    }

    /**
     * 注册回调并开始下载，已安装时仅提示
     */
    private void confirmDownload(AdAppDownloadExBean bean, String currentUrl, String url) {
        // Record, then listeners, before starting, so the button tracks this download from its
        // first update.
        initDownloadBean(url);
        registerDownloadCallback(bean, url);
        if (webviewPanel.getBottomLayout() != null && webviewPanel.getBottomLayout().downloadButton != null
                && isBottomBarVisible(webviewPanel.getWebViewConfiguration())) {
            // extraView is made visible only on this path.
            if (webviewPanel.getBottomLayout().extraView != null) {
                webviewPanel.getBottomLayout().extraView.setVisibility(View.VISIBLE);
            }
            webviewPanel.getBottomLayout().setVisibility(View.VISIBLE);
            webviewPanel.getBottomLayout().contentLayout.setVisibility(View.VISIBLE);
        }
        // Same installed check as in startDownload: installed at an unchanged URL gives a toast,
        // anything else starts the download.
        if (webviewPanel.getBottomLayout() != null &&
                webviewPanel.getBottomLayout().downloadButton.getState() == 6 &&
                isBottomBarVisible(webviewPanel.getWebViewConfiguration()) &&
                !isUrlChanged(currentUrl, url)) {
            ToastUtils.defaultToast(QyContext.getAppContext(), "应用已安装，可直接打开");
        } else {
            //开始下载
            AppDownloadModule.startDownload(webviewPanel.getWebViewConfiguration().downloadParams, buildGameInfo(webviewPanel, url), "webview", webviewPanel.mHostActivity);
            //pinback-下载
            String currentPagerUrl = webviewPanel.getCurrentPagerUrl();
            PageInfo pageInfo = WebContainerManager.getInstance().getPageInfo(currentPagerUrl);
            if (pageInfo != null) {
                // Logs the field, which holds the URL stored by the latest showBottomButton or
                // startDownload call.
                pageInfo.downloadUrl = this.downloadUrl;
                pageInfo.actionLog = pageInfo.actionLog + "," + "download";
            }
        }
    }

    /**
     * 回调或监听未初始化、或下载地址变化时重新注册
     */
    private void checkCallbackAndListener(AdAppDownloadExBean bean, String url) {
        // && binds tighter than ||. Registration runs when main-process state is incomplete, or
        // when downloadFlag is empty and a given bean's URL differs from url. Outside the main
        // process callback stays null, so this always calls through, and registerDownloadCallback
        // returns early if downloadListener exists.
        if (callback == null || clickListener == null || downloadBean == null
                || !isDownloadEnabled() && bean != null && url != null && !url.equals(bean.getDownloadUrl())) {
            WebLog.debug("QYWebDependent", "checkCallbackAndLintener()first intrance,init");
            registerDownloadCallback(bean, url);
        }
    }

    public void destroy(QYWebviewCorePanel panel, QYWebviewCore core) {
        // Listeners are unregistered from the record they hang on, so this runs before
        // downloadBean is cleared.
        if (callback != null && downloadBean != null) {
            AppDownloadModule.unregisterCallback(downloadBean, callback);
        }
        if (downloadListener != null && downloadBean != null) {
            WebLog.debug("QYWebDependent", "destroy: callback : " + downloadListener.hashCode() + ": url: " + downloadBean.getDownloadUrl());
            AppDownloadModule.unregisterCallbackNew(downloadBean, downloadListener);
        }

        if (callback != null) {
            callback = null;
        }

        if (downloadListener != null) {
            downloadListener = null;
        }
        if (downloadBean != null) {
            downloadBean = null;
        }
        // With a null panel the panel cleanup below is skipped, and clickListener and webviewPanel
        // stay set.
        if (panel == null) return;

        panel.dismissTips();

        // Releases the provider held by the panel's webDependent.
        if (panel.webDependent.getTipsProvider() != null) {
            panel.webDependent.getTipsProvider().release();
        }
        if (clickListener != null) {
            clickListener = null;
        }

        if (core != null) {
            // Errors here are reported and logged rather than thrown, so the remaining cleanup
            // still runs.
            try {
                core.setDownloadListener(null);
            } catch (Throwable e) {
                ErrorReporter.report(e);
                WebLog.info("QYWebDependent", "onDestroy e = ", e.toString());
            }
        }
        if (webviewPanel != null) {
            webviewPanel = null;
        }
        // Resets global container state. Turning debug mode off also lets isBottomBarVisible show
        // bars on later pages.
        WebContainerManager.getInstance().setSessionListener(null);
        WebContainerManager.getInstance().setDebugMode(false);
        WebLog.info("QYWebDependent", "onDestroy ");
    }

    /**
     * Dismisses the store dialog attached to the given panel, if any; a null panel is ignored.
     */
    public void dismissInnerDialog(QYWebviewCorePanel core) {
        if (core == null) return;
        WebLog.info("QYWebDependent", "innercorePanel dismiss  ");
        if (core.getStoreAlertDialog() != null) {
            core.getStoreAlertDialog().dismiss();
        }
    }

    /**
     * Returns "" whenever the page url is empty, even with a configured name. Otherwise it uses
     * the configured name, else the PendingParams entry for the url. Example: a 25-character name
     * becomes its first 18 characters plus "...".
     */
    private String getDisplayName(String url, String name) {
        if (StringUtils2.isEmpty(url)) {
            return "";
        } else {
            if (!StringUtils2.isEmpty(name)) {
                if (name.length() < 20) {
                    return name;
                } else {
                    return name.substring(0, 18) + "...";
                }
            } else {
                // Without a configured name, the page url is used as the key into
                // PendingParams.params.
                if (PendingParams.params.containsKey(url) && !StringUtils2.isEmpty(PendingParams.params.get(url))) {
                    if (PendingParams.params.get(url).length() < 20) {
                        return PendingParams.params.get(url);
                    } else {
                        return PendingParams.params.get(url).substring(0, 18) + "...";
                    }
                }
            }
            return "";
        }
    }

    public AppDownloadBridge getTipsProvider() {
        return tipsProvider;
    }

    /**
     * On return to the page, it switches the button to installed if the package is now present. It
     * never moves the button back from installed.
     */
    public void onResume(QYWebviewCorePanel panel) {
        if (panel != null) {
            if (panel.getWebview() != null) {
                if (webviewPanel != null && webviewPanel.mHostActivity != null
                        && !StringUtils2.isEmpty(webviewPanel.getWebViewConfiguration().packageName)) {
                    if (webviewPanel.getBottomLayout() != null &&
                            webviewPanel.getBottomLayout().downloadButton != null) {
                        if (AppInstallChecker.isPackageInstalled(webviewPanel.mHostActivity, webviewPanel.getWebViewConfiguration().packageName)) {
                            webviewPanel.getBottomLayout().downloadButton.setState(6, true); //已安装
                        }
                    }
                }
                WebLog.info("QYWebDependent", "onResume");
            }
        }
    }

    public void setDownloadConfig(AdDownloadConfig config) {
        this.downloadConfig = config;
    }

    /**
     * Zero turns off the inner guidance dialog.
     */
    public void setDialogTime(long dialogTime) {
        this.dialogTime = dialogTime;
    }

    /**
     * An empty value also turns off the inner guidance dialog.
     */
    public void setInnerUrl(String innerUrl) {
        this.innerUrl = innerUrl;
    }

    public void setTipsProvider(AppDownloadBridge delegate) {
        this.tipsProvider = delegate;
    }

    /**
     * When cloudGameWebViewBack is 1, tips are suppressed if the app is installed or the
     * statusBean snapshot was 2 or 6; the bottom text is hidden then. Any other value always shows
     * the tips.
     */
    public void onCloudGameBack(final long closeType, final String fileContent, long cloudGameWebViewBack) {
        if (webviewPanel == null) {
            return;
        }

        if (cloudGameWebViewBack == 1) {
            WebLog.info("QYWebDependent", "(mWebviewCorePanel.getCloudGameWebViewBack() == 1");
            //已安装或已下载完成时隐藏底部文字，不再弹出提示
            if (AppInstallChecker.isPackageInstalled(webviewPanel.mHostActivity, webviewPanel.getWebViewConfiguration().packageName)
                    || (statusBean != null && statusBean.getStatus() == 2)
                    || (statusBean != null && statusBean.getStatus() == 6)) {
                // Only the text view is hidden; the download button keeps its state.
                if (webviewPanel.bottomLayout != null && webviewPanel.bottomLayout.webTextView != null) {
                    webviewPanel.bottomLayout.webTextView.setVisibility(View.GONE);
                    WebLog.info("QYWebDependent", "  mWebviewCorePanel.bottomLayout.webTextView.setVisibility(View.GONE);");
                }
                return;
            }
            //满足一定的条件才提示内嵌
            webviewPanel.showTipsPopwindow(closeType, fileContent);
        } else {
            WebLog.info("QYWebDependent", "(mWebviewCorePanel.getCloudGameWebViewBack() != 1");

            webviewPanel.showTipsPopwindow(closeType, fileContent);
        }
    }

    /**
     * configuration must be non-null outside debug mode, since its field is read directly.
     */
    private boolean isBottomBarVisible(CommonWebViewConfiguration configuration) {
        /**
         * 调试模式下不显示底部按钮
         */
        if (WebContainerManager.getInstance().isDebugMode()) {
            return false;
        } else {
            return configuration.showBottomBtn;
        }
    }

    /**
     * 未下载时弹出内嵌网页的下载引导弹窗
     */
    private void showInnerInstallDialog(QYWebviewCorePanel webviewCorePanel) {
        // Shown only for a not-downloaded button, with innerUrl set, dialogTime non-zero and
        // UserAgentStore allowing it by elapsed time.
        if (webviewCorePanel.getBottomLayout().downloadButton.getState() == -2) {
            if (!StringUtils2.isEmpty(innerUrl) && dialogTime != 0) {
                if (UserAgentStore.shouldShowInnerDialog(webviewCorePanel.mHostActivity, dialogTime)) {
                    View view = LayoutInflater.from(webviewCorePanel.mHostActivity).inflate(LayoutIds.innerDownloadDialog, null);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(webviewCorePanel.mHostActivity, StyleIds.innerDownloadDialogTheme));
                    builder.setView(view);

                    FrameLayout webViewLayout = (FrameLayout) view.findViewById(ViewIds.webViewContainer);
                    try {
                        // Building the panel can throw. The error is reported and no dialog
                        // appears.
                        innerPanel = new QYWebviewCorePanel(webviewCorePanel);
                        innerPanel.getWebview().setBackgroundResource(DrawableIds.innerWebBackground);


                    } catch (Throwable e) {
                        ErrorReporter.report(e);
                        return;
                    }
                    // The inner panel takes only adExtrasInfo from the host configuration;
                    // everything else is left at the builder defaults.
                    CommonWebViewConfiguration internalConfig = new CommonWebViewConfiguration
                            .Builder()
                            .setAdExtrasInfo(webviewCorePanel.getWebViewConfiguration().adExtrasInfo)
                            .build();
                    innerPanel.setWebViewConfiguration(internalConfig);
                    WebLog.info("QYWebDependent", "mInnerAnimationcorePanel.mAdExtrasInfo ", innerPanel.getWebViewConfiguration().adExtrasInfo);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.gravity = Gravity.CENTER;
                    webViewLayout.addView(innerPanel, lp);

                    // 退出弹窗
                    final ImageView closeView = (ImageView) view.findViewById(ViewIds.closeButton);
                    closeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebLog.info("QYWebDependent", "innercorePanel close  ");
                            // Dismisses through the dialog stored on innerPanel, which is set at
                            // the end of this method.
                            if (innerPanel.getStoreAlertDialog() != null) {
                                innerPanel.getStoreAlertDialog().dismiss();
                            }

                        }
                    });
                    // Loading starts before the dialog is shown, so the page may already be
                    // rendering when it appears.
                    innerPanel.loadUrl(innerUrl);

                    AlertDialog dialog = builder.create();
                    Window dialogWidow = dialog.getWindow();
                    if (dialogWidow != null) {
                        dialogWidow.setGravity(Gravity.BOTTOM);
                    }
                    // Outside touches do not close it; the close button does.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    // Records the show time so shouldShowInnerDialog can throttle later dialogs.
                    UserAgentStore.saveInnerDialogTime(webviewCorePanel.mHostActivity);
                    // Set after show, when the dialog window has been created, so the rounded
                    // inner layout shows through.
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    // Stored so the close button and dismissInnerDialog can reach this dialog.
                    innerPanel.setStoreAlertDialog(dialog);
                }
            }
        }
    }

    /**
     * Builds a click statistic from type t, page and block, and delivers it through
     * MessageDelivery for the host activity.
     */
    private void sendClickPingback(String t, String rpage, String block, Activity hostActivity) {
        ClickPingbackNewStatistics statistics = new ClickPingbackNewStatistics();
        statistics.t = t;
        statistics.rpage = rpage;
        statistics.block = block;
        //noinspection unchecked
        MessageDelivery.getInstance().deliver(hostActivity, statistics);
    }

    /**
     * Acts on the button's current state, which onDownloadStatusChanged keeps in step with the
     * module. It needs a record and does nothing without one.
     */
    private void flushBottomButton() {
        if (webviewPanel == null ||
                webviewPanel.getBottomLayout() == null ||
                webviewPanel.getBottomLayout().downloadButton == null ||
                downloadBean == null) {
            return;
        }

        WebLog.info("QYWebDependent", "try flush botton，flush current status" + webviewPanel.getBottomLayout().downloadButton.getState());
        String currentPagerUrl = webviewPanel.getCurrentPagerUrl();
        // PageInfo may be null. In the pause and resume cases the method then returns right after
        // the action, skipping the log append.
        PageInfo pageInfo = WebContainerManager.getInstance().getPageInfo(currentPagerUrl);
        switch (webviewPanel.getBottomLayout().downloadButton.getState()) {
            // States 3 and 0 both resume the same record.
            case 3://暂停，重新开始下载
                AppDownloadModule.resumeDownload(downloadBean, "webview", webviewPanel.mHostActivity);
                if (pageInfo == null) return;
                pageInfo.actionLog = pageInfo.actionLog + "," + "resume"; //pinback-重新开始
                break;
            case 0://暂停，重新开始下载
                AppDownloadModule.resumeDownload(downloadBean, "webview", webviewPanel.mHostActivity);
                if (pageInfo == null) return;
                pageInfo.actionLog = pageInfo.actionLog + "," + "resume"; //pinback-重新开始
                break;
            case 1://下载中，停止下载
                WebLog.info("QYWebDependent", "stop download。。。。");
                // Pausing a running download; the resulting status arrives later through the
                // listener.
                AppDownloadModule.pauseDownload(downloadBean);
                if (pageInfo == null) return;
                pageInfo.actionLog = pageInfo.actionLog + "," + "stop"; //pinback-停止
                break;
            case -1:
                if (pageInfo != null) {
                    // The error state only appends to the error log; no retry is attempted.
                    pageInfo.errorLog = pageInfo.errorLog + "," + "error";
                }
                break;
            case 6://已安装
                if (pageInfo != null) {
                    pageInfo.actionLog = pageInfo.actionLog + "," + "complete";
                }
                // Same opening logic as in startDownload: deeplink first, then the launch intent.
                if (webviewPanel.mHostActivity != null) {
                    Intent intent = null;
                    PackageManager manager = webviewPanel.mHostActivity.getPackageManager();
                    String packageName = webviewPanel.getWebViewConfiguration().packageName;
                    if (StringUtils2.isEmpty(packageName)) {
                        // With no configured package name, the name comes from the module's
                        // record.
                        AdAppDownloadBean target = AppDownloadModule.queryBean(downloadBean);
                        packageName = target.getPackageName();
                    }

                    if (downloadConfig != null && downloadConfig.getDownloadInfo() != null
                            && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(downloadConfig.getDownloadInfo().getDeeplink())) {
                        try {
                            Uri uri = Uri.parse(downloadConfig.getDownloadInfo().getDeeplink());
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setPackage(packageName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            webviewPanel.mHostActivity.startActivity(intent);
                        } catch (Exception e) {
                            // A failed deeplink launch is logged and swallowed, and the launch
                            // intent is not tried.
                            WebLog.debug("QYWebDependent", e.toString());
                        }
                        return;
                    }

                    if (!StringUtils2.isEmpty(packageName)) {
                        intent = manager.getLaunchIntentForPackage(packageName);
                    }
                    if (intent != null) {
                        webviewPanel.mHostActivity.startActivity(intent);
                    }
                }
                break;
            case 2://已下载，安装
                // Installs the downloaded file for the current record.
                AppDownloadModule.installApp2(downloadBean);
                if (pageInfo != null) {
                    pageInfo.actionLog = pageInfo.actionLog + "," + "install"; //pinback-安装
                }
                break;
            case -2://未下载，开始下载
                // Downloads the record's URL but writes the downloadUrl field into PageInfo.
                AppDownloadModule.startDownload(webviewPanel.getWebViewConfiguration().downloadParams, buildGameInfo(webviewPanel, downloadBean.getDownloadUrl()), "webview", webviewPanel.mHostActivity);
                WebLog.info("QYWebDependent", "init，start download。。。。");
                if (pageInfo != null) {
                    pageInfo.downloadUrl = downloadUrl; //pinback-下载
                    pageInfo.actionLog = pageInfo.actionLog + "," + "download";
                }
                break;
            default:
                break;
        }
    }

    /**
     * 弱引用Handler
     */
    private static class WeakActivityHandler extends Handler {
        /**
         * Holds the activity through a WeakReference, so this handler does not keep it reachable.
         */
        private final WeakReference<Activity> activityRef;

        /**
         * The implicit Handler() constructor binds to the calling thread's looper, so this must be
         * built on a thread that has one, such as the UI thread where onClick runs.
         */
        public WeakActivityHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message mesg) {
            // Defers to Handler's default handling; here the handler serves only postDelayed
            // runnables.
            super.handleMessage(mesg);
        }
    }
}
