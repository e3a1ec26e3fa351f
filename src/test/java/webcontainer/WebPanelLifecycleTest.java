/*
 * Checks WebPanelLifecycle.loadUrl while WebContainerManager's provider is replaced by a proxy
 * reporting a signed-in user. Loading a page of the app's domain puts the login cookie into
 * CookieManager; loading another domain sets none. The proxy goes in before each test and the
 * saved provider is put back after, because the manager instance is shared.
 */
package webcontainer;

import android.app.Application;
import android.webkit.CookieManager;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * A signed-in user's login cookie goes along with the pages of the app's own domains that the
 * panel loads, and with no other page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebPanelLifecycleTest {

    /**
     * The provider that was in place before the test, restored after it.
     */
    private WebHostDelegate before;

    @Before
    public void signedIn() {
        // Saved before replacement so the shared instance is left as it was found for later tests.
        before = WebContainerManager.getInstance().provider;
        WebContainerManager.getInstance().provider = (WebHostDelegate) Proxy.newProxyInstance(
                WebHostDelegate.class.getClassLoader(), new Class<?>[] {WebHostDelegate.class},
                (proxy, method, args) -> {
                    // Dispatch is by method name: getCookie returns the login cookie and getUserId
                    // returns a user id.
                    switch (method.getName()) {
                        case "getCookie":
                            return "P00001=c1";
                        case "getUserId":
                            return "1001";
                        default:
                            // A proxy returning null for a primitive return type throws
                            // NullPointerException, so boolean and int methods get false and 0;
                            // object-typed methods get null.
                            return method.getReturnType() == boolean.class ? Boolean.FALSE
                                    : method.getReturnType() == int.class ? Integer.valueOf(0) : null;
                    }
                });
    }

    @After
    public void restore() {
        WebContainerManager.getInstance().provider = before;
    }

    @Test
    public void theLoginCookieGoesOnlyToTheAppsOwnPages() {
        // setup() takes the activity through create, start and resume before the panel is built on
        // it.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QYWebviewCorePanel panel = new QYWebviewCorePanel(activity, activity);
        WebPanelLifecycle lifecycle = new WebPanelLifecycle();

        lifecycle.loadUrl(panel, "https://m.video.example/vip");
        // The cookie is read back from the shared CookieManager for the exact url that was loaded.
        assertEquals("P00001=c1", CookieManager.getInstance().getCookie("https://m.video.example/vip"));

        lifecycle.loadUrl(panel, "https://shop.example/");
        // Null means loadUrl set no cookie for a domain outside the app's own.
        assertNull(CookieManager.getInstance().getCookie("https://shop.example/"));
    }
}
