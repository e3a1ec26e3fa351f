/*
 * Extends the immersive focus gallery to a fixed height. The holder sizes the pager to three
 * quarters of the row width and adds a strip below it for a circle indicator. The row model turns
 * off the gallery's automatic height measuring and reapplies the summed height after each bind.
 * The inner holder is non-static because it reads the row width from its model, so the holders
 * that onBindBlocksViewData casts must come from this class's onCreateViewHolder.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import density.DensityUtils;

import java.util.List;

import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.ViewIndicatorCircle;

/**
 * 固定高度的焦点图
 */
public class FocusGroupGroupRowModelWithBottomIndicator<VH extends FocusGroupImmerseRowModel.ViewHolder> extends FocusGroupImmerseRowModel<VH> {
    @Override
    protected void initUltraViewPager(VH holder) {
        super.initUltraViewPager(holder);
        // Without this the gallery would measure its own height and override the fixed heights set
        // during binding.
        holder.galleryView.setAutoMeasureHeight(false);
    }

    @Override
    protected void onBindBlocksViewData(VH holder, ICardHelper helper) {
        super.onBindBlocksViewData(holder, helper);

        // This cast holds only for holders made by onCreateViewHolder of this class.
        ViewHolder viewHolder = ((ViewHolder) holder);
        if (holder.mRootView != null) {
            ViewGroup.LayoutParams p = holder.mRootView.getLayoutParams();
            // Root and gallery both get pager height plus indicator strip, e.g. 810 px plus 15 dp
            // in pixels for a 1080 px row.
            p.height = viewHolder.originHeight + viewHolder.indicatorHeight;
            holder.mRootView.setLayoutParams(p);
        }
        if (holder.galleryView != null) {
            ViewGroup.LayoutParams p = holder.galleryView.getLayoutParams();
            p.height = viewHolder.originHeight + viewHolder.indicatorHeight;
            holder.galleryView.setLayoutParams(p);
        }
    }

    public class ViewHolder extends FocusGroupImmerseRowModel.ViewHolder {
        /**
         * Screen width is the fallback when no view is given. Otherwise the constructor replaces
         * it with 0.75 of the row width, e.g. 1080 px gives 810 px.
         */
        public int originHeight = ScreenUtils2.getAppScreenWidth();
        /**
         * Fixed 15 dp strip reserved below the pager for the indicator.
         */
        public int indicatorHeight = DensityUtils.dpToPx(15.0F);

        public ViewHolder(View view) {
            super(view);
            if (view != null) {
                originHeight = (int) (FocusGroupGroupRowModelWithBottomIndicator.this.getRowWidth() * 0.75);
            }
        }

        @Override
        protected int getIndicatorHeight() {
            // NORMAL indicators report 15 dp, matching indicatorHeight; other types keep the
            // parent's height.
            if (mViewIndicator.getCurrentType() == ViewIndicatorCircle.IndicatorType.NORMAL) {
                return ScreenUtils2.dipToPx(15.0F);
            } else {
                return super.getIndicatorHeight();
            }
        }

        @Override
        public void initIndicator(String bgColor, boolean hasData) {
            super.initIndicator(bgColor, hasData);
            // The pager itself keeps only originHeight, so the extra indicatorHeight given to the
            // outer views leaves room for the indicator underneath.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) galleryView.getViewPager().getLayoutParams();
            layoutParams.height = originHeight;
            galleryView.getViewPager().setLayoutParams(layoutParams);
            if (mRootView != null) {
                ViewGroup.LayoutParams p = mRootView.getLayoutParams();
                p.height = originHeight + indicatorHeight;
                mRootView.setLayoutParams(p);
            }

            if (galleryView != null) {
                ViewGroup.LayoutParams p = galleryView.getLayoutParams();
                p.height = originHeight + indicatorHeight;
                galleryView.setLayoutParams(p);
            }

            if (mViewIndicator != null) {
                // Replaces the indicator's params to pin it at bottom center with the strip
                // height. It then forces the NORMAL type, so getIndicatorHeight reports the same
                // 15 dp.
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams1.height = indicatorHeight;
                mViewIndicator.setLayoutParams(layoutParams1);
                mViewIndicator.setIndicatorType(ViewIndicatorCircle.IndicatorType.NORMAL);
            }

        }
    }

    public FocusGroupGroupRowModelWithBottomIndicator(CardModelHolder cardModelHolder, ICardMode iCardMode, IBlockBuilderFactory iBuilderFactory, int viewType, RowModelType rowModelType, List<Block> blocks, CardLayout.CardRow row) {
        super(cardModelHolder, iCardMode, iBuilderFactory, viewType, rowModelType, blocks, row);
    }

    @Override
    public VH onCreateViewHolder(View view) {
        return (VH) new ViewHolder(view);
    }
}
