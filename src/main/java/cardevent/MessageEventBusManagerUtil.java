package cardevent;

/**
 * The card message-event bus helper the card config supplies; CardContext's
 * getMessageEventBusManagerUtil returns this type. Declares no methods yet (no caller reads one).
 */
public interface MessageEventBusManagerUtil {
}
