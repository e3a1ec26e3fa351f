/*
 * Rewrites the row layout of a card for a screen type by picking one of seven row transforms for
 * each row. getInstance keeps one instance per screen type in a static map, and each instance
 * builds its transforms, class transforms and filters once in the constructor. transform maps
 * every row of a layout into a new CardLayout, while transformRow maps a single row. Both first
 * ask the filters whether the card should pass through, and both choose the row transform with the
 * same order of checks. resetCardClass runs each class transform on a card in list order.
 */
package org.velreren.basecard.v3.mix.cardlayout;

import com.velreren.baselib.utils.NumberUtils;
import com.velreren.mixui.screeninfo.ScreenType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.layout.CardLayout.CardRow;
import org.velreren.basecard.v3.mix.carddata.filter.IMixCardFilter;
import org.velreren.basecard.v3.mix.carddata.merge.impl.MixCardMergeFilmBig;
import org.velreren.basecard.v3.mix.cardlayout.cardclass.IMixCardClassTransform;
import org.velreren.basecard.v3.mix.cardlayout.cardclass.impl.MixCardClassTransformBanner;
import org.velreren.basecard.v3.mix.cardlayout.cardclass.impl.MixCardClassTransformRank;
import org.velreren.basecard.v3.mix.cardlayout.cardclass.impl.MixCardClassTransformSearch;
import org.velreren.basecard.v3.mix.cardlayout.cardclass.impl.MixCardClassTransformVideo;
import org.velreren.basecard.v3.mix.cardlayout.filter.MixCardLayoutFilterCard2;
import org.velreren.basecard.v3.mix.cardlayout.filter.MixCardLayoutFilterChild;
import org.velreren.basecard.v3.mix.cardlayout.filter.MixCardLayoutFilterHotspot;
import org.velreren.basecard.v3.mix.cardlayout.filter.MixCardLayoutFilterRankList;
import org.velreren.basecard.v3.mix.cardlayout.filter.MixCardLayoutFilterVIP;
import org.velreren.basecard.v3.mix.cardlayout.row.impl.AverageRowTransform;
import org.velreren.basecard.v3.mix.cardlayout.row.impl.CinemaAverageRowTransform;
import org.velreren.basecard.v3.mix.cardlayout.row.impl.OneBigRowTransform;
import org.velreren.basecard.v3.mix.cardlayout.row.impl.ScreenTypeAverageEuropeanCupRowTransform;
import org.velreren.basecard.v3.mix.cardlayout.row.impl.ScreenTypeAverageRowTransform;
import org.velreren.basecard.v3.mix.cardlayout.row.impl.ShortVideoAverageRowTransform;
import org.velreren.basecard.v3.mix.cardlayout.row.impl.TilingRowTransform;

import mapping.IndexMapper;

import app.screen.ScreenUtils2;

import app.logging.Logger2;

public class MixCardLayoutTransform {


    /**
     * Public, static and created lazily in getInstance, which does no locking; it holds one entry
     * per screen type.
     */
    public static Map<ScreenType, MixCardLayoutTransform> instanceCache;

    // 处理简单平均
    private AverageRowTransform averageRowTransform;

    // 处理平铺
    private TilingRowTransform tilingRowTransform;

    // 处理一大三小
    private OneBigRowTransform oneBigRowTransform;

    // 电影
    private CinemaAverageRowTransform cinemaAverageRowTransform;

    // 短视频
    private ShortVideoAverageRowTransform shortVideoAverageRowTransform;


    private ScreenTypeAverageRowTransform screenTypeAverageRowTransform;
    private ScreenTypeAverageEuropeanCupRowTransform screenTypeAverageEuropeanCupRowTransform;

    /**
     * Helper for this screen type, shared by the five row transforms built from it; the two
     * screen-type transforms take the screen type itself.
     */
    private IndexMapper dataTransform;

