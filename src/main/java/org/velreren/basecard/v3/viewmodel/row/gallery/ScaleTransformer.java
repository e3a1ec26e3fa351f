/*
 * Scales each gallery page by its distance from center, then shifts it horizontally to reduce the
 * space that scaling opens up. Optional extras are a black mask and faded meta views tied to the
 * scale, a fade for pages left of center, and a bottom-center pivot. Settings are plain fields set
 * before transforms run. transformPage computes the scale first, and every later effect derives
 * from that scale or from the position. SubScaleTransformer also nudges the whole pager at the
 * first and last items.
 */
package org.velreren.basecard.v3.viewmodel.row.gallery;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import androidx.viewpager.widget.ViewPager.PageTransformer;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.viewmodel.row.GalleryRowModel;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;

public class ScaleTransformer implements PageTransformer {
    /**
     * Source-only int constants. Any value other than BOTTOM_CENTER leaves the view's pivot
     * unchanged.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PivotType {
        int CENTER = 1; //根据中心缩放
        int BOTTOM_CENTER = 2; //根据底部水平中心缩放
    }

    private static final float MIN_SCALE = 0.942f;   /* 缩放最小系数 */
    /**
     * Scale used for pages one position or more from center. It is also the lower end of the
     * ranges for mask alpha and meta alpha.
     */
    protected float minScale = MIN_SCALE;
    private int mSpace = ScreenUtils2.dipToPx(7.0F); /* 卡片边距 */
    private boolean mIsNewGap = false;
    private boolean mIsBlackLayer = false;
    private boolean isCoverOpacity = false;
    private int pivotType = PivotType.CENTER;

    public ScaleTransformer() {

    }

    /**
     * Receives the page position rather than a scale. Pages at or right of center stay opaque,
     * pages at or beyond one page to the left are fully transparent, and pages in between fade
     * linearly, so -0.25 gives alpha 0.75.
     */
    protected void setCoverOpacity(View view, float scale) {
        if (isCoverOpacity) {
            if (view instanceof RelativeLayout) {
                if (scale >= 0) {
                    view.setAlpha(1);
                } else if (scale <= -1) {
                    view.setAlpha(0);
                } else {
                    view.setAlpha(scale + 1);
                }
            }
        }
    }

    public void setCoverOpacity(boolean coverOpacity) {
        isCoverOpacity = coverOpacity;
    }

    /*变更正常卡片的透明度*/
    private void setMetaAlpha(View view, String metaId, float postion, float alpha) {
        if (view.findViewById(CardContext.getResourcesTool().getViewId(metaId)) != null) {
            View meta = view.findViewById(CardContext.getResourcesTool().getViewId(metaId));
            meta.setAlpha(alpha);
        }
    }

    /*更多卡片的遮罩层效果*/
    protected float getMaskAlpha(float scale) {
        // Maps a scale between minScale and 1 linearly onto an alpha between 0.3 and 0. With the
        // default 0.942, scale 0.971 gives 0.15.
        float alpha = (0.3f - (scale - minScale) * 0.3f / (1 - (minScale)));
        return alpha;
    }

    protected int getMaskColor(float alpha) {
        return Color.argb((int) (alpha * 255), 0, 0, 0);
    }

    public int getSpace() {
        return mSpace;
    }

    public void isBlackLayer(boolean isBlackLayer) {
        mIsBlackLayer = isBlackLayer;
    }

