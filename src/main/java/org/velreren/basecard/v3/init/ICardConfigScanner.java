package org.velreren.basecard.v3.init;

import java.util.List;

import org.velreren.basecard.v3.init.config.CardConfig;

/**
 * Walks the card configs that serve a card context - the page's own config, the card modules'
 * configs, then the application config - and hands each item a finder picks out of them to an
 * invoker. An invoker may stop the walk with {@link #interrupt}. A scanner is reused: call
 * {@link #release()} after each scan.
 */
public interface ICardConfigScanner {

    /**
     * Picks the items of one kind out of a config; may return null.
     */
    interface IItemFinder<T> {
        List<T> find(CardConfig cardConfig);
    }

    /**
     * Does the work for one item.
     */
    interface IInvoker<T> {
        void invoke(ICardConfigScanner scanner, T item);
    }

    <T> void scan(CardContext cardContext, IItemFinder<T> finder, IInvoker<T> invoker);

    /**
     * Stops the running scan after the current item.
     */
    <T> void interrupt(T item, IInvoker<T> invoker);

    /**
     * The item the last scan was stopped at, or null.
     */
    Object getInterruptObj();

    /**
     * The invoker that stopped the last scan, or null.
     */
    IInvoker<?> getInterruptInvoker();

    /**
     * Whether the last scan was stopped by an invoker.
     */
    boolean isInterrupt();

    /**
     * Clears the state of the last scan.
     */
    void release();
}
