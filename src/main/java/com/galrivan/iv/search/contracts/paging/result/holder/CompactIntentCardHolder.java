/*
 * A result card holder that hands its policy and parent to the base holder along with the
 * int_menu_root layout, adding no behavior of its own.
 */
package com.galrivan.iv.search.contracts.paging.result.holder;

import android.view.ViewGroup;

import resources.LayoutRes;

import search.card.CardItemPolicy;

import com.galrivan.iv.search.contracts.paging.result.ResultCardViewHolder;

public class CompactIntentCardHolder extends ResultCardViewHolder {
    public CompactIntentCardHolder(CardItemPolicy policy, ViewGroup parent) {
        super(policy, parent, LayoutRes.int_menu_root);
    }
}
