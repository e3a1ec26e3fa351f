/*
 * Checks how IqiyiSchemeWebClient handles a passport auth_login link carrying an authcookie and a
 * next url. Setup registers a "passport" module that answers true only for action 100 and records
 * the authcookie of each action-304 bean. The test puts the app's page and then an outside page
 * into a Robolectric WebView and calls shouldOverrideUrlLoading, then checks the recorded cookies
 * and the view's last loaded URL. After each test the module found before is registered again, or
 * PassportModule's instance if there was none.
 */
package app.webclient;

import android.app.Application;
import android.net.Uri;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.v2.internal.ModuleCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.module.bridge.PassportModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page's auth_login link hands the passport its auth cookie and goes on to the next page; only
 * the app's own pages may do so, and only to one of its own pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IqiyiSchemeWebClientTest {

    /** The auth cookies handed to the signed-in passport (action 304). */
    private final List<String> cookies = new ArrayList<>();

    /**
     * The module registered before setup, kept for restore.
     */
    private Object before;

    @Before
    public void signedIn() {
        before = ModuleCenter.getInstance().getModule("passport");
        ModuleManager.getInstance().registerModule("passport", new ICommunication<ModuleBean>() {
            @SuppressWarnings("unchecked")
            public <V> V getDataFromModule(ModuleBean bean) {
                // Boolean true for action 100 and false for every other action.
                return (V) Boolean.valueOf(bean.getAction() == 100);
            }

            public void sendDataToModule(ModuleBean bean) {
                // Only action 304 is recorded; the bean is cast to PassportExBean to read its
                // authcookie.
                if (bean.getAction() == 304) {
                    cookies.add(((PassportExBean) bean).authcookie);
                }
            }

            public <V> void sendDataToModule(ModuleBean bean, Callback<V> callback) {
            }

            // Host-process calls get the same answers, so the result does not depend on which path
            // the client takes.
            public <V> V getDataFromHostProcessModule(ModuleBean bean) {
                return getDataFromModule(bean);
            }

            // Host-process sends are recorded the same way as direct sends.
            public void sendDataToHostProcessModule(ModuleBean bean) {
                sendDataToModule(bean);
            }

            public <V> void sendDataToHostProcessModule(ModuleBean bean, Callback<V> callback) {
            }
        });
    }

    @After
    public void restore() {
        ModuleManager.getInstance().registerModule("passport", before != null ? before : PassportModule.getInstance());
    }

    private static String authLogin(String cookie, String next) {
        // Uri.encode escapes the next url, so its own ":", "/" and "?" stay inside the url
        // parameter instead of splitting the query.
        return "iqiyi://passport/auth_login?authcookie=" + cookie + "&url=" + Uri.encode(next);
    }

    @Test
    public void onlyTheAppsOwnPagesSignInAndGoOnToTheirOwnPages() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QYWebviewCorePanel panel = new QYWebviewCorePanel(activity, activity);
        WebView view = new WebView(activity);
        IqiyiSchemeWebClient client = new IqiyiSchemeWebClient();

        // The view's last loaded URL stands as the page the link comes from; this one is on the
        // app's own host.
        view.loadUrl("https://m.video.example/vip");
        // Returns true: the cookie "c1" is handed over and the next page is loaded.
        assertTrue(client.shouldOverrideUrlLoading(panel, view, authLogin("c1", "https://m.video.example/done")));
        assertEquals(Collections.singletonList("c1"), cookies);
        assertEquals("https://m.video.example/done", shadowOf(view).getLastLoadedUrl());

        // an own page's link to a script url signs in but loads nothing
        assertTrue(client.shouldOverrideUrlLoading(panel, view, authLogin("c2", "javascript:alert(1)")));
        // The sign-in still happens, so "c2" is recorded.
        assertEquals(Arrays.asList("c1", "c2"), cookies);
        // The last loaded URL is still ".../done", so the script URL was not loaded.
        assertEquals("https://m.video.example/done", shadowOf(view).getLastLoadedUrl());

        // an outside page's link changes nothing
        view.loadUrl("https://shop.example/");
        // The link is still consumed (true), yet no cookie is recorded and the view stays on the
        // outside page.
        assertTrue(client.shouldOverrideUrlLoading(panel, view, authLogin("c3", "https://m.video.example/done")));
        assertEquals(Arrays.asList("c1", "c2"), cookies);
        assertEquals("https://shop.example/", shadowOf(view).getLastLoadedUrl());
    }
}
