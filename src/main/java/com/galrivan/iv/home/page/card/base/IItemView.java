package com.galrivan.iv.home.page.card.base;

import app.uikit.view.ItemHolder;

/**
 * Item view that exposes its currently bound data.
 */
public interface IItemView<P extends ItemHolder> {
    /**
     * In the shown implementations, this is null before the first bind and after a matching
     * unbind.
     */
    P getBoundData();
}
