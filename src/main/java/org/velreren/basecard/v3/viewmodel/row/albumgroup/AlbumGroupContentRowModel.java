/*
 * Horizontally scrolling row of album-group content that saves and restores scroll state per tab
 * through the static AlbumGroupUtils store, keyed by tab index strings. When the list comes to
 * rest, the view holder's listener saves the visible item position and its left offset under the
 * current tab, but not when the current tab is the playing tab. setCenterPos and
 * setCenterItemWidth save the centering position and offset under the playing tab instead, and
 * pass centering on to the base row only when the current tab is the playing one. A tail block
 * taken from the card's top banner can sit to the right of the list, and showing it moves the row
 * padding between the root view and the RecyclerView.
 */
package org.velreren.basecard.v3.viewmodel.row.albumgroup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.qyui.style.unit.Spacing;

import density.DensityUtils;

import recycler.RecyclerPositionUtils;

import java.util.List;

import org.velreren.basecard.common.utils.CardViewUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.HorizontalScrollRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

import app.logging.Logger2;

public class AlbumGroupContentRowModel extends HorizontalScrollRowModel {

    /**
     * Set in createRecyclerView; while it is null, setCenterItemWidth cannot measure a child and
     * uses the width it was given.
     */
    private RecyclerView mRecyclerView;

    /**
     * Pixel value of 6dp, computed on first use by the last-item decoration; -1 means it has not
     * been computed yet.
     */
    private int dp6 = -1;

    public AlbumGroupContentRowModel(CardModelHolder holder, ICardMode cardMode, IBlockBuilderFactory factory, int cardColumn, RowModelType rowType, List<Block> blocks, CardLayout.CardRow row) {
        super(holder, cardMode, factory, cardColumn, rowType, blocks, row);
    }

    @Override
    protected RecyclerView createRecyclerView(Context context) {
        RecyclerView recyclerView = super.createRecyclerView(context);
        mRecyclerView = recyclerView;
        return recyclerView;
    }

    @Override
    public int getModelType() {
        // Zero means unset, so the view type lookup runs once and is cached in mModelType; the
        // base implementation then produces the returned value.
        if (mModelType == 0){
            mModelType = ViewTypeContainer.getViewType(
                    mCardHolder.getCard(),
                    mRowType,
                    getCardHolder().getCard().blockList,
                    null,
                    getCardHolder().getCard().card_Type
            );
        }
        return super.getModelType();
    }

    public class RowModelViewHolder extends ViewHolder {

