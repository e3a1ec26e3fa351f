package playerevent;

import app.logging.Logger2;
import event.EventListener;

/**
 * The app's listener for the player SDK's events. The app acts on none of them yet; each one is
 * written to the log under "PlayerEvent".
 */
public class PlayerEventListener implements EventListener {

    @Override
    public void onEvent(int type, String data) {
        Logger2.info("PlayerEvent", "onEvent type=" + type + " data=" + data);
    }
}
