/*
 * Rewrites a play-list card's model before the base card stores it. When the card's style has a
 * positive width and the card has exactly one subcard with items, the card's own items are
 * replaced by a single item of type 130008. The subcard is retyped 101 and given a clone of the
 * outer card's style. A device feature flag chooses the path. The vertical path copies the outer
 * size and spacing onto the slide item, while the horizontal path scales the subcard's items to
 * fit the outer width and sizes the slide item from the result. The model is changed in place and
 * returned.
 */
package com.galrivan.iv.home.page.card.cards.playlist

import com.norlelor.uikit.actionpolicy.ActionPolicy2
import com.norlelor.uikit.card.BaseCard
import com.norlelor.uikit.model.CardInfoModel
import com.norlelor.uikit.model.CardStyle
import com.norlelor.uikit.model.ItemInfoModel
import com.norlelor.uikit.model.ItemStyle
import com.galrivan.iv.home.page.card.policy.CardActionPolicy

import app.startup.DeviceFeatures
import app.startup.DpUtil

class PlayListCard : BaseCard() {

    /**
     * Actions for this card are handled by a CardActionPolicy bound to this card.
     */
    override fun createActionPolicy(): ActionPolicy2 = CardActionPolicy(this)

    override fun setModel(model: CardInfoModel) {
        // The model is rewritten before the base class receives it, so the base card only sees the
        // slide-item layout.
        super.setModel(insertSlideItem(model))
    }

    // Total horizontal spacing between the columns of a card.
    private fun getSpaceH(style: CardStyle): Int {
        // A column value that is not an integer gives no spacing. For example, 3 columns with
        // space_h 10 give (3 - 1) * 10 = 20, and column counts below 1 clamp to 0.
        val column = style.column.toIntOrNull() ?: return 0
        return ((column - 1) * style.space_h).coerceAtLeast(0)
    }

    private fun insertSlideItem(model: CardInfoModel): CardInfoModel {
        // Without a body there is no style or item list to rewrite, so the model passes through
        // unchanged.
        if (model.body == null) return model

        return if (DeviceFeatures.helper.isVerticalPlayList()) {
            initVertical(model)
        } else {
            initHor(model)
        }
    }

    private fun initHor(model: CardInfoModel): CardInfoModel {
        val style = model.body.style
        if (style == null || style.w <= 0) return model
        val subcards = model.subcards
        // Only a single subcard with items is handled; any other shape is returned untouched.
        if (subcards == null || subcards.size != 1 ||
            subcards[0] == null || subcards[0].body == null ||
            subcards[0].body.items.isNullOrEmpty()
        ) return model

        val innerModel = subcards[0]
        // Order matters: the outer item's height is read from the inner height that this call
        // sets.
        initHorInnerCardStyle(model, innerModel)
        initHorOuterItemStyle(model, innerModel)
        return model
    }

