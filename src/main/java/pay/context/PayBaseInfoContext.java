package pay.context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * What the payment pages are told about the app and the member by the host: base information
 * (user id, region, app id, version, channel) and the member's vip information, each as
 * name-to-value text. Billing is not part of this build, so nothing is set unless the host sets
 * it, and the maps are then empty.
 */
public final class PayBaseInfoContext {

    private static final PayBaseInfoContext INSTANCE = new PayBaseInfoContext();

    private volatile Map<String, String> baseInfo = Collections.emptyMap();
    private volatile Map<String, String> vipInfo = Collections.emptyMap();

    private PayBaseInfoContext() {
    }

    public static PayBaseInfoContext getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(Map<String, String> info) {
        baseInfo = info == null ? Collections.<String, String>emptyMap() : new HashMap<>(info);
    }

    public Map<String, String> getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(Map<String, String> info) {
        vipInfo = info == null ? Collections.<String, String>emptyMap() : new HashMap<>(info);
    }
}
