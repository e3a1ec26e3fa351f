/*
 * Item that adds nothing to the base validity check and defers to it unchanged.
 */
package com.galrivan.iv.home.page.card.items;

import com.norlelor.uikit.item.Item;

public class SimpleItem extends Item {

    @Override
    public boolean invalid() {
        return super.invalid();
    }
}
