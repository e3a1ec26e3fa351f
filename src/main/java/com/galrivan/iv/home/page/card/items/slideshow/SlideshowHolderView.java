/*
 * Item view that keeps the base class's binding unchanged and only makes itself non-focusable
 * after construction.
 */
package com.galrivan.iv.home.page.card.items.slideshow;

import android.content.Context;

import com.galrivan.iv.home.page.card.base.BaseRelativeItemView;
import com.galrivan.iv.home.page.card.items.SimpleItem;

import org.json.JSONException;

public class SlideshowHolderView extends BaseRelativeItemView<SimpleItem> {

    @Override
    protected void onBindData(SimpleItem data) throws JSONException {
        super.onBindData(data);
    }

    public SlideshowHolderView(Context context) {
        super(context);
        setFocusable(false);
    }
}
