/*
 * Rewrites the card's model before handing it to the base card, and routes card actions through
 * CardActionPolicy. When the body style has a positive width and there is exactly one subcard with
 * items, that subcard is retyped and given the style's clone. The outer body's items are replaced
 * by a single slide-bar item sized from the style, with the style's horizontal padding moved into
 * that item's margins.
 */
package com.galrivan.iv.home.page.card.cards.ranking

import com.norlelor.uikit.actionpolicy.ActionPolicy2
import com.norlelor.uikit.card.BaseCard
import com.norlelor.uikit.model.CardInfoModel
import com.norlelor.uikit.model.ItemInfoModel
import com.norlelor.uikit.model.ItemStyle
import com.galrivan.iv.home.page.card.policy.CardActionPolicy

class RankingListCardV1 : BaseCard() {
    override fun createActionPolicy(): ActionPolicy2 {
        return CardActionPolicy(this)
    }

    /**
     * Works on the passed model in place and returns that same object; if any check fails, it
     * returns the model untouched, so setModel always receives the model it was given.
     */
    private fun insertSlideItem(data: CardInfoModel?): CardInfoModel? {
        if (data?.body == null) {
            return data
        }
        val body = data.body
        val style = body.getStyle();
        if (style == null || style.w <= 0) {
            return data
        }
        val subCards = data.subcards;
        if ((subCards == null) || (subCards.size != 1) || subCards[0] == null || subCards[0]!!.body == null) {
            return data
        }
        val card = subCards[0]!!;
        val items = card.body.items;
        if (items == null || items.size <= 0) {
            return data
        }

        card.type = 101;
        // The clone is taken before the padding and vertical margins below are zeroed; the subcard
        // then has its left margin cleared.
        card.body.setStyle(style.clone());
        card.body.getStyle().mg_l = 0;

        val itemList = arrayListOf<ItemInfoModel>()
        val slideBar = ItemInfoModel()
        val item = ItemStyle()
        item.w = style.w;
        item.h = style.h;
        //左padding当作左边距
        item.mg_l = style.pd_l;
        //右padding当作右边距
        item.mg_r = style.pd_r;
        //前者是左padding，后者是右padding，去掉
        style.pd_l = 0;
        style.pd_r = 0;
        //去掉列表的上下边距
        style.mg_b = 0;
        style.mg_t = 0;

        slideBar.style = item;
        slideBar.type = 130006;
        itemList.add(slideBar);

        // Whatever items the outer body held are dropped; only the slide bar remains.
        body.items = itemList;

        return data;
    }

    override fun setModel(model: CardInfoModel) {
        super.setModel(insertSlideItem(model))
    }
}
