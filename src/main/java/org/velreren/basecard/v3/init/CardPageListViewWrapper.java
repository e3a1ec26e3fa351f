package org.velreren.basecard.v3.init;

import android.widget.ListAdapter;
import android.widget.ListView;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.adapter.ListViewCardAdapter;

/**
 * The card page wrapper of a page shown in a ListView: the list gets a ListViewCardAdapter, and
 * the page delegate hands the list's scroll callbacks on to the page's scroll listeners.
 */
public class CardPageListViewWrapper extends CardPageWrapper<ListView> {

    public CardPageListViewWrapper(ICardPageDelegate pageDelegate, CardPageContext cardPageContext) {
        super(pageDelegate, cardPageContext);
    }

    @Override
    public void bind(CardPageConfig cardPageConfig) {
        super.bind(cardPageConfig);
        // A ListView only takes a ListAdapter; any other ICardAdapter makes bind throw.
        if (getCardAdapter() instanceof ListAdapter) {
            this.getView().setAdapter((ListAdapter) getCardAdapter());
        } else {
            throw new IllegalStateException("adapter must be ListAdapter");
        }
    }

    @Override
    protected ICardAdapter createCardAdapter() {
        return new ListViewCardAdapter(this.getCardContext().getContext(), this.getCardContext());
    }

    /**
     * ListView's onScroll (positions of the visible items).
     */
    public void onScroll(ListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mCardPageScrollListenerDispatcher.onScroll(this, listView, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    /**
     * The list scrolled by pixels; heard as a scroll by the difference.
     */
    public void onScrollChanged(ListView listView, int l, int t, int oldl, int oldt) {
        mCardPageScrollListenerDispatcher.onScrolled(this, listView, l - oldl, t - oldt);
    }
}