    // Scales the inner card's items so that they fit into the outer card's width.
    private fun initHorInnerCardStyle(cm: CardInfoModel, inner: CardInfoModel) {
        if (inner.body == null || inner.body.items.isNullOrEmpty() || cm.body?.style == null) return

        inner.type = 101
        inner.body.style = CardStyle()
        // Sum of every item's original width plus its left and right margins; the scale ratio
        // divides into this total.
        var innerItemWMagin = 0
        inner.body.items.forEach {
            innerItemWMagin += it.style.w + it.style.mg_l + it.style.mg_r
        }

        // The clone replaces the empty CardStyle set above, so edits to the inner style below do
        // not write into the outer card's style object.
        inner.body.style = cm.body.style.clone()

        // Usable width is the outer width minus its left and right padding and a further 50 dp.
        val sw = cm.body.style.w - cm.body.style.pd_l - cm.body.style.pd_r - DpUtil.dp2px(50)

        // The spacing is computed from the cloned style, so it uses the outer card's column and
        // space_h values.
        val innerW = sw - getSpaceH(inner.body.style)
        if (innerW <= 0 || innerItemWMagin <= 0) return

        // For example, innerW 900 and items totalling 600 give a ratio of 1.5, so a 200-wide item
        // becomes 300. Adding 0.5 before toInt rounds non-negative sizes to the nearest integer.
        val ratio = innerW.toFloat() / innerItemWMagin
        var maxH = 0

        inner.body.items.forEach {
            it.style.w = (it.style.w * ratio + 0.5f).toInt()
            it.style.h = (it.style.h * ratio + 0.5f).toInt()
            it.style.mg_l = (it.style.mg_l * ratio + 0.5f).toInt()
            it.style.mg_t = (it.style.mg_t * ratio + 0.5f).toInt()
            it.style.mg_r = (it.style.mg_r * ratio + 0.5f).toInt()
            it.style.mg_b = (it.style.mg_b * ratio + 0.5f).toInt()
            it.style.pd_l = (it.style.pd_l * ratio + 0.5f).toInt()
            it.style.pd_t = (it.style.pd_t * ratio + 0.5f).toInt()
            it.style.pd_r = (it.style.pd_r * ratio + 0.5f).toInt()
            it.style.pd_b = (it.style.pd_b * ratio + 0.5f).toInt()
            // The tallest scaled item, including its top and bottom margins, becomes the inner
            // card's height.
            maxH = maxH.coerceAtLeast(it.style.h + it.style.mg_t + it.style.mg_b)
        }

        // The inner card takes exactly the computed width and has no padding or margins of its
        // own.
        inner.body.style.w = innerW
        inner.body.style.h = maxH
        inner.body.style.pd_l = 0
        inner.body.style.pd_t = 0
        inner.body.style.pd_r = 0
        inner.body.style.pd_b = 0
        inner.body.style.mg_l = 0
        inner.body.style.mg_t = 0
        inner.body.style.mg_r = 0
        inner.body.style.mg_b = 0
    }

    // Replaces the outer card's items with a single slide item sized to hold the inner card.
    private fun initHorOuterItemStyle(cm: CardInfoModel, inner: CardInfoModel) {
        val style = cm.body?.style ?: return
        // There is nothing to size without items; otherwise inner.body.style is the clone that
        // initHorInnerCardStyle assigned.
        if (inner.body?.items?.firstOrNull() == null) return
        val slideItem = ItemInfoModel()
        slideItem.type = 130008
        slideItem.style = ItemStyle()
        slideItem.style.w = style.w
        // Inner height plus its vertical margins (zeroed when scaling ran), plus 65 dp. For
        // example, an inner height of 300 gives 300 + dp2px(65).
        slideItem.style.h = (inner.body.style.h + inner.body.style.mg_t + inner.body.style.mg_b) + DpUtil.dp2px(65)
        cm.body.items = listOf(slideItem)
        // The outer card's height follows the slide item so the card can hold it.
        style.h = slideItem.style.h
    }

    private fun initVertical(model: CardInfoModel): CardInfoModel {
        val style = model.body.style
        if (style == null || style.w <= 0) return model
        val subcards = model.subcards
        if (subcards == null || subcards.size != 1 ||
            subcards[0] == null || subcards[0].body == null ||
            subcards[0].body.items.isNullOrEmpty()
        ) return model

        val inner = subcards[0]
        inner.type = 101
        inner.body.style = model.body.style.clone()
        // The inner card keeps the outer style except for the left margin.
        inner.body.style.mg_l = 0
        val innerItem = ItemInfoModel()
        val slideItemStyle = ItemStyle()
        // Size, margins and padding are copied from the outer style without change; no scaling
        // happens on this path.
        slideItemStyle.w = model.body.style.w
        slideItemStyle.h = model.body.style.h
        slideItemStyle.mg_l = model.body.style.mg_l
        slideItemStyle.mg_r = model.body.style.mg_r
        slideItemStyle.mg_t = model.body.style.mg_t
        slideItemStyle.mg_b = model.body.style.mg_b
        slideItemStyle.pd_l = model.body.style.pd_l
        slideItemStyle.pd_r = model.body.style.pd_r
        slideItemStyle.pd_t = model.body.style.pd_t
        slideItemStyle.pd_b = model.body.style.pd_b
        innerItem.style = slideItemStyle
        innerItem.type = 130008
        // The outer card's items become a mutable list that holds only the slide item.
        model.body.items = mutableListOf<ItemInfoModel?>().apply { add(innerItem) }
        return model
    }

}
