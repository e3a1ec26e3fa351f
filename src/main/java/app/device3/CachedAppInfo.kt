/*
 * Holds the app key and device id from ActivityNameResolver in process-wide fields and computes
 * each one on its first request.
 */
package app.device3

import android.content.Context

/**
 * 缓存应用信息管理器
 *
 * 缓存应用密钥和设备ID，避免重复计算。
 */
internal object CachedAppInfo {
    private var cachedAppKey = ""
    private var cachedDeviceId = ""
    private var cachedChannel = ""
    private var cachedModel = ""
    private var cachedVersion = ""
    private var cachedSource = ""

    /**
     * 获取缓存的应用密钥
     *
     * @param context 上下文
     * @return 应用密钥，如果未缓存则重新计算
     */
    fun getCachedAppKey(context: Context): String {
        // An empty string marks the value as not yet cached, so if ActivityNameResolver returns an
        // empty key, the lookup runs again on every call.
        if (cachedAppKey.isEmpty()) {
            cachedAppKey = ActivityNameResolver.getAppKey(context)
        }
        return cachedAppKey
    }

    /**
     * 获取缓存的设备ID
     *
     * @param context 上下文
     * @return 设备ID，如果未缓存则重新计算
     */
    fun getCachedDeviceId(context: Context): String {
        // The same rule applies as for the app key: an empty device id is fetched again on each
        // call.
        if (cachedDeviceId.isEmpty()) {
            cachedDeviceId = ActivityNameResolver.getDeviceId(context)
        }
        return cachedDeviceId
    }
}
