/*
 * Web panel listener that intercepts navigation to custom schemes and telephone links, and tracks
 * each started page's URL for sharing. shouldOverrideUrlLoading sorts URLs by scheme: business
 * paths and external links load in the WebView, and "iqiyi" links go to handleIqiyiScheme.
 * handleIqiyiScheme matches action keywords and either talks to the passport module or starts
 * activities. pageStarted writes the current URL into TrialWatchingManager's static fields and URL
 * stack, and pageFinished runs scripts that hand share data to the page's bridge objects.
 */
package app.webclient;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.webcontainer.interactive.DefaultWebPanelListener;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.velreren.baselib.net.NetWorkTypeUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Stack;

import org.velreren.basecore.widget.ToastUtils;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

import app.passport2.PassportHelper;
import app.phone.PageUrlHelper;
import app.phone.TrialWatchingManager;
import app.webview.log.WebLog;
import app.error.ErrorReporter;

@Deprecated
public class IqiyiSchemeWebClient extends DefaultWebPanelListener {

    /**
     * Built lazily by the first isBusinessUrl call and then reused by this listener.
     */
    private Set<String> businessPaths;

    private void openPhoneApp(QYWebviewCorePanel webviewCorePanel, Uri uri) {
    }

    /**
     * Resolving the intent first avoids starting an activity that no app can handle; with no match
     * it only logs.
     */
    private void dialPhone(QYWebviewCorePanel webviewCorePanel, Uri uri) {
        WebLog.debug("CustomWebViewClientImp", "tel uri:", uri.toString());
        Intent dialIntent = new Intent(
                Intent.ACTION_DIAL, uri);
        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (dialIntent.resolveActivity(webviewCorePanel.mHostActivity.getPackageManager()) != null) {
            webviewCorePanel.mHostActivity.startActivity(dialIntent);
        } else {
            WebLog.debug("CustomWebViewClientImp", "there is no activity to match the intent:", dialIntent.toString());
        }
    }

    /**
     * Shows a toast only when no network is available; otherwise it does nothing.
     */
    private void showNetworkError(final QYWebviewCorePanel webviewCorePanel, final String chName, final String url, final int notifyId) {
        if (NetWorkTypeUtils.getAvailableNetWorkInfo(webviewCorePanel.mHostActivity) == null) {
            ToastUtils.defaultToast(webviewCorePanel.mHostActivity, "亲，网络有点问题，过会儿再试试吧");
        }
    }

