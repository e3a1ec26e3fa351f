/*
 * Shows a horizontally scrolling row whose trailing block of view type 740 becomes a drag footer
 * instead of a normal item. extractDisplayBlocks moves that block into mFootModel, and
 * beforeNotifyDataSetChanged tells the holder whether a footer exists. HorizontalScrollFootAdapter
 * appends one placeholder item whose width and layout depend on that flag. On bind, the footer
 * view is placed in a DragFooterView inside a HorizontalDragLayout, and resetPosition uses the
 * placeholder's on-screen position to show or hide the footer. When the card's key-value pairs
 * name a title picture, the holder also shows a title poster over a gradient background that
 * shifts sideways as the list scrolls.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.component.QYScaleImageView;
import com.velreren.qyui.component.token.TokenHolder;

import theme.ThemeHelper;

import java.util.List;

import screen.size.ScreenSizes;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.horizontaldragscrolling.DragFooterView;
import org.velreren.basecard.v3.widget.horizontaldragscrolling.HorizontalDragContentRecycleView;
import org.velreren.basecard.v3.widget.horizontaldragscrolling.HorizontalDragLayout;
import org.velreren.basecore.imageloader.ImageLoader;

import res.LayoutIds;
import res.ViewIds;

import app.switches.SwitchCenter;

import app.logging.Logger2;

public class HorizontalScrollAutoFootRowModel extends HorizontalScrollRowModel<HorizontalScrollAutoFootRowModel.ViewHolder> {

    /**
     * Footer block model. It is set by extractDisplayBlocks or updateFootModel, and null means the
     * row has no drag footer.
     */
    private AbsBlockModel mFootModel;
    private static final String TAG = "HorizontalScrollAutoFootRowModel";
    /**
     * Width returned from getBizReservedWidth, 16dp in pixels.
     */
    private int mBizReservedWidth = ScreenUtils2.dipToPx(16.0F);
    /**
     * 10dp in pixels. It is the top margin of the drag layout when a title is shown, and the
     * largest left offset the gradient background may take.
     */
    private static final int TITLE_LEFT_GAP = ScreenUtils2.dipToPx(10.0F);
    /**
     * Card of this row, passed to each ViewHolder so it can look up the title picture keys.
     */
    private Card mCard;

    public HorizontalScrollAutoFootRowModel(CardModelHolder cardModelHolder, ICardMode cardMode, IBlockBuilderFactory builderFactory, int row, RowModelType rowModelType, List<Block> list, CardLayout.CardRow card) {
        super(cardModelHolder, cardMode, builderFactory, row, rowModelType, list, card);
        mCard = cardModelHolder.getCard();
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // With no blocks, no view is created and null is returned.
        if (CollectionUtils.isCollectionEmpty(mBlockList)) {
            return null;
        }

        return createViewFromLayoutFile(parent, getViewLayoutId());
    }

    @Override
    protected BaseAdapter createBaseAdapter(HorizontalScrollRowModel.ViewHolder holder, ICardHelper cardHelper) {
        // The footer adapter adds one trailing placeholder item after the block items.
        return new HorizontalScrollFootAdapter(holder, cardHelper, holder.recyclerView, mRow);
    }

    @Override
    protected List<AbsBlockModel> extractDisplayBlocks() {
        // a trailing block of view type 740 is taken out of the list and shown as the drag footer
        if (null == mFootModel) {
            // Extraction happens only while mFootModel is null, so later calls do not remove
            // another trailing block. The footer is removed from mAbsBlockModelList before the
            // superclass builds the display list, so it never appears as a regular item.
            if (!CollectionUtils.isCollectionEmpty(mAbsBlockModelList)) {
                int size = mAbsBlockModelList.size();
                AbsBlockModel last = mAbsBlockModelList.get(size - 1);
                if (last.getBlockViewType() == 740) {
                    mAbsBlockModelList.remove(size - 1);
                    mFootModel = last;
                }
            }
        }

        return super.extractDisplayBlocks();
    }

    @Override
    public int getBizReservedWidth() {
        return mBizReservedWidth;
    }

    @Override
    protected int getViewLayoutId() {
        return LayoutIds.horizontal_drag_scroll_row;
    }

    @Override
    protected void onBindBlocksViewData(ViewHolder holder, ICardHelper helper) {
        super.onBindBlocksViewData(holder, helper);
        if (null != mFootModel) {
            // The first bind on a holder sets up the drag layout and the footer view once. Later
            // binds reuse them, re-attach the drag footer and re-sync the footer position.
            if (null == holder.mFootViewHolder) {
                // The footer view is created against the row root and then centred in the footer
                // container at wrap-content size.
                View footView = mFootModel.createView((ViewGroup) holder.mRootView);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                // Drag wiring and the title/gradient setup run only here, once per holder.
                holder.initDragLayoutConfig();
                holder.initGradientBgView();
                holder.mFootViewContainer.setVisibility(View.VISIBLE);
                holder.mFootViewContainer.addView(footView, params);
                holder.mFootViewContainer.setContentView(footView);
                holder.mFootViewHolder = mFootModel.createViewHolder(footView);
                // The footer's holder shares the row adapter and points back to this row holder as
                // its parent.
                holder.mFootViewHolder.setAdapter(holder.getAdapter());
                holder.mFootViewHolder.setParentHolder(holder);
            } else {
                // Holders are reused across rows, and a bind without a footer clears the drag
                // footer and hides the container, so both are restored here. The 44 width matches
                // initDragLayoutConfig.
                holder.mHorizontalDragLayout.setDragFooter(holder.mFootViewContainer);
                holder.mHorizontalDragLayout.setDefuseShowWidth(ScreenUtils2.toScreenInt(44));
                holder.mFootViewContainer.setVisibility(View.VISIBLE);
                // checkPosition runs first, and resetPosition then posts the visibility check for
                // after layout.
                holder.mHorizontalDragLayout.checkPosition();
                holder.resetPosition();
            }

            // The footer is bound on every pass, after its view and holder are known to exist.
            mFootModel.bindViewData(holder, holder.mFootViewHolder, helper);
        } else {
            // Without a footer, the drag layout loses its footer and defuse width and the
            // container is hidden, so a reused holder shows no stale footer.
            holder.mHorizontalDragLayout.setDragFooter(null);
            holder.mHorizontalDragLayout.setDefuseShowWidth(0);
            holder.mFootViewContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void beforeNotifyDataSetChanged(ViewHolder holder, BaseAdapter adapter) {
        // The flag decides which placeholder type HorizontalScrollFootAdapter.getItemViewType
        // reports for the last position, so it must be set before the adapter refreshes.
        holder.setHasDragView(null != mFootModel);
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        int extraLayoutSize = 0;
        // Prefetch tuning is on for any switch value other than "0", including a missing value.
        boolean enable = !"0".equals(SwitchCenter.getSwitchQuery().getValue("enable_dynamic_set_prefetch"));
        if (enable && null != mRow) {
            // An unparsable ratio becomes 0 and leaves extraLayoutSize at 0. A ratio of 40 gives
            // (int) (100 / 40 + 1) = 3, while 100 gives 2, which the ViewHolder ignores because it
            // only applies counts above 2.
            float ratio = NumberUtils.parseFloat(mRow.getRatio(), 0.0F);
            if (ratio > 0) {
                extraLayoutSize = (int) (100 / ratio + 1);
            }
        }
        return new ViewHolder(itemView, extraLayoutSize, mCard);
    }

    @Override
    protected void doSomeChangeForRow(ViewHolder viewHolder, ICardHelper iCardHelper) {
        if (null != viewHolder.mFootViewContainer) {
            // Called per row change to let the footer container recompute its height.
            viewHolder.mFootViewContainer.resetViewHeight();
        }
    }

    /**
     * Replaces the footer model directly. extractDisplayBlocks only extracts while this is null,
     * so a non-null model set here stops later extraction.
     */
    public void updateFootModel(AbsBlockModel model) {
        this.mFootModel = model;
    }

    static class HorizontalScrollFootAdapter extends BaseAdapter {
        /**
         * Most recently created placeholder holder. resetPosition and the scroll listener read it
         * to find the placeholder on screen.
         */
        public FakeViewHolder fakeViewHolder;

        public HorizontalScrollFootAdapter(AbsRowModelBlock.ViewHolder viewHolder, ICardHelper cardHelper, ViewGroup parent, CardLayout.CardRow row) {
            super(viewHolder, cardHelper, parent, row);
        }

        static class FakeViewHolder extends RecyclerView.ViewHolder {
            public FrameLayout rootView;

            public FakeViewHolder(View itemView, int i, int scalrImageIconWidth, int rowMargin) {
                super(itemView);
                rootView = (FrameLayout) itemView.findViewById(ViewIds.fake_root);
                ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
                // Placeholder width is the sum of the three arguments. The drag case gives 44dp +
                // last gap + row margin, and the plain case gives the row margin only.
                layoutParams.width = i + scalrImageIconWidth + rowMargin;
            }
        }

        @Override
        public int getItemCount() {
            // Always one extra item for the placeholder, even when the base adapter has no items.
            return super.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int i) {
            // Only the last position is special. It gets the drag placeholder type when the holder
            // has a drag view and the plain type otherwise, and all other positions use the base
            // types. The cast requires the adapter's row holder to be this class's ViewHolder.
            if (((HorizontalScrollAutoFootRowModel.ViewHolder) absRowviewHolder).isHasDragView) {
                if (i == getItemCount() - 1) {
                    return -1008611;
                }
            } else {
                if (i == getItemCount() - 1) {
                    return -1008612;
                }
            }
            return super.getItemViewType(i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The two placeholder types inflate different layouts and widths. Both store the new
            // holder in fakeViewHolder, so only the latest placeholder is tracked.
            if (i == -1008611) {
                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                View fakeView = inflater.inflate(LayoutIds.fake_foot_drag, viewGroup, false);
                fakeViewHolder = new FakeViewHolder(fakeView, ScreenUtils2.dipToPx(44.0F), (int) TokenHolder.tokens.getLastGap(),
                        (int) TokenHolder.tokens.getRowMargin());
                return fakeViewHolder;
            } else if (i == -1008612) {
                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                View fakeView = inflater.inflate(LayoutIds.fake_foot, viewGroup, false);
                fakeViewHolder = new FakeViewHolder(fakeView, 0, 0,
                        (int) TokenHolder.tokens.getRowMargin());
                return fakeViewHolder;
            }
            return super.onCreateViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            super.onBindViewHolder(viewHolder, i);
        }
    }

    /**
     * Row holder with the footer container, drag layout, footer block holder, and optional title
     * poster and gradient background.
     */
    static class ViewHolder extends HorizontalScrollRowModel.ViewHolder {
        DragFooterView mFootViewContainer;
        HorizontalDragLayout mHorizontalDragLayout;
        BlockViewHolder mFootViewHolder;
        View mGradientBg;
        QYScaleImageView mTitlePoster;
        /**
         * Defaults to true until beforeNotifyDataSetChanged sets it from whether a footer model
         * exists.
         */
        boolean isHasDragView = true;
        private boolean isDark = false;
        private final int mDragMaxOffSet = TITLE_LEFT_GAP;
        private Card mCard;

        public ViewHolder(View itemView, int layoutPrefetchItemCount, Card card) {
            super(itemView);
            mCard = card;
            // Theme is read once at construction. It selects between the "title_pic" and
            // "title_pic_dark" keys and between the gradient colour sets.
            isDark = ThemeHelper.isDarkMode(itemView.getContext());
            mFootViewContainer = (DragFooterView) findViewById(ViewIds.foot_view_container);
            mHorizontalDragLayout = (HorizontalDragLayout) findViewById(ViewIds.horizontal_drag_layout);
            layoutManager = new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            mGradientBg = (View) findViewById(ViewIds.gradient_bg);
            mTitlePoster = (QYScaleImageView) findViewById(ViewIds.title_poster);

            // Initial prefetch is only raised for counts above 2, and the layout manager is set
            // again afterwards.
            if (layoutManager instanceof LinearLayoutManager) {
                if (layoutPrefetchItemCount > 2) {
                    ((LinearLayoutManager) layoutManager).setInitialPrefetchItemCount(layoutPrefetchItemCount);
                }
            }
            recyclerView.setLayoutManager(layoutManager);
            // Left padding equal to the row margin offsets the first item.
            recyclerView.setPadding((int) TokenHolder.tokens.getRowMargin(), 0, 0, 0);
        }

        public void resetPosition() {
            // Posting defers the check to a later message on the calling thread's looper, so the
            // placeholder's position reflects the current layout.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    HorizontalScrollFootAdapter.FakeViewHolder fakeViewHolder = ((HorizontalScrollFootAdapter) adapter).fakeViewHolder;
                    // The check is skipped when no placeholder exists or it is not attached,
                    // because its screen location would be meaningless.
                    if (null == fakeViewHolder || null == fakeViewHolder.rootView || !fakeViewHolder.rootView.isAttachedToWindow()) {
                        return;
                    }
                    int[] location = new int[2];
                    fakeViewHolder.rootView.getLocationOnScreen(location);
                    mHorizontalDragLayout.pretendScroll(location[0]);
                    // A positive gap means the placeholder starts inside the drag layout's width.
                    // With width 1080 and x 1000 the gap is 80, so the footer is shown; with x
                    // 1200 it is -120, so the footer is hidden.
                    int minGap = mHorizontalDragLayout.getWidth() - location[0];
                    if (minGap > 0) {
                        Logger2.log(TAG, "minGap > 0");
                        if (mFootViewContainer.getVisibility() != View.VISIBLE) {
                            Logger2.log(TAG, "mFootViewContainer VISIBLE");
                            mFootViewContainer.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (mFootViewContainer.getVisibility() == View.VISIBLE) {
                            Logger2.log(TAG, "mFootViewContainer GONE");
                            mFootViewContainer.setVisibility(View.GONE);
                        }
                    }

                }
            });
        }

        private void setHasDragView(boolean has) {
            this.isHasDragView = has;
        }

        private void initDragLayoutConfig() {
            // The footer moves in sync with the list. Its minimum, threshold and maximum widths of
            // 44, 50 and 69 go through ScreenUtils2.toScreenInt.
            mFootViewContainer.bindSyncMoveView(recyclerView);
            mFootViewContainer.setMiniWidth(ScreenUtils2.toScreenInt(44));
            mFootViewContainer.setThresholdWidth(ScreenUtils2.toScreenInt(50));
            mFootViewContainer.setMaxWidth(ScreenUtils2.toScreenInt(69));
            mHorizontalDragLayout.setDragFooter(mFootViewContainer);
            mHorizontalDragLayout.setContentView(recyclerView);
            mHorizontalDragLayout.setDefuseShowWidth(ScreenUtils2.toScreenInt(44));
            mHorizontalDragLayout.setLastGap((int) TokenHolder.tokens.getLastGap());
            ((HorizontalDragContentRecycleView) recyclerView).mMyRecyclerViewListener =
                    new HorizontalDragContentRecycleView.DragRecyclerViewListener() {
                        @Override
                        public void onMyRecyclerViewSizeChange() {
                            mHorizontalDragLayout.checkPosition();
                            resetPosition();
                        }
                    };
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // The gradient follows on every scroll, even when there is no placeholder.
                    followMovingBg(recyclerView);
                    HorizontalScrollFootAdapter.FakeViewHolder fakeViewHolder = ((HorizontalScrollFootAdapter) adapter).fakeViewHolder;

                    if (null == fakeViewHolder || null == fakeViewHolder.rootView || !fakeViewHolder.rootView.isAttachedToWindow()) {
                        return;
                    }
                    resetPosition();

                    // This runs on each scroll event with an attached placeholder. Every such
                    // event replaces the placeholder's click listener and calls sendShowPingBack.
                    if (mFootViewContainer.getDragChangeListener() != null) {
                        fakeViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A tap on the placeholder is reported to the drag listener as a
                                // release.
                                mFootViewContainer.getDragChangeListener().isReleasedStatus(true, false);
                            }
                        });
                        mFootViewContainer.getDragChangeListener().sendShowPingBack();
                    }
                }
            });
        }

        /**
         * A title is shown only when there is a card, its key-value map is non-empty, and the
         * theme-matching title picture value is non-empty.
         */
        private boolean ifNeedAddTitle() {
            if (null == mCard) return false;
            if (CollectionUtils.isMapEmpty(mCard.kvPair)) return false;
            if (StringUtils2.isEmpty(mCard.getValueFromKv(isDark ? "title_pic_dark" : "title_pic")))
                return false;
            return true;
        }

        private void initGradientBgView() {
            // Without a title, both title views are hidden and the drag layout is pinned to the
            // parent's top (0 is the parent id) with no margin.
            if (!ifNeedAddTitle()) {
                mGradientBg.setVisibility(View.GONE);
                mTitlePoster.setVisibility(View.GONE);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mHorizontalDragLayout.getLayoutParams();
                layoutParams.topToTop = 0;
                layoutParams.topMargin = 0;
                mHorizontalDragLayout.setLayoutParams(layoutParams);
                return;
            }
            mGradientBg.setVisibility(View.VISIBLE);
            mTitlePoster.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mHorizontalDragLayout.getLayoutParams();
            // With a title, the drag layout's top aligns to the gradient background's top, offset
            // by TITLE_LEFT_GAP.
            layoutParams.topToTop = ViewIds.gradient_bg;
            layoutParams.topMargin = TITLE_LEFT_GAP;
            mHorizontalDragLayout.setLayoutParams(layoutParams);
            // The tag holds the same key-value entry that ifNeedAddTitle checked, so it is
            // non-empty here.
            mTitlePoster.setTag(mCard.getValueFromKv(isDark ? "title_pic_dark" : "title_pic"));
            ImageLoader.loadImage(mTitlePoster);
            ViewGroup.LayoutParams layoutParams1 = mGradientBg.getLayoutParams();
            // The gradient spans the full screen width, so it still covers the row when it is
            // shifted left by followMovingBg.
            layoutParams1.width = ScreenSizes.getScreenWidth(mGradientBg.getContext());
            mGradientBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on first layout, so the background is built
                    // once, from the first measured height.
                    mGradientBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int height = mGradientBg.getHeight();
                    GradientDrawable mValueAnimatorGradientDrawable = new GradientDrawable();
                    int[] colors = isDark ? new int[]{0xff172621, 0x99293b2b, 0x1a0f4d47} : new int[]{0xffb1f2dc, 0x99ccffd0, 0x22c4fffa};
                    mValueAnimatorGradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                    mValueAnimatorGradientDrawable.setColors(colors);
                    GradientDrawable gradientDrawable2 = new GradientDrawable();
                    int[] gradient2_colors = isDark ? new int[]{0xff000000, 0x00000000} : new int[]{0xffffffff, 0x00ffffff};
                    gradientDrawable2.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
                    gradientDrawable2.setColors(gradient2_colors);
                    // Layer 0 is a left-to-right three-colour gradient. Layer 1 is a bottom-to-top
                    // fade drawn over it.
                    Drawable[] drawarray = {mValueAnimatorGradientDrawable, gradientDrawable2};
                    LayerDrawable layerDrawable = new LayerDrawable(drawarray);
                    // The fade is inset from the top by the height minus 100dp, so it covers only
                    // the bottom 100dp. For a 600px view at 3x density, the inset is 300px.
                    layerDrawable.setLayerInset(1, 0, height - ScreenUtils2.dipToPx(100.0F), 0, 0);
                    mGradientBg.setBackground(layerDrawable);
                }
            });
        }

        /**
         * Shifts the gradient background by the first visible child's left edge, clamped to the
         * range from 0 to mDragMaxOffSet. With a 30px limit, a left edge of 45 gives 30, -20 gives
         * 0, and 12 gives 12.
         */
        private void followMovingBg(RecyclerView recyclerView) {
            if (!ifNeedAddTitle()) return;
            Rect rect = new Rect();
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return;
            }
            View childAt = layoutManager.getChildAt(0);
            if (childAt == null) {
                return;
            }
            childAt.getGlobalVisibleRect(rect);
            int targetMarginLeft = rect.left >= 0 ? rect.left : 0;
            targetMarginLeft = targetMarginLeft > mDragMaxOffSet ? mDragMaxOffSet : targetMarginLeft;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mGradientBg.getLayoutParams();
            // Layout params are reapplied only when the margin changes, which avoids a layout
            // request on every scroll event.
            if (params.leftMargin != targetMarginLeft) {
                params.leftMargin = targetMarginLeft;
                mGradientBg.setLayoutParams(params);
            }
        }
    }
}
