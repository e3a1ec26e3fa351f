package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;
import android.net.Uri;

import com.velreren.baselib.utils.device.DeviceAbi;

import org.json.JSONObject;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.bigcore.KernelConfig;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;

/**
 * Asks the server which player kernel this client should use. The answer is handed back as the
 * raw JSON text; its "kernel_so" field (a JSON string) is what KernelConfig parses into the
 * kernel id, the library packages and their ABI filter, and DLController.updateKernelInfoFromServer
 * applies it. LibsVerManager sends it with KernelConfigParser to get the parsed config instead.
 */
public class KernelUpdateRequest extends PlayerRequestSafeImpl<String> {

    private static final String URL = "https://iface2.example/video/3.0/kernel_config";

    public KernelUpdateRequest() {
        setGenericType(String.class);
    }

    @Override
    public String buildRequestUrl(Context context, Object... params) {
        String kernelType = DLController.getInstance().getKernelConfig().mKernelType;
        return Uri.parse(URL).buildUpon()
                .appendQueryParameter("kernel_type", kernelType == null ? "" : kernelType)
                // The ABI as LibsVerManager records it: 1 for 64-bit, 2 otherwise.
                .appendQueryParameter("abi", DeviceAbi.is64BitAbi() ? "1" : "2")
                .appendQueryParameter("platform", PlatformUtil.getAppKey(context))
                .appendQueryParameter("version", QyContext.getClientVersion(context))
                .build().toString();
    }

    /** Parses the answer into the kernel config it names. */
    public static class KernelConfigParser extends BaseResponseAdapter<KernelConfig> {

        @Override
        public KernelConfig parse(JSONObject jsonObject) {
            return jsonObject == null ? null : new KernelConfig(jsonObject);
        }
    }
}
