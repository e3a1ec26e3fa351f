/*
 * Shifts gallery pages only in an expanded foldable layout and leaves them untouched otherwise.
 * Each page moves by a band formula plus a fixed offset, with bands measured in stage units of 1 +
 * page margin / width. The moveLeft and moveRight flags, set from outside, decide whether band
 * edges are exclusive or inclusive.
 */
package org.velreren.basecard.v3.viewmodel.row.gallery;

import android.view.View;

import app.devicecheck.DeviceChecks;

import screen.size.ScreenSizes;

import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPagerView;
import org.velreren.context.QyContext;

public class MiniDramaTransformer2 extends org.velreren.basecore.widget.ultraviewpager.transformer.ScaleTransformer {

    private boolean moveLeft;
    private boolean moveRight;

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
        if (DeviceChecks.isFoldableDevice(QyContext.getAppContext()) && ScreenSizes.isNotCompact(page.getContext())) {
            float stageScale = 1;
            // 缩放系数：1 + 页间距 / 页宽
            if (page.getParent() instanceof UltraViewPagerView) {
                stageScale = 1 + ((UltraViewPagerView) page.getParent()).getPageMargin() * 1f / page.getWidth();
            }
            int gap = (int) ((page.getWidth() / 2 - ScreenUtils2.dipToPx(8.0F))
                    / stageScale);

            // The half-width gap becomes the constant offset, and gap is widened to 1.5 scaled
            // page widths minus that offset. A width of 300, stageScale 1.1 and 8 dp as 24 px give
            // an offset of 114 and a gap of 409 - 114 = 295.
            int offset = gap;

            gap = (int) (page.getWidth() * 1.5f / stageScale) - gap;
            //只有2个的时候，中间无空缺：
            if (((UltraViewPagerView) page.getParent()).getAdapter() != null && ((UltraViewPagerView) page.getParent()).getAdapter().getCount() == 2) {
                gap = (int) (page.getWidth() / stageScale + ScreenUtils2.dipToPx(8.0F));
                offset = 0;
            }
            // Position 0.5 moves 295 * (1.1 - 0.5) + 114 = 291 px. Moving right uses inclusive
            // edges and moving left exclusive ones, so at position 0 right gives gap * stageScale
            // + offset while left gives only the offset. With neither flag set, the page is not
            // moved.
            if (moveRight) {
                if (position >= 2 * stageScale) {
                    page.setTranslationX(0);
                } else if (position >= stageScale) {
                    page.setTranslationX(gap * (2 * stageScale - position) + offset);
                } else if (position >= 0) {
                    page.setTranslationX(gap * (stageScale - position) + offset);
                } else if (position >= -stageScale) {
                    page.setTranslationX(gap * -position + offset);
                } else if (position >= -2 * stageScale) {
                    page.setTranslationX(gap * -(position + stageScale) + offset);
                } else {
                    page.setTranslationX(0);
                }
            } else if (moveLeft) {
                if (position > 2 * stageScale) {
                    page.setTranslationX(0);
                } else if (position > stageScale) {
                    page.setTranslationX(gap * (2 * stageScale - position) + offset);
                } else if (position > 0) {
                    page.setTranslationX(gap * (stageScale - position) + offset);
                } else if (position > -stageScale) {
                    page.setTranslationX(gap * -position + offset);
                } else if (position > -2 * stageScale) {
                    page.setTranslationX(gap * -(position + stageScale) + offset);
                } else {
                    page.setTranslationX(0);
                }
            }
        }
    }
}
