/*
 * Declares the huge_screen_ads module interface: a GET method (id 0) that returns the
 * HugeScreenAd, and a SEND method (id 7) that passes an event type.
 */
package ads.hugescreen;

import org.velreren.annotation.module.v2.Method;
import org.velreren.annotation.module.v2.MethodType;
import org.velreren.annotation.module.v2.ModuleApi;

import hugescreen.HugeScreenAd;

@ModuleApi(id = 184549376, name = "huge_screen_ads")
public interface HugeScreenAdApi {
    @Method(id = 0, type = MethodType.GET)
    HugeScreenAd getAd();

    @Method(id = 7, type = MethodType.SEND)
    void sendEvent(int eventType);
}
