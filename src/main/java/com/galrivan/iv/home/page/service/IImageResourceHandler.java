/*
 * Declares a callback that receives a loaded Drawable along with the page, card, item and model it
 * belongs to.
 */
package com.galrivan.iv.home.page.service;

import android.graphics.drawable.Drawable;

import com.norlelor.uikit.card.BaseCard;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.page.CardPage;

public interface IImageResourceHandler {
    void onResourceReady(Drawable drawable, CardPage page, BaseCard card, Item item,
                         ItemInfoModel model);
}