    /**
     * Applied in insertion order by resetCardClass, so a later transform sees the class set by an
     * earlier one.
     */
    private List<IMixCardClassTransform> cardClassTransformList;
    /**
     * Checked in order by notNeedTransform, and the first one that accepts a card ends the search.
     * MixCardMergeFilmBig is listed here, so cards matching its id prefixes keep their original
     * layout.
     */
    private List<IMixCardFilter> cardFilters;

    /**
     * MixCardClassTransformRank is built twice: one instance is a class transform and a separate
     * one is a filter.
     */
    private MixCardLayoutTransform(ScreenType screenType) {
        this.dataTransform = ScreenUtils2.getHelper(screenType);
        this.averageRowTransform = new AverageRowTransform(dataTransform);
        this.tilingRowTransform = new TilingRowTransform(dataTransform);
        this.oneBigRowTransform = new OneBigRowTransform(dataTransform);
        this.cinemaAverageRowTransform = new CinemaAverageRowTransform(dataTransform);
        this.shortVideoAverageRowTransform = new ShortVideoAverageRowTransform(dataTransform);
        this.screenTypeAverageRowTransform = new ScreenTypeAverageRowTransform(screenType);
        this.screenTypeAverageEuropeanCupRowTransform = new ScreenTypeAverageEuropeanCupRowTransform(screenType);

        cardClassTransformList = new ArrayList<>();
        cardClassTransformList.add(new MixCardClassTransformBanner());
        cardClassTransformList.add(new MixCardClassTransformVideo());
        cardClassTransformList.add(new MixCardClassTransformRank());
        cardClassTransformList.add(new MixCardClassTransformSearch());

        cardFilters = new ArrayList<>();
        cardFilters.add(new MixCardLayoutFilterVIP());
        cardFilters.add(new MixCardMergeFilmBig());
        cardFilters.add(new MixCardLayoutFilterCard2());
        cardFilters.add(new MixCardLayoutFilterHotspot());
        cardFilters.add(new MixCardLayoutFilterChild());
        cardFilters.add(new MixCardClassTransformRank());
        cardFilters.add(new MixCardLayoutFilterRankList());
    }

    /**
     * The cache is created on first use, and a screen type seen before gets the same instance
     * back.
     */
    public static MixCardLayoutTransform getInstance(ScreenType screenType) {
        if (instanceCache == null) {
            instanceCache = new HashMap<>();
        }
        MixCardLayoutTransform transform = instanceCache.get(screenType);
        if (transform == null) {
            transform = new MixCardLayoutTransform(screenType);
            instanceCache.put(screenType, transform);
        }
        return transform;
    }

