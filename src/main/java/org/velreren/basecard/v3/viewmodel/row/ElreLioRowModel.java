/*
 * Builds the header row of the cloud cinema card in code. It stacks a full-width background image,
 * a title image placed below the status bar, a description line and the block views, and lays the
 * blocks out in a row in HD mode and as one centered block otherwise. Binding fills the images and
 * text from the card's kv values. The ViewHolder listens on the main thread for focus-group
 * pull-refresh events and uses each reported height to stretch the background and move the title
 * image down.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.style.unit.Spacing;

import density.DensityUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.common.widget.row.RelativeRowLayout;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.FocusGroupModelPullRefreshMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;

import res.ViewIds;

import app.screen.PopWrapLauncher;

/**
 * 云上影院Row
 */
public class ElreLioRowModel extends CommonRowModel<ElreLioRowModel.ViewHolder> {
    @Override
    protected void onBindBlocksViewData(ViewHolder holder, ICardHelper cardHelper) {
        super.onBindBlocksViewData(holder, cardHelper);
        // Each image source is stored as the view's tag just before loadImage, which is given only
        // the view. The description keeps the default text set in onCreateView unless "top_title"
        // is non-empty.
        holder.mBgView.setTag(getCardHolder().getCard().getValueFromKv("top_bg_img"));
        ImageLoader.loadImage(holder.mBgView);
        holder.mImg2.setTag(getCardHolder().getCard().getValueFromKv("top_title_img"));
        ImageLoader.loadImage(holder.mImg2);
        if (!StringUtils2.isEmpty(getCardHolder().getCard().getValueFromKv("top_title"))) {
            holder.tvDesc.setText(getCardHolder().getCard().getValueFromKv("top_title"));
        }
    }


    public ElreLioRowModel(CardModelHolder cardModelHolder, ICardMode cardMode, IBlockBuilderFactory factory, int type, RowModelType rowModelType, List<Block> list, CardLayout.CardRow cardRow) {
        super(cardModelHolder, cardMode, factory, type, rowModelType, list, cardRow);
    }

    @Override
    protected int onCreateModelType() {
        // The extra "isFirstCard" key goes into the view-type computation, so recycled views are
        // shared only among rows that yield the same type.
        return ViewTypeContainer.getViewType(mCardHolder.getCard(), mRowType, mBlockList, mRow, mAbsBlockModelList, "isFirstCard");
    }

    /**
     * Left empty so spacing-based padding is not applied; the layout's offsets come only from the
     * margins set in onCreateView.
     */
    @Override
    protected void setRowPadding(ViewHolder viewHolder, Spacing spacing) {
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        RelativeRowLayout layout = CardViewHelper.getRelativeRowLayout(parent.getContext());

        QiyiDraweeView qiyiDraweeView = new QiyiDraweeView(parent.getContext());
        qiyiDraweeView.setId(ViewIds.background_image);
        RelativeLayout.LayoutParams bgParam = new
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                ,RelativeLayout.LayoutParams.WRAP_CONTENT);
        qiyiDraweeView.setScaleType(ImageView.ScaleType.FIT_XY);
        qiyiDraweeView.setAspectRatio(1.0f);

