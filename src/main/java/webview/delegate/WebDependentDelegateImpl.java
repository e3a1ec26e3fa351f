/*
 * Implements the web container's host hooks: most getters forward to WebSwitchHelper or to
 * network, passport or platform utilities. The rest handle native-API access checks, sharing and
 * image saving. The access checks parse JSON switch configs on every call: matchesRule uses the
 * white-list config keyed by host, while isWhitelisted and shouldInterceptUrl use the black-list
 * config keyed by URL regex, and all share matchesDomain. getShareConfig returns a bridge that
 * turns a ShareItem into a ShareBean, then shares and sends a click pingback. setPageUrl saves an
 * image URL to the gallery.
 */
package webview.delegate;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.velreren.baselib.net.NetWorkTypeUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import webcontainer.PageConfig;
import webcontainer.WebHostDelegate;

import app.phone.ImageSaver;
import app.phone.ModuleApis;
import app.webclient.WebViewCoreBridgeAgent;
import app.webview.log.WebLog;
import app.core.compat.UriStubs;
import app.download.bridge.ThemeStyle;
import web.switches.WebSwitchHelper;
import web.cookie.HookScripts;

import app.error.ErrorReporter;
import webshare.PanelBridge;
import webshare.ShareItem;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.share.ShareAdapterUtil;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.video.PingbackTool;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;
import org.velreren.video.module.icommunication.ModuleManager;

public class WebDependentDelegateImpl implements WebHostDelegate {

    private int mode;
    /**
     * Null until clearCookies assigns a new theme; getPlayerConfig hands out this same object.
     */
    public ThemeStyle shareStyle = null;
    @Override
    public int getAppVersionCode(Context context) {
        // Answers with the WebSwitchHelper image-suffix switch value; the context argument is not
        // read.
        return WebSwitchHelper.getImgSuffixSwitch();
    }

    @Override
    public String getAppVersionName(Context context) {
        return WebSwitchHelper.getWebTauthCookie();
    }

    @Override
    public int getSdkVersion(Context context) {
        return WebSwitchHelper.get4gDownloadSwitch();
    }

    @Override
    public void destroy() {
        WebViewCoreBridgeAgent.getInstance().release();
    }

    @Override
    public String getChannelId(Context context) {
        return WebSwitchHelper.getAdDownloadTimes();
    }

    @Override
    public boolean isNetworkAvailable() {

        // Logs the raw switch string before comparing it. TextUtils.equals treats a null switch as
        // unequal, so a missing value yields false and only the exact string "1" yields true.
        WebLog.verbose("QYWebDependentDelegateImp", "value", WebSwitchHelper.getConvertNativeVideo() + "");
        return TextUtils.equals("1", WebSwitchHelper.getConvertNativeVideo());
    }

    @Override
    public String getCookie() {
        // Reads a value from the passport module through its host-process call; the result is cast
        // to String, so a non-string value would throw ClassCastException.
        return (String) ModuleManager.getInstance().getPassportModule()
                .getDataFromHostProcessModule(PassportExBean.obtain(102));
    }

    @Override
    public String getUserId(Context context) {
        return NetWorkTypeUtils.getNetWorkApnType(context);
    }

    @Override
    public String getUserAgentSuffix() {

        String versionName = "";
        String appName = "";
        String platformName = "";
        String packageName = QyContext.getAppContext().getPackageName();
        // The app token is picked by exact package-name match against two packages; any other
        // package falls through to the third token.
        boolean isIQiYi = "com.velreren.video".equals(packageName);
        boolean isGPad = "com.velreren.video.pad".equals(packageName);
        if (isIQiYi) {
            appName = "iqiyi";
        } else if (isGPad) {
            appName = "gpad";
        } else {
            appName = "pps";
        }
        // Produces three tokens, each of the form space, key, slash, value, carrying the app
        // token, the versionName and the platform code, so a non-empty result always begins with a
        // space.
        StringBuffer stringBuffer = new StringBuffer();
        try {
            // versionName is looked up before anything is appended. If the lookup throws
            // NameNotFoundException the buffer is still empty, so the method returns an empty
            // string rather than a partial suffix.
            versionName = QyContext.getAppContext().getPackageManager().getPackageInfo(QyContext.getAppContext().getPackageName(), 0).versionName;
            platformName = PlatformUtil.getVersionCode(QyContext.getAppContext());
            stringBuffer.append(" ");
            stringBuffer.append("IqiyiApp");
            stringBuffer.append("/");
            stringBuffer.append(appName);
            stringBuffer.append(" ");
            stringBuffer.append("IqiyiVersion");
            stringBuffer.append("/");
            stringBuffer.append(versionName);
            stringBuffer.append(" ");
            stringBuffer.append("IqiyiPlatform");
            stringBuffer.append("/");
            stringBuffer.append(platformName);
        } catch (PackageManager.NameNotFoundException e) {
            WebLog.debug("QYWebDependentDelegateImp", e);
        }
        return stringBuffer.toString();

    }

