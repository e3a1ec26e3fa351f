/*
 * Checks that generateExternalRequestUrl puts its code into the url as "y" and appends the extra
 * params at the end. For the call with 0 and false, it also sends the code as "azt".
 */
package ads.push;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

import java.util.HashMap;
import java.util.Map;

import app.context.AppContext;

import static org.junit.Assert.assertTrue;

/**
 * The ad mixer's request urls that other parts of the ad SDK build through the boot screen's
 * manager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BootScreenAdManagerTest {

    @Test
    public void anExternalRequestCarriesItsClientCode() {
        Context context = RuntimeEnvironment.getApplication();
        QyContext.bindContext(context);
        AppContext.getInstance().setBaseContext(context); // as IVApplication does
        Map<String, String> params = new HashMap<>();
        params.put("ps", "14");

        // The two calls differ in their first two arguments and in their code; both get the same
        // params map, {ps=14}.
        String boot = BootScreenAdManager.getInstance().generateExternalRequestUrl(1, true, "1001", params);
        String config = BootScreenAdManager.getInstance().generateExternalRequestUrl(0, false, "504", params);

        // The url itself is the assertion message, so a failure prints it. The "&" on both sides
        // of "y=1001" checks for a whole parameter, not part of another.
        assertTrue(boot, boot.contains("&y=1001&") && boot.endsWith("&ps=14"));
        assertTrue(config, config.contains("&azt=504&") && config.contains("&y=504&"));
    }
}
