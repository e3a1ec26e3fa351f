/*
 * Adds a suppressed exception with the platform Throwable.addSuppressed where the runtime supports
 * it. On older Android releases it falls back to the ThrowableSuppressor behaviour.
 */
package compat

import util.suppress.ThrowableSuppressor

open class ThrowableCompat : ThrowableSuppressor() {

    private fun isAtLeastSdk(sdk: Int): Boolean {
        val sdkInt = SdkVersion.sdkInt
        // An unknown SDK level counts as new enough, so on a plain JVM the native call is used.
        return sdkInt == null || sdkInt >= sdk
    }

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        // Throwable.addSuppressed is only available from API 19.
        if (isAtLeastSdk(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    private object SdkVersion {
        @JvmField
        val sdkInt: Int? = run {
            var ver: Int? = null
            try {
                // Reflection avoids a compile-time dependency on Android classes. The lookup runs
                // once, when SdkVersion is first touched.
                ver = Class.forName("android.os.Build\$VERSION").getField("SDK_INT")[null] as? Int
            } catch (e: Throwable) {
                // version stays unknown when the lookup fails
            }
            // A missing, non-integer or non-positive value becomes null.
            if (ver == null || ver <= 0) null else ver
        }
    }
}
