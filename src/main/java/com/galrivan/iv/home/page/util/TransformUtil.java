/*
 * Converts layout sizes of page, card, sub-card and item styles in place, from design units into
 * pixels for the current content width. transformPageInfoModel passes each card to
 * transformCardInfoModel, which scales the body and header, recurses into sub-cards, and then
 * scales each item against the style of the header or body that holds it. Padding and margin
 * strings are parsed into Rect objects borrowed from a per-thread pool. Values are overwritten in
 * place, so running a model through twice scales it twice.
 */
package com.galrivan.iv.home.page.util;

import android.graphics.Rect;
import android.text.TextUtils;

import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.CardStyle;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;
import com.norlelor.uikit.model.PageInfoModel;
import home.cache.ListUtils;
import com.galrivan.iv.home.pub.TileConfig;

import app.startup.DeviceFeatures;
import app.startup.DpUtil;
import app.startup.LogUtil;

import java.util.LinkedList;
import java.util.List;

public class TransformUtil {
    private static final String TAG = "TransformUtil";

    /**
     * Per-thread pool of spare Rect objects; each thread gets its own list, so obtainRect and
     * recycleRect need no locking.
     */
    private static final ThreadLocal<LinkedList<Rect>> sThreadLocal = new ThreadLocal<>();

    private static final String STYLE_NAME_SUBSCRIBE="subscribe";

    /**
     * Card padding is scaled through getPx, while card margins are only converted from dp to px,
     * without the content-width scale. The Rect filled for padding is emptied and reused for
     * margins, so getRectSize hands back that same object and the single recycle returns it to the
     * pool.
     */
    private static void transformMarginAndPadding(CardStyle dest) {
        Rect rect = getRectSize(dest.getPd(), obtainRect());

        dest.setPd_l(getPx(dest, rect.left));
        dest.setPd_t(getPx(dest, rect.top));
        dest.setPd_r(getPx(dest, rect.right));
        dest.setPd_b(getPx(dest, rect.bottom));

        rect.setEmpty();
        Rect mgRect = getRectSize(dest.getMg(), rect);

        dest.setMg_l(DpUtil.dp2px(mgRect.left));
        dest.setMg_t(DpUtil.dp2px(mgRect.top));
        dest.setMg_r(DpUtil.dp2px(mgRect.right));
        dest.setMg_b(DpUtil.dp2px(mgRect.bottom));

        recycleRect(mgRect);
    }

    /**
     * Item padding and margins are both scaled with getPx against the parent card's style, so the
     * parent's margin decides the scale.
     */
    private static void transformMarginAndPadding(CardStyle parentStyle, ItemStyle dest) {
        Rect rect = getRectSize(dest.getPd(), obtainRect());

        dest.setPd_l(getPx(parentStyle, rect.left));
        dest.setPd_t(getPx(parentStyle, rect.top));
        dest.setPd_r(getPx(parentStyle, rect.right));
        dest.setPd_b(getPx(parentStyle, rect.bottom));

        rect.setEmpty();
        Rect mgRect = getRectSize(dest.getMg(), rect);

        dest.setMg_l(getPx(parentStyle, mgRect.left));
        dest.setMg_t(getPx(parentStyle, mgRect.top));
        dest.setMg_r(getPx(parentStyle, mgRect.right));
        dest.setMg_b(getPx(parentStyle, mgRect.bottom));

        recycleRect(mgRect);
    }

    /**
     * The scale factor comes from TileConfig.getScaleWithMargin using the sum of the style's left
     * and right margins, unless the device ignores card margins; width is then rounded half up.
     * Example: content size 960 and no margin give scale 960/1920 = 0.5, so width 25 becomes
     * floor(12.5 + 0.5) = 13.
     */
    private static int getPx(CardStyle style, int width) {
        float defaultScale;
        if (!DeviceFeatures.ignoreCardMargin()) {
            Rect res = getRectSize(style.getMg(), obtainRect());
            defaultScale = TileConfig.getInstance().getScaleWithMargin(res.left+res.right);
            recycleRect(res);
        } else {
            defaultScale = TileConfig.getInstance().getScaleWithMargin(0);
        }
        return (int) Math.floor(width * defaultScale + 0.5);
    }

