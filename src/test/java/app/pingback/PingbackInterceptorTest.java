/*
 * Builds pingbacks with the library's builder, runs each through PingbackInterceptor.intercept and
 * then inspects the same object, since the interceptor changes its method, retries, guarantee and
 * delay in place and returns whether the pingback is kept. QyContext is bound to the Robolectric
 * application before each test.
 */
package app.pingback;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.android.pingback.Pingback;
import org.velreren.context.QyContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * How the app's pingback interceptor treats each kind of pingback before it is sent: act
 * pingbacks go by GET with retries (or guaranteed when bstp is 3), mbd act is dropped unless
 * switched on, downloader pingbacks wait 5 seconds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PingbackInterceptorTest {

    @Before
    public void bind() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void actPingbacksGoByGetWithRetriesOrGuaranteed() {
        PingbackInterceptor interceptor = new PingbackInterceptor();
        // The pingback starts as POST with a query string, so the test shows the act URL still
        // matches with parameters appended and is switched to GET, with 3 retries and the security
        // parameters.
        Pingback act = Pingback.instantPingback().initUrl(PingbackInterceptor.ACT_URL + "?t=20").usePostMethod();
        assertTrue(interceptor.intercept(act));
        assertTrue(act.isGet());
        assertEquals(3, act.getRetryCount());
        assertTrue(act.isAddNetSecurityParams());
        assertFalse(act.isGuarantee());

        // With bstp set to 3, retries give way to the guarantee: the retry count is 0 and the
        // pingback is guaranteed, and it is still kept.
        Pingback kept = Pingback.instantPingback().initUrl(PingbackInterceptor.ACT_URL).addParam("bstp", "3");
        assertTrue(interceptor.intercept(kept));
        assertTrue(kept.isGuarantee());
        assertEquals(0, kept.getRetryCount());
    }

    @Test
    public void mbdActIsDroppedAndDownloaderPingbacksWait() {
        PingbackInterceptor interceptor = new PingbackInterceptor();
        // No switch is set here, so the mbd act pingback is expected to be dropped, with intercept
        // returning false.
        assertFalse(interceptor.intercept(Pingback.instantPingback().initUrl(PingbackInterceptor.MBD_ACT_URL)));

        // A downloader URL under MSG_HOST is kept and delayed by 5000 ms, and unlike act pingbacks
        // it gets no security parameters.
        Pingback downloader = Pingback.instantPingback()
                .initUrl(PingbackInterceptor.MSG_HOST + "/v5/mbd/universaldownloader?t=1");
        assertTrue(interceptor.intercept(downloader));
        assertEquals(5000L, downloader.getDelayTimeMillis());
        assertFalse(downloader.isAddNetSecurityParams());
    }
}
