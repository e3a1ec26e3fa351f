package app.personal

/**
 * A page of the personal screen that reloads when the login state changed behind it.
 */
interface VisibilityListener {
    /**
     * Asks the page to reload its list: at once when it is showing or [immediate] is true, else
     * the next time it resumes.
     */
    fun refresh(immediate: Boolean)
}
