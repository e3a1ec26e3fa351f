package image.pingback;

import java.util.Map;

/**
 * Receives the image loader's load and cache pingbacks. The app hands one to the loader through
 * its config; with none, the loader sends no image pingbacks.
 */
public interface FrescoPingbackHandler {

    /**
     * One pingback, as the key/value pairs of its parameters.
     */
    void onPingback(Map<String, String> params);
}
