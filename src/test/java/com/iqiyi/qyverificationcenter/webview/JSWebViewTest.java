/*
 * Checks the WebViewClient that JSWebView installs. After the verification page loads, a link on
 * the same host is loaded into the view. A link to another host is consumed, and the view does not
 * load it.
 */
package com.iqiyi.qyverificationcenter.webview;

import android.app.Application;
import android.webkit.WebViewClient;

import com.iqiyi.qyverificationcenter.bean.QYVerifyConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The verification view, which exposes its JS bridge, follows a page's links only on the
 * verification page's own host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JSWebViewTest {

    @Test
    public void linksAreFollowedOnlyOnTheVerificationHost() {
        JSWebView view = new JSWebView(RuntimeEnvironment.getApplication());
        // The client is taken from the shadow so its shouldOverrideUrlLoading can be called
        // directly.
        WebViewClient client = shadowOf(view).getWebViewClient();
        view.loadUrl(QYVerifyConstants.kUrlVerifyH5);

        String next = QYVerifyConstants.kUrlVerifyH5 + "?captchaType=smsup";
        // Returns true because the client handles the link itself, and the last loaded URL shows
        // it loaded the link into the view.
        assertTrue(client.shouldOverrideUrlLoading(view, next));
        assertEquals(next, shadowOf(view).getLastLoadedUrl());

        // Also returns true, yet the last loaded URL stays the same. The other host's page is
        // neither loaded here nor handed back to the WebView.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://shop.example/verified"));
        assertEquals(next, shadowOf(view).getLastLoadedUrl());
    }
}
