/*
 * Marker interface that adds nothing to ScrollRegistry's register and unregister methods.
 */
package card.observer;

public interface ScrollObservable extends ScrollRegistry {

}
