/*
 * Collects OAIDs from three sources and forwards the full set to IqidNetworkProcessor whenever one
 * arrives. Each setter records only its first call that has a non-null context and stores its
 * value in the shared map. It then posts all three values, in the order HiHonor, Huawei, SDK, with
 * null for any source not yet reported. So the first post carries one value, and later posts also
 * include whatever the earlier setters stored.
 */
package app.identity;

import android.content.Context;

import org.velreren.video.v2.net.IqidNetworkProcessor;

import java.util.concurrent.ConcurrentHashMap;

import app.logging.Logger2;

public class OaidRegistry {

    private static final String LOG_TAG = "QyContext_IQSDK_DeviceId";
    private static final String OAID_KEY_HIHONOR = "key_hihonor_oaid";
    private static final String OAID_KEY_HUAWEI = "key_huawei_oaid";
    private static final String OAID_KEY_SDK = "key_sdk_oaid";

    /**
     * Keyed by the three OAID_KEY_ constants; every setter reads it to fill in the other two
     * sources' values.
     */
    private volatile ConcurrentHashMap<String, String> oaidMap
            = new ConcurrentHashMap<>(3);
    /**
     * One-shot flags: once a flag is set, the matching setter ignores further calls for the life
     * of the process.
     */
    private volatile boolean huaweiReported = false;
    private volatile boolean hihonorReported = false;
    private volatile boolean sdkReported = false;

    private OaidRegistry() {
    }

    /**
     * @return singleton instance lazily.
     */
    public static OaidRegistry getInstance() {
        return InstanceHolder.instance;
    }

    public void setHihonorOaid(Context context, String oaid) {
        // A null context returns before the flag is set, so a later call that has a context can
        // still report.
        if (context == null) {
            Logger2.error(LOG_TAG, "OaidDiff setOaid(HiHonor) context is NULL");
            return;
        }
        if (hihonorReported) {
            return;
        }
        hihonorReported = true;
        oaidMap.put(OAID_KEY_HIHONOR, oaid);

        String huaweiOaid = oaidMap.get(OAID_KEY_HUAWEI);
        String sdkOaid = oaidMap.get(OAID_KEY_SDK);
        if (Logger2.isDebugEnabled()) {
            Logger2.verbose(LOG_TAG, "OaidDiff setOaid(HiHonor):", oaidMap);
        }
        // Arguments go in the order HiHonor, Huawei, SDK, so this setter's value is first.
        IqidNetworkProcessor.getInstance().postOaidChange(context, oaid, huaweiOaid, sdkOaid);
    }

    public void setHuaweiOaid(Context context, String oaid) {
        if (context == null) {
            Logger2.error(LOG_TAG, "OaidDiff setOaid(Huawei) context is NULL");
            return;
        }
        if (huaweiReported) {
            return;
        }
        huaweiReported = true;
        oaidMap.put(OAID_KEY_HUAWEI, oaid);

        String hihonorOaid = oaidMap.get(OAID_KEY_HIHONOR);
        String sdkOaid = oaidMap.get(OAID_KEY_SDK);
        if (Logger2.isDebugEnabled()) {
            Logger2.verbose(LOG_TAG, "OaidDiff setOaid(Huawei):", oaidMap);
        }
        // This setter's value goes in the second, Huawei, position.
        IqidNetworkProcessor.getInstance().postOaidChange(context, hihonorOaid, oaid, sdkOaid);
    }

    public void setSdkOaid(Context context, String oaid) {
        if (context == null) {
            Logger2.error(LOG_TAG, "OaidDiff setOaid(Sdk) context is NULL");
            return;
        }
        if (sdkReported) {
            return;
        }
        sdkReported = true;
        oaidMap.put(OAID_KEY_SDK, oaid);

        String huaweiOaid = oaidMap.get(OAID_KEY_HUAWEI);
        String hihonorOaid = oaidMap.get(OAID_KEY_HIHONOR);
        if (Logger2.isDebugEnabled()) {
            Logger2.verbose(LOG_TAG, "OaidDiff setOaid(Sdk):", oaidMap);
        }
        // This setter's value goes in the third, SDK, position.
        IqidNetworkProcessor.getInstance().postOaidChange(context, hihonorOaid, huaweiOaid, oaid);
    }

    private static class InstanceHolder {
        /**
         * Created when InstanceHolder is first touched, which happens on the first getInstance
         * call; class initialization guarantees it is built once.
         */
        private volatile static OaidRegistry instance = new OaidRegistry();
    }
}