        /**
         * When scrolling stops, saves the current tab's state: the item position from
         * RecyclerPositionUtils, and that item's left edge minus the inset it would have at rest,
         * so a later restore can return to the same place.
         */
        private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView != null && recyclerView.getChildCount() != 0) {
                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        // The playing tab's position and offset are written by setCenterPos and
                        // setCenterItemWidth, so a user scroll does not overwrite them here.
                        if (TextUtils.equals(AlbumGroupUtils.getCurTabIndex(), AlbumGroupUtils.getCurPlayTabIndex())) {
                            return;
                        }
                        int leftPadding = 0;
                        if (mRowMarginStyle != null && mRowMarginStyle.getMargin() != null) {
                            leftPadding = mRowMarginStyle.getMargin().getLeft();
                        }
                        int lastPos = RecyclerPositionUtils.getVisibleItemPosition(recyclerView);
                        View lastView = ((LinearLayoutManager) recyclerView.getLayoutManager()).findViewByPosition(lastPos);
                        if (lastView == null) {
                            return;
                        }
                        int blockMargin = mBlockMargin;
                        // The expected inset is the row margin's left value, plus the block margin
                        // for any item after the first. Example: margin 12, block margin 8, item 3
                        // with its left edge at 40 gives a saved offset of 40 - 20 = 20.
                        int realOffset = leftPadding;
                        if (lastPos != 0) {
                            realOffset += blockMargin;
                        }
                        AlbumGroupUtils.setContentPosition(AlbumGroupUtils.getCurTabIndex(), RecyclerPositionUtils.getVisibleItemPosition(recyclerView));
                        AlbumGroupUtils.setContentOffset(AlbumGroupUtils.getCurTabIndex(), lastView.getLeft() - realOffset);
                        Logger2.log("AlbumGroup_POSITION", "onScrollStateChanged ："
                                + " tabIndex -> " + AlbumGroupUtils.getCurTabIndex()
                                + " | setContentPosition -> " + RecyclerPositionUtils.getVisibleItemPosition(recyclerView));
                    }
                }
            }
        };

        @SuppressLint("ClickableViewAccessibility")
        public RowModelViewHolder(View rootView) {
            super(rootView);
            // remove first so the listener is never registered twice
            recyclerView.removeOnScrollListener(mScrollListener);
            recyclerView.addOnScrollListener(mScrollListener);
        }

        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new RowModelViewHolder(rootView);
    }

    @Override
    protected void setBackground(ViewHolder holder) {
        super.setBackground(holder);
    }

    @Override
    protected void onBindBlocksViewData(ViewHolder viewHolder, ICardHelper cardHelper) {
        super.onBindBlocksViewData(viewHolder, cardHelper);
    }

    /**
     * Shows a tail block only when all of these hold: the row supports a right float view,
     * canShowRightFloatMore allows it for this context, and isEmptyTxtBlock does not reject the
     * block. With a tail, the top, right and bottom padding go on the root view and only the left
     * padding goes on the list, so the tail sits beside the list inside the padded area. Without a
     * tail, all padding moves to the list and the right view is hidden.
     */
    @Override
    protected void onBindTailBlockModel(ViewHolder holder, ICardHelper cardHelper, RecyclerView innerView) {
        boolean isSupportRightFloatView = isSupportRightFloatView();

        AbsBlockModel tailBlock = null;
        if (isSupportRightFloatView) {
            tailBlock = getTailBlock();
            if (!canShowRightFloatMore(innerView.getContext()) || isEmptyTxtBlock(tailBlock)) {
                tailBlock = null;
            }
        }
        if (holder != null) {
            if (holder.mRightView != null && tailBlock != null && mTailBlockViewHolder == null) {
                // The holder is cached on the model, so only the first bind that has a tail
                // creates it and later binds reuse it.
                mTailBlockViewHolder = tailBlock.createViewHolder(holder.mRightView);
            }

            int rowLeft = mRowPadding == null ? 0 : mRowPadding.getLeft();
            int rowTop = mRowPadding == null ? 0 : mRowPadding.getTop();
            int rowRight = mRowPadding == null ? 0 : mRowPadding.getRight();
            int rowBottom = mRowPadding == null ? 0 : mRowPadding.getBottom();

            if (tailBlock != null && mTailBlockViewHolder != null) {
                CardViewUtils.show(holder.mRightView);
                if (holder.mRootView != null) {
                    holder.mRootView.setPadding(0, rowTop, rowRight, rowBottom);
                }
                if (holder.recyclerView != null) {
                    holder.recyclerView.setPadding(rowLeft, 0, 0, 0);
                }
                mTailBlockViewHolder.setAdapter(holder.getAdapter());
                tailBlock.bindViewData(holder, mTailBlockViewHolder, cardHelper);
            } else {
                if (holder.mRootView != null) {
                    holder.mRootView.setPadding(0, 0, 0, 0);
                }
                if (holder.recyclerView != null) {
                    holder.recyclerView.setPadding(rowLeft, rowTop, rowRight, rowBottom);
                }
                CardViewUtils.hide(holder.mRightView);
            }
        }
    }

    @Override
    public AbsBlockModel getTailBlock() {
        // Builds a new tail model from the first left block of the card's top banner on each call.
        // It does so only when the row has block models, and returns null otherwise.
        if (!CollectionUtils.isCollectionEmpty(mAbsBlockModelList) &&
                mCard != null && mCard.topBanner != null && !CollectionUtils.isCollectionEmpty(mCard.topBanner.leftBlockList)) {
            Block tailBlock = mCard.topBanner.leftBlockList.get(0);
            return new StaticNativeTailModel(this, mRow, tailBlock, getTailBlockButton(tailBlock), createBlockParams(0));
        }
        return null;
    }

    @Override
    public boolean onInitTailView(View tailView, RelativeLayout tailLayout, RecyclerView rowView) {
        HorizontalScrollRowModel.initRightView(tailView, tailLayout, rowView);
        return true;
    }

    @Override
    public void setCenterItemWidth(int itemWidth) {
        // prefer the measured width of the first child over the given item width
        if (mRecyclerView != null && mRecyclerView.getChildAt(0) != null) {
            int width = mRecyclerView.getChildAt(0).getWidth();
            if (width > 0) {
                itemWidth = width;
            }
        }
        // only the tab that is currently playing centers itself
        if (TextUtils.equals(AlbumGroupUtils.getCurTabIndex(), AlbumGroupUtils.getCurPlayTabIndex())) {
            super.setCenterItemWidth(itemWidth);
        }
        // This offset centers an item on screen and is stored for the playing tab whether or not
        // that tab is current. Example: a screen 1080 wide and an item 300 wide give 540 - 150 =
        // 390. Both halves use integer division.
        int offset = ScreenUtils2.getAppScreenWidth() / 2 - itemWidth / 2;
        AlbumGroupUtils.setContentOffset(AlbumGroupUtils.getCurPlayTabIndex(), offset);
        if (Logger2.isDebug()) {
            Logger2.log("AlbumGroup_POSITION", "setCenterItemWidth ："
                    + " isCurPlayTab -> " + TextUtils.equals(AlbumGroupUtils.getCurTabIndex(), AlbumGroupUtils.getCurPlayTabIndex())
                    + " | tabIndex -> " + AlbumGroupUtils.getCurPlayTabIndex()
                    + " | setContentOffset -> " + offset);
        }
    }

    @Override
    public void setCenterPos(int centerPos) {
        if (TextUtils.equals(AlbumGroupUtils.getCurTabIndex(), AlbumGroupUtils.getCurPlayTabIndex())) {
            super.setCenterPos(centerPos);
        }
        AlbumGroupUtils.setContentPosition(AlbumGroupUtils.getCurPlayTabIndex(), centerPos);
        if (Logger2.isDebug()) {
            Logger2.log("AlbumGroup_POSITION", "setCenterPos ："
                    + " isCurPlayTab -> " + TextUtils.equals(AlbumGroupUtils.getCurTabIndex(), AlbumGroupUtils.getCurPlayTabIndex())
                    + " | tabIndex -> " + AlbumGroupUtils.getCurPlayTabIndex()
                    + " | setContentPosition -> " + centerPos);
        }
    }

    @Override
    protected void setRowPadding(ViewHolder holder, Spacing spacing) {
        // After the base padding, applies the same split used for a visible tail when the row
        // supports a right float view: left padding on the list, and the rest on the root view.
        super.setRowPadding(holder, spacing);
        if (isSupportRightFloatView() && holder.mRootView != null && holder.recyclerView != null) {
            int rowLeft = spacing == null ? 0 : spacing.getLeft();
            int rowTop = spacing == null ? 0 : spacing.getTop();
            int rowRight = spacing == null ? 0 : spacing.getRight();
            int rowBottom = spacing == null ? 0 : spacing.getBottom();
            holder.mRootView.setPadding(0, rowTop, rowRight, rowBottom);
            holder.recyclerView.setPadding(rowLeft, 0, 0, 0);
        }
    }

    @Override
    public void setLastItemDecoration(final ViewHolder viewHolder) {
        if (viewHolder instanceof RowModelViewHolder && viewHolder.recyclerView != null) {
            viewHolder.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    if (viewHolder.adapter != null) {
                        int position = parent.getChildAdapterPosition(view);
                        if (position == viewHolder.adapter.getLastPosition()) {
                            if (dp6 == -1) {
                                dp6 = DensityUtils.dipToPx(viewHolder.recyclerView.getContext(), 6.0F);
                            }

                            if (viewHolder.mRightView != null && viewHolder.mRightView.getVisibility() == View.VISIBLE) {
                                if (mBlockMargin - dp6 > 0) {
                                    outRect.right = mBlockMargin - dp6;
                                }
                            } else if ((viewHolder.mRightView != null && View.GONE == viewHolder.mRightView.getVisibility()) || mRemovePaddingRight > 0) {
                                outRect.right = 0;
                            }
                        }
                    }
                }
            });
        }
    }
}
