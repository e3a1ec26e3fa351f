package app.device3

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.view.WindowManager

internal object AndroidContextHelper {
    @SuppressLint("StaticFieldLeak")
    private var appContext: Context? = null

    /**
     * 获取应用上下文
     *
     * @param context 上下文
     * @return 已初始化的上下文，否则返回传入上下文的应用上下文
     */
    fun getAppContext(context: Context): Context = appContext ?: context.applicationContext

    /** The context set by initContext, or null before it runs. */
    fun getAppContextOrNull(): Context? = appContext

    private fun <V> getSystemServiceOf(context: Context, serviceName: String): V? = context.getSystemService(serviceName) as? V

    /**
     * 获取应用信息
     *
     * @param context 上下文
     * @return 应用信息对象，失败时返回null
     */
    fun getApplicationInfo(context: Context): ApplicationInfo? =
        try {
            context.packageManager?.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        } catch (e: PackageManager.NameNotFoundException) {
            StatsLogger.logException(e)
            null
        }

    /**
     * 获取连接管理器
     *
     * @param context 上下文
     * @return ConnectivityManager实例，如果不可用则返回null
     */
    fun getConnectivityManager(context: Context): ConnectivityManager? =
        getSystemServiceOf<ConnectivityManager?>(context, Context.CONNECTIVITY_SERVICE)

    /**
     * 获取包信息
     *
     * @param context 上下文
     * @return 包信息对象，失败时返回null
     */
    fun getPackageInfo(context: Context): PackageInfo? =
        try {
            context.packageManager?.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            StatsLogger.logException(e)
            null
        }


    /**
     * 获取窗口管理器
     *
     * @param context 上下文
     * @return WindowManager实例，如果不可用则返回null
     */
    fun getWindowManager(context: Context): WindowManager? = getSystemServiceOf<WindowManager?>(context, Context.WINDOW_SERVICE)

    /**
     * 初始化应用上下文
     *
     * 设置全局应用上下文实例，用于后续的上下文获取。
     *
     * @param initApplication 用于初始化的上下文
     */
    fun initContext(initApplication: Context) {
        // 仅初始化应用上下文，不执行其他依赖应用上下文的初始化
        appContext = initApplication
    }
}
