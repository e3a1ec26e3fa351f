/*
 * A star list card holder that passes Integer.MAX_VALUE to the base constructor, delegates
 * onPreBind unchanged and exposes the base recyclerView.
 */
package com.galrivan.iv.search.contracts.paging.result.holder;

import androidx.recyclerview.widget.RecyclerView;

import com.galrivan.iv.search.contracts.paging.result.cards.ResultCard;

import search.card.CardItemPolicy;

/**
 * 分页搜索结果-搜索明星：列表
 */
public class StarListCardHolder extends StarBaseCardHolder {

    public StarListCardHolder(CardItemPolicy policy, RecyclerView recyclerView) {
        super(policy, recyclerView, Integer.MAX_VALUE);
    }

    @Override
    protected void onPreBind(ResultCard card, int pos) {
        super.onPreBind(card, pos);
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }
}
