/*
 * Shows a row's blocks inside a horizontally scrolling GalleryRecyclerView with auto scroll,
 * instead of creating block views in the row container. On bind, the row width is mapped to a
 * screen type whose column count is stored in screenColumn; the holder then passes the card
 * helper, this row, the block models and the column count to the gallery and tries to start auto
 * scrolling. getBlockWidth and getRowHeight size the gallery's blocks from the row width and that
 * stored column count. The holder starts and stops auto scroll on visibility, pause and resume
 * events, and forwards lifecycle, attach and detach events to gallery children whose tags
 * implement the listener interfaces. mSelectedIndex chooses the one block reported as visible and
 * checked for ads.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.mixui.screeninfo.ScreenType;
import com.velreren.qyui.screen.ScreenUtils2;

import density.DensityUtils;

import card.viewholder.BaseCardViewHolder;
import card.viewholder.LifecycleListener;
import card.viewholder.ViewAttachListener;
import card.viewholder.ViewDetachListener;


import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.FocusGroupModelMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mix.cardlayout.row.impl.ScreenTypeAverageRowTransform;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.GalleryRecyclerView;

import res.LayoutIds;
import res.ViewIds;

import app.logging.Logger2;

public class GalleryRecyclerViewRowModel<VH extends GalleryRecyclerViewRowModel.ViewHolder> extends CommonRowModel<VH> {


    private static final String TAG = "GalleryRecyclerViewRowModel";
    /**
     * Gap between neighbouring blocks, 8 dp converted to pixels once when the class loads.
     */
    public static final int BLOCK_GAP_DP = DensityUtils.dpToPx(null, 8.0F);
    /**
     * Horizontal margin of the row on each side, 16 dp in pixels.
     */
    public static final int ROW_MRIGIN = DensityUtils.dpToPx(null, 16.0F);

    private int mSelectedIndex = 0;
    /**
     * Stays 1 until the first bind, so getBlockWidth and getRowHeight called earlier compute as
     * for one column.
     */
    private int screenColumn = 1;

    public GalleryRecyclerViewRowModel(CardModelHolder cardModelHolder, ICardMode iCardMode, IBlockBuilderFactory blockBuilderFactory, final int rowPosition,
            RowModelType type, List<Block> blockList, CardLayout.CardRow row) {
        super(cardModelHolder, iCardMode, blockBuilderFactory, rowPosition, type, blockList, row);
    }

    private int getRowWidthWithoutMargin(Context context) {
        // The gallery's side margins are ROW_MRIGIN minus half a gap each, so its width is the row
        // width minus two margins plus one gap; with a 1000 px row, 24 px gap and 48 px margin
        // that is 1000 + 24 - 96 = 928.
        return getRowWidth(context) + BLOCK_GAP_DP - ROW_MRIGIN * 2;
    }

    /**
     * 这里做空处理，block将在{@link GalleryRecyclerViewRowModel.ViewHolder#updateBlockModelList}时创建
     */
    @Override
    protected void createBlockViews(Context context, ViewGroup blockContainer) {
        // empty intentionally.
    }

    @Override
    protected void onBindBlocksViewData(VH holder, ICardHelper cardHelper) {
        // The screen type comes from the row's width, not the device's, so a narrow row on a wide
        // screen gets fewer columns.
        ScreenType screenType = app.screen.ScreenUtils2.toScreenType(getRowWidth(holder.galleryView.getContext()));
        screenColumn = new ScreenTypeAverageRowTransform(screenType).transformRowCount();
        holder.setCardHelper(cardHelper);
        // Runs after screenColumn is updated so the gallery lays out with this bind's column
        // count.
        holder.updateBlockModelList(this, mAbsBlockModelList, screenColumn);
        // Passing false means scrolling starts only if the gallery is actually within the screen's
        // width.
        holder.startAutoScroll(false);
    }

    @Override
    public VH onCreateViewHolder(View convertView) {
        // The cast to VH is unchecked, so a subclass that uses its own holder type must override
        // this method.
        return (VH) new GalleryRecyclerViewRowModel.ViewHolder(convertView);
    }

    @Override
    protected int getViewLayoutId() {
        return LayoutIds.gallery_recycler_view_row;
    }


    public static class ViewHolder extends CommonRowModel.ViewHolder {
        protected GalleryRecyclerView galleryView;
        private boolean visibleToUser = true;
        boolean msgDisableAutoScroll = false;

        public ViewHolder(View rootView) {
            super(rootView);
            galleryView = (GalleryRecyclerView) findViewById(ViewIds.gallery_recycler_view);
            // Clipping is turned off so blocks can draw into the padding and beyond the gallery's
            // own bounds.
            galleryView.setClipToPadding(false);
            galleryView.setClipChildren(false);
            if (galleryView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lps = (ViewGroup.MarginLayoutParams) galleryView.getLayoutParams();
                // Each side margin is ROW_MRIGIN minus half a gap; with 16 dp and 8 dp that is 16
                // - 4 = 12 dp.
                lps.leftMargin = lps.rightMargin = ROW_MRIGIN - BLOCK_GAP_DP / 2;
            }
            galleryView.initAdapter(this);
            galleryView.setTag(this);
        }

        public void startAutoScroll(boolean focusTriggered) {
            // A holder whose root is not in a parent view never starts scrolling, whatever the
            // flags say.
            if (mRootView == null || mRootView.getParent() == null) {
                Logger2.w(TAG, "startAutoScroll view is detach");
                return;
            }
            String pageName = "";
            // The page name is looked up only in debug builds and only for log text; a failed
            // lookup is logged and the method carries on.
            if (CardContext.isDebug()) {
                try {
                    pageName = ((GalleryRecyclerViewRowModel) this.getCurrentModel()).getCardHolder().getCard().page.pageBase.page_name;
                } catch (Exception e) {
                    CardLogger.logError(TAG, "startAutoScroll: Unabled to get page name.");
                }
            }
            if (galleryView != null) {
                if (msgDisableAutoScroll) {
                    CardLogger.logVerbose(TAG, "Unable to start auto scroll: msgDisableAutoScroll is true -- ", pageName);
                    return;
                }
                if (!visibleToUser) {
                    CardLogger.logVerbose(TAG, "Unable to start auto scroll: visibleToUser is false -- ", pageName);
                    return;
                }
                Rect rect = new Rect();
                galleryView.getGlobalVisibleRect(rect);
                // The gallery counts as visible when its on-screen rectangle overlaps the screen
                // horizontally; focusTriggered skips this geometry test but not the two flag
                // checks above it.
                if ((rect.right > 0 && rect.left <= ScreenUtils2.getScreenWidth()) || focusTriggered) {
                    //recyclerview visible
                    galleryView.enableAutoScroll();
                    CardLogger.logVerbose(TAG, " startAutoScroll -- ", pageName);
                } else {
                    CardLogger.logVerbose(TAG, "Unable to start auto scroll: RowModel is invisible -- ", pageName);
                }
            }
        }


        @Override
        public void onEvent(LifecycleEvent event) {
            super.onEvent(event);
            // Visibility events update visibleToUser and toggle scrolling; pause and resume only
            // toggle scrolling, and only while the row is flagged visible.
            if (event == LifecycleEvent.ON_VISIBLETOUSER) {
                visibleToUser = true;
                CardLogger.logWarning(TAG, "CardVideoPlayer  ", event);
                galleryView.enableAutoScroll();
            } else if (event == LifecycleEvent.ON_INVISIBLETOUSER) {
                visibleToUser = false;
                CardLogger.logWarning(TAG, "CardVideoPlayer  ", event);
                galleryView.disableAutoScroll();
            } else if (event == LifecycleEvent.ON_PAUSE) {
                if (visibleToUser) {
                    galleryView.disableAutoScroll();
                }
            } else if (event == LifecycleEvent.ON_RESUME) {
                if (visibleToUser) {
                    galleryView.enableAutoScroll();
                }
            }
            // Every event, handled above or not, is then passed on to each gallery child whose tag
            // is a LifecycleListener.
            int size = galleryView == null ? 0 : galleryView.getChildCount();
            View view;
            Object tag;
            for (int i = 0; i < size; i++) {
                view = galleryView.getChildAt(i);
                tag = view.getTag();
                if (tag instanceof LifecycleListener) {
                    ((LifecycleListener) tag).onEvent(event);
                }
            }
        }

        @Override
        public void onViewAttachedToWindow(BaseCardViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Only children currently laid out in the gallery receive the attach call; blocks
            // scrolled out and recycled are not reached.
            List<BlockViewHolder> holders = getBlockViewHolders();
            for (BlockViewHolder viewHolder : holders) {
                if (viewHolder instanceof ViewAttachListener) {
                    ((ViewAttachListener) viewHolder).onViewAttachedToWindow(viewHolder);
                }
            }
        }

        @Override
        public void onViewDetachedFromWindow(BaseCardViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            List<BlockViewHolder> holders = getBlockViewHolders();
            for (BlockViewHolder viewHolder : holders) {
                if (viewHolder instanceof ViewDetachListener) {
                    ((ViewDetachListener) viewHolder).onViewDetachedFromWindow(viewHolder);
                }
            }
        }

        @Override
        public List<BlockViewHolder> getBlockViewHolders() {
            // Builds the list from the gallery's current child views, so its size follows what is
            // laid out, not the number of block models.
            int count = galleryView.getChildCount();
            List<BlockViewHolder> list = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                View child = galleryView.getChildAt(i);
                Object tag = child.getTag();
                if (tag instanceof BlockViewHolder) {
                    list.add((BlockViewHolder) tag);
                }
            }
            return list;
        }

        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }

        @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
        public void handleFocusGroupEventBusMessage(final FocusGroupModelMessageEvent event) {
        }

        public void setCardHelper(ICardHelper cardHelper) {
            galleryView.setCardHelper(cardHelper);
        }

        public void updateBlockModelList(GalleryRecyclerViewRowModel rowModel, List<AbsBlockModel> blockModelList, int screenColumnCount) {
            galleryView.setData(rowModel, blockModelList, screenColumnCount);
        }

        /**
         * Matches by identity on a child tag stored under the gallery's view id; the search stops
         * at the first match and returns null when no child matches or the matching child has no
         * BlockViewHolder tag.
         */
        public BlockViewHolder getBlockViewHolder(Block block) {
            BlockViewHolder viewHolder = null;
            int size = galleryView.getChildCount();
            for (int i = 0; i < size; i++) {
                View view = galleryView.getChildAt(i);
                Object tag = view.getTag(galleryView.getId());
                if (tag instanceof Block && (Block) tag == block) {
                    Object holder = view.getTag();
                    if (holder instanceof BlockViewHolder) {
                        viewHolder = (BlockViewHolder) holder;
                    }
                    break;
                }
            }
            return viewHolder;
        }
    }

    public int getBlockWidth(Context context, Block block) {
        int rowWidth = getRowWidthWithoutMargin(context);
        int column = GalleryRecyclerView.getBlockColumnWidth(block);
        // A column span of 2 with screenColumn 4 and a 928 px width gives 928 * 2 / 4 = 464, minus
        // the 24 px gap, so 440; a span of 0 or larger than screenColumn uses the full 928 - 24 =
        // 904.
        if (0 < column && column <= screenColumn) {
            rowWidth = rowWidth * column / screenColumn;
        }
        return rowWidth - BLOCK_GAP_DP;
    }

    /**
     * GalleryViewRowModel为Gallery滑动列表，该方法返回的不再为Row的高度，而为其内子卡片的高度
     */
    public int getRowHeight(Context context) {
        int rowWidth = getRowWidthWithoutMargin(context);
        int column = screenColumn;
        // With a single column the height is half the width, 928 / 2 = 464.
        if (column == 1) {
            return rowWidth / 2;
        }
        // With 4 columns and 928 px, rowHeight is 232 - 24 = 208 and maxRowHeight 277; 36 % of the
        // screen height is then clamped into 208 to 277.
        int rowHeight = rowWidth / column - BLOCK_GAP_DP;
        int maxRowHeight = rowHeight * 4 / 3;
        int screenH = (int) (ScreenUtils2.getScreenHeightFor(context) * 0.36f);
        if (screenH < rowHeight) {
            return rowHeight;
        } else if (screenH > maxRowHeight) {
            return maxRowHeight;
        } else {
            return screenH;
        }
    }

    @Override
    public List<AbsBlockModel> getVisibleBlockModels() {
        List<AbsBlockModel> list;
        if (CollectionUtils.isNotEmpty(mAbsBlockModelList)) {
            list = new ArrayList<>();
            // An out-of-range index gives an empty list rather than the base class result, which
            // is used only when there are no block models.
            if (mSelectedIndex >= 0 && mSelectedIndex < mAbsBlockModelList.size()) {
                list.add(mAbsBlockModelList.get(mSelectedIndex));
            }

        } else {
            list = super.getVisibleBlockModels();
        }

        return list;
    }

    @Override
    public boolean hasAd() {
        // Only the block at mSelectedIndex decides whether the row reports an ad.
        if (mSelectedIndex >= 0 && mAbsBlockModelList != null && mSelectedIndex < mAbsBlockModelList.size()) {
            return mAbsBlockModelList.get(mSelectedIndex).hasAd();
        }
        return false;
    }

    @Override
    public boolean manualCardShowPingback() {
        return true;
    }


    @Override
    protected BlockParams createBlockParams(int position) {
        return new BlockParams(position);
    }

    @Override
    public boolean isModelDataChanged() {
        return true;
    }

    @Override
    protected int onCreateModelType() {
        // The view type is computed from the first block alone, so rows that differ only in later
        // blocks share one view type.
        if (CollectionUtils.sizeOf(mBlockList) > 0) {
            //只使用第一个block
            return ViewTypeContainer.getViewType(mCardHolder.getCard(), mRowType, mBlockList.subList(0, 1), mRow);
        }
        return super.onCreateModelType();
    }

}
