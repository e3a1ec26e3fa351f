package transmitter;

import android.os.Bundle;

/**
 * Sends a card page's pingbacks on the page's behalf: a page that wants its cards' show and click
 * pingbacks to go elsewhere than the default sender attaches one to its card adapter.
 */
public interface PingbackTransmitter {

    /**
     * Sends one pingback of the given type ("show", "click", ...) with its values.
     */
    void transmit(String type, Bundle values);
}
