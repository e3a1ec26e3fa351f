/*
 * Loads a host table into DomainConfig before each test, builds requests through Request.Builder
 * and passes each to DomainReplacer.rewriteUrl. That call changes the request's URL in place and
 * marks on its retry policy whether https was put in.
 */
package net.obtedex;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;
import org.velreren.net.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The network layer's host rewrite from the cloud domain list: a listed host goes to its new host
 * over https unless its ssl entry says 0 or the request insists on http.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DomainReplacerTest {

    @Before
    public void domainList() throws Exception {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        // same.example maps to itself, and only plain.example has an ssl entry, set to 0.
        DomainConfig.getInstance().applyConfig(new JSONObject("{\"content\":{"
                + "\"api.old.example\":\"api.new.example\",\"plain.example\":\"plain2.example\","
                + "\"same.example\":\"same.example\"},\"ssl\":{\"plain.example\":0}}"), true);
    }

    /**
     * Adds a protocol header of http only when insistOnHttp is true. rewriteUrl returns nothing,
     * so the same request is handed back to read its changed URL.
     */
    private static Request<Object> rewrite(String url, boolean insistOnHttp) {
        Request.Builder<Object> builder = new Request.Builder<Object>().url(url);
        if (insistOnHttp) {
            builder.addHeader("protocol", "http");
        }
        Request<Object> request = builder.build();
        DomainReplacer.rewriteUrl(request);
        return request;
    }

    @Test
    public void listedHostsMoveAndGoOverHttps() {
        Request<Object> request = rewrite("http://api.old.example/v1/list?a=1", false);
        assertEquals("https://api.new.example/v1/list?a=1", request.getUrl());
        assertTrue(request.getRetryPolicy().isHttpsReplaced());

        // A host mapped to itself keeps its name but still moves to https, and a host missing from
        // the table keeps its http URL.
        assertEquals("https://same.example/x", rewrite("http://same.example/x", false).getUrl());
        assertEquals("http://other.example/x", rewrite("http://other.example/x", false).getUrl());
    }

    @Test
    public void sslOffAndHttpOnlyRequestsStayOnHttp() {
        // The ssl 0 entry turns an https URL into http while still changing its host; the protocol
        // header leaves both host and scheme as they were.
        assertEquals("http://plain2.example/x", rewrite("https://plain.example/x", false).getUrl());
        Request<Object> httpOnly = rewrite("http://api.old.example/x", true);
        assertEquals("http://api.old.example/x", httpOnly.getUrl());
        assertFalse(httpOnly.getRetryPolicy().isHttpsReplaced());
    }
}
