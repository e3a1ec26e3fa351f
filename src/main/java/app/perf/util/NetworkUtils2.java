package app.perf.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velreren.baselib.net.NetWorkTypeUtils;

/**
 * The network checks of the block monitor.
 */
public final class NetworkUtils2 {

    private NetworkUtils2() {
    }

    /** Whether the connection in use is Wi-Fi or ethernet (reports are sent only then). */
    public static boolean isWifiOrEthernet(Context context) {
        NetworkInfo info = NetWorkTypeUtils.getAvailableNetWorkInfo(context);
        if (info == null) {
            return false;
        }
        int type = info.getType();
        return type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET;
    }
}
