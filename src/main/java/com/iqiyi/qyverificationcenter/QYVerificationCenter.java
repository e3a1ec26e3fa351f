/*
 * Runs a verification request and, when the server or the caller asks for it, opens a captcha page
 * in WebViewActivity. verification passes the config to doVerification, which reads bio data on
 * the caller's thread and then calls safeVerify on a worker thread. For a captcha type other than
 * "auto", safeVerify opens the page at once; for "auto", it first calls VerifyApi and routes the
 * response code to the callback. The latest callback and the page data from the server sit in
 * static fields that the bridge handlers also read, and initVerify registers those handlers once.
 * startWebViewActivity needs the application that init or initData stores in BioCacheManager.
 */
package com.iqiyi.qyverificationcenter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import cloud.CloudReadyCallback;

import app.core.compat.ActivityStartHook;
import app.verify.net.VerifyApi;

import com.iqiyi.biologicalprobe.LogMgr;
import com.iqiyi.biologicalprobe.QYBioDetector;
import com.iqiyi.biologicalprobe.bean.BioCacheManager;
import com.iqiyi.biologicalprobe.utils.Utils;
import com.iqiyi.qyverificationcenter.bean.QYVerifyConstants;
import com.iqiyi.qyverificationcenter.bean.http.ResponseBean;
import com.iqiyi.qyverificationcenter.bean.http.VerifiyConfig;
import com.iqiyi.qyverificationcenter.clound.CloudConfigManager;
import com.iqiyi.qyverificationcenter.interfaces.VerifyCallBack;
import com.iqiyi.qyverificationcenter.util.VerifyPingBackManager;
import com.iqiyi.qyverificationcenter.webview.BridgeHandlerRegistry;
import com.iqiyi.qyverificationcenter.webview.JSWebView;
import com.iqiyi.webcontainer.webview.JsBridgeRegistry;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import verify.callback.JsCallback;
import verify.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class QYVerificationCenter {

    /**
     * Callback of the most recent verification call. Each call replaces it, so worker-thread
     * results, page results and userCancel all report to whoever called last.
     */
    private static VerifyCallBack mVerifyCallBackCurr;

    /**
     * Raw desc of the last "B00008" response, set by safeVerify before the page opens. Both
     * INITPAGEDATA handlers send it to the page as its first data, so it is null until such a
     * response has been handled.
     */
    private static String mDataCaptcha;

    /**
     * Lets initVerify run its setup only once, even though both init and initData call it.
     */
    private static boolean alreadyInit;


    /**
     * Any Throwable raised while the request is being set up is printed and swallowed, so the
     * caller gets no callback on that path. Failures inside the worker thread are reported as
     * "E400" by doVerification.
     */
    public static void verification(final VerifiyConfig config, final VerifyCallBack verifyCallBack) {

        try {
            doVerification(config, verifyCallBack);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Builds a config with call type 2 and show type 2 from separate arguments and sends it
     * through the public entry point.
     */
    @Deprecated
    private static void verification(String scene, String captchaType, String dfp, String token,
                                    boolean isDarkMode, final VerifyCallBack verifyCallBack) {
        VerifiyConfig config = new VerifiyConfig.Bulider()
                .setDfp(dfp)
                .setToken(token)
                .setScene(scene)
                .setCallType(2)
                .setShowType(2)
                .setCaptchaType(captchaType)
                .setDarkMode(isDarkMode)
                .createVerifiyConfig();
        verification(config, verifyCallBack);
    }


    /**
     * Bio data is read and collection stopped on the caller's thread, and only when cloud config
     * enables the scene; otherwise an empty string goes to the server. The callback is stored
     * before the thread starts, so safeVerify and the failure path both see it.
     */
    private static void doVerification(final VerifiyConfig config, final VerifyCallBack verifyCallBack) {
        VerifyPingBackManager.setConfig(config);
        String bioData720 = "";
        if (CloudConfigManager.getInstance().isEnabledFor(config.getScene())) {
            bioData720 = QYBioDetector.getBioData("720");
        }
        LogMgr.i("verify bioData: " + bioData720);

        if (CloudConfigManager.getInstance().isEnabledFor(config.getScene())) {
            QYBioDetector.stopActiveCollect("720");
        }
        mVerifyCallBackCurr = verifyCallBack;
        // An effectively final copy is needed so the anonymous Runnable can capture it.
        final String _bioData720 = bioData720;
        Utils.startThread(new Runnable() {
            @Override
            public void run() {
                try {
                    safeVerify(config, _bioData720);
                } catch (Throwable t) {
                    t.printStackTrace();
                    if (mVerifyCallBackCurr != null) {
                        mVerifyCallBackCurr.onFail("E400", String.valueOf(t.getMessage()));
                    }
                }
            }
        });
    }

    /**
     * Sets up the bio detector with the agent fields and stores ptid, which startWebViewActivity
     * later adds to SMS captcha URLs. It then runs the one-time setup.
     */
    public static void init(Application application, String agentType, String agentVersion, String ptid) {
        QYBioDetector.init(application, agentType, agentVersion);
        BioCacheManager.getInstance().setPtid(ptid);
        initVerify();
    }

    /**
     * Called by the host and by both STARTBIODETECTOR bridge handlers, which pass an empty uid and
     * dfp. A null activity does nothing. The application is stored only if none is set yet, and
     * the activity itself is used when it has no application. Active collection for "720" starts
     * only after cloud config arrives and is enabled.
     */
    public static void initData(final Activity activity, String uid, String dfp) {
        if (activity == null) {
            return;
        }

        BioCacheManager cacheManager = BioCacheManager.getInstance();
        if(cacheManager.getApplication() == null){
            if(activity.getApplication() != null){
                cacheManager.setApplication(activity.getApplication());
            }
            else{
                cacheManager.setApplication(activity);
            }
        }
        // Runs after the application is stored, so that initVerify can find a context for
        // ping-back when the host never called init.
        initVerify();
        QYBioDetector.initUidAndDfp(uid, dfp);
        CloudConfigManager.getInstance().requestConfig(new CloudReadyCallback() {
            @Override
            public void onReady() {
                LogMgr.d("", "onCloudReady 1");
                if (CloudConfigManager.getInstance().isEnabled()) {
                    QYBioDetector.startActiveCollect(activity, "720");
                }

            }

            @Override
            public void onFail() {
                LogMgr.d("", "onCloudReady 2");
            }
        });
    }

    /**
     * Refreshes cloud config and registers the three bridge names on the container registry and on
     * the local JSWebView registry. It also sets the JS response callback that ends a page
     * verification. Ping-back starts only if an application is already stored at the first call,
     * because later calls return early.
     */
    private static void initVerify() {
        if (alreadyInit) {
            return;
        }
        alreadyInit = true;
        CloudConfigManager.getInstance().refreshConfig();

        if (BioCacheManager.getInstance().getApplication() != null && BioCacheManager.getInstance().getApplication().getApplicationContext() != null) {
            VerifyPingBackManager.initPingBack(BioCacheManager.getInstance().getApplication().getApplicationContext());
        }

        registerWithQYContainer();

        BridgeHandlerRegistry.getInstance().register("JSBRIDGE_VERIFYCENTER_STARTBIODETECTOR", new JsCallback() {
            @Override
            public void onJsCall(JSONObject data, JSWebView webView) {
                LogMgr.d("JSBridgerRegister 1");
                jsStartCollectBioData(webView);
            }
        });
        BridgeHandlerRegistry.getInstance().register("JSBRIDGE_VERIFYCENTER_BIODATA", new JsCallback() {
            @Override
            public void onJsCall(JSONObject data, JSWebView webView) {
                LogMgr.d("JSBridgerRegister 2");
                jsGetBioData(webView);
            }
        });
        BridgeHandlerRegistry.getInstance().register("JSBRIDGE_VERIFYCENTER_INITPAGEDATA", new JsCallback() {
            @Override
            public void onJsCall(JSONObject data, JSWebView webView) {
                LogMgr.d("JSBridgerRegister 3");
                // Sends the stored page data, which is null until a "B00008" response has been
                // handled.
                webView.callJSMethod("JSBRIDGE_VERIFYCENTER_INITPAGEDATA", 1, null, mDataCaptcha);
            }
        });

        // A page failure reports "js response err" as E400. On success the token is parsed from
        // the JSON text: for example, {"token":"abc"} gives onSuccess("abc"). If parsing fails,
        // the token stays "" and onSuccess still fires with it.
        JSWebView.setJSResponseCallback(new StringCallback() {
            @Override
            public void onFailure(String id) {
                VerifyPingBackManager.verifyError("B10006", "JS_LOAD_ERROR", id);
                if (mVerifyCallBackCurr != null) {
                    mVerifyCallBackCurr.onFail("E400", "js response err");
                }
            }

            @Override
            public void onSuccess(String id) {
                String token = "";
                try {
                    JSONObject jsonObject = new JSONObject(id);
                    token = jsonObject.getString("token");
                }
                catch (JSONException e) {
                    VerifyPingBackManager.verifyError("B10005", "PARSE_DATA_ERROR", id);
                }
                if (mVerifyCallBackCurr != null) {
                    mVerifyCallBackCurr.onSuccess(token);
                }
            }
        });
    }

    /**
     * Replies to the page only when the data is non-empty. If cloud config is disabled or no data
     * exists, the page gets no call at all.
     */
    private static void jsGetBioData(JSWebView webView) {
        String bioData = null;
        if (CloudConfigManager.getInstance().isEnabled()) {
            bioData = QYBioDetector.getBioData("720");
            LogMgr.d("jsGetBioData bioData:" + bioData);
        }
        if (webView != null && bioData != null && !bioData.isEmpty()) {
            LogMgr.d("jsGetBioData webView:" + bioData);
            webView.callJSMethod("JSBRIDGE_VERIFYCENTER_BIODATA", 1, null, bioData);
        }
    }

    /**
     * Only an Activity context can start collection, because initData takes an Activity; any other
     * context is ignored.
     */
    private static void jsStartCollectBioData(JSWebView webView) {
        LogMgr.d("", "======jsStartCollectBioData 1");
        if (webView != null && webView.getContext() instanceof Activity) {
            LogMgr.d("", "======jsStartCollectBioData 2");
            initData((Activity) webView.getContext(), "", "");
        }
    }

    /**
     * Registers the same three bridge names for pages hosted in the container panel, with replies
     * sent through the container's result callback. A Throwable here is printed, and initVerify
     * still registers the local handlers afterwards.
     */
    private static void registerWithQYContainer() {
        try {
            JsBridgeRegistry.getInstance().addHandler("JSBRIDGE_VERIFYCENTER_STARTBIODETECTOR", new JsBridgeRegistry.BridgeHandler() {

                @Override
                public void invoke(Activity activity, QYWebviewCorePanel qYWebviewCorePanel, JSONObject jSONObject, com.iqiyi.webcontainer.webview.JsCallback resultCallback) {
                    LogMgr.d("QYWebviewCoreBridgerAgent kVerifyCenterStartCollectBioData 1");
                    initData(activity, "", "");
                }
            });
            JsBridgeRegistry.getInstance().addHandler("JSBRIDGE_VERIFYCENTER_BIODATA", new JsBridgeRegistry.BridgeHandler() {

                @Override
                public void invoke(Activity activity, QYWebviewCorePanel qYWebviewCorePanel, JSONObject jSONObject, com.iqiyi.webcontainer.webview.JsCallback resultCallback) {
                    LogMgr.d("QYWebviewCoreBridgerAgent kVerifyCenterGetBioData 1");
                    String bioData = null;
                    if (CloudConfigManager.getInstance().isEnabled()) {
                        bioData = QYBioDetector.getBioData("720");
                        LogMgr.d("QYWebviewCoreBridgerAgent kVerifyCenterGetBioData 2"+bioData);
                    }

                    // Unlike jsGetBioData, this handler always replies, and it passes null when
                    // cloud config is disabled.
                    JSWebView.callJsMethodWithCallback(resultCallback, "JSBRIDGE_VERIFYCENTER_BIODATA", 1, null, bioData);
                }
            });

            JsBridgeRegistry.getInstance().addHandler("JSBRIDGE_VERIFYCENTER_INITPAGEDATA", new JsBridgeRegistry.BridgeHandler() {
                @Override
                public void invoke(Activity activity, QYWebviewCorePanel qYWebviewCorePanel, JSONObject jSONObject, com.iqiyi.webcontainer.webview.JsCallback resultCallback) {
                    LogMgr.d("", "QYWebviewCoreBridgerAgent kVerifyCenterInitPage 1");
                    JSWebView.callJsMethodWithCallback(resultCallback, "JSBRIDGE_VERIFYCENTER_INITPAGEDATA", 1, null, mDataCaptcha);
                }
            });
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * For "auto", the response code decides the outcome. "A00000" gives onSuccess(desc). "B00008"
     * stores desc as page data, takes captchaType from it and opens the page. Any other code
     * passes the code and desc to onFail.
     */
    private static void safeVerify(VerifiyConfig config, String bioData720) {

        if (!config.getCaptchaType().equals("auto")) {
            startWebViewActivity(config);

            if (mVerifyCallBackCurr != null) {
                mVerifyCallBackCurr.onCaptcha("");
            }
            return;
        }

        ResponseBean ret = VerifyApi.verify(
                bioData720,
                config);

        String code = ret.code;
        if (code.equals("A00000")) {
            if (mVerifyCallBackCurr != null) {
                mVerifyCallBackCurr.onSuccess(ret.desc);
            }
        }
        else if (code.equals("B00008")) {

            // For example, a desc of {"captchaType":"smsup"} switches the config to "smsup", so
            // the page URL gets the SMS parameters; a missing key gives "" through optString. A
            // parse or launch error with a callback set reports B10005 and returns before
            // onCaptcha.
            try {
                mDataCaptcha = ret.desc;
                JSONObject jsonObject = new JSONObject(mDataCaptcha);
                String captchaType = jsonObject.optString("captchaType");
                config.setCaptchaType(captchaType);
                startWebViewActivity(config);
            }
            catch (Exception e) {
                if (mVerifyCallBackCurr != null) {
                    VerifyPingBackManager.initPageError("B10005", "PARSE_DATA_ERROR", e.getMessage());
                    mVerifyCallBackCurr.onFail("B10005", e.getMessage());
                    return;
                }
            }

            // onCaptcha gets the raw desc only after the page launch has gone through.
            if (mVerifyCallBackCurr != null) {
                mVerifyCallBackCurr.onCaptcha(ret.desc);
            }
        }
        else {
            if (mVerifyCallBackCurr != null) {
                mVerifyCallBackCurr.onFail(ret.code, ret.desc);
            }
        }
    }

    public static void setIsDebug(boolean isDeBug) {
        LogMgr.setIsDebug(isDeBug);
    }

    /**
     * Builds the H5 URL from the config and starts WebViewActivity without animation. clientType
     * is "GPad" when the package name contains ".pad", otherwise "GPhone", and mode is "dark" or
     * "". The SMS types add type, ptid, agentType and client version, and when isType() is false
     * they also add the phone number and area code. Extra params can overwrite any built-in key.
     */
    private static void startWebViewActivity(VerifiyConfig config) {

        Context context = BioCacheManager.getInstance().getApplication().getApplicationContext();
        if (context == null) {
            return;
        }
        String clientType = "GPhone";
        if (context.getPackageName().contains(".pad")) {
            clientType = "GPad";
        }
        // 获取app版本信息
        String appVersion = Utils.getVersionName();

        Map<String, String> params = new HashMap<>();
        params.put("token", config.getToken());
        params.put("dfp", config.getDfp());
        params.put("language", config.getLanguage());
        params.put("hasWrapper", "true");
        params.put("appVersion",appVersion);
        params.put("clientType",clientType);
        params.put("deviceId",config.getDeviceId());
        params.put("captchaType",config.getCaptchaType());
        params.put("mode", config.isDarkMode()?"dark":"");
        if(config.getCaptchaType().equals("smsdown") || config.getCaptchaType().equals("smsup")){
            params.put("type", ""+config.isType());
            params.put("ptid", BioCacheManager.getInstance().getPtid());
            params.put("agentType", BioCacheManager.getInstance().getAgentType());
            params.put("clientVersion", "1.8.9");
            if (!config.isType()) {
                params.put("phoneNumber", config.getPhoneNumber());
                params.put("areaCode", config.getAreaCode());
            }
        }

        if(config.getExtraParams() != null && config.getExtraParams().keySet().size() > 0){
            for(String key : config.getExtraParams().keySet()){
                try {
                    String value = config.getExtraParams().get(key);
                    // Only extra values are URL-encoded here, and a key whose encoding fails is
                    // left out.
                    params.put(key, URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        String queryStr = VerifyApi.buildQueryString(params);
        String url  = QYVerifyConstants.kUrlVerifyH5 + "?" + queryStr;
        // FLAG_ACTIVITY_NEW_TASK is required because the context is the application context, not
        // an Activity. show_type is true only for show type 2.
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("url", url);
        i.putExtra("show_type", config.getShowType()==2);
        i.putExtra("dark_mode", config.isDarkMode());
        i.putExtra("align_mode", config.getAlignMode());
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentRouter.launch(context, i);
    }

    /**
     * Points both endpoint constants at the international hosts, which affects every later page
     * launch and any code that reads kUrlVerifyPost.
     */
    public static void useInternational() {
        QYVerifyConstants.kUrlVerifyH5 = "https://security.captcha.example/static/intl/verifycenter/page/native-slide.html";
        QYVerifyConstants.kUrlVerifyPost = "https://api.captcha.example/api/outer/verifycenter/initpage";
    }

    /**
     * WebViewActivity calls this when the close button or a back press ends the page. It reports
     * onFail with "B00008" and "user cancel".
     */
    public static void userCancel() {
        if (mVerifyCallBackCurr != null) {
            mVerifyCallBackCurr.onFail("B00008", "user cancel");
        }
    }

    /**
     * Sends each intent through ActivityStartHook, which returns the intent to launch or null, in
     * which case nothing starts.
     */
    public static class IntentRouter {
        public static void launch(Context context,
                                  @NonNull final Intent data) {
            final Intent filtered = ActivityStartHook.hookIntent(data, null, null, context);
            if(filtered == null) {
                return;
            }
            context.startActivity(filtered);
        }
    }
}
