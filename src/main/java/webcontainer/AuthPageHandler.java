package webcontainer;

/**
 * The authorization page that is open in the web container, as far as a page's script may act on
 * it: close it.
 */
public interface AuthPageHandler {

    void close();
}
