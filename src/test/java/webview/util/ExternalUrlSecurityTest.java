/*
 * Robolectric tests that store one external-URL rule in the switchcenter store before each test,
 * then check what ExternalUrlSecurity.wrapUrl and getConfirmPageUrl return. Setup binds the
 * application context to QyContext and initialises ConfigManager before writing the rule: a
 * confirm page template plus two bypass hosts, one with a leading dot and one without.
 */
package webview.util;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

import config.ConfigManager;

import static org.junit.Assert.assertEquals;

/**
 * The web container sends an outside link through the confirm page unless its host is trusted;
 * the rule comes from the cloud switch "common_resource.external_url_security".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExternalUrlSecurityTest {

    /**
     * The placeholder token marks where the encoded target goes; getConfirmPageUrl is expected to
     * return this template with the token dropped, so it ends at "url=".
     */
    private static final String CONFIRM = "https://m.videoapp.example/confirm?url={{PLACEHOLDER_URL}}";

    @Before
    public void switchFromTheCloud() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        ConfigManager.init(RuntimeEnvironment.getApplication());
        ConfigManager.getStore("switchcenter").putString("switchs.common_resource.external_url_security",
                "{\"confirm_page_url\":\"" + CONFIRM + "\","
                        + "\"bypass_hosts\":[\".videoapp.example\",\"help.example\"]}");
    }

    @Test
    public void outsideLinksGoThroughTheConfirmPage() {
        // The target is percent-encoded as a query value (':' to %3A, '/' to %2F, '?' to %3F, '='
        // to %3D), so the target's own "b=1" stays inside the url parameter.
        assertEquals("https://m.videoapp.example/confirm?url=https%3A%2F%2Fshop.example%2Fa%3Fb%3D1",
                ExternalUrlSecurity.wrapUrl("https://shop.example/a?b=1"));
        assertEquals("https://m.videoapp.example/confirm?url=",
                ExternalUrlSecurity.getConfirmPageUrl());
    }

    @Test
    public void trustedHostsAndTheirSubdomainsOpenDirectly() {
        // The dotted entry ".videoapp.example" matches vip.videoapp.example as a subdomain, so the
        // link comes back unchanged.
        assertEquals("https://vip.videoapp.example/p", ExternalUrlSecurity.wrapUrl("https://vip.videoapp.example/p"));
        // help.example, listed without a dot, is matched exactly, and a plain http link passes as
        // well.
        assertEquals("http://help.example/faq", ExternalUrlSecurity.wrapUrl("http://help.example/faq"));
        // a look-alike host or a subdomain of an exact-match host is still outside
        assertEquals("https://m.videoapp.example/confirm?url=https%3A%2F%2Fevilvideoapp.example%2F",
                ExternalUrlSecurity.wrapUrl("https://evilvideoapp.example/"));
        assertEquals("https://m.videoapp.example/confirm?url=https%3A%2F%2Fx.help.example",
                ExternalUrlSecurity.wrapUrl("https://x.help.example"));
    }
}
