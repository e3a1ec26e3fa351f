/*
 * Resolves the CardLayout a card is drawn with and caches it on card.card_layout.
 * getCardLayoutInner tries a series of sources, each only while the card still has no layout: the
 * layout already on the card, the theme lookup, the global CSS layout, a built-in CSS layout gated
 * by cloud switches, and finally two hard-coded JSON layouts. getCardLayout wraps that lookup and,
 * when PopWrapLauncher.checkQiyiHd returns true, passes the result through a
 * MixCardLayoutTransform chosen by screen type. Both theme getters read the theme from the card's
 * page.
 */
package org.velreren.basecard.v3.mode;

import android.text.TextUtils;

import com.velreren.mixui.screeninfo.ScreenType;
import com.velreren.qyui.res.CssQosReporter;
import com.velreren.qyui.utils.Logger2;

import app.theme.ThemeCssParserMonitor;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.exception.simple.CardV3ExceptionSimpleReporter;
import org.velreren.basecard.v3.exception.simple.LayoutMissException;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.layout.CardLayoutContext;
import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.basecard.v3.mix.cardlayout.MixCardLayoutTransform;
import org.velreren.basecard.v3.style.CardThemeUtils;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.context.QyContext;

import app.screen.PopWrapLauncher;
import app.screen.ScreenUtils2;

public class CardMode implements ICardMode {
    private final static String TAG = "CardMode";
    private final String mLayoutName;
    /**
     * Shared by every lookup on this mode; it may be preset by the constructor and is reloaded
     * from CardDataUtils.getCssLayout whenever it or its data is null, so a later call can pick up
     * a layout that was not available earlier.
     */
    private CssLayout mGlobalCssLayout;

    /**
     * Each scene occupies its own bit, from bit 8 to bit 14, so several scenes can be OR-ed into
     * one int and tested with a mask.
     */
    public static final class ShowScene {

        public static final int SCENE_DLAN = 1 << 8;
        public static final int SCENE_DOWNLOAD = 1 << 9;
        public static final int SCENE_LAND = 1 << 10;
        public static final int SCENE_POPUPANEL = 1 << 11;
        public static final int SCENE_OUTTER_EPISODE = 1 << 12;
        public static final int SCENE_DEFAUT = 1 << 13;
        public static final int SCENE_OUTSITE = 1 << 14;
    }

    /**
     * One row holding one block with the row_margin_24 margin style; it is used only for card
     * classes found in the CARD_USE_DEFAULT_LAYOUT cloud string.
     */
    private static final String DEFAULT_LAYOUT =
            "{\"row_count\": \"1\", \"rows\": [{\"block_count\": \"1\", " +
                    "\"row_margin_style\": \"row_margin_24\", \"repeat\": \"false\"}],\"version\": \"0\"}";

    /**
     * Same one-row, one-block shape but with the row_margin_detail_tag_v2 margin, used only for
     * the card_r1_c1_detail_half_play_v2 class.
     */
    private static final String DEFAULT_LAYOUT_PLAYER_DETAIL_V2 =
            "{\"row_count\": \"1\", \"rows\": [{\"block_count\": \"1\", " +
                    "\"row_margin_style\": \"row_margin_detail_tag_v2\", \"repeat\": \"false\"}],\"version\": \"0\"}";

    public CardMode(String layoutName) {
        mLayoutName = layoutName;
    }

    /**
     * Stores a preset global layout, so the first lookup does not have to call
     * CardDataUtils.getCssLayout while that layout has data.
     */
    public CardMode(CssLayout mGlobalCssLayout, String mLayoutName) {
        this(mLayoutName);
        this.mGlobalCssLayout = mGlobalCssLayout;
    }

