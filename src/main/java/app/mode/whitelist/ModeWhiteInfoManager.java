/*
 * Fetches the whitelist keyed by carMode, built from the device's hardware type and product id,
 * and applies it. requestAndApply sends one GET; on a response, parseAndApply2 stores the data
 * object in SpeakerPreferences when the code is E000, then the stored whitelist, new or earlier,
 * is read back and passed to PlatformChecker. On an HTTP error the check still runs with whatever
 * was stored, and the optional callback is not called.
 */
package app.mode.whitelist;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.galrivan.iv.ivbase.util.PlatformChecker;
import com.galrivan.iv.ivcore.env.EnvInterceptor;

import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.speaker.SpeakerPreferences;

import app.context.AppContext;
import ralrovex.service.RalroVexService;

/**
 * 请求车型白名单，并使用新白名单数据对白名单功能开关的应用
 */
public final class ModeWhiteInfoManager {


    /**
     * Built once at class load from the environment's base URL, so a base URL changed later does
     * not reach this constant.
     */
    private static final String API_URL = EnvInterceptor.getInstance().getBaseUrl() + "/api/vja/modeWhiteInfo";

    /**
     * Volatile together with the double check in getInstance so a thread never sees a partly built
     * instance.
     */
    private static volatile ModeWhiteInfoManager instance;

    private ModeWhiteInfoManager() {}

    public static ModeWhiteInfoManager getInstance() {
        if (instance == null) {
            synchronized (ModeWhiteInfoManager.class) {
                if (instance == null) {
                    instance = new ModeWhiteInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * 用 JSON 字符串解析并应用
     */
    private void parseAndApply2(String result) {
        // Empty text, a code other than E000 or a missing data object all leave the stored
        // whitelist unchanged; parse errors are only logged.
        if (TextUtils.isEmpty(result)) return;

        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.optString("code");
            Log.i("ModeWhiteInfoManager", "parseAndApply() code: " + code);
            if (!"E000".equals(code)) return;

            JSONObject data = jsonObject.optJSONObject("data");
            Log.i("ModeWhiteInfoManager", "parseAndApply() data: " + data);
            if (data == null) return;
            SpeakerPreferences.setNewWhiteList(QyContext.getAppContext(), data.toString());
        } catch (Throwable t) {
            Log.e("ModeWhiteInfoManager", "parseAndApply exception", t);
        }
    }

    /**
     * 发起请求，成功后自动解析 data 并应用
     *
     * @param callback 可选，在成功应用后回调；传 null 则不需要回调
     */
    public void requestAndApply(OnSuccessCallback callback) {
        String hardwareType = RalroVexService.getInstance().getHardwareType();
        String productId = RalroVexService.getInstance().getProductId();
        // Missing parts become empty strings around the underscore: hardware type A with no
        // product id gives A_.
        String carMode = (TextUtils.isEmpty(hardwareType) ? "" : hardwareType) + "_" + (TextUtils.isEmpty(productId) ? "" : productId);

        Log.w("ModeWhiteInfoManager", "requestAndApply: carMode： " + carMode);
        if (TextUtils.isEmpty(carMode)) {
            Log.w("ModeWhiteInfoManager", "requestAndApply: carMode is empty, skip");
            return;
        }

        // Uri.encode escapes the value so characters like spaces or & cannot break the query
        // string.
        String url = API_URL + "?carMode=" + Uri.encode(carMode);
        Request<String> request = new Request.Builder<String>()
                .url(url)
                .method(Request.Method.GET)
                .disableAutoAddParams()
                .maxRetry(1)
                .build(String.class);
        request.sendRequest(new IHttpCallback<String>() {
            @Override
            public void onResponse(String result) {
                Log.i("ModeWhiteInfoManager", "onResponse() result: " + result);
                parseAndApply2(result);

                // Reads back the stored copy rather than the response, so an unusable response
                // still checks against the last saved whitelist; null becomes empty text.
                String json = SpeakerPreferences.getNewWhiteList(AppContext.getInstance().getBaseContext());
                Log.i("ModeWhiteInfoManager", "onResponse() json: " + json);
                PlatformChecker.PlatformCheckerCompanion.checkPlatform(json == null ? "" : json);
                // Runs on every response, including ones parseAndApply2 did not store.
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onErrorResponse(HttpException e) {
                Log.e("ModeWhiteInfoManager", "requestAndApply onError: carMode=" + carMode, e);
                // Same fallback check as on success, without the callback.
                String json = SpeakerPreferences.getNewWhiteList(AppContext.getInstance().getBaseContext());
                Log.i("ModeWhiteInfoManager", "onErrorResponse() json: " + json);
                PlatformChecker.PlatformCheckerCompanion.checkPlatform(json == null ? "" : json);
            }
        });
    }

    /**
     * 成功应用后的回调（parseAndApply 完成后触发）
     */
    public interface OnSuccessCallback {
        void onSuccess();
    }
}
