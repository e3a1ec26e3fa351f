/*
 * Wraps a RecyclerView as an intent card holder, passing Integer.MAX_VALUE as the default span.
 * Binding and menu selection defer entirely to IntentCardHolder. getRecyclerView exposes the
 * inherited recyclerView field to callers.
 */
package com.galrivan.iv.search.contracts.paging.result.holder;

import androidx.recyclerview.widget.RecyclerView;

import com.galrivan.iv.search.contracts.paging.result.cards.MenuItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultCard;

import search.card.CardItemPolicy;

public class RecyclerCardHolder extends IntentCardHolder {

    public RecyclerCardHolder(CardItemPolicy itemPolicy, RecyclerView recyclerView) {
        super(itemPolicy, recyclerView, Integer.MAX_VALUE);
    }

    @Override
    public void onCardBound(final ResultCard card, int position) {
        super.onCardBound(card, position);
    }

    @Override
    protected void onMenuSelected(MenuItem menu, MenuItem.Term term) {
        super.onMenuSelected(menu, term);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
