package app.startup

/**
 * Whether the app is in the foreground, as the application last set it in GlobalFlags.
 */
object ForegroundState {
    val isForeground: Boolean
        get() = GlobalFlags.enabled
}
