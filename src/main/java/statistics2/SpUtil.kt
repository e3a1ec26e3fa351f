/*
 * Reads and writes typed values in named SharedPreferences files. Each get and put goes to the
 * installed SpControl once setControl has been called, and otherwise to the platform preferences
 * opened in private mode. Getters catch any exception, log it through StatsLogger and return the
 * caller's default. When the failure is a ClassCastException, the key is also removed so later
 * reads of it no longer fail. Setters use apply() and let exceptions through. The statistics
 * helpers fix the file name to "qy_statistics_sp".
 */
package statistics2

import android.content.Context
import android.content.SharedPreferences
import app.callback4.DebugFlags
import app.device3.StatsLogger

object SpUtil {

  /**
   * Null until setControl runs. Each getter and setter copies it into a local first, so the null
   * check and the call that follows use the same instance.
   */
  private var sControl: SpControl? = null

  /**
   * Suffixes the key with the package when one is given: ("com.a", "count") gives "count_com.a",
   * while ("", "count") gives "count".
   */
  fun buildKey(packageName: String, key: String): String {
    return if (packageName.isNotEmpty()) "${key}_$packageName" else key
  }

  private fun getPrefs(context: Context, spName: String): SharedPreferences {
    return context.getSharedPreferences(spName, Context.MODE_PRIVATE)
  }

  /**
   * Returns the stored value, or defaultValue when the key is absent or any exception is thrown.
   * getInt2, getLong3 and getString4 follow the same pattern.
   */
  fun getBoolean3(context: Context, spName: String, spKey: String, defaultValue: Boolean): Boolean {
    try {
      val control = sControl
      return if (control != null) {
        control.getBoolean(context, spName, spKey, defaultValue)
      } else {
        getPrefs(context, spName).getBoolean(spKey, defaultValue)
      }
    } catch (exception: Exception) {
      StatsLogger.logException(exception)
      // Runs after the log call, so the exception is recorded even when debug mode rethrows it
      // from inside removeCorruptedKey.
      removeCorruptedKey(exception, context, spName, spKey)
    }
    return defaultValue
  }

  fun getInt2(context: Context, spName: String, spKey: String, defaultValue: Int): Int {
    try {
      val control = sControl
      return if (control != null) {
        control.getInt(context, spName, spKey, defaultValue)
      } else {
        getPrefs(context, spName).getInt(spKey, defaultValue)
      }
    } catch (exception: Exception) {
      StatsLogger.logException(exception)
      removeCorruptedKey(exception, context, spName, spKey)
    }
    return defaultValue
  }

  fun getLong3(context: Context, spName: String, spKey: String, defaultValue: Long): Long {
    try {
      val control = sControl
      return if (control != null) {
        control.getLong(context, spName, spKey, defaultValue)
      } else {
        getPrefs(context, spName).getLong(spKey, defaultValue)
      }
    } catch (exception: Exception) {
      StatsLogger.logException(exception)
      removeCorruptedKey(exception, context, spName, spKey)
    }
    return defaultValue
  }

  fun getStatString(context: Context, spKey: String, defaultValue: String): String {
    return getString4(context, "qy_statistics_sp", spKey, defaultValue)
  }

  fun getString4(
    context: Context,
    spName: String,
    spKey: String,
    defaultValue: String
  ): String {
    try {
      val control = sControl
      if (control != null) {
        // A null from the control is turned into defaultValue so the non-null return type holds;
        // the platform branch below does the same.
        return control.getString(context, spName, spKey, defaultValue) ?: defaultValue
      }
      val prefs = getPrefs(context, spName)
      return prefs.getString(spKey, defaultValue) ?: defaultValue
    } catch (exception: Exception) {
      StatsLogger.logException(exception)
      removeCorruptedKey(exception, context, spName, spKey)
    }
    return defaultValue
  }

  /**
   * There is no try/catch here or in the other put methods, so a failure from the control or from
   * edit() reaches the caller. apply() queues the disk write and returns without reporting whether
   * it succeeded.
   */
  fun putBoolean2(context: Context, spName: String, spKey: String, value: Boolean) {
    val control = sControl
    if (control != null) {
      control.putBoolean(context, spName, spKey, value)
    } else {
      getEditor(context, spName).putBoolean(spKey, value).apply()
    }
  }

  fun putInt2(context: Context, spName: String, spKey: String, value: Int) {
    val control = sControl
    if (control != null) {
      control.putInt(context, spName, spKey, value)
    } else {
      getEditor(context, spName).putInt(spKey, value).apply()
    }
  }

  fun putLong2(context: Context, spName: String, spKey: String, value: Long) {
    val control = sControl
    if (control != null) {
      control.putLong(context, spName, spKey, value)
    } else {
      getEditor(context, spName).putLong(spKey, value).apply()
    }
  }

  fun putString2(context: Context, spName: String, spKey: String, spValue: String) {
    val control = sControl
    if (control != null) {
      control.putString(context, spName, spKey, spValue)
    } else {
      getEditor(context, spName).putString(spKey, spValue).apply()
    }
  }

  fun putStatString(context: Context, spKey: String, spValue: String) {
    putString2(context, "qy_statistics_sp", spKey, spValue)
  }

  /**
   * Replaces any earlier control. From the next call on, every get and put goes to it instead of
   * SharedPreferences.
   */
  fun setControl(spControl: SpControl) {
    sControl = spControl
  }

  private fun getEditor(context: Context, spName: String): SharedPreferences.Editor {
    return getPrefs(context, spName).edit()
  }

  // Drops a value that was stored with another type than the one requested.
  private fun removeCorruptedKey(
    exception: Exception,
    context: Context,
    spName: String,
    spKey: String
  ) {
    // Only a type mismatch counts as corrupted data; any other exception leaves the key in place.
    if (exception !is ClassCastException) {
      return
    }
    // Caught and logged separately, so a failure while removing does not escape the getter that
    // called this.
    try {
      getEditor(context, spName).remove(spKey).apply()
    } catch (ignore: Exception) {
      StatsLogger.logException(ignore)
    }
    // In debug builds the mismatch surfaces as a RuntimeException naming the file and key, and it
    // escapes the calling getter instead of the default being returned. The key has already been
    // removed by then.
    if (DebugFlags.isDebugEnabled()) {
      throw RuntimeException("SpName " + spName + " SpKey " + spKey + " HasWrongClass", exception)
    }
  }
}
