package web.cookie;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

import config.ConfigManager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The web container injects its scripts only into http(s) pages of hosts the cloud switch opens
 * to every native api ("*"): a leading dot opens the subdomains, other entries the host alone.
 * The injected script tag keeps its url quoted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HookScriptsTest {

    @Test
    public void scriptsGoOnlyIntoPagesOfOpenHosts() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        ConfigManager.init(RuntimeEnvironment.getApplication());
        ConfigManager.getStore("switchcenter").putString("switchs.m_qiyi_webview.native_api_white_list_new",
                "{\".trusted.example\":[\"*\"],\"api.example\":[\"share\"],\"help.example\":[\"x\",\"*\"]}");

        assertTrue(HookScripts.isHookedUrl("https://m.trusted.example/page?a=1"));
        assertFalse(HookScripts.isHookedUrl("https://trusted.example/"));
        assertFalse(HookScripts.isHookedUrl("https://eviltrusted.example/"));
        assertTrue(HookScripts.isHookedUrl("http://help.example/faq"));
        assertFalse(HookScripts.isHookedUrl("https://x.help.example/faq"));
        assertFalse(HookScripts.isHookedUrl("https://api.example/"));
        assertFalse(HookScripts.isHookedUrl("file://help.example/faq"));
        assertFalse(HookScripts.isHookedUrl("help.example"));

        assertTrue(HookScripts.buildScriptHook("https://js.example/a'b.js")
                .contains(".src='https://js.example/a\\'b.js';document.body.appendChild("));
    }
}