    /**
     * True when any filter accepts the card, meaning its layout is passed through untouched.
     */
    private boolean notNeedTransform(Card card) {
        for (IMixCardFilter transform : cardFilters) {
            if (transform.filter(card)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every transform runs and none stops the chain, so each one may overwrite the class set
     * before it.
     */
    public void resetCardClass(Card card) {
        for (IMixCardClassTransform transform : cardClassTransformList) {
            transform.transformClassClass(card);
        }
    }

    /**
     * Returns null when there is no layout or row list. It returns the original layout when the
     * card is filtered out or an exception occurs, and otherwise a new layout holding the mapped
     * rows.
     */
    public CardLayout transform(Card card, CardLayout originLayout) {
        if (originLayout != null && originLayout.getRowList() != null) {
            // 对不需要转换的card进行忽略
            if (notNeedTransform(card)) {
                return originLayout;
            }
            try {
                List<CardRow> rowList = new ArrayList<>();
                CardRow originRow;
                CardRow row = null;
                for (CardRow item : originLayout.getRowList()) {
                    // Each output row links back to its source row. Following that link means a
                    // layout that was already transformed is rebuilt from the source rows, not
                    // from earlier output.
                    originRow = item.getOriginRow() != null ? item.getOriginRow() : item;
                    // Card types 5004 and 5005 always use the screen-type average transform,
                    // whatever their class or row shape.
                    if (5004 != card.card_Type &&
                            5005 != card.card_Type) {

                        if ("card_r1_cN_european_cup_gpad_new".equals(card.card_Class)) {
                            row = screenTypeAverageEuropeanCupRowTransform.transform(card, null, originRow);
                        } else if ("card_mix_r2_repeat".equals(card.card_Class)) {
                            row = cinemaAverageRowTransform.transform(card, originLayout, originRow); // 电影
                        } else if (NumberUtils.toInt(originRow.getBlockCount() ,1) > 1
                                && originRow.getRatioList() != null
                                && originRow.getRatioList().size() > 1) { // 简单平均
                            // Reached when the block count converts to more than 1 and the row has
                            // at least two ratios, for example a count of "3" with three ratios.
                            row = averageRowTransform.transform(card, originLayout, originRow);
                        } else if ("N".equals(originRow.getBlockCount())) { // 平铺
                            row = tilingRowTransform.transform(card, originLayout, originRow);
                        } else if ("card_mix_landscape_r4_portrait_r3_repeat".equals(card.card_Class)) {
                            row = shortVideoAverageRowTransform.transform(card, originLayout, originRow); // 短视频
                        } else {
                            // Any row not matched above falls through to the one-big-row
                            // transform.
                            row = oneBigRowTransform.transform(card, originLayout, originRow); // 处理一大三小
                        }
                    } else {
                        row = screenTypeAverageRowTransform.transform(card ,null, originRow);
                    }
                    // A transform that returns null drops that row instead of failing the whole
                    // layout.
                    if (row != null) {
                        row.setOriginRow(originRow);
                        rowList.add(row);
                    }
                }

                CardLayout wrapLayout = new CardLayout();
                // The dynamic flag and context are copied from the original layout, and
                // hasInitContext is set because that context is reused.
                wrapLayout.hasInitContext = true;
                wrapLayout.setDynamic(originLayout.isDynamic());
                wrapLayout.setCardLayoutContext(originLayout.getCardLayoutContext());
                wrapLayout.setRowList(rowList);
                return wrapLayout;
            } catch (Exception e) {
                Logger2.log("MixCardLayoutTransform", e.getMessage());
            }
            return originLayout;
        }
        return null;
    }

    /**
     * Single-row form of transform with the same branch order, but it passes a null layout to
     * every row transform. It does not follow getOriginRow, so the caller supplies the source row.
     * It returns originRow when a filter matches or the chosen transform gives null.
     */
    public CardRow transformRow(Card card, CardRow originRow) {
        // 对不需要转换的card进行忽略
        if (notNeedTransform(card)) {
            return originRow;
        }
        CardRow row;
        if (5004 != card.card_Type &&
                5005 != card.card_Type) {
            if ("card_r1_cN_european_cup_gpad_new".equals(card.card_Class)) {
                row = screenTypeAverageEuropeanCupRowTransform.transform(card, null, originRow);
            } else if ("card_mix_r2_repeat".equals(card.card_Class)) {
                row = cinemaAverageRowTransform.transform(card, null, originRow); // 电影
            } else if (NumberUtils.toInt(originRow.getBlockCount() ,1) > 1
                    && originRow.getRatioList() != null
                    && originRow.getRatioList().size() > 1) { // 简单平均
                row = averageRowTransform.transform(card, null, originRow);
            } else if ("N".equals(originRow.getBlockCount())) { // 平铺
                row = tilingRowTransform.transform(card, null, originRow);
            } else if ("card_mix_landscape_r4_portrait_r3_repeat".equals(card.card_Class)) {
                row = shortVideoAverageRowTransform.transform(card, null, originRow); // 短视频
            } else {
                row = oneBigRowTransform.transform(card, null, originRow); // 处理一大三小
            }
        } else {
            row = screenTypeAverageRowTransform.transform(card ,null, originRow);
        }
        if (row != null) {
            // The link back to originRow lets a later transform of this row start from the source
            // row.
            row.setOriginRow(originRow);
            return row;
        }
        return originRow;
    }
}
