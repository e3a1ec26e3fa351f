/*
 * Routes scroll events from a card page's scrolling view to every IPageScrollListener found in the
 * page's card configs, using the shared ICardConfigScanner and one reusable invoker per event
 * kind. Each entry point stores its arguments on its invoker, scans, clears the invoker and
 * releases the scanner. onScrollStateChanged goes further: once the view is idle, it checks for at
 * least one IPageCardScrollListener, works out the visible item range and passes a
 * PageVisibleWindow to those listeners only.
 */
package org.velreren.basecard.v3.init;

import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.init.config.CardConfig;
import org.velreren.basecard.v3.scroll.PageVisibleWindow;
import org.velreren.basecard.v3.scroll.ScrollUtils;

public class CardPageScrollListenerDispatcher implements IPageScrollListener {

    private ICardConfigScanner mConfigScanner;

    /**
     * Returns each CardConfig's scroll listener list as it is, including null.
     */
    private ICardConfigScanner.IItemFinder<IPageScrollListener> mScrollListenerItemFinder = new ICardConfigScanner.IItemFinder<IPageScrollListener>() {
        @Override
        public List<IPageScrollListener> find(CardConfig cardConfig) {
            return cardConfig.getScrollListeners() == null ? null : cardConfig.getScrollListeners();
        }
    };
    private ScrollInvoker mScrolledInvoker = new ScrollInvoker() {
        @Override
        public void invoke(ICardConfigScanner scanner, IPageScrollListener item) {
            item.onScrolled(cardPageDelegate, mViewGroup, dx, dy);
        }
    };
    private ScrollInvoker mScrollStateInvoker = new ScrollInvoker() {
        @Override
        public void invoke(ICardConfigScanner scanner, IPageScrollListener item) {
            item.onScrollStateChanged(cardPageDelegate, mViewGroup, scrollState);
        }
    };
    /**
     * Reaches only IPageListViewScrollListener items; mViewGroup holds the ListView passed to
     * onScroll, so the cast matches it.
     */
    private ScrollInvoker mScrollInvoker = new ScrollInvoker() {
        @Override
        public void invoke(ICardConfigScanner scanner, IPageScrollListener item) {
            if (item instanceof IPageListViewScrollListener) {
                ((IPageListViewScrollListener) item).onScroll(cardPageDelegate, (ListView) mViewGroup, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    };

    /**
     * Reaches only IPageCardScrollListener items, passing the window built by
     * checkAndDispatchScrollIdleInfo.
     */
    private ScrollInvoker mScrollIdleInvoker = new ScrollInvoker() {
        @Override
        public void invoke(ICardConfigScanner scanner, IPageScrollListener item) {
            if (item instanceof IPageCardScrollListener) {
                ((IPageCardScrollListener) item).onScrollIdle(cardPageDelegate, mViewGroup, pageVisibleWindow);
            }
        }
    };

    /**
     * Stateless probe used by ignoreCardScrollInfoCallback; plain scroll listeners pass through it
     * untouched.
     */
    private ICardConfigScanner.IInvoker<IPageScrollListener> mCheckCanSendScrollInfoInvoker = new ICardConfigScanner.IInvoker<IPageScrollListener>() {
        @Override
        public void invoke(ICardConfigScanner scanner, IPageScrollListener item) {
            if (item instanceof IPageCardScrollListener) {
                //a card scroll listener exists, so stop scanning and mark the scan as interrupted
                scanner.interrupt(item, this);
            }
        }
    };

    public CardPageScrollListenerDispatcher(ICardConfigScanner cardConfigScanner) {
        this.mConfigScanner = cardConfigScanner;
    }

    /**
     * Guards run cheapest first: idle state, a non-empty adapter, a scan for a card scroll
     * listener, then valid positions. Example: a first position of 3 and a last of 7 give a window
     * over items 3 to 7, while -1 for either position, or a first greater than the last, means
     * there is nothing to report.
     */
    private void checkAndDispatchScrollIdleInfo(ICardPageDelegate cardPageDelegate, ViewGroup viewGroup, int scrollState) {
        if (!ScrollUtils.isScrollIdle(scrollState, viewGroup)) {
            return;
        }
        ICardAdapter cardAdapter = cardPageDelegate.getCardAdapter();
        if (cardAdapter == null || cardAdapter.isEmpty()) {
            return;
        }

        if (ignoreCardScrollInfoCallback(cardPageDelegate)) {
            return;
        }

        int firstPosition = ScrollUtils.getFirstVisibleItemPosition(viewGroup);
        int lastPosition = ScrollUtils.getLastVisibleItemPosition(viewGroup);
        if (firstPosition < 0 || lastPosition < 0) {
            return;
        }

        if (firstPosition > lastPosition) {
            return;
        }

        // A new PageVisibleWindow is built for each idle event, so listeners get a fresh object
        // each time.
        PageVisibleWindow pageVisibleWindow = new PageVisibleWindow(viewGroup, cardAdapter);
        pageVisibleWindow.setVisibleRange(firstPosition, lastPosition);

        mScrollIdleInvoker.cardPageDelegate = cardPageDelegate;
        mScrollIdleInvoker.mViewGroup = viewGroup;
        mScrollIdleInvoker.pageVisibleWindow = pageVisibleWindow;
        mConfigScanner.scan(cardPageDelegate.getCardContext(), mScrollListenerItemFinder, mScrollIdleInvoker);
        // Clearing before release drops the references that the reused invoker holds to the view,
        // the delegate and the window.
        mScrollIdleInvoker.clear();
        mConfigScanner.release();
    }

    /**
     * Returns true when the probe scan was never interrupted, meaning no config holds an
     * IPageCardScrollListener. Example: listeners [plain, card] make the probe interrupt on the
     * card listener, so this returns false and the idle window is built.
     */
    private boolean ignoreCardScrollInfoCallback(ICardPageDelegate pageDelegate) {
        mConfigScanner.scan(pageDelegate.getCardContext(), mScrollListenerItemFinder, mCheckCanSendScrollInfoInvoker);
        boolean isInterrupt = mConfigScanner.isInterrupt();
        mConfigScanner.release();
        return !isInterrupt;//不是被打断,不用做滑动中...的回调
    }

    private void onScrolledInternal(ICardPageDelegate cardPageDelegate, ViewGroup rv, int dx, int dy) {
        mScrolledInvoker.cardPageDelegate = cardPageDelegate;
        mScrolledInvoker.mViewGroup = rv;
        mScrolledInvoker.dx = dx;
        mScrolledInvoker.dy = dy;

        mConfigScanner.scan(cardPageDelegate.getCardContext(), mScrollListenerItemFinder, mScrolledInvoker);
        mScrolledInvoker.clear();
        mConfigScanner.release();
    }


    public void onScroll(ICardPageDelegate cardPageDelegate, ListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mScrollInvoker.cardPageDelegate = cardPageDelegate;
        mScrollInvoker.mViewGroup = listView;
        mScrollInvoker.firstVisibleItem = firstVisibleItem;
        mScrollInvoker.visibleItemCount = visibleItemCount;
        mScrollInvoker.totalItemCount = totalItemCount;
        mConfigScanner.scan(cardPageDelegate.getCardContext(), mScrollListenerItemFinder, mScrollInvoker);
        mScrollInvoker.clear();
        mConfigScanner.release();
    }

    @Override
    public void onScrollStateChanged(ICardPageDelegate cardPageDelegate, ViewGroup view, int scrollState) {
        mScrollStateInvoker.cardPageDelegate = cardPageDelegate;
        mScrollStateInvoker.mViewGroup = view;
        mScrollStateInvoker.scrollState = scrollState;
        mConfigScanner.scan(cardPageDelegate.getCardContext(), mScrollListenerItemFinder, mScrollStateInvoker);
        mScrollStateInvoker.clear();
        mConfigScanner.release();
        // Runs after every listener has seen the new state, and reuses the scanner that was just
        // released.
        checkAndDispatchScrollIdleInfo(cardPageDelegate, view, scrollState);
    }

    @Override
    public void onScrolled(ICardPageDelegate cardPageDelegate, ViewGroup recyclerView, int dx, int dy) {
        onScrolledInternal(cardPageDelegate, recyclerView, dx, dy);
    }

    /**
     * Holds the arguments for any scroll event; clear() resets all of them to null or 0 after each
     * scan.
     */
    private abstract class ScrollInvoker implements ICardConfigScanner.IInvoker<IPageScrollListener> {
        ViewGroup mViewGroup;
        ICardPageDelegate cardPageDelegate;
        int scrollState;
        int dx;
        int dy;
        int totalItemCount;
        int visibleItemCount;
        int firstVisibleItem;
        PageVisibleWindow pageVisibleWindow;

        public void clear() {
            mViewGroup = null;
            cardPageDelegate = null;
            scrollState = 0;
            dx = 0;
            dy = 0;
            totalItemCount = 0;
            visibleItemCount = 0;
            firstVisibleItem = 0;
            pageVisibleWindow =null;
        }
    }
}
