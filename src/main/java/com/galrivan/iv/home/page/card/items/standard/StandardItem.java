package com.galrivan.iv.home.page.card.items.standard;

import com.norlelor.uikit.item.Item;

/**
 * @类描述 标准默认Item资源
 */
public class StandardItem extends Item {

    /**
     * Keeps the base validity rule unchanged. This override only delegates to Item.
     */
    @Override
    public boolean invalid() {
        return super.invalid();
    }
}
