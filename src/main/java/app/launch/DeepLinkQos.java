/*
 * Keeps a last-clear time and resets it to zero, logging the reset.
 */
package app.launch;

import app.logging.Logger2;

public class DeepLinkQos {
    private static long lastClearTime = 0;

    public static void clearTime() {
        lastClearTime = 0;
        Logger2.log("DeepLinkQosPingback", "clear time by normal");
    }
}
