package app.webclient;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.galrivan.iv.AgreedStart;
import com.galrivan.iv.ivbase.activity.SpeakerWebViewActivity;
import com.iqiyi.webcontainer.commonwebview.CommonWebView;
import com.iqiyi.webcontainer.webview.JsBridge;
import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webview.baseline.activity.BaseLineWebActivity;
import com.iqiyi.webview.webcore.MessageHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.context.QyContext;

import java.time.Duration;

import app.speaker.web.SpeakerWebLauncher;
import router.WebViewRouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pages in the app's web views call the bridges their views register, as the page's script would
 * (Robolectric runs no JavaScript): after the app's start, a page the app's web launcher opens gets
 * the user info from the bridge actions, and pages of the web container and of the baseline web
 * activity get their plugins' answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land")
public class WebBridgeJobTest {

    @After
    public void forgetPreferences() throws Exception {
        AgreedStart.forget();
    }

    @Test
    public void pagesGetTheBridgesAnswers() throws Exception {
        FragmentActivity main = AgreedStart.start();

        // an app page asks the bridge for the user and app info
        SpeakerWebLauncher.open(main, "https://m.example/help", "help");
        SpeakerWebViewActivity page = Robolectric.buildActivity(SpeakerWebViewActivity.class, nextStarted()).setup().get();
        QYWebviewCore web = find(page.getWindow().getDecorView(), QYWebviewCore.class);
        assertEquals("https://m.example/help", shadowOf(web).getLastLoadedUrl());
        ((JsBridge) shadowOf(web).getJavascriptInterface("__$$$_native_call_"))
                .invoke("{\"func\":\"JSBRIDGE_GET_USER_INFO\",\"callback_handle\":7,\"arguments\":{}}");
        JSONObject answer = answer(web, "QIYI.invoke(", "\"handle\":7");
        assertTrue(answer.getBoolean("status"));
        JSONObject info = answer.getJSONObject("result").getJSONObject("data");
        assertEquals("6.4.0", info.getString("version"));
        assertEquals(QyContext.getAppChannelKey(), info.getString("key"));
        assertFalse(info.getString("key").isEmpty());
        assertEquals(QyContext.getQiyiIdV2(page), info.getString("deviceId"));

        // a page of the web container calls its plugins
        WebViewConfiguration configuration = new WebViewConfiguration();
        configuration.url = "https://m.example/vip";
        WebViewRouter.getInstance().startCommonActivity(main, configuration);
        CommonWebView container = Robolectric.buildActivity(CommonWebView.class, nextStarted()).setup().get();
        QYWebviewCore core = container.getWebview2();
        assertEquals("https://m.example/vip", shadowOf(core).getLastLoadedUrl());
        MessageHandler plugins = (MessageHandler) shadowOf(core).getJavascriptInterface("__$$$_qy_native_bridge_");
        String prefix = "window.__qy_native_bridge_callback__ && window.__qy_native_bridge_callback__(";
        plugins.postMessage("{\"pluginId\":\"App\",\"methodName\":\"getAppInfo\",\"callbackId\":\"a1\"}");
        JSONObject app = answer(core, prefix, "\"a1\"");
        assertTrue(app.getBoolean("success"));
        assertEquals("6.4.0", app.getJSONObject("data").getString("version"));
        plugins.postMessage("{\"pluginId\":\"Passport\",\"methodName\":\"getUserInfo\",\"callbackId\":\"p1\"}");
        assertTrue(answer(core, prefix, "\"p1\"").getBoolean("success"));
        plugins.postMessage("{\"pluginId\":\"VipPay\",\"methodName\":\"isWxInstalled\",\"callbackId\":\"v1\"}");
        assertTrue(answer(core, prefix, "\"v1\"").has("success"));

        // a baseline web page the host opens with its url asks its bridge what the container is
        Intent baseline = new Intent(main, BaseLineWebActivity.class).putExtra("url", "https://m.example/base");
        WebView base = Robolectric.buildActivity(BaseLineWebActivity.class, baseline).setup().get().getWebViewCore();
        assertEquals("https://m.example/base", shadowOf(base).getLastLoadedUrl());
        ((MessageHandler) shadowOf(base).getJavascriptInterface("__$$$_qy_native_bridge_"))
                .postMessage("{\"pluginId\":\"WebViewCore\",\"methodName\":\"getInfo\",\"callbackId\":\"b1\"}");
        JSONObject baseInfo = answer(base, prefix, "\"b1\"");
        assertTrue(baseInfo.getBoolean("success"));
        assertEquals("unknown", baseInfo.getJSONObject("data").getString("channel"));
    }

    private static Intent nextStarted() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The JSON the page's callback script last received, once it names the call. */
    private static JSONObject answer(WebView web, String call, String mark) throws Exception {
        for (int i = 0; i < 300; i++) {
            // the frame clock is paused (the home page's blur): a view attaches on a frame
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            String script = shadowOf(web).getLastEvaluatedJavascript();
            if (script != null && script.contains(mark)) {
                int start = script.indexOf(call) + call.length();
                return new JSONObject(script.substring(start, script.lastIndexOf(')')));
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer " + mark);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
