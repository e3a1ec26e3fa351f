/*
 * Reports the current connection as a small numeric code and decides whether the network may be
 * used for uploads. getNetworkType returns 0 without the network-state permission, without an
 * active, available and connected network, or for any type other than Wi-Fi and mobile. Wi-Fi
 * gives 1, and mobile networks map their AppStateUtils subtype to 2, 3, 4 or 5. isNetworkUsable
 * also requires StatsUploader to be enabled and the internet permission to be held, and with
 * wifiOnly it accepts Wi-Fi only.
 */
package app.device3

import android.content.Context
import android.net.ConnectivityManager
import statistics2.StatsUploader
import appstate.AppStateUtils

/**
 * 网络类型检测器
 *
 * 负责检测和判断网络类型及可用性，
 * 提供完整的网络状态管理功能。
 */
internal object NetworkTypeHelper {
    /**
     * 映射网络类型
     *
     * @param networkType 原始网络类型值
     * @return 映射后的统计类型值
     */
    private fun mapNetworkType(networkType: Int): Int = when (networkType) {
        // For example, subtype 13 maps to 4, 20 maps to 5, and 0 or any value above 20 falls
        // through to 0.
        1, 2, 4, 7, 11, 16 -> 2
        3, 5, 6, 8, 9, 10, 12, 14, 15, 17 -> 3
        13, 18, 19 -> 4
        20 -> 5
        else -> 0
    }

    /**
     * 获取当前网络类型
     *
     * @param context 上下文
     * @return 网络类型代码
     */
    fun getNetworkType(context: Context): Int {
        if (!PermissionChecker.hasNetworkStatePermission(context)) {
            return 0
        } else {
            val manager = AndroidContextHelper.getConnectivityManager(context) ?: return 0
            val networkInfo = manager.activeNetworkInfo ?: return 0
            // This method requires the network to be both available and connected, whereas
            // isNetworkUsable below tests only isAvailable.
            return if (!networkInfo.isAvailable || !networkInfo.isConnected) {
                0
            } else {
                when (networkInfo.type) {
                    ConnectivityManager.TYPE_MOBILE -> mapNetworkType(AppStateUtils.getMobileNetworkType(context))
                    ConnectivityManager.TYPE_WIFI -> 1
                    else -> 0
                }
            }
        }
    }

    /**
     * 检查网络是否可用
     *
     * @param context 上下文
     * @param wifiOnly 是否仅允许WiFi网络
     * @return true表示网络可用，false表示不可用
     */
    fun isNetworkUsable(context: Context, wifiOnly: Boolean): Boolean {
        if (!StatsUploader.isEnabled()) {
            return false
        } else if (!PermissionChecker.hasInternetPermission(context)) {
            return false
        } else if (!PermissionChecker.hasNetworkStatePermission(context)) {
            return false
        } else {
            val networkInfo =
                AndroidContextHelper.getConnectivityManager(context)?.activeNetworkInfo ?: return false

            return if (!networkInfo.isAvailable) {
                false
            } else {
                // When wifiOnly is false, any available network type is accepted, not just Wi-Fi
                // and mobile.
                if (wifiOnly) {
                    networkInfo.type == ConnectivityManager.TYPE_WIFI
                } else {
                    true
                }
            }
        }
    }
}
