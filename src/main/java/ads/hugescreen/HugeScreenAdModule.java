package ads.hugescreen;

import java.util.HashMap;
import java.util.Map;

import ads.analytics.PingbackSender;
import com.norvabex.ads.internal.common.Logger;
import hugescreen.HugeScreenAd;
import org.velreren.video.module.v2.ModuleManager;

/**
 * The huge-screen ads module (HugeScreenAdApi, "huge_screen_ads"), which the focus rows of the
 * card pages ask for their ad and tell their events (8001: the huge row showed). The ad engine
 * serves no ads here, so getAd answers none; the events go out as ad SDK pingbacks ("hugeScreen",
 * with the event type). register() puts the module under its name in the module manager.
 */
public final class HugeScreenAdModule implements HugeScreenAdApi {

    /** The name the module is registered and looked up under. */
    public static final String NAME = "huge_screen_ads";

    private static final HugeScreenAdModule INSTANCE = new HugeScreenAdModule();

    private HugeScreenAdModule() {
    }

    public static HugeScreenAdModule getInstance() {
        return INSTANCE;
    }

    /** Registers the module with the module manager. */
    public static void register() {
        ModuleManager.registerModule(NAME, INSTANCE);
    }

    /** No huge-screen ad: the engine serves none. */
    @Override
    public HugeScreenAd getAd() {
        return null;
    }

    @Override
    public void sendEvent(int eventType) {
        Logger.log("huge screen event: ", eventType);
        Map<String, Object> params = new HashMap<>(1);
        params.put("e", eventType);
        PingbackSender.getInstance().sendEvent("hugeScreen", params);
    }
}