    @Override
    public int getPlatformId() {
        return mode;
    }

    @Override
    public PageConfig getPageConfig() {
        return null;
    }

    @Override
    public boolean shouldLoadInWebView(String url) {
        return HookScripts.isHookedUrl(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        WebViewCoreBridgeAgent.getInstance().onActivityResult(requestCode, resultCode, intent);
    }


    @Override
    public boolean handlePermissionRequest(Activity activity, String permission) {

        return false;
    }

    // 收集配置中与url的host匹配的条目，以及"*"下的通用条目
    private List<String> getMatchedHosts(String url) {
        // Expects a JSON object whose keys are host policies and whose values are arrays of
        // allowed domains. An empty config returns null, which matchesRule treats as no match.
        String conf = WebSwitchHelper.getNativeApiWhiteList();
        if (StringUtils2.isEmpty(conf)) {
            return null;
        }

        try {

            List<String> matchedHosts = new ArrayList<>();

            JSONObject confObj = new JSONObject(conf);
            Iterator<String> iterator = confObj.keys();

            String policyHost;
            String host = Uri.parse(url).getHost();
            while (iterator.hasNext()) {
                policyHost = iterator.next();
                if (!StringUtils2.isEmpty(policyHost)) {
                    // A key starting with a dot is a suffix rule: ".example.com" matches host
                    // "m.example.com" but not "example.com" itself; any other key must equal the
                    // host exactly.
                    if (policyHost.startsWith(".")) {
                        if (!host.endsWith(policyHost)) {
                            continue;
                        }
                    } else if (!host.equals(policyHost)) {
                        continue;
                    }

                    // Every matching key contributes its whole array, so duplicates across keys
                    // are kept; a value that is not an array is skipped.
                    JSONArray hosts = confObj.optJSONArray(policyHost);
                    if (hosts != null) {
                        int matchedNum = hosts.length();
                        for (int i = 0; i < matchedNum; i++) {
                            String aHost = hosts.optString(i);
                            matchedHosts.add(aHost);
                        }
                    }
                }
            }

            // The "*" key never equals a real host in the loop above, so its array is appended
            // here for every URL, after the host-specific entries.
            JSONArray globalMatchedHosts = confObj.optJSONArray("*");
            if (globalMatchedHosts != null) {
                int matchedNum = globalMatchedHosts.length();
                for (int i = 0; i < matchedNum; i++) {
                    matchedHosts.add(globalMatchedHosts.optString(i));
                }
            }

            return matchedHosts;

        } catch (JSONException ignored) {

        }

        // Reached only when the config is not valid JSON; the parse error is dropped and the
        // caller sees null, the same as for an empty config.
        return null;

    }

    /**
     * Compares a configured domain with a host. When the configured value has no dot and the host
     * has one, only the host's first label is compared, so "m" matches both "m.example.com" and
     * "m.other.org". Otherwise the strings must be equal, so "example.com" does not match
     * "m.example.com".
     */
    public boolean matchesDomain(String webDomain, String host) {
        String html = host;
        if (host.contains(".") && !webDomain.contains(".")) {
            html = host.substring(0, host.indexOf("."));
        }
        return webDomain.equals(html);
    }

    /**
     * 根据当前page url与配置的正则表达式进行匹配
     */
    private boolean matchesUrlConfig(String url, String host, JSONObject config) {
        try {
            // Each key of config is a regular expression tested with find(), so it may match
            // anywhere in the URL. Keys are visited in the JSON object's iteration order, and the
            // first hit that also accepts the host returns true.
            if (config != null && StringUtils2.isNotEmpty(url) && StringUtils2.isNotEmpty(host)) {
                Iterator<String> urlRegexIterator = config.keys();
                while (urlRegexIterator.hasNext()) {
                    String urlRegex = urlRegexIterator.next();
                    Pattern pattern = Pattern.compile(urlRegex);
                    Matcher matcher = pattern.matcher(url);
                    if (matcher.find()) {
                        JSONArray webDomainArray = config.optJSONArray(urlRegex);
                        if (webDomainArray != null && webDomainArray.length() > 0) {
                            for (int i = 0; i < webDomainArray.length(); i++) {
                                String matchedWebDomain = webDomainArray.optString(i);
                                // A "*" entry accepts any host; other entries go through
                                // matchesDomain against the host argument, not the URL's own host.
                                if ("*".equals(matchedWebDomain)) {
                                    return true;
                                } else if (matchesDomain(matchedWebDomain, host)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure, such as a key that is not a valid regex, is reported and ends the scan
            // with false, even if later keys would have matched.
            ErrorReporter.report(ex);
        }
        return false;
    }

    private JSONObject getConfigJson() {
        try {
            // Parses the black-list switch fresh on every call, so config changes apply to the
            // next check. Empty or malformed config gives null, which both callers treat as no
            // match.
            String conf = WebSwitchHelper.getNativeApiBlackList();
            return StringUtils2.isEmpty(conf) ? null :new JSONObject(conf);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isWhitelisted(String url, String host) {

        // True when some regex key of the black-list config finds a match in the URL and its
        // domain array holds "*" or an entry that matchesDomain accepts for host.
        return matchesUrlConfig(url, host, getConfigJson());

    }

    private boolean matchesWildcard(String url, JSONObject config) {
        try {
            if (config != null && StringUtils2.isNotEmpty(url)) {
                Iterator<String> urlRegexIterator = config.keys();
                while (urlRegexIterator.hasNext()) {
                    String urlRegex = urlRegexIterator.next();
                    Pattern pattern = Pattern.compile(urlRegex);
                    Matcher matcher = pattern.matcher(url);
                    if (matcher.find()) {
                        JSONArray webDomainArray = config.optJSONArray(urlRegex);
                        if (webDomainArray != null && webDomainArray.length() > 0) {
                            for (int i = 0; i < webDomainArray.length(); i++) {
                                String matchedWebDomain = webDomainArray.optString(i);
                                // Unlike matchesUrlConfig, only a "*" entry counts here; specific
                                // domains in the array are ignored because no host is compared.
                                if ("*".equals(matchedWebDomain)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
        return false;
    }

    @Override
    public boolean shouldInterceptUrl(String url) {
        // True only for URLs that some black-list regex matches and whose domain array contains
        // "*".
        return matchesWildcard(url, getConfigJson());
    }

    @Override
    public boolean matchesRule(String url, String host) {

        // Both arguments must be non-empty. The URL selects the policy keys, while host is what
        // the selected domains are compared against.
        if (StringUtils2.isEmpty(url) || StringUtils2.isEmpty(host)) {
            return false;
        }

        List<String> matchedHosts = getMatchedHosts(url);
        if (matchedHosts == null || matchedHosts.size() <= 0) {
            return false;
        }

        for (String allowedHost : matchedHosts) {
            // The first "*" entry or domain accepted by matchesDomain returns true. A null config,
            // a parse error or an empty list have already ended in false above.
            if ("*".equals(allowedHost) || matchesDomain(allowedHost, host)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int getScreenHeight(Context context) {
        // Returns the pre-cache switch value from WebSwitchHelper; the context argument is not
        // read.
        return WebSwitchHelper.getPreCacheOnDemand();
    }

    @Override
    public void clearCookies() {
        // Builds a fresh theme on each call, replacing the previous object; until this runs,
        // getPlayerConfig returns null.
        shareStyle = new ThemeStyle();
        shareStyle.backgroundColor = "#f5f5f5";
        shareStyle.accentColor = "#23D41E";
        shareStyle.titleColor = "#333333";
        shareStyle.buttonTextColor = "#FFFFFF";
        shareStyle.cornerRadius = 8;
    }

    @Override
    public ThemeStyle getPlayerConfig() {
        return shareStyle;
    }

    @Override
    public int getDisplayWidth(Context context) {
        return WebSwitchHelper.getLazyShowSwitch();
    }

    @Override
    public PanelBridge getShareConfig(QYWebviewCorePanel panel) {
        // Each call returns a new anonymous bridge bound to this panel. Its share method copies
        // the ShareItem into a ShareBean, sets page, mode and statistics fields, then shares.
        return new PanelBridge() {

            @Override
            public void share(ShareItem item, final String block) {
                final ShareBean bean = new ShareBean();
                bean.setIgnoreMiniAppSwitch(true);
                bean.setTitle(item.getTitle());
                bean.setUrl(item.getUrl());
                // rpage starts as the item URL and is replaced with "webview" further down when
                // the share comes from the title bar or the URL is empty.
                bean.setRpage(item.getUrl());
                bean.setDes(item.getDescription());
                if (item.useDescriptionAsWeiboTitle()) {
                    bean.setWbTitle(item.getDescription());
                }
                bean.setDialogTitle(item.getDialogTitle());
                // A customized platform list of exactly one entry forces that platform. With zero
                // or several entries the item's own platform is used, and a non-null list is
                // passed on as customized items below.
                bean.setPlatform(item.getCustomizedPlatforms() != null && item.getCustomizedPlatforms().length == 1 ? item.getCustomizedPlatforms()[0] : item.getPlatform());
                bean.setShareType(item.getShareType());
                // The common title is turned off only when the item disables it and is not already
                // using its description as the wbTitle.
                if (item.isWeiboCommonTitleDisabled() && !item.useDescriptionAsWeiboTitle()) {
                    bean.setAddWeiboCommonTitle(false);
                }
                bean.setMiniAppBundle(item.getMiniAppBundle());
                if (item.getCustomizedPlatforms() != null) {
                    bean.setCustomizedSharedItems(item.getCustomizedPlatforms());
                }
                if (!StringUtils2.isEmpty(item.getBitmapUrl())) {
                    bean.setBitmapUrl(item.getBitmapUrl());
                }
                if (item.getImageDatas() != null) {
                    bean.setImageDatas(item.getImageDatas());
                }
                if (item.getShareBundle() != null) {
                    bean.setShareBundle(item.getShareBundle());
                }
                // Shortcut data is attached only when a shortcut name is present; the image URL
                // and intent data are copied even if they are empty.
                if (StringUtils2.isNotEmpty(item.getShortcutName())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("shortcut_name", item.getShortcutName());
                    bundle.putString("shortcut_img_url", item.getShortcutImgUrl());
                    bundle.putString("shortcut_intent_data", item.getShortcutIntentData());

                    bean.setShowShortcut(true);
                    bean.setShortcutBundle(bundle);
                }
                if ("titlebar".equals(block) || StringUtils2.isEmpty(bean.getRpage())) {
                    bean.setRpage("webview");
                }
                // Negative-feedback mode 1 needs both switch value 1 and non-empty params.
                // Second-row items below set mode 2 afterwards, so they win when both apply.
                if (panel.getWebViewConfiguration().negativeFeedbackSwitch == 1 && !StringUtils2.isEmpty(panel.getWebViewConfiguration().negativeFeedbackParams)) {
                    bean.setMode(1);
                    bean.setNegativeFeedbackParams(panel.getWebViewConfiguration().negativeFeedbackParams, panel.getWebViewConfiguration().negativeFeedbackExtra, panel.getH5FeedbackInfo());
                }

                // The host activity becomes the share context; the pingback and the temporary GIF
                // save read it from the bean as well.
                bean.context = panel.mHostActivity;

                // 设置分享统计参数
                final ClickPingbackStatistics statistics = new ClickPingbackStatistics();
                statistics.rpage = "webview";
                statistics.rseat = "share_click";
                statistics.block = block;
                // mcnt goes into the bean's statistics bundle, not into the
                // ClickPingbackStatistics object sent as the pingback.
                if (!StringUtils2.isEmpty(item.getMcnt())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("mcnt", item.getMcnt());
                    bean.setStatisticsBundle(bundle);
                }

                if (item.getSecondRowItems() != null && !item.getSecondRowItems().isEmpty()) {
                    bean.setMode(2);
                    bean.setSecondRowCustomizedShareItems(item.getSecondRowItems());
                    bean.setCustomizedShareItemClickListener(item.getItemClickListener());
                }

                // With a GIF URL, the GIF is saved to a temporary path first, and the save and the
                // share run together on a background job. The share therefore waits for the path.
                // Without a GIF URL, the share starts at once on the calling thread.
                if (StringUtils2.isNotEmpty(item.getGifUrl())) {
                    JobManagerUtils.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            String path = ImageSaver.saveTempGif(bean.context, item.getGifUrl());
                            bean.setGifImgPath(path);
                            shareWithPingback(bean, statistics, item.getResultListener());
                        }
                    }, "saveTempGif");
                } else {
                    shareWithPingback(bean, statistics, item.getResultListener());
                }
            }
        };
    }

    private void shareWithPingback(ShareBean shareBean, ClickPingbackStatistics statisticsExBean,
                                   ShareBean.IonShareResultListener listener) {
        // The share is started first, and the click pingback is sent as soon as that call returns,
        // without waiting for the share result; the listener is adapted to the share API's
        // callback type.
        ModuleApis.getShareApi().shareWithResult(shareBean, ShareAdapterUtil.resultListenerToCallback(listener));

        PingbackTool.sendClickPingback(shareBean.context, statisticsExBean);
    }

    @Override
    public void setPageUrl(final String url) {
        // A null URL is ignored. A URL ending in ".gif", matched case-sensitively, is saved by
        // ImageSaver on a background job. Anything else is loaded as a bitmap and written to the
        // gallery.
        if (url == null) {
            return;
        }
        if (url.endsWith(".gif")) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    ImageSaver.saveGif(QyContext.getAppContext(), url);
                }
            }, "saveGif");
            return;
        }

        // Load failures only log the error code; nothing is saved.
        ImageLoader.getBitmapRawData(QyContext.getAppContext(), url, true, new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(int code) {
                WebLog.warn("QYWebDependentDelegateImp", "" + code);
            }

            @Override
            public void onSuccessResponse(Bitmap bitmap, String url) {
                String suffix;
                // Alpha picks PNG, otherwise JPEG. The same test later chooses the compress
                // format, so the file-name suffix, MIME type and encoded bytes agree.
                if (bitmap.hasAlpha()) {
                    suffix = "png";
                } else {
                    suffix = "jpg";
                }

                ContentValues values = new ContentValues();
                // The name is the literal WEBVIEW, an underscore, the date as yyyyMMdd, an
                // underscore and the time as HHmmss, plus the suffix; two saves within the same
                // second build the same name string.
                SimpleDateFormat dateFormat = new SimpleDateFormat("'WEBVIEW'_yyyyMMdd_HHmmss", Locale.CHINA);
                String displayName = dateFormat.format(new Date()) + "." + suffix;
                String mimeType = "image/" + suffix;

                values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                ContentResolver resolver = QyContext.getAppContext().getContentResolver();
                // A null Uri from the insert means no gallery row was created, so the bitmap is
                // not written.
                Uri insertUri = resolver.insert(UriStubs.externalImagesUri(null), values);
                if (insertUri == null) {
                    return;
                }

                OutputStream stream = null;
                try {
                    stream = resolver.openOutputStream(insertUri);

                    // Quality 100 affects JPEG output; PNG is lossless and ignores the quality
                    // value.
                    bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, stream);
                } catch (FileNotFoundException e) {
                    WebLog.warn("QYWebDependentDelegateImp", "fail to save image ", e);
                } finally {
                    // The stream is closed in finally whether or not compression succeeded; a
                    // failure to close is only logged.
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            WebLog.warn("QYWebDependentDelegateImp", "fail to close image stream ", e);
                        }
                    }
                }
            }
        });
    }

}
