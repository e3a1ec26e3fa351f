/*
 * Sends an add-subscription request through SubscribeRequestController to the services ServerHome
 * starts, with nobody signed in, and checks that the callback hears exactly one failure carrying
 * the request type.
 */
package subscription.request;

import com.galrivan.iv.ServerHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The roll ad's subscribe request reaches the subscription stand-in and calls back: nobody is
 * signed in (the sign-in stand-in refuses), so the service refuses and the callback hears a
 * failure of the request's type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land", instrumentedPackages = "stubserver")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SubscribeRequestJobTest {

    @Test
    public void subscribeCallsBackWithTheRefusal() throws Exception {
        // The services are started and agreed to before the controller exists, so they are up when
        // the request goes out.
        ServerHome.startAndAgree();
        List<String> heard = new ArrayList<>();
        SubscribeRequestController controller = new SubscribeRequestController();
        // Each callback logs its kind with the request type, so any unexpected success or status
        // call shows up in the final string.
        controller.setCallback(new SubscribeCallback() {
            @Override
            public void onRequestSubscribeSuccess(int requestType) {
                heard.add("added " + requestType);
            }

            @Override
            public void onCancelSubscribeSuccess(int requestType) {
                heard.add("cancelled " + requestType);
            }

            @Override
            public void onCheckStatusSuccess(int requestType, int subStatus) {
                heard.add("status " + requestType);
            }

            @Override
            public void onFail(int requestType) {
                heard.add("failed " + requestType);
            }
        });
        // The final assertion expects REQUEST_ADD_TYPE to have the value 2.
        controller.sendRequest(SubscribeRequestController.REQUEST_ADD_TYPE, "510001");
        // The loop stops at the first callback or after 30 rounds of ServerHome.run(100), so a
        // callback that never comes fails the assertion instead of hanging the test.
        for (int i = 0; i < 30 && heard.isEmpty(); i++) {
            ServerHome.run(100);
        }
        // Exactly one entry is expected: a failure for request type 2.
        assertEquals("[failed 2]", heard.toString());
    }
}
