/*
 * Asks the PackageManager whether this app's own package holds the internet or network-state
 * permission, treating a missing PackageManager or any exception as not granted.
 */
package app.device3

import android.content.Context
import android.content.pm.PackageManager

object PermissionChecker {

    private fun hasPermission(context: Context, permission: String): Boolean {
        return try {
            val pm = context.packageManager
            if (pm == null) return false
            // Checks against context.packageName, so the answer is for the calling app only.
            val result = pm.checkPermission(permission, context.packageName)
            result == PackageManager.PERMISSION_GRANTED
        } catch (e: Exception) {
            false
        }
    }

    fun hasInternetPermission(context: Context): Boolean {
        return hasPermission(context, "android.permission.INTERNET")
    }

    fun hasNetworkStatePermission(context: Context): Boolean {
        return hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")
    }
}
