package subscription.request;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The batch "are these subscribed" request: every id is paired with the channel ("id_channel"),
 * the agent type is the car's; without both arguments there is no request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AreSubscribedRequestTest {

    @Test
    public void eachIdIsAskedWithItsChannel() {
        Context context = RuntimeEnvironment.getApplication();
        QyContext.bindContext(context);
        String url = new AreSubscribedRequest().buildRequestUrl(context, "101,102", "7");
        assertTrue(url, url.startsWith("https://subscription.example/dingyue/api/areSubscribed.action?"));
        Uri uri = Uri.parse(url);
        assertEquals("101_7,102_7", uri.getQueryParameter("items"));
        assertEquals("21", uri.getQueryParameter("agent_type"));

        assertEquals("", new AreSubscribedRequest().buildRequestUrl(context, "101"));
    }
}
