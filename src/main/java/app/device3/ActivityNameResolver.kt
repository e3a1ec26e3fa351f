package app.device3

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import statistics2.StatsSettings
import voice.dispatch.DeviceIdProvider

/**
 * Most getters log a failure and return an empty string, or 0, so building a report field does not
 * throw.
 */
@SuppressLint("HardwareIds")
object ActivityNameResolver {

    fun getOsVersion(): String = try {
        android.os.Build.VERSION.RELEASE ?: ""
    } catch (e: Exception) {
        ExceptionLoggerHolder.handleException(e)
        ""
    }

    fun getModel(): String = try {
        DeviceModel.getModel()
    } catch (e: Exception) {
        ExceptionLoggerHolder.handleException(e)
        ""
    }

    fun getBrand(): String = try {
        android.os.Build.BRAND ?: ""
    } catch (e: Exception) {
        ExceptionLoggerHolder.handleException(e)
        ""
    }

    fun getDeviceName(): String = try {
        val brand = android.os.Build.MANUFACTURER ?: ""
        val model = getModel()
        // Avoids repeating the maker: "Acme" with "Acme X1" gives "Acme X1", and "Acme" with "X1"
        // gives "Acme X1". The check is case-sensitive, and an empty maker always returns the
        // model alone.
        if (model.startsWith(brand)) model else "$brand $model"
    } catch (e: Exception) {
        ExceptionLoggerHolder.handleException(e)
        ""
    }

    fun getLanguage(): String = try {
        java.util.Locale.getDefault()?.language ?: ""
    } catch (e: Exception) {
        ExceptionLoggerHolder.handleException(e)
        ""
    }

    fun getPlatform(): String = "Android"

    fun getNetworkType(context: Context): Int = try {
        NetworkTypeHelper.getNetworkType(context)
    } catch (e: Exception) {
        ExceptionLoggerHolder.handleException(e)
        0
    }

    fun getAppName(context: Context): String = StatsSettings.getAppName(context)

    fun getEmptyValue(context: Context): String = ""

    // Configured value wins; otherwise falls back to getEmptyValue
    fun getCustomId(context: Context): String {
        val custom = (StatsSettings.getCustomId() ?: "")
        return if (custom.isEmpty()) getEmptyValue(context) else custom
    }

    fun getDeviceId(context: Context): String = try {
        DeviceIdProvider.getDeviceId(context) ?: ""
    } catch (e: Exception) {
        ExceptionLoggerHolder.handleException(e)
        ""
    }

    fun getPackageName(context: Context): String {
        // A configured app key replaces the real package name.
        val custom = (StatsSettings.getAppKey() ?: "")
        if (custom.isNotEmpty()) return custom
        return try {
            context.packageName ?: ""
        } catch (e: Exception) {
            ExceptionLoggerHolder.handleException(e)
            ""
        }
    }

    fun getUserId(context: Context): String = (StatsSettings.getOaid() ?: "")

    @Suppress("DEPRECATION")
    fun getScreenResolution(context: Context): String = try {
        // With no window manager the result is empty; otherwise it is width by height in pixels,
        // for example "1080x2340".
        val wm = AndroidContextHelper.getWindowManager(context)
            ?: return ""
        val metrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(metrics)
        "${metrics.widthPixels}x${metrics.heightPixels}"
    } catch (e: Exception) {
        ExceptionLoggerHolder.handleException(e)
        ""
    }

    // Configured value wins; otherwise "1" when a package name is given, else "0"
    fun getDeviceFlag(packageName: String): String {
        val custom = (StatsSettings.getUserId() ?: "")
        if (custom.isNotEmpty()) return custom
        return if (packageName.isEmpty()) "0" else "1"
    }

    fun getAppVersion(context: Context): String {
        // A non-empty StatsSettings.getImei() value is returned in place of the version name.
        val custom = (StatsSettings.getImei() ?: "")
        if (custom.isNotEmpty()) return custom
        return try {
            AndroidContextHelper.getPackageInfo(context)?.versionName ?: ""
        } catch (e: Exception) {
            ExceptionLoggerHolder.handleException(e)
            ""
        }
    }

    fun getChannel(context: Context): String {
        val custom = (StatsSettings.getChannelKey() ?: "")
        if (custom.isNotEmpty()) return custom
        return try {
            // Falls back to the manifest meta-data entry QY_STATISTICS_CHANNEL, and missing
            // metadata gives an empty string.
            AndroidContextHelper.getApplicationInfo(context)?.metaData?.getString("QY_STATISTICS_CHANNEL") ?: ""
        } catch (e: Exception) {
            ExceptionLoggerHolder.handleException(e)
            ""
        }
    }

    /**
     * Drops the package part of the class name; anonymous classes have an empty simple name.
     */
    fun getSimpleActivityName(activity: Activity): String = try {
        (activity as? Any)?.javaClass?.simpleName ?: ""
    } catch (e: Exception) {
        ExceptionLoggerHolder.handleException(e)
        ""
    }
}