    protected void setBlackLayer(View view, float scale) {
        if (mIsBlackLayer && view instanceof RelativeLayout) {
            int mRlMaskId = CardContext.getResourcesTool().getViewId("mask");
            View maskView = view.findViewById(mRlMaskId);
            if (maskView != null) {
                maskView.setVisibility(View.VISIBLE);
                maskView.setBackgroundColor(getMaskColor(getMaskAlpha(scale)));
                // Uses half the scale loss divided by the full scale range. At minScale, meta1
                // gets 0.5 and meta2 gets 0; at scale 1, meta1 gets 1 and meta2 gets 0.5.
                float alpha = (1.0f - scale) / 2f;
                setMetaAlpha(view, "meta1_layout", scale, 1.0f - alpha / (1.0f - minScale));
                setMetaAlpha(view, "meta2_layout", scale, 0.5f - alpha / (1.0f - minScale));
            }
        }
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setNewGap(boolean newGap) {
        mIsNewGap = newGap;
    }

    public void setPivotType(int pivotType) {
        this.pivotType = pivotType;
    }

    public void setSpace(int space) {
        mSpace = space;
    }

    @Override
    public void transformPage(View view, float position) {
        float scaleFactor;
        // Scale is minScale one position or more away and rises linearly to 1 at center. Position
        // 0.5 with 0.942 gives 0.971.
        if (Float.compare(position, -1f) <= 0 || Float.compare(position, 1f) >= 0) { // (-Inf,-1] or [1,+Inf)
            scaleFactor = minScale;
        } else if (Float.compare(position, 0f) == 0) { // [0]
            scaleFactor = 1f;
        } else { // (-1,0) or (0,1)
            scaleFactor = minScale + (1 - minScale) * (1 - Math.abs(position));
        }
        if (pivotType == PivotType.BOTTOM_CENTER) {
            // The pivot is set before scaling so the page shrinks toward its bottom edge.
            view.setPivotX(view.getWidth() / 2.0f);
            view.setPivotY(view.getHeight());
        }
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);

        setBlackLayer(view, scaleFactor);
        setCoverOpacity(view, position);

        float scaleWidth = view.getWidth();

        // Calculate horizontal margin
        float horzMargin = (scaleWidth - scaleWidth * scaleFactor) / 2;

        // Gap is the horizontal space that scaling frees on one side, truncated and plus 1. A
        // width of 300 at scale 0.942 frees 8.7, so gap is 9.
        int gap = (int) (horzMargin) + 1;
        int space = getSpace();


        // Offsets are piecewise linear in position and meet at each integer: position -1 gives gap
        // - space from both sides, and position 1 gives space - gap. With gap 9 and space 21 px,
        // position 1 moves 12 px right and position 2 moves 2 * 21 - 3 * 9 = 15 px.
        if (mIsNewGap) {
            float offset = 0.0f;

            if (Float.compare(position, -2f) <= 0) { // (-Inf,-2]
                offset = 3 * gap - 2 * space;
            } else if (Float.compare(position, -1f) < 0) { // (-2,-1)
                offset = (3 * gap - 2 * space) + (position + 2) * (-2 * gap + space);
            } else if (Float.compare(position, 0f) < 0) { // (-1,0)
                offset = (gap - space) * Math.abs(position);
            } else if (Float.compare(position, 1f) < 0) { // [0,1)
                offset = (-gap + space) * position;
            } else if (Float.compare(position, 2f) < 0) { // [1,2)
                offset = (-gap + space) + (position - 1) * (-2 * gap + space);
            } else if (Float.compare(position, 3f) < 0) { // [2,3)
                offset = (-3 * gap + 2 * space) + (position - 2) * (-2 * gap + space);
            } else if (Float.compare(position, 3f) >= 0) { // [3,+Inf)
                offset = -5 * gap + 3 * space;
            }

            view.setTranslationX(offset);
        } else {
            // Without the new gap, each side page moves the full gap toward center, and only the
            // page exactly at center stays in place.
            if (Float.compare(scaleFactor, 1f) == 0) {
                view.setTranslationX(0f);
            } else {
                if (position>0) {
                    view.setTranslationX(-gap);
                } else {
                    view.setTranslationX(gap);
                }
            }
        }
    }


    /**
     * Runs the base transform, then shifts the whole inner pager by ScreenUtils2.toScreenPx(20):
     * to the left on the first item, to the right on the last, and back to 0 otherwise. This runs
     * on every page transform call.
     */
    public static class SubScaleTransformer extends ScaleTransformer {
        GalleryRowModel.ViewHolder mViewHolder;

        public SubScaleTransformer(GalleryRowModel.ViewHolder viewHolder) {
            super();
            mViewHolder = viewHolder;
        }

        @Override
        public void transformPage(View view, float position) {
            super.transformPage(view, position);

            if (mViewHolder != null && mViewHolder.getGalleryView() != null) {
                UltraViewPager mViewPager = mViewHolder.getGalleryView();
                if (mViewPager.getCurrentItem() == 0) {
                    mViewPager.getViewPager().
                            setTranslationX(-ScreenUtils2.toScreenPx(20));
                } else if (mViewPager.getCurrentItem() ==
                        mViewHolder.getGalleryViewAdapter().getCount() - 1) {
                    mViewPager.getViewPager().
                            setTranslationX(ScreenUtils2.toScreenPx(20));
                } else {
                    mViewPager.getViewPager().
                            setTranslationX(0);
                }
            }
        }
    }
}