        layout.addView(qiyiDraweeView,bgParam);
        // Places the title image below the status bar plus 12 scaled units. The ViewHolder
        // recomputes the same value as its base for pull-refresh offsets, so the two formulas must
        // stay in step.
        int topmargin = (int) (DensityUtils.getStatusBarHeight((Activity) parent.getContext())+ ScreenUtils2.toScreenFloat(12f));
        final ImageView implie = new ImageView(parent.getContext());
        implie.setId(ViewIds.title_image);
        RelativeLayout.LayoutParams rotateParams = new RelativeLayout.LayoutParams(ScreenUtils2.dipToPx(150), ScreenUtils2.dipToPx(60));
        rotateParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rotateParams.topMargin = topmargin;
        layout.addView(implie, rotateParams);
        TextView mText2 = new TextView(parent.getContext());
        mText2.setId(ViewIds.desc_text);
        mText2.setText("尊享线上首发大片，权益五端通享");
        RelativeLayout.LayoutParams text2Param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
                ,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The description is anchored below the title image, and the block views are later
        // anchored below the description, forming a vertical chain.
        text2Param.addRule(RelativeLayout.BELOW, implie.getId());
        text2Param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mText2.setTextColor(-1061950465);
        layout.addView(mText2, text2Param);
        createBlockViews(parent.getContext(), layout);
        // In HD mode, blocks 1 to 3 sit side by side below the text with a 22 dp gap, block 1
        // indented 16 dp. The background's bottom is aligned to block2 so the image spans the
        // block row. Block3 is adjusted only when createBlockViews produced it.
        if (PopWrapLauncher.isHdMode(null)) {
            View view = layout.findViewById(ViewIds.block1);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
            param.addRule(RelativeLayout.BELOW, mText2.getId());
            param.topMargin = ScreenUtils2.dipToPx(22);
            param.leftMargin = ScreenUtils2.dipToPx(16);
            View view1 = layout.findViewById(ViewIds.block2);
            RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) view1.getLayoutParams();
            param1.addRule(RelativeLayout.BELOW, mText2.getId());
            param1.topMargin = ScreenUtils2.dipToPx(22);
            View view2 = layout.findViewById(ViewIds.block3);
            if (view2 != null) {
                RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) view2.getLayoutParams();
                param2.addRule(RelativeLayout.BELOW, mText2.getId());
                param2.topMargin = ScreenUtils2.dipToPx(22);
            }
            bgParam.addRule(RelativeLayout.ALIGN_BOTTOM, ViewIds.block2);
        } else {
            View view = layout.findViewById(ViewIds.block1);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
            param.addRule(RelativeLayout.BELOW, mText2.getId());
            param.addRule(RelativeLayout.CENTER_HORIZONTAL);
            param.topMargin = ScreenUtils2.dipToPx(22);
        }
        return layout;
    }

    public static class ViewHolder extends CommonRowModel.ViewHolder {
        /**
         * Latest pull-refresh height, kept between events.
         */
        int mCurrentHeight;
        int mImg2TopMargin;
        /**
         * These field initializers run after super(itemView) returns, so findViewById can only
         * work if the superclass constructor has already stored the root view.
         */
        ImageView mBgView = (ImageView) findViewById(ViewIds.background_image);
        View mBlock1RootView = (View) findViewById(ViewIds.block1);
        TextView tvDesc = (TextView) findViewById(ViewIds.desc_text);
        ImageView mImg2 = (ImageView) findViewById(ViewIds.title_image);


        public ViewHolder(View itemView) {
            super(itemView);
            mImg2TopMargin = (int) (DensityUtils.getStatusBarHeight((Activity) itemView.getContext()) + ScreenUtils2.toScreenFloat(12f));
        }

        @Override
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleFocusGroupPullRefreshEventBusMessage(FocusGroupModelPullRefreshMessageEvent event) {
            // The background's height is the pull height plus the row width; for example, a 120 px
            // pull on a 1080 px row gives 1200 px. The title image moves down by the same pull,
            // for example from a 108 px base margin to 228 px.
            mCurrentHeight = event.getHeight();

            //设置云上影院的背景图
            if (mBgView != null) {
                RelativeLayout.LayoutParams bgHeight = (RelativeLayout.LayoutParams) mBgView.getLayoutParams();
                // The cast assumes this holder is bound to a ElreLioRowModel.
                bgHeight.height = mCurrentHeight + ((ElreLioRowModel) getCurrentModel()).getRowWidth();
                mBgView.setLayoutParams(bgHeight);
            }

            //设置云上影城的img2
            if (mImg2 != null) {
                RelativeLayout.LayoutParams imgtop = (RelativeLayout.LayoutParams) mImg2.getLayoutParams();
                imgtop.topMargin = mImg2TopMargin + mCurrentHeight;
                mImg2.setLayoutParams(imgtop);
            }
        }

    }
}
