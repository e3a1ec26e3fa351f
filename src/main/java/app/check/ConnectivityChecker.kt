/*
 * Decides whether the device has a usable network by asking ConnectivityManager for the default
 * network and, when that is missing or not connected, scanning all networks for a connected
 * non-VPN one with internet capability. check reports true only when this lookup returns any
 * NetworkInfo, and every exception along the way collapses to null, so errors read as offline. The
 * companion holds one shared instance that isNetworkAvailable routes through.
 */
package app.check

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo

class ConnectivityChecker : ContextChecker {

    companion object {
        private var checker : ContextChecker = ConnectivityChecker()

        fun getChecker() : ContextChecker {
            return checker
        }

        fun isNetworkAvailable(context: Context) : Boolean {
            return getChecker().check(context)
        }
    }

    /**
     * 获取当前已连通的网络信息；默认网络为空或未连通时，回退到其他已连通的“非VPN”网络。
     */
    private fun findActiveNetworkInfo(context: Context?): NetworkInfo? {
        if (context == null) return null
        return try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // 优先取系统当前启用的默认网络（可能是VPN）
            var activeNetwork: NetworkInfo? = cm.activeNetworkInfo
            if (activeNetwork == null || !activeNetwork.isConnected) {
                // 若默认网络为空或未连通，尝试选择“非VPN”的其他已连通网络
                activeNetwork = findNonVpnNetworkInfo(cm)
            }
            activeNetwork
        } catch (_: Exception) {
            // Any exception, such as a SecurityException when the network-state permission is
            // absent, is treated the same as having no network.
            null
        }
    }

    /**
     * 在所有网络中选择“非VPN”的已连通网络
     */
    @SuppressLint("MissingPermission")
    private fun findNonVpnNetworkInfo(cm: ConnectivityManager?): NetworkInfo? {
        if (cm == null) return null
        return try {
            val networks: Array<Network> = cm.allNetworks
            if (networks.isNotEmpty()) {
                for (network in networks) {
                    val caps = cm.getNetworkCapabilities(network)
                    // 能力信息缺失时抛出异常，整体返回 null
                    if (caps?.hasTransport(NetworkCapabilities.TRANSPORT_VPN)!!) {
                        continue
                    }
                    val info = cm.getNetworkInfo(network)
                    // The first network in allNetworks order that passes both tests wins, and
                    // later candidates are never examined.
                    if (info != null && info.isConnected && caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true) {
                        return info
                    }
                }
            }
            null
        } catch (_: Exception) {
            null
        }
    }

    override fun check(context: Context): Boolean {
        val info = findActiveNetworkInfo(context)
        // A non-null result is always connected, because a disconnected default is replaced by the
        // fallback, which only returns connected networks.
        return info != null
    }
}
