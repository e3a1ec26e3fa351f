/*
 * Shifts gallery pages horizontally toward their neighbours. The shift unit, gap, comes from the
 * page width, and the band width, stageScale, comes from the pager's page margin. Each call picks
 * one of three modes: an expanded foldable layout with bands reaching two stages on either side, a
 * direction-agnostic mode when the remote switch is "0", or direction-aware bands chosen by the
 * moveLeft and moveRight flags, which are set from outside.
 */
package org.velreren.basecard.v3.viewmodel.row.gallery;

import android.view.View;

import app.devicecheck.DeviceChecks;

import screen.size.ScreenSizes;

import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPagerView;
import org.velreren.context.QyContext;

import app.switches.SwitchCenter;

public class MiniDramaTransformer extends org.velreren.basecore.widget.ultraviewpager.transformer.ScaleTransformer {
    private boolean moveLeft;
    private boolean moveRight;

    /**
     * Read once when the class loads. Any switch value other than "0" turns on the direction-aware
     * bands.
     */
    private static boolean isUseScrollDirection = !"0".equals(SwitchCenter.getSwitchQuery().getValue( "isUseScrollDirection"));

    public boolean isMoveLeft() {
        return moveLeft;
    }

    public boolean isMoveRight() {
        return moveRight;
    }


    public void setMoveLeft(boolean moveLeft) {
        this.moveLeft = moveLeft;
    }

    public void setMoveRight(boolean moveRight) {
        this.moveRight = moveRight;
    }

    @Override
    public void transformPage(View page, float position) {
        boolean isFoldExpend = DeviceChecks.isFoldableDevice(QyContext.getAppContext()) && ScreenSizes.isNotCompact(page.getContext());
        int gap;
        float stageScale = 1;
        if (isFoldExpend) {
            // 折叠屏展开态：位移量不按缩放系数折算
            gap = (int) ((page.getWidth() / 2 - ScreenUtils2.dipToPx(8.0F))
                    / stageScale);
            // 缩放系数：1 + 页间距 / 页宽
            if (page.getParent() instanceof UltraViewPagerView) {
                // In this branch gap was already computed while stageScale was still 1, so the
                // margin ratio affects only the band limits. A width of 300 with a margin of 30
                // gives stageScale 1.1.
                stageScale = 1 + ((UltraViewPagerView) page.getParent()).getPageMargin() * 1f / page.getWidth();
            }
            // A position lying exactly on a band edge, such as stageScale or 0, matches no branch
            // and keeps whatever translation it already had.
            if (position > 2 * stageScale) {
                page.setTranslationX(0);
            } else if (position > stageScale && position < 2 * stageScale) {
                page.setTranslationX(gap * (2 * stageScale - position));
            } else if (position > 0 && position < stageScale) {
                page.setTranslationX(gap * (stageScale - position));
            } else if (position > -stageScale && position < 0) {
                page.setTranslationX(gap * -position);
            } else if (position > -2 * stageScale && position < -stageScale) {
                page.setTranslationX(gap * -(position + stageScale));
            } else if (position < -2 * stageScale) {
                page.setTranslationX(0);
            }
            return;
        }
        // 缩放系数：1 + 页间距 / 页宽
        if (page.getParent() instanceof UltraViewPagerView) {
            stageScale = 1 + ((UltraViewPagerView) page.getParent()).getPageMargin() * 1f / page.getWidth();
        }
        // The width is halved with integer division before 8 dp is subtracted. A width of 300, 8
        // dp as 24 px and stageScale 1.1 give (150 - 24) / 1.1 = 114.5, which truncates to 114.
        gap = (int) ((page.getWidth() / 2 - ScreenUtils2.dipToPx(8.0F))
                / stageScale);
        if (!isUseScrollDirection) {
            // Every positive position uses the same formula with no outer cutoff. Position 0.5
            // shifts 114 * (1.1 - 0.5) = 68.4 px.
            if (position > 0) {
                page.setTranslationX(gap * (stageScale - position));
            } else if (position > -stageScale && position < 0) {
                page.setTranslationX(gap * -position);
            } else if (position > -2 * stageScale && position < -stageScale) {
                page.setTranslationX(gap * -(position + stageScale));
            } else if (position < -2 * stageScale) {
                page.setTranslationX(0);
            }
            return;
        }
        // Both directions use the same formulas and differ only at exact band edges. At position
        // 0, moving left gives 0 while moving right gives gap * stageScale. With neither flag set,
        // the page is not moved.
        if (isMoveLeft()) {
            if (position > 0) {
                page.setTranslationX(gap * (stageScale - position));
            } else if (position > -stageScale) {
                page.setTranslationX(gap * -position);
            } else if (position > -2 * stageScale) {
                page.setTranslationX(gap * -(position + stageScale));
            } else {
                page.setTranslationX(0);
            }
        } else if (isMoveRight()) {
            // 向右 ：左右page的滑动效果与向左反
            if (position >= 0) {
                page.setTranslationX(gap * (stageScale - position));
            } else if (position >= -stageScale) {
                page.setTranslationX(gap * -position);
            } else if (position >= -2 * stageScale) {
                page.setTranslationX(gap * -(position + stageScale));
            } else {
                page.setTranslationX(0);
            }
        }
    }
}
