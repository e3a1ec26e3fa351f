/*
 * Stores app-wide reporting settings (Wi-Fi-only, the app start gap, the report mode and debug
 * mode) in the FILE preferences group under fixed keys. Unlike the other stores no package name
 * enters the key, so every package shares one value. Each getter returns the caller's fallback
 * when nothing is stored.
 */
package app.device3

import android.content.Context
import statistics2.SpUtil

object SettingsStore {
    private const val FILE = "qy_statistics_configs"

    fun setOnlyWifi(context: Context, value: Boolean): Unit =
        SpUtil.putBoolean2(context, FILE, "only_wifi", value)

    fun isOnlyWifi(context: Context, fallback: Boolean): Boolean =
        SpUtil.getBoolean3(context, FILE, "only_wifi", fallback)

    fun setAppStartGap(context: Context, value: Int): Unit =
        SpUtil.putInt2(context, FILE, "app_start_gap", value)

    fun getAppStartGap(context: Context, fallback: Int): Int =
        SpUtil.getInt2(context, FILE, "app_start_gap", fallback)

    /** The report mode (seconds between uploads). */
    fun putInt(context: Context, value: Int): Unit =
        SpUtil.putInt2(context, FILE, "report_mode", value)

    /**
     * Reads the report_mode value written by putInt.
     */
    fun getInt(context: Context, fallback: Int): Int =
        SpUtil.getInt2(context, FILE, "report_mode", fallback)

    /** Whether reporting runs in debug mode. */
    fun putBoolean(context: Context, value: Boolean): Unit =
        SpUtil.putBoolean2(context, FILE, "debug_enabled", value)

    /**
     * Reads the debug_enabled flag written by putBoolean.
     */
    fun getBoolean(context: Context, fallback: Boolean): Boolean =
        SpUtil.getBoolean3(context, FILE, "debug_enabled", fallback)
}
