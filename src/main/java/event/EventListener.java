package event;

/**
 * Told of the player SDK's events once added to EventManager: the event type and its text data
 * (may be null).
 */
public interface EventListener {

    void onEvent(int type, String data);
}
