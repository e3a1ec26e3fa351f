package webutil;

/**
 * What happens to the current web page, as PageEventDispatcher reports it.
 */
public enum PageEvent {
    /** The user leaves the page with back and no history is left. */
    LEAVE,
    /** The page's container closes. */
    CLOSE
}
