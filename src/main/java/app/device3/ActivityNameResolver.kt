package app.device3

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import statistics2.StatsSettings
import identity.DeviceIdProvider

/**
 * Most getters log a failure and return an empty string, or 0, so building a report field does not
 * throw.
 */
@SuppressLint("HardwareIds")
object ActivityNameResolver {

    fun getOsVersion(): String = try {
        android.os.Build.VERSION.RELEASE ?: ""
    } catch (e: Exception) {
        StatsLogger.logException(e)
        ""
    }

    fun getModel(): String = try {
        DeviceModel.INSTANCE.getModel()
    } catch (e: Exception) {
        StatsLogger.logException(e)
        ""
    }

    fun getBrand(): String = try {
        android.os.Build.BRAND ?: ""
    } catch (e: Exception) {
        StatsLogger.logException(e)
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
        StatsLogger.logException(e)
        ""
    }

    fun getLanguage(): String = try {
        java.util.Locale.getDefault()?.language ?: ""
    } catch (e: Exception) {
        StatsLogger.logException(e)
        ""
    }

    fun getPlatform(): String = "Android"

    fun getNetworkType(context: Context): Int = try {
        NetworkTypeHelper.getNetworkType(context)
    } catch (e: Exception) {
        StatsLogger.logException(e)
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
        StatsLogger.logException(e)
        ""
    }

    fun getPackageName(context: Context): String {
        // A configured app key replaces the real package name.
        val custom = (StatsSettings.getAppKey() ?: "")
        if (custom.isNotEmpty()) return custom
        return try {
            context.packageName ?: ""
        } catch (e: Exception) {
            StatsLogger.logException(e)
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
        StatsLogger.logException(e)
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
            StatsLogger.logException(e)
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
            StatsLogger.logException(e)
            ""
        }
    }

    /**
     * Drops the package part of the class name; anonymous classes have an empty simple name.
     */
    fun getSimpleActivityName(activity: Activity): String = try {
        (activity as? Any)?.javaClass?.simpleName ?: ""
    } catch (e: Exception) {
        StatsLogger.logException(e)
        ""
    }

    /** The activity's full class name, which the page name is taken from. */
    fun resolve(activity: Activity): String = try {
        activity.javaClass.name
    } catch (e: Exception) {
        StatsLogger.logException(e)
        ""
    }

    /** The app key reports are sent with: the configured one, else the package name. */
    fun getAppKey(context: Context): String = getPackageName(context)

    /** The session id of the app's current use, as the session store keeps it. */
    fun getSid(context: Context): String = IdentifierStore.getSessionId(context, "")

    /** Now, in milliseconds since the epoch, as text. */
    fun getTimestamp(): String = System.currentTimeMillis().toString()

    /** The id that tells this device apart: the host's device id, else the module's own. */
    fun getUniqueId(context: Context): String {
        val custom = (StatsSettings.getDeviceId() ?: "")
        return if (custom.isNotEmpty()) custom else getDeviceId(context)
    }

    /** The version of the app hosting the module. */
    fun getHostVersion(context: Context): String = getAppVersion(context)

    /**
     * The base id (biqid) appended to report URLs. The module has no source for it of its own,
     * so it is the unique id.
     */
    fun getBiqId(context: Context): String = getUniqueId(context)

    /**
     * The version of the given package; for the empty package, the host's own version.
     */
    fun getAppVersion(packageName: String): String = try {
        val context = AndroidContextHelper.getAppContextOrNull()
        when {
            context == null -> ""
            packageName.isEmpty() -> getAppVersion(context)
            else -> context.packageManager.getPackageInfo(packageName, 0)?.versionName ?: ""
        }
    } catch (e: Exception) {
        StatsLogger.logException(e)
        ""
    }
}
