package com.galrivan.iv;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galrivan.iv.ivbase.passportsdk.PWebViewActivityEx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.velreren.context.QyContext;

import java.lang.reflect.Method;

import app.verify.VerifyCenterLauncher;
import iv.resourceIdsExtra.ViewIds;
import passport.login.ResultCodeMapper;
import psdk.view.PTB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone login's second check (code P00223): the intent the login builds with
 * VerifyCenterLauncher opens the slide check page, which shows its title and loads the
 * verification centre's slide page with the check's token; the page's result goes back to the
 * login with the token it gives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land")
public class SlideVerifyJobTest {

    @After
    public void forgetPreferences() throws Exception {
        Screens.forgetPreferences();
    }

    @Test
    public void slidePageShowsAndHandsItsTokenBack() throws Exception {
        Screens.startPastAgreement();
        Intent intent = VerifyCenterLauncher.createSlideVerifyIntent(QyContext.getAppContext(), "check-token",
                ResultCodeMapper.toResultCode(4));
        PWebViewActivityEx page = Screens.open(intent);
        Screens.idle(500);
        WebView web = page.findViewById(ViewIds.webView);
        // Robolectric's web view measures nothing: the page area it fills is on screen
        assertTrue(web.getVisibility() == View.VISIBLE && Screens.shown((View) web.getParent()));
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/verifycenter/page/native-slide.html") && url.contains("token=check-token"));
        TextView title = ((PTB) page.findViewById(ViewIds.titleBar)).getCenterTv();
        assertTrue(Screens.shown(title));
        assertEquals("安全检测", title.getText().toString());

        // the page reports its result through its JS interface, as the page's script would
        Object bridge = shadowOf(web).getJavascriptInterface("JSSDK");
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        post.invoke(bridge, "{\"action\":\"verifyResult\",\"result\":\"RESULT_OK\",\"token\":\"passed\"}");
        Screens.idle(100);
        ShadowActivity shadow = shadowOf(page);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("passed", shadow.getResultIntent().getStringExtra("token"));
    }
}