    /**
     * Fills rect from a comma-separated string, rounding each number half up. One value sets all
     * four sides; two set left and right to the first and top and bottom to the second; four or
     * more use the first four as left, top, right, bottom. A null string or three values leave
     * rect as passed. Example: "10.6,4" gives 11, 4, 11, 4.
     */
    private static Rect getRectSize(String size, Rect rect) {
        if (size != null) {
            String[] separate = size.split(",");
            if (separate.length == 1) {
                int value = (int) (getValueOf(separate[0]) + 0.5f);
                rect.set(value, value, value, value);
            } else if (separate.length == 2) {
                int x = (int) (getValueOf(separate[0]) + 0.5f);
                int y = (int) (getValueOf(separate[1]) + 0.5f);
                rect.set(x, y, x, y);
            } else if (separate.length >= 4) {
                rect.set((int) (getValueOf(separate[0]).floatValue() + 0.5f), (int) (getValueOf(separate[1]).floatValue() + 0.5f), (int) (getValueOf(separate[2]).floatValue() + 0.5f), (int) (getValueOf(separate[3]).floatValue() + 0.5f));
            }
        }
        return rect;
    }

    public static float getScaledValue(float width){
        return (int)Math.floor(width*TileConfig.getInstance().getScaleWithMargin(0)+0.5);
    }

    /**
     * Empty, null or unparsable text yields 0 rather than an exception.
     */
    private static Float getValueOf(String value) {
        try {
            if (!TextUtils.isEmpty(value)) {
                return Float.valueOf(value);
            }
        } catch (Exception e) {
        }
        return Float.valueOf(0.0f);
    }

    private static Rect obtainRect() {
        LinkedList<Rect> rects = sThreadLocal.get();
        if (rects == null) {
            rects = new LinkedList<>();
            sThreadLocal.set(rects);
        }

        Rect rect = rects.poll();
        return rect == null ? new Rect() : rect;
    }

    /**
     * Empties the Rect before pooling so the next borrower starts from zero; the caller must not
     * use it afterwards.
     */
    private static void recycleRect(Rect rect) {
        LinkedList<Rect> rects = sThreadLocal.get();
        if (rects == null) {
            rects = new LinkedList<>();
            sThreadLocal.set(rects);
        }

        rect.setEmpty();
        rects.add(rect);
    }

    public static void transformCardInfoModel(CardInfoModel card) {
        if (card == null) {
            return;
        }

        // Any exception, for instance from a missing body or header, is logged and ends this
        // card's conversion, leaving the parts already scaled in place.
        try {
            CardStyle bodyStyle = card.getBody().getStyle();
            bodyStyle.setW(getPx(bodyStyle, bodyStyle.getW()));
            bodyStyle.setH(getPx(bodyStyle, bodyStyle.getH()));
            bodyStyle.setSpace_h(getPx(bodyStyle, bodyStyle.getSpace_h()));
            bodyStyle.setSpace_v(getPx(bodyStyle, bodyStyle.getSpace_v()));
            transformMarginAndPadding(bodyStyle);

            CardStyle headStyle = card.getHeader().getStyle();
            headStyle.setW(getPx(headStyle, headStyle.getW()));
            headStyle.setH(getPx(headStyle, headStyle.getH()));

            transformMarginAndPadding(headStyle);

            List<CardInfoModel> subCards = card.getSubcards();
            if (!ListUtils.isEmpty(subCards)) {
                for (CardInfoModel subCard : subCards) {
                    transformCardInfoModel(subCard);
                }
            }

            transformItems(headStyle, card.getHeader().getItems());
            transformItems(bodyStyle, card.getBody().getItems());
        } catch (Exception e) {
            LogUtil.error(TAG, "transformCardInfoModel: exception", e);
        }
    }

    private static void transformItemInfoModel(CardStyle parentStyle, ItemInfoModel item) {
        if (item == null) {
            return;
        }

        ItemStyle style = item.getStyle();

        style.setW(getPx(parentStyle, style.getW()));
        style.setH(getPx(parentStyle, style.getH()));

        transformMarginAndPadding(parentStyle, style);
    }

    private static void transformItems(CardStyle parentStyle, List<ItemInfoModel> items) {
        if (ListUtils.isEmpty(items)) {
            return;
        }

        for (ItemInfoModel item : items) {
            if (item == null) {
                continue;
            }

            transformItemInfoModel(parentStyle, item);
        }
    }

    public static void transformPageInfoModel(PageInfoModel pageInfo) {
        if (pageInfo == null) {
            return;
        }

        List<CardInfoModel> cards = pageInfo.getCards();
        if (cards != null && !cards.isEmpty()) {
            for (CardInfoModel card : cards) {
                transformCardInfoModel(card);
            }
        }
    }
}
