/*
 * Reads flags from a card's kvPair to classify focus cards, and sizes and clips their views.
 * isMoviePage needs both "is_film_focus_card" and "is_immersive_type" set to "1". When kvPair is
 * missing, each check returns false. setImgHeight uses is16Divide9Layout to choose between its two
 * height ratios.
 */
package org.velreren.basecard.v3.focus;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;

public class FocusTypeUtils {


    public static final String PIC_TYPE = "pic_type";
    public static final float CORNER_RADIUS = 0.0f;
    public static final float BOTTOM_MARK_CORNER_RADIUS = ScreenUtils2.dipToPx(6.0f);
    /**
     * These pixel values are computed from dp once, when the class is loaded.
     */
    public static final float INDICATOR_RIGHT_MARGIN = ScreenUtils2.dipToPx(10.0f);

    public static boolean isMoviePage(Card card) {
        if (card.kvPair != null) {
            return "1".equals(card.kvPair.get("is_film_focus_card")) && "1".equals(card.kvPair.get("is_immersive_type"));
        }
        return false;
    }

    public static boolean isMoviePage(Block block) {
        // block.card must not be null, because the card overload reads its kvPair directly.
        return isMoviePage(block.card);
    }

    public static boolean is16Divide9Layout(Block block) {
        if (block.card.kvPair != null) {
            return "16-9".equals(block.card.kvPair.get("image_size"));
        }
        return false;
    }

    public static boolean isHasBottomEntry(Card card) {
        if (card.kvPair != null) {
            return "1".equals(card.kvPair.get("has_yansheng"));
        }
        return false;
    }


    /**
     * 设置图片高度，有两种长宽比
     */
    public static void setImgHeight(View targetView, int imgHeight, Block block) {
        ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
        // For a passed size of 400, the default height is 300 and the "16-9" height is 225.
        int height = (int) (imgHeight * 0.75f);
        int height2 = (int) (imgHeight * 0.5625f);
        if (FocusTypeUtils.is16Divide9Layout(block)) {
            // Returning early when the height already matches avoids a needless setLayoutParams
            // call and the relayout it triggers.
            if (layoutParams.height == height2) {
                return;
            }
            layoutParams.height = height2;
        } else {
            if (layoutParams.height == height) {
                return;
            }
            layoutParams.height = height;
        }
        targetView.setLayoutParams(layoutParams);
    }

    /**
     * 按圆角为 CORNER_RADIUS 的轮廓裁剪根视图
     */
    public static void setRootViewCornerRadius(View rootView) {
        if (rootView != null) {
            rootView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // CORNER_RADIUS is 0, so the outline is a plain rectangle that follows the
                    // view's current size.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), CORNER_RADIUS);
                }
            });
            rootView.setClipToOutline(true);
        }
    }

}
