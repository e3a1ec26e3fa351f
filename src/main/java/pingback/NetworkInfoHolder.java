/*
 * Static entry point for network type and availability, delegating to a replaceable ContextProbe
 * that starts as NetworkUtils2; setProvider swaps it for all later calls.
 */
package pingback;

import android.annotation.SuppressLint;
import android.content.Context;

import app.probe3.ContextProbe;

/**
 * 网络信息持有者
 *
 */
@SuppressLint("MissingPermission")
public class NetworkInfoHolder {

    /**
     * 网络探针
     */
    private static ContextProbe provider = new NetworkUtils2();

    /**
     * 获取网络类型
     * @param context context
     * @return 网络类型
     */
    public static String getNetworkType(Context context) {
        // With a null context or a null provider the type is an empty string, and availability is
        // false whenever the provider is null.
        if (context == null) {
            return "";
        }
        if (provider != null) {
            return provider.getName(context);
        }
        return "";
    }

    /**
     * 网络是否可用
     * @param context context
     * @return true可用，false不可用
     */
    public static boolean isNetworkAvailable(Context context) {
        return provider != null && provider.isAvailable(context);
    }

    /**
     * 设置网络探针
     * @param networkInfoProvider 网络探针
     */
    public static void setProvider(ContextProbe networkInfoProvider) {
        provider = networkInfoProvider;
    }
}
