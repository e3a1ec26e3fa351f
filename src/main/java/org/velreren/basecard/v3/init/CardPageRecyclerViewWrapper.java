/*
 * Hosts a card page in a RecyclerView. Binding attaches a scroll listener and sets the page's card
 * adapter on the view, and scroll events are forwarded into the page's scroll listener dispatcher
 * with this wrapper as the page delegate. bind and unBind must be paired, since unBind is what
 * removes the listener that bind adds.
 */
package org.velreren.basecard.v3.init;

import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.adapter.RecyclerViewCardAdapter;

public class CardPageRecyclerViewWrapper extends CardPageWrapper<RecyclerView> {

    /**
     * A single listener instance, so that unBind can remove exactly the listener that bind added.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            CardPageRecyclerViewWrapper.this.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            CardPageRecyclerViewWrapper.this.onScrolled(recyclerView, dx, dy);
        }
    };

    public CardPageRecyclerViewWrapper(ICardPageDelegate pageDelegate, CardPageContext cardPageContext) {
        super(pageDelegate, cardPageContext);
    }

    @Override
    public void bind(CardPageConfig cardPageConfig) {
        super.bind(cardPageConfig);
        this.getView().addOnScrollListener(mOnScrollListener);
        // Throws when the adapter for this page is not a RecyclerView.Adapter; the scroll listener
        // is already attached at that point.
        if (getCardAdapter() instanceof RecyclerView.Adapter) {
            this.getView().setAdapter((RecyclerView.Adapter) getCardAdapter());
        } else {
            throw new IllegalStateException("adapter must be RecyclerView.Adapter");
        }
    }

    @Override
    protected ICardAdapter createCardAdapter() {
        return new RecyclerViewCardAdapter(this.getCardContext().getContext(), this.getCardContext());
    }

    protected void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        mCardPageScrollListenerDispatcher.onScrolled(this, recyclerView, dx, dy);
    }

    @Override
    public void unBind() {
        // The view may be null here, so the listener is removed only when the view exists, and
        // before the superclass unbinds.
        if (this.getView() != null) {
            this.getView().removeOnScrollListener(mOnScrollListener);
        }
        super.unBind();
    }
}
