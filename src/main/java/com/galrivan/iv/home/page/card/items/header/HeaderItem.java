/*
 * Header item that is valid only when its model carries a non-empty ID_TITLE text value.
 */
package com.galrivan.iv.home.page.card.items.header;

import android.text.TextUtils;

import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.ItemInfoModel;

public class HeaderItem extends Item {

    /**
     * Starts as true, so a header with no model set yet counts as invalid.
     */
    private boolean invalid = true;

    @Override
    public boolean invalid() {
        return invalid;
    }

    @Override
    public void setModel(ItemInfoModel model) {
        super.setModel(model);
        // A null model leaves the previous validity unchanged; an empty or missing title sets
        // invalid to true.
        if (model != null) {
            String value = model.getCuteShowValue("ID_TITLE", "text");
            invalid = TextUtils.isEmpty(value);
        }
    }

    @Override
    public int getWidth() {
        return super.getWidth();
    }
}
