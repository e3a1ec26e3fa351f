/*
 * Builds two requests from one builder with trace ids on and checks that their TRACE_ID_HEADER
 * values differ, so the id is made for each build call rather than shared through the builder.
 */
package org.velreren.net;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertNotEquals;

/**
 * Two requests built from one builder each get their own trace id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestTest {

    @Test
    public void twoRequestsFromOneBuilderHaveTheirOwnTraceIds() {
        Request.Builder<String> builder = new Request.Builder<String>()
                .url("https://api.example/list").addTraceId(true);
        Request<String> first = builder.build();
        Request<String> second = builder.build();
        assertNotEquals(first.getHeaders().get(Request.TRACE_ID_HEADER),
                second.getHeaders().get(Request.TRACE_ID_HEADER));
    }
}
