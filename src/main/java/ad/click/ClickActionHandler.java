/*
 * Turns an ad click into one action and reports it as an int code: opening the in-app detail web
 * page, starting an APK download, opening an installed app or deeplink, handing off to a
 * registered target app or mini program, or showing a download popup. handleClick branches on the
 * click area first and then on the ad's click type, while resolveClick uses only the default-click
 * flag and the click type. Both share openWebView, openWxMiniApp and DispatcherRegistry, and the
 * web page is started through IntentLauncher so ActivityStartHook can rewrite or block the intent.
 */
package ad.click;

import static app.ssp.util.SspUtils.isAppInstalled;
import static app.ssp.util.SspUtils.isBlank;
import static app.ssp.util.SspUtils.launchApp;
import static app.ssp.util.SspUtils.openLinkOrApp;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norvabex.sspsdk.QyCustomMade;
import com.norvabex.sspsdk.component.webview.QyWebViewDataBean;
import com.norvabex.sspsdk.constant.ClickArea2;
import com.norvabex.sspsdk.constant.DownloadType;
import com.norvabex.sspsdk.impression.ClickBean;
import com.norvabex.sspsdk.download.DownloadManager;
import com.norvabex.sspsdk.ssp.activity.QyDetailPageActivityNew;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONObject;

import app.ssp.util.AppDownloadCard;
import app.logging.Logger2;
import common.ViewUtils;
import app.ads2.AdsConfig;
import download2.DownloadConfig;
import app.core.compat.ActivityStartHook;
import ad.info.AdInfo;

public class ClickActionHandler {
    private static final String TAG = "ssp_clickAction";

    /**
     * handle click action
     *
     * @return 0 not handled, 1 web view, 2 download, 4 deeplink, 8 app opened,
     *         16 registration, 32 popup, -1 unsupported type
     */
    public static int handleClick(Context context, AdInfo adInfo, ClickBean clickBean) {
        // Negative-feedback and close clicks return 0 before any page, download or app is touched.
        final ClickArea2 clickArea = clickBean.getArea();

        // 负反馈跳转
        if (ClickArea2.NEGATIVE == clickArea || ClickArea2.CLOSE == clickArea) {
            return 0;
        }

        String detailPage = adInfo.getCreativeObjectOrEmpty().optString("detailPage");
        // 去确认下载页
        if (ClickArea2.DOWN_CONFIRM_DETAIL_BTN == clickArea) {
            // The detail page opens whatever the click type, and 1 is returned even when the URL
            // was blank and nothing opened.
            openWebView(context, detailPage, adInfo);
            return 1;
        }
        String areaName = clickArea.getName();
        DownloadType downloadType = adInfo.getClickType();
        if (DownloadType.DEFAULT.equals(downloadType)) {
            if (adInfo.isDefaultClick()) { //默认跳转
                // A default click first tries the registered target apps; when none opens, the
                // flow continues and, outside the half-screen case, ends in the click-through web
                // page at the bottom.
                if (DispatcherRegistry.dispatch(context, adInfo, AdsConfig.isQcId())) {
                    return 4;
                }
            }

            // Half-screen web view clicks report 1 without opening a page here.
            if (ClickArea2.HALF_WEBVIEW.equals(clickArea)) {
                return 1;
            }
        } else if (DownloadType.DIRECT_DOWNLOAD.equals(downloadType)) {
            //半屏幕打开网页
            if (ClickArea2.HALF_WEBVIEW.equals(clickArea)) {
                return 1;
            }
            //下载安装
            String apkName = clickBean.getExtraInfo();
            // The apk name carried by the click takes priority over the creative's apkName.
            if (TextUtils.isEmpty(apkName)) {
                apkName = adInfo.getCreativeObjectOrEmpty().optString("apkName");
            }
            String deepLinkUrl = adInfo.getCreativeObjectOrEmpty().optString("deeplink");
            // 已安装，直接打开app或者deeplink
            if (isAppInstalled(apkName)) {
                // deeplinkNewFlag defaults to "1" when absent, so only an explicit other value
                // passes false; if the link or app cannot be opened the package is launched
                // directly, and 8 is returned either way.
                if (!openLinkOrApp(
                        TextUtils.equals("1", adInfo.getCreativeObjectOrEmpty().optString("deeplinkNewFlag", "1")),
                        context, deepLinkUrl, apkName)) {
                    launchApp(context, apkName);
                }
                return 8;
            }

            // Any one condition triggers a download: click action 1, either action-button area,
            // download tool type 3 or 8, or a button-named area with click action 2. Example: an
            // area whose name does not end in the button name, with click action 2 and tool type
            // 0, does not download and goes to the popup or detail page.
            boolean needDownload =
                    clickBean.getClickAction() == 1
                    // 下载确认框->行动按钮，直接行动按钮
                            || ClickArea2.DOWN_CONFIRM_ACTION_BTN == clickArea
                            || ClickArea2.DIRECT_ACTION_BTN == clickArea
                            || (adInfo.getDownloadToolType() == 3)
                            || (adInfo.getDownloadToolType() == 8)
                            || (areaName.endsWith(ClickArea2.BUTTON.getName()) && clickBean.getClickAction() == 2);

            // 下载
            if (needDownload) {
                String clickUrl = adInfo.getClickThroughUrl();
                // The click-through URL is used as the APK URL, and the ad's tunnel data is parsed
                // into the config handed to the download manager.
                DownloadConfig downloadRequest = new DownloadConfig.Builder().setApkName(apkName)
                        .setAppName(adInfo.getAppName()).setAppIcon(adInfo.getAppIcon()).setDeeplink(deepLinkUrl)
                        .setDownloadUrl(clickUrl).parseExtraJson(adInfo.getAdTunnelData()).build();
                DownloadManager.getInstance().addApkDownloadTask(downloadRequest);
                return 2;
            } else {
                // clicked pop icon or image only of popup download confirmation dialog
                if (clickBean.getView() != null && adInfo.isDownloadShowDialog() && adInfo.getAppInfo() != null) {
                    AppDownloadCard appDownloadCard = new AppDownloadCard(clickBean.getView(), adInfo);
                    appDownloadCard.showPopupWindow(clickBean.getView());
                    return 32;
                } else {
                    // 打开应用详情页
                    openWebView(context, detailPage, adInfo);
                    return 1;
                }
            }
        } else if (DownloadType.DEEPLINK.equals(downloadType)) {
            String apkName = adInfo.getCreativeObjectOrEmpty().optString("apkName");
            String deepLinkUrl = adInfo.getCreativeObjectOrEmpty().optString("deeplink");
            // Both a non-blank deeplink and an installed package are required; if either is
            // missing or opening fails, control leaves the chain and reaches the click-through web
            // view, returning 1.
            if (!isBlank(deepLinkUrl) && isAppInstalled(apkName)) {
                boolean open = openLinkOrApp(
                        TextUtils.equals("1", adInfo.getCreativeObjectOrEmpty().optString("deeplinkNewFlag", "1")),
                        context, deepLinkUrl, apkName);
                if (open) {
                    return 4;
                }
            }
        } else {
            if (DownloadType.REGISTRATION.equals(downloadType)) {
                // When isQcId is true, the custom-made registration hook gets the click-through
                // URL first; the mini program is the fallback.
                if (AdsConfig.isQcId()) {
                    String clickUrl = adInfo.getClickThroughUrl();
                    QyCustomMade customMade = AdsConfig.customMade;
                    if (customMade != null && customMade.registration(clickUrl)) {
                        return 16;
                    }
                }

                if (openWxMiniApp(context, adInfo)) {
                    return 16;
                }
            }

            // Any type other than DEFAULT, DIRECT_DOWNLOAD and DEEPLINK ends here unless it is a
            // registration that one of the two paths accepted.
            Logger2.info(TAG, "CLickAction: no support type");
            return -1;
        }

        //跳转网页
        openWebView(context, adInfo.getClickThroughUrl(), adInfo);
        return 1;
    }

