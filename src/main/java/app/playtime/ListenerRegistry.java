/*
 * Declares the one method an implementer offers for registering a BeatEventCallback.
 */
package app.playtime;

import app.statistics.events.BeatEventCallback;

public interface ListenerRegistry {

    /**
     * 注册回调
     *
     * @param callback 回调
     */
    void registerListener(BeatEventCallback callback);
}
