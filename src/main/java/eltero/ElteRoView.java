package eltero;

import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;

/**
 * The live tip layer as its presenter drives it: the reserve button's state and the live data
 * of the episode.
 */
public interface ElteRoView {

    /** Shows the reserve button in the given state (reserved or not). */
    void updateReserveButton(int state);

    /** The live data of the episode changed; what tells the kind of change. */
    void onLiveEvent(int what, EPGLiveData data);

    /** Same as updateReserveButton. */
    default void setState(int state) {
        updateReserveButton(state);
    }

    /** Same as onLiveEvent, with the episode's message type as the kind. */
    default void updateData(int episodeMessageType, EPGLiveData data) {
        onLiveEvent(episodeMessageType, data);
    }
}
