package com.galrivan.iv.home.page.card.items.standard;

import com.norlelor.uikit.item.Item;

/**
 * @类描述 标准默认Item资源
 */
public class StandardItem extends Item {

    /** The tint of the item's image while it has focus; 0 leaves the image untinted. */
    private int mImageFocusColor;

    /**
     * The colour the item views multiply the main image with while focused; 0 (the default) means
     * no tint at all.
     */
    public int getImageFocusColor() {
        return mImageFocusColor;
    }

    /**
     * Keeps the base validity rule unchanged. This override only delegates to Item.
     */
    @Override
    public boolean invalid() {
        return super.invalid();
    }
}
