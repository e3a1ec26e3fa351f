package com.norvabex.ads;

import java.util.Map;

/**
 * Told of the events of one ad the app shows (by the ad's index): 1 shown, and the other ad
 * event codes of the SDK, with their extras.
 */
public interface AdListener {

    void notifyEvent(int adIndex, int event, Map<String, Object> extras);
}
