/*
 * Replaces the style of video cards, matched by component name or by id, with a banner class on
 * wide pages and base_card_convention_w6 elsewhere. It then clears the cached layout so the layout
 * is rebuilt from that class, and returns true only when it made that change.
 */
package org.velreren.basecard.v3.mix.cardlayout.cardclass.impl;

import com.velreren.mixui.screeninfo.ScreenType;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.mix.cardlayout.cardclass.IMixCardClassTransform;

import app.screen.ScreenUtils2;

/**
 * 视频卡样式替换成banner卡
 */
public class MixCardClassTransformVideo implements IMixCardClassTransform {

    private static final String[] CARD_ID_S = {
        "O:0281960012"
        , "O:02819600100"
    };
    private static final String[] COMPONENTS = {
        "base_card_convention_w6-11.10.0"
        , "base_card_feed2_w1-11.8.0"
    };

    @Override
    public boolean transformClassClass(final Card card) {
        // 分类页和短视频子页不需要替换
        if (card.page != null && card.page.pageBase != null
                && ("category_home".equals(card.page.pageBase.page_t) && "8196".equals(card.page.pageBase.page_st)
                || "short_video_subpage_plt".equals(card.page.pageBase.page_t))) {
            return false;
        }
        // A card qualifies when either its component or its id is in the lists; it is skipped only
        // when neither matches.
        if (!ScreenUtils2.containsString(COMPONENTS, card.card_component) &&
            !ScreenUtils2.containsString(CARD_ID_S, card.id)) {
            return false;
        }
        card.card_Class = ScreenUtils2.toScreenType(card.getCardPageWidth()).ordinal() >= ScreenType.LARGE_X.ordinal()
                ? "card_mix_banner"
                : "base_card_convention_w6";
        // 让cardLayout根据class重新获取
        card.card_layout = null;
        return true;
    }
}
