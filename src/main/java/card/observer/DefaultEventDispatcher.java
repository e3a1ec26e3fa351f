package card.observer;

import observable.ViewPagerShareDataObservable;

/**
 * Declares nothing itself; anything it does comes from ViewPagerShareDataObservable.
 */
public class DefaultEventDispatcher implements ViewPagerShareDataObservable {
}