    /**
     * open the detail page web view
     */
    private static boolean openWebView(Context context, String url, AdInfo adInfo) {
        // A blank URL is logged and reported as false; the callers that return 1 do not check this
        // result.
        if (isBlank(url)) {
            Logger2.info(TAG, "open Web view: url is empty.");
            return false;
        }

        Intent intent = new Intent();
        // The activity class is bound with the application context, and FLAG_ACTIVITY_NEW_TASK
        // lets the start work when the given context is not an Activity.
        intent.setClass(context.getApplicationContext(), QyDetailPageActivityNew.class);
        intent.setAction(Intent.ACTION_VIEW);
        // The URL and the ad reach the page as one extra named dataBean.
        QyWebViewDataBean dataBean = QyWebViewDataBean.create(url, adInfo);
        intent.putExtra("dataBean", dataBean);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // Exceptions from the hook or the start are caught and logged, so a failed launch
            // shows only as false.
            IntentLauncher.startActivity(context, intent);

            return true;
        } catch (Exception e) {
            Logger2.error(TAG, "open Web view: ", e);
        }

        return false;
    }

    private static boolean openWxMiniApp(Context context, AdInfo adInfo) {
        try {
            // Here the click-through URL must be a JSON object: its biz_params object holds a
            // string biz_params, parsed by ViewUtils.parseParams into a map with miniAppName,
            // miniAppPath, miniProgramType and extData.
            String url = adInfo.getClickThroughUrl();
            String appId = adInfo.getConfig().getWxAppId();
            JSONObject bizParams = new JSONObject(url).optJSONObject("biz_params");
            Map<String, String> map = ViewUtils.parseParams(bizParams.optString("biz_params"),
                    true);
            String userName = map.get("miniAppName");
            String path = map.get("miniAppPath");
            String miniProgramType = map.get("miniProgramType");
            String extData = map.get("extData");
            Logger2.info(TAG, "QYRouter startWxMiniApp # userName=" + userName
                    + ", path=" + path + ",miniProgramType=" + miniProgramType
                    + ",extData=" + extData);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName;
            if (!TextUtils.isEmpty(path)) {
                req.path = path;
            }
            // ViewUtils.parseInt is given 0 as the default for a missing or unparsable type.
            req.miniprogramType = ViewUtils.parseInt(miniProgramType, 0);
            if (!TextUtils.isEmpty(extData)) {
                req.extData = extData;   // optional
            }
            IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
            api.sendReq(req);

            // true means sendReq was called, not that it succeeded; any Throwable, such as a URL
            // that is not JSON or a missing biz_params object, gives false.
            return true;
        } catch (Throwable e) {
            Logger2.error(TAG, "open wx error", e);
        }
        return false;
    }

    /**
     * resolve click action, perform download, open deeplink etc
     *
     * @return 1 web view, 2 download, 4 deeplink, 8 app opened, 16 registration, -1 unsupported type
     */
    public static int resolveClick(Context context, AdInfo adInfo, ClickBean clickBean) {
        DownloadType downloadType = adInfo.getClickType();
        String areaName = clickBean.getArea().getName();
        // 获取detailPage
        String detailPage = adInfo.getCreativeObjectOrEmpty().optString("detailPage");
        // Unlike handleClick, a default click never reaches the click-type checks: it either
        // dispatches (4) or opens the click-through page (1).
        if (adInfo.isDefaultClick()) { //默认跳转
            if (DispatcherRegistry.dispatch(context, adInfo, AdsConfig.isQcId())) {
                return 4;
            }

            openWebView(context, adInfo.getClickThroughUrl(), adInfo);
            return 1;
        }

        //badge下载安装
        if (DownloadType.DIRECT_DOWNLOAD.equals(downloadType)) {
            //下载安装
            String apkName = clickBean.getExtraInfo();
            if (TextUtils.isEmpty(apkName)) {
                apkName = adInfo.getCreativeObjectOrEmpty().optString("apkName");
            }
            String deepLinkUrl = adInfo.getCreativeObjectOrEmpty().optString("deeplink");
            // 已安装，直接打开app或者deeplink
            if (isAppInstalled(apkName)) {
                if (!openLinkOrApp(
                        TextUtils.equals("1", adInfo.getCreativeObjectOrEmpty().optString("deeplinkNewFlag", "1")),
                        context, deepLinkUrl, apkName)) {
                    launchApp(context, apkName);
                }
                return 8;
            } else {
                // Here any button-named area downloads, and a graphic-named area downloads only
                // when there is no detail page; otherwise the method passes the remaining type
                // checks and returns -1, opening nothing.
                boolean shouldDownload = clickBean.getClickAction() == 1
                        || (areaName.endsWith(ClickArea2.BUTTON.getName()))
                        || (isBlank(detailPage) && (areaName.endsWith(ClickArea2.GRAPHIC.getName())));

                if (shouldDownload) {
                    String clickUrl = adInfo.getClickThroughUrl();
                    DownloadConfig downloadRequest = new DownloadConfig.Builder().setApkName(apkName)
                            .setAppName(adInfo.getAppName()).setAppIcon(adInfo.getAppIcon()).setDownloadUrl(clickUrl)
                            .setDeeplink(deepLinkUrl).parseExtraJson(adInfo.getAdTunnelData()).build();
                    DownloadManager.getInstance().addApkDownloadTask(downloadRequest);
                    return 2;
                }
            }
        }

        if (DownloadType.DEEPLINK.equals(downloadType)) {
            String apkName = adInfo.getCreativeObjectOrEmpty().optString("apkName");
            String deepLinkUrl = adInfo.getCreativeObjectOrEmpty().optString("deeplink");

            // A deeplink that cannot be opened returns -1 here, whereas handleClick would open the
            // web page.
            if (!isBlank(deepLinkUrl) && isAppInstalled(apkName)) {
                //deeplink跳转
                boolean open = openLinkOrApp(
                        TextUtils.equals("1", adInfo.getCreativeObjectOrEmpty().optString("deeplinkNewFlag", "1")),
                        context, deepLinkUrl, apkName);
                if (open) {
                    return 4;
                }
            }
        }

        if (DownloadType.REGISTRATION.equals(downloadType)) {
            if (AdsConfig.isQcId()) {
                String clickUrl = adInfo.getClickThroughUrl();
                QyCustomMade customMade = AdsConfig.customMade;
                if (customMade != null && customMade.registration(clickUrl)) {
                    return 16;
                }
            }

            if (openWxMiniApp(context, adInfo)) {
                return 16;
            }
        }
        Logger2.info(TAG, "CLickAction: no support type");
        return -1;
    }

    public static class IntentLauncher {
        public static void startActivity(Context context, Intent intent) {
            // The hook may replace the intent or return null to block it; a null result starts
            // nothing and raises no error.
            intent = ActivityStartHook.hookIntent(intent, null, null, context);
            if (intent == null) {
                return;
            }
            context.startActivity(intent);
        }
    }
}
