package card.observer;

/**
 * Declares nothing itself; anything it does comes from AppLogger.
 */
public class DefaultEventDispatcher implements AppLogger {
}
