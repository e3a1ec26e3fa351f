/*
 * Relays a card adapter's data-change notices to the page data listeners of every card config the
 * context serves. On each onChanged it makes one scanner from the context's factory on first use
 * and reuses it after. It scans with a shared finder that takes each config's page data listeners
 * and an invoker that calls each listener with the page delegate. It then releases the scanner for
 * the next change.
 */
package org.velreren.basecard.v3.init;

import android.database.DataSetObserver;

import java.util.List;

import org.velreren.basecard.v3.init.config.CardConfig;

/**
 * Watches a page's card adapter and tells every page data listener of the page's configs (page,
 * modules, application, in the scanner's order) that the page's data changed.
 */
public class CardPageDataObserverDispatcher extends DataSetObserver {

    private final CardContext mCardContext;
    private final ICardPageDelegate mPageDelegate;
    /**
     * Made lazily and kept; onChanged is synchronized, so only one scan uses it at a time.
     */
    private ICardConfigScanner mScanner;

    private static final ICardConfigScanner.IItemFinder<IPageDataChangedListener> FINDER =
            new ICardConfigScanner.IItemFinder<IPageDataChangedListener>() {
                @Override
                public List<IPageDataChangedListener> find(CardConfig cardConfig) {
                    return cardConfig.getPageDataListeners();
                }
            };

    private final ICardConfigScanner.IInvoker<IPageDataChangedListener> mInvoker =
            new ICardConfigScanner.IInvoker<IPageDataChangedListener>() {
                @Override
                public void invoke(ICardConfigScanner scanner, IPageDataChangedListener item) {
                    item.onPageDataChanged(mPageDelegate);
                }
            };

    public CardPageDataObserverDispatcher(CardContext cardContext, ICardPageDelegate pageDelegate) {
        mCardContext = cardContext;
        mPageDelegate = pageDelegate;
    }

    @Override
    public synchronized void onChanged() {
        // Without a context there are no configs to scan, so the change is dropped.
        if (mCardContext == null) {
            return;
        }
        if (mScanner == null) {
            mScanner = mCardContext.getCardConfigScannerFactory().generate();
        }
        mScanner.scan(mCardContext, FINDER, mInvoker);
        // Clears the scan's interrupt state so the next onChanged starts a fresh walk.
        mScanner.release();
    }
}
