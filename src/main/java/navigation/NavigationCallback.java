package navigation;

/**
 * Lets a web page's host take the back action before the container does. Returning true
 * consumes it.
 */
public interface NavigationCallback {

    /**
     * @param isClickLeftBack true for the nav bar's back button, false for the system back key
     */
    boolean onBack(boolean isClickLeftBack);

    /**
     * The container's form: isSlide is true for the system back key.
     */
    default boolean onBackClick(Boolean isSlide) {
        return onBack(!(isSlide != null && isSlide));
    }
}