    private void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.finish();
    }

    /**
     * Reads the auth cookie and sends it in a login request. On success it launches the passport
     * action for this package and finishes the host. A missing activity or a bad argument is
     * reported rather than thrown.
     */
    private void loginThenRelaunch(final QYWebviewCorePanel webviewCorePanel) {
        final String authCookie = getAuthCookie();
        sendLoginRequest(authCookie, new Callback<UserInfo.LoginResponse>() {
            @Override
            public void onSuccess(UserInfo.LoginResponse data) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("com.iqiyi.intent.action.passport." + webviewCorePanel.mHostActivity.getPackageName());
                    webviewCorePanel.mHostActivity.startActivity(intent);
                    webviewCorePanel.mHostActivity.finish();
                } catch (ActivityNotFoundException | IllegalArgumentException e) {
                    ErrorReporter.report(e);
                }
            }
        });
    }

    /**
     * With a null callback the bean is sent one-way; otherwise the passport module answers through
     * the callback.
     */
    public static void sendLoginRequest(String authCookie, Callback<UserInfo.LoginResponse> loginResponseCallback) {
        ICommunication communication = ModuleManager.getInstance().getPassportModule();
        PassportExBean exBean = PassportExBean.obtain(200);
        exBean.authcookie = authCookie;
        if (loginResponseCallback == null) {
            communication.sendDataToModule(exBean);
        } else {
            communication.sendDataToModule(exBean, loginResponseCallback);
        }
    }

    private void sendAuthCookie(String authCookie) {
        // The cookie is forwarded with request code 304 only while a user is logged in.
        if (!PassportHelper.isLogin()) {
            return;
        }
        ICommunication communication = ModuleManager.getInstance().getPassportModule();
        PassportExBean bean = PassportExBean.obtain(304);
        bean.authcookie = authCookie;
        communication.sendDataToModule(bean);
    }

    public static String getAuthCookie() {
        String authcookie;
        ICommunication communication = ModuleManager.getInstance().getPassportModule();
        // The passport module is asked with request code 102, and its reply is cast to String.
        authcookie = (String) communication.getDataFromModule(PassportExBean.obtain(102));
        return authcookie;
    }

    private boolean handleIqiyiScheme(QYWebviewCorePanel webviewCorePanel, WebView view, Uri uri) {
        WebLog.info("CustomWebViewClientImp", "doWebViewBtnAction");
        String urlStr = uri.toString();
        if (StringUtils2.isEmpty(urlStr)) {
            return false;
        }
        // auth_login must be tested before login, since any URL containing auth_login also
        // contains login. indexOf > 0 ignores a match at position 0, which cannot occur here
        // because the URL starts with its scheme.
        if (urlStr.toLowerCase(Locale.getDefault()).indexOf("auth_login") > 0) {
            // If the current page fails the trusted check, the link is consumed and nothing is
            // done. The target url is loaded only if it is trusted too.
            if (!PageUrlHelper.isTrustedUrl(view.getUrl())) {
                return true;
            }
            sendAuthCookie(uri.getQueryParameter("authcookie"));
            String url = uri.getQueryParameter("url");
            if (PageUrlHelper.isTrustedUrl(url)) {
                view.loadUrl(url);
            }
            return true;
        } else if (urlStr.toLowerCase(Locale.getDefault()).indexOf("login") > 0) {
            // Logged-in users get false, so the WebView handles the link itself.
            if (!PassportHelper.isLogin()) {
                openPhoneApp(webviewCorePanel, Uri.parse("iqiyi-phone://com.velreren.video/res?pid=7"));
                return true;
            } else {
                return false;
            }
        } else if (urlStr.toLowerCase(Locale.getDefault()).indexOf("register") > 0) {
            Intent intent = new Intent();
            intent.setAction("com.iqiyi.intent.action.passport." + webviewCorePanel.mHostActivity
                    .getPackageName());
            // These extras select the passport action; the host page is finished after the launch.
            intent.putExtra("actionid", 4);
            intent.putExtra("registerid", 1);
            webviewCorePanel.mHostActivity.startActivity(intent);
            webviewCorePanel.mHostActivity.finish();
            return true;
        } else if (urlStr.toLowerCase(Locale.getDefault()).indexOf("update") > 0 || urlStr.toLowerCase(Locale.getDefault()).indexOf("refresh_userinfo") > 0) {
            loginThenRelaunch(webviewCorePanel);
            return true;
        } else if (urlStr.toLowerCase(Locale.getDefault()).indexOf("service") > 0) {
            // The number is fixed, and ACTION_DIAL only opens the dialer; it does not place the
            // call.
            dialPhone(webviewCorePanel, Uri.parse("tel:5550100123"));
            return true;
        } else if (urlStr.toLowerCase(Locale.getDefault()).indexOf("share") > 0) {
            // Share links are consumed with no further action here.
            return true;
        } else if (urlStr.toLowerCase(Locale.getDefault()).indexOf("installrecommend") > 0) {
            String chName = uri.getQueryParameter("ad_name");
            String url = uri.getQueryParameter("ad_link");
            // app_id is converted with a default of -1, and -1 skips the network check below.
            int notifyId = StringUtils2.toInt(uri.getQueryParameter("app_id"), -1);
            WebLog.info("CustomWebViewClientImp", "chName: ", chName);
            WebLog.info("CustomWebViewClientImp", "url: ", url);
            WebLog.info("CustomWebViewClientImp", "notifyId: ", notifyId);
            if (!StringUtils2.isEmpty(url) && notifyId != -1) {
                showNetworkError(webviewCorePanel, StringUtils2.isEmpty(chName) ? " " : chName, url, notifyId);
            }
            return true;
        }
        return false;
    }

    private void injectShareScript(WebView webView) {
        if (webView != null) {
            // Each script is wrapped in try/catch, so a missing bridge object or page element
            // fails quietly inside the page. The four calls pass the title, description, image
            // source and share data to the page's native bridges.
            webView.loadUrl("javascript:try{window.qiyi.getHtmlTitle(document.title);}catch(e){}");
            webView.loadUrl("javascript:try{window.qiyi.getHtmlDesc(document.getElementById('desc').content);}catch(e){}");
            webView.loadUrl("javascript:try{window.qiyi.getHtmlImg(document.getElementById('wx').src);}catch(e){}");
            webView.loadUrl("javascript:try{window.WebviewShare.getShareData(JSON.stringify({\"data\":data,\"share_android\":share_android.toString()}))}catch(e){}");
        }
    }

    private String appendShareParam(String url) {
        String params[] = {"ua", "platform", "version", "md5", "ov"};
        String result = TrialWatchingManager.removeParams(url, params, "");
        if (result.contains("?")) {
            if (result.endsWith("?")) {
                result += "share=iqiyi";
            } else if (result.endsWith("&")) {
                result += "share=iqiyi";
            } else {
                result += "&share=iqiyi";
            }
        } else {
            result += "?share=iqiyi";
        }
        return result;
    }

    private void updateCurrentUrl(String url) {
        // This is shared static state: every page start overwrites the current URL, clears the
        // page tag, info and extra, and pushes the new URL when the stack exists.
        TrialWatchingManager.currentUrl = appendShareParam(url);
        TrialWatchingManager.pageTag = "";
        TrialWatchingManager.pageInfo = "";
        TrialWatchingManager.pageExtra = "";
        Stack<String> stack = TrialWatchingManager.urlStack;
        if (stack != null) {
            stack.push(TrialWatchingManager.currentUrl);
        }
    }


    private boolean isBusinessUrl(Uri uri) {
        boolean isBusinessUrl = false;
        if (uri != null) {
            if (businessPaths == null) {
                businessPaths = new HashSet<>();
                businessPaths.add("ticket");
                businessPaths.add("movieticketcoupon");
                businessPaths.add("show");
                businessPaths.add("reader");
                businessPaths.add("mall");
                businessPaths.add("game");
                businessPaths.add("appstore");
                businessPaths.add("ugc");
                businessPaths.add("comic");
                businessPaths.add("payment");
            }

            List<String> segments = uri.getPathSegments();
            // A path of exactly two segments that starts with register_business also counts. For
            // example, /register_business/abc matches, /mall matches by its last segment, and
            // /mall/x does not.
            boolean IsRegisterForBusiness = segments != null
                    && segments.size() == 2
                    && TextUtils.equals("register_business", segments.get(0));
            if (businessPaths.contains(uri.getLastPathSegment()) || IsRegisterForBusiness) {
                isBusinessUrl = true;
            }
        }

        return isBusinessUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(QYWebviewCorePanel webviewCorePanel, WebView view, String url) {
        if (webviewCorePanel != null && !url.startsWith("iqiyi://mobile")) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // Business paths are checked before any scheme, so such a URL loads in the WebView
            // even under a custom scheme.
            if (isBusinessUrl(uri)) {
                return false;
            } else if ("iqiyi-phone".equals(scheme) && url.contains("backToPlayer")) {
                finishActivity(webviewCorePanel.mHostActivity);
                return true;
            } else if ("iqiyi".equals(scheme)) {
                return handleIqiyiScheme(webviewCorePanel, view, uri);
            } else if (scheme.equals("iqiyi-phone")) {
                // external=1 anywhere in the lowercased URL leaves the link to the WebView; other
                // iqiyi-phone links go to openPhoneApp and are consumed.
                if (uri.toString().toLowerCase(Locale.getDefault()).contains("external=1")) {
                    return false;
                } else {
                    openPhoneApp(webviewCorePanel, uri);
                    return true;
                }
            } else if (scheme.equals("wtai")) {
                Uri mobliePhoneuri = Uri.parse("tel:" + url.substring(url
                        .indexOf(";") + 1));
                dialPhone(webviewCorePanel, mobliePhoneuri);
                return true;
            } else if (scheme.equals("tel")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(webviewCorePanel.mHostActivity.getPackageManager()) != null) {
                    webviewCorePanel.mHostActivity.startActivity(intent);
                } else {
                    WebLog.debug("CustomWebViewClientImp", "there is no activity to match the intent:",
                                 intent.toString());
                }
                // The tel link is consumed even when no dialer resolves.
                return true;
            }
        }
        return false;
    }


    @Override
    public void pageStarted(QYWebviewCorePanel webviewCorePanel, WebView view, String url, Bitmap favicon) {
        // Runs at every page start, so each navigation pushes a new entry onto the shared URL
        // stack.
        updateCurrentUrl(url);
    }

    @Override
    public void pageFinished(QYWebviewCorePanel webviewCorePanel, WebView view, String url) {
        // 注入 js，回传网页当前的分享数据
        injectShareScript(view);
    }
}
