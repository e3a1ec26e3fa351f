/*
 * Drives a QYWebviewCorePanel's bridge the way a page does: a JSON message naming pluginId,
 * methodName and callbackId is posted through MessageHandler, and the answer is read back from the
 * JavaScript the bridge evaluates in the WebView. Each call here uses its own callbackId, so an
 * earlier answer still held as the last evaluated script cannot be taken for the current one.
 */
package com.iqiyi.webcontainer.webview;

import android.app.Application;
import android.os.Build;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.webview.webcore.BridgeImpl;
import com.iqiyi.webview.webcore.MessageHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A web page's bridge call in the web container: the panel's bridge runs the named plugin method
 * and sends the answer back into the page; an unknown plugin or method answers with an error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QYWebviewCorePanelTest {

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms between tries, so an answer
     * that reaches the page only after later main-thread work is still caught; after roughly 5 s
     * of sleeps it fails with the message. The answer is the callback call's single argument, so
     * the prefix and the closing parenthesis are cut off before parsing.
     */
    private static JSONObject answer(BridgeImpl bridge, String message) throws Exception {
        ShadowWebView page = shadowOf(bridge.getWebView());
        new MessageHandler(bridge).postMessage(message);
        String prefix = "window.__qy_native_bridge_callback__ && window.__qy_native_bridge_callback__(";
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String script = page.getLastEvaluatedJavascript();
            if (script != null && script.contains(new JSONObject(message).getString("callbackId"))) {
                assertTrue(script, script.startsWith(prefix));
                return new JSONObject(script.substring(prefix.length(), script.length() - 1));
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer to " + message);
    }

    @Test
    public void aPageCallsAPluginAndGetsItsAnswer() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QYWebviewCorePanel panel = new QYWebviewCorePanel(activity, activity, null, "https://m.example/p");
        BridgeImpl bridge = panel.getOrCreateBridge();

        JSONObject model = answer(bridge, "{\"pluginId\":\"Device\",\"methodName\":\"getModel\",\"callbackId\":\"c1\"}");
        assertTrue(model.getBoolean("success"));
        assertEquals("getModel", model.getString("methodName"));
        assertEquals(Build.MODEL, model.getJSONObject("data").getString("device_model"));

        // An unregistered plugin still gets an answer, with success false and the plugin id in the
        // error message.
        JSONObject noPlugin = answer(bridge, "{\"pluginId\":\"Nope\",\"methodName\":\"x\",\"callbackId\":\"c2\"}");
        assertFalse(noPlugin.getBoolean("success"));
        assertEquals("unable to find plugin : Nope", noPlugin.getJSONObject("error").getString("message"));
        assertFalse(answer(bridge, "{\"pluginId\":\"Device\",\"methodName\":\"fly\",\"callbackId\":\"c3\"}")
                .getBoolean("success"));
    }
}