    /**
     * Each stage runs only if the earlier ones left card.card_layout null, and every result is
     * written back onto the card, so a repeat call returns at the first check. If all stages fail,
     * the miss is logged and reported and null is returned.
     */
    private CardLayout getCardLayoutInner(Card card) throws LayoutMissException {
        CardLayout card_layout = card.card_layout;
        if (card_layout != null) {
            return card_layout;
        }

        // The theme result is stored even when it is null; later stages then see the null and go
        // on to fill it.
        card_layout = CardThemeUtils.getCardLayout(card);
        card.card_layout = card_layout;
        if (card_layout != null) {
            return card_layout;
        }

        if (mGlobalCssLayout == null || mGlobalCssLayout.data == null) {
            mGlobalCssLayout = CardDataUtils.getCssLayout();
        }

        if (mGlobalCssLayout != null && mGlobalCssLayout.data != null) {
            card.card_layout = mGlobalCssLayout.data.getLayout(card.card_Class);
        }

        // The built-in stage needs four things: no layout yet, a non-empty card class, a non-null
        // global layout object (its data may still be null), and the CARD_GET_BUILD_IN switch
        // turned on.
        if (card.card_layout == null && !TextUtils.isEmpty(card.card_Class) && mGlobalCssLayout != null
                && CardSwitch.isCloudSwitchOn(CardSwitch.CloudSwitch.CARD_GET_BUILD_IN)) {
            String buildInList = CardSwitch.getCloudString(CardSwitch.CloudSwitch.CARD_BUILD_IN_LIST);
            // contains is a substring test. For example, the list "card_a_v2" also skips the class
            // "card_a", and a null list lets every class through.
            if (buildInList == null || !buildInList.contains(card.card_Class)) {
                String version = "unknown";
                long start = System.currentTimeMillis();
                CssLayout buildInCssLayout = CardDataUtils.getBuildInCssLayout();
                if (buildInCssLayout != null && buildInCssLayout.data != null) {
                    card.card_layout = buildInCssLayout.data.getLayout(card.card_Class);
                    version = buildInCssLayout.getVersion();
                }
                // The cost covers only the built-in lookup. The report sends status 0 on success
                // and 1 on failure, and the version stays "unknown" when the built-in layout has
                // no data.
                long cost = System.currentTimeMillis() - start;
                String cardInfo = CardDataUtils.getRpage(card) + "." + CardDataUtils.getBlock(card, "");
                boolean isSuccess = card.card_layout != null;
                Logger2.error(TAG, "getBuildInCssLayout cost ", cost, " cardInfo ", cardInfo, " version ",  version,
                        " card_class ", card.card_Class, isSuccess ? " success" : " failed");
                CssQosReporter.reportLayoutMiss(cardInfo, card.card_Class, version, cost + "", isSuccess ? 0 : 1);
            }

        }

        if (card.card_layout == null) {
            // This class always gets its own default layout. The code calls
            // card.page.getThemeNew(), so the card's page must be set.
            if ("card_r1_c1_detail_half_play_v2".equals(card.card_Class)) {//临时兜底
                CardLayout cardLayout = new CardLayout();
                CardLayoutContext ctx = new CardLayoutContext(DEFAULT_LAYOUT_PLAYER_DETAIL_V2, card.page.getThemeNew(),
                        cardLayout);
                cardLayout.setCardLayoutContext(ctx);
                ctx.visit();
                card.card_layout = cardLayout;
                Logger2.logError(TAG, "getCardLayoutInner create card_r1_c1_detail_half_play_v2 layout ");
            } else {
                String defaultLayoutList =
                        CardSwitch.getCloudString(CardSwitch.CloudSwitch.CARD_USE_DEFAULT_LAYOUT);
                // An empty or missing list means no fallback. Matching is by substring, as with
                // the built-in list.
                if (TextUtils.isEmpty(defaultLayoutList) || !defaultLayoutList.contains(card.card_Class)) {
                    //不支持的类型，什么都不做
                } else {
                    // The layout and its context are linked to each other before visit() is called
                    // on the context.
                    CardLayout cardLayout = new CardLayout();
                    CardLayoutContext ctx = new CardLayoutContext(DEFAULT_LAYOUT, card.page.getThemeNew(), cardLayout);
                    cardLayout.setCardLayoutContext(ctx);
                    ctx.visit();
                    card.card_layout = cardLayout;
                    Logger2.logError(TAG, "getCardLayoutInner create default layout");
                }
            }
        }

        // Status -1 marks a full miss and keeps it apart from the built-in stage's 0 and 1.
        if (card.card_layout == null) {
            String cardInfo = CardDataUtils.getRpage(card) + "." + CardDataUtils.getBlock(card, "");
            Logger2.error(TAG, "getCardLayoutInner miss ", " cardInfo ", cardInfo,
                    " card_class ", card.card_Class, " is null");
            CssQosReporter.reportLayoutMiss(cardInfo, card.card_Class, "", "", -1);
            CardV3ExceptionSimpleReporter.INSTANCE.onLayoutMiss(card);
        }

        if (card.card_layout == null) {
            ThemeCssParserMonitor.INSTANCE.notifyContained(card.card_Class, false);
        }

        return card.card_layout;
    }

    @Override
    public CardLayout getCardLayout(Card card) throws LayoutMissException {
        if (PopWrapLauncher.checkQiyiHd(QyContext.getAppContext())) {
            ScreenType screenType = ScreenUtils2.toScreenType(card.getCardPageWidth());
            // Any non-null value stored under KEY_IGNORE_MIX skips the transform, whatever the
            // value is.
            Object obj = card.getValueFromKv("KEY_IGNORE_MIX");
            if (obj != null) {
                return getCardLayoutInner(card);
            }
            MixCardLayoutTransform transform = MixCardLayoutTransform.getInstance(screenType);
            // resetCardClass runs before the inner lookup, so any change it makes to the card is
            // seen by that lookup.
            transform.resetCardClass(card);
            CardLayout dstCard = transform.transform(card, getCardLayoutInner(card));
            return dstCard;

        }
        return getCardLayoutInner(card);
    }

    @Override
    public String getCardMode() {
        return mLayoutName;
    }

    @Override
    public Theme getLayoutTheme(Card card) {
        // Returns null for a null card. Otherwise card.page must be non-null. Both getters read
        // getTheme, not getThemeNew.
        return card != null ? card.page.getTheme() : null;
    }

    @Override
    public Theme getTheme(Card card) {
        return card != null ? card.page.getTheme() : null;
    }
}
