package app.startup

/**
 * Process-wide flags about whether the app is in the foreground. The application sets enabled
 * when the process goes to the background or comes back; the floating player keeps its own
 * isForeground. foreground reads enabled.
 */
object GlobalFlags {
    @JvmField
    @Volatile
    var enabled: Boolean = true

    @JvmField
    @Volatile
    var isForeground: Boolean = true

    val foreground: Boolean
        get() = enabled
}
