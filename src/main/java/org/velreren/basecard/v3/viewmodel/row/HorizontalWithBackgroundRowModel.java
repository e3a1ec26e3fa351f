/*
 * A row model that shows a card's first block in a top banner and its last block in a bottom
 * banner, with the blocks between them in a horizontally scrolling RecyclerView over a background
 * image. onBindBlocksViewData fills the banners, gives the middle sublist to the static
 * BaseAdapter, and posts a runnable that records the first visible range. The per-holder
 * RecyclerScrollListener updates that range on the first scroll and whenever scrolling goes idle.
 * A show pingback for the range is sent only once three model flags are set: getVisibleBlockModels
 * was called, binding finished, and the row scrolled. Background images are loaded through
 * ViewHolder.loadBackground, which tags the layout with the URL so that results for an older URL
 * are dropped.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.unit.Spacing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.BitmapCallback;
import org.velreren.basecard.common.utils.BitmapTransforms;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ImageLoadHelper;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

import card.viewholder.CardViewModel;
import recycler.RecyclerPositionUtils;
import res.LayoutIds;
import res.ViewIds;
import app.common.ResultCallback;
import app.logging.Logger2;
import app.config4.CardConfig2;

 public class HorizontalWithBackgroundRowModel<VH extends HorizontalWithBackgroundRowModel.ViewHolder> extends CommonRowModel<VH> {

    /**
     * The middle blocks (a subList view of mAbsBlockModelList) that the horizontal adapter shows;
     * the visible positions index into this list, not into the full block list.
     */
    private List<AbsBlockModel> mRowAdapterblocklist;
    /**
     * Stays -1 until the posted runnable or the scroll listener records a range;
     * getVisibleBlockModels treats a negative value as nothing visible.
     */
    private int mFirstVisibleItemPosition = -1;
     protected Card mCard;
     /**
      * Set by setBackground when the card's own background URL was loaded; while true,
      * onBindBlocksViewData skips the fallback background taken from the first middle block's
      * image.
      */
     protected boolean isCardBackground;
    private int mLastVisibleItemPosition = -1;
    /**
     * These three flags make up isReadyToSendShowPingback, and onBindBlocksViewData clears all of
     * them before it rebinds the middle list.
     */
    private boolean mGetVisibleBlocksInvoked = false;
    private boolean mFinishedBinding = false;
    private boolean mScrolled = false;
    /**
     * Adapter for the middle blocks, in which each block model creates its own view and holder and
     * binds into it with the row holder as parent.
     */
    private static class BaseAdapter extends RecyclerView.Adapter {
        private AbsRowModelBlock.ViewHolder rowviewHolder;
        private ICardHelper helper;
        private List<AbsBlockModel> blockModelList;
        private ViewGroup rootLayout;
        private CardLayout.CardRow row;
        private int margin = 0;
        /**
         * Maps each view type returned by getItemViewType to the block model that last produced
         * it, so onCreateViewHolder can ask that model to build the view; a later block with the
         * same type replaces the entry.
         */
        private SparseArray<AbsBlockModel> blockModelSparseArray = new SparseArray<>();

        public BaseAdapter(AbsRowModelBlock.ViewHolder viewHolder, ICardHelper helper, List<AbsBlockModel> blockModelList, ViewGroup gridView, CardLayout.CardRow row) {
            this.rowviewHolder = viewHolder;
            this.helper = helper;
            this.blockModelList = blockModelList;
            this.rootLayout = gridView;
            this.row = row;
        }

        public void setBlockModelList(List<AbsBlockModel> datas) {
            this.blockModelList = datas;
        }

        @Override
        public int getItemCount() {
            // A null or empty list counts as zero items.
            return CollectionUtils.isCollectionEmpty(blockModelList) ? 0 : blockModelList.size();
        }

        @Override
        public int getItemViewType(int position) {
            AbsBlockModel blockModel = blockModelList.get(position);
            List<Block> blockList = new ArrayList<>();
            blockList.add(blockModel.getBlock());
            int viewType;
            // The first and last adapter positions use the getViewType overload that also takes
            // the position, so edge items can get their own view type; inner items are typed by
            // card, row type, block and row only.
            if (position != 0 && position != blockModelList.size() - 1) {
                viewType = ViewTypeContainer.getViewType(blockModel.getBlock().card, blockModel.getRowModel().getRowType(), blockList, row);

            } else {
                viewType = ViewTypeContainer.getViewType(blockModel.getBlock().card, blockModel.getRowModel().getRowType(), blockList, row, position);
            }
            blockModelSparseArray.put(viewType, blockModel);
            return viewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AbsBlockModel blockModel = blockModelList.get(position);
            // Position 0 keeps its own left margin, while every later item gets the margin from
            // setBlockMargin; the params are written back only on a change, because
            // setLayoutParams requests a new layout.
            if (position != 0) {
                // Assumes the item's layout params are MarginLayoutParams; any other type would
                // throw ClassCastException here.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                if (lp.leftMargin != margin) {
                    lp.leftMargin = margin;
                    holder.itemView.setLayoutParams(lp);
                }
            }
            BlockViewHolder blockholder = (BlockViewHolder) holder;
            // Every block holder shares the row holder's card adapter.
            blockholder.setAdapter(rowviewHolder.getAdapter());
            if (blockModel != null) {
                // An id is only assigned to a view without a positive id, so a recycled view keeps
                // the id made from the position it was first bound at.
                if (holder.itemView.getId() <= 0) {
                    int id = ViewIdUtils.createBlockId(position);
                    holder.itemView.setId(id);
                }
                blockholder.show();
                blockModel.bindViewData(rowviewHolder, blockholder, helper);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Relies on getItemViewType having run for this type first; the view is created with
            // rootLayout, which is the row's RecyclerView, as its parent.
            AbsBlockModel blockModel = blockModelSparseArray.get(viewType);
            View view = blockModel.createView(rootLayout);
            if (view != null) {
                BlockViewHolder blockholder = blockModel.createViewHolder(view);
                if (blockholder != null) {
                    view.setTag(blockholder);
                    blockholder.setParentHolder(rowviewHolder);
                    return blockholder;
                }
            }
            return null;
        }

        public void setBlockMargin(int blockMargin) {
            this.margin = blockMargin;
        }
    }

     @Override
     protected BlockParams createBlockParams(int position) {
         return new BlockParams(position);
     }



     @Override
     protected void onBindBlocksViewData(VH holder, ICardHelper helper) {
         // For this row a partly visible item counts as visible when the range is computed.
         holder.setNeedCompletelyVisibleForPingback(false);
         // The banners are emptied first so a rebind does not stack a second copy of the first and
         // last block views.
         resetView(holder);
         Context context = holder.recyclerView.getContext();
         LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
         holder.recyclerView.setLayoutManager(recyclerViewLayoutManager);

         // At least three blocks are needed, one per banner and one or more in the middle; with
         // fewer the method returns after emptying the banners, before the flags are cleared or
         // the adapter is touched.
         if (CollectionUtils.isCollectionEmpty(mAbsBlockModelList) || this.mAbsBlockModelList.size() < 3) {
             return;
         }
         // Cleared so the new binding must again finish, scroll and be asked for visible blocks
         // before a show pingback fires.
         mFinishedBinding = false;
         mScrolled = false;
         mGetVisibleBlocksInvoked = false;

         int size = mAbsBlockModelList.size();
         AbsBlockModel absBlockModel1 = mAbsBlockModelList.get(0);
         // The first block fills the top banner; its holder and model both get width -1, the same
         // value as MATCH_PARENT.
         View blockView1 = absBlockModel1.createView(holder.mTopBanner);
         FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
         holder.mTopBanner.addView(blockView1, layoutParams);
         BlockViewHolder blockViewHolder1 = absBlockModel1.createViewHolder(blockView1);
         blockViewHolder1.setParentHolder(holder);
         blockViewHolder1.setAdapter(holder.getAdapter());
         blockViewHolder1.width = -1;
         absBlockModel1.setBlockWidth(-1);
         absBlockModel1.bindViewData(holder, blockViewHolder1, helper);

         // The last block fills the bottom banner in the same way, reusing the match-parent layout
         // params.
         AbsBlockModel absBlockModel2 = mAbsBlockModelList.get(size - 1);
         View blockView2 = absBlockModel2.createView(holder.mBottomBanner);
         holder.mBottomBanner.addView(blockView2, layoutParams);
         BlockViewHolder blockViewHolder2 = absBlockModel2.createViewHolder(blockView2);
         blockViewHolder2.setParentHolder(holder);
         blockViewHolder2.setAdapter(holder.getAdapter());
         blockViewHolder2.width = -1;
         absBlockModel2.setBlockWidth(-1);
         absBlockModel2.bindViewData(holder, blockViewHolder2, helper);

         //中间列表
         int end = mAbsBlockModelList.get(mAbsBlockModelList.size() - 1).getBlock() != null && mAbsBlockModelList.get(mAbsBlockModelList.size() - 1).getBlock().other != null && "1".equals(mAbsBlockModelList.get(mAbsBlockModelList.size() - 1).getBlock().other.get("qbb_info")) ? mAbsBlockModelList.size() - 2 : mAbsBlockModelList.size() - 1;
         // The end index is exclusive: normally size - 1 drops the last block, but when the last
         // block's other map has qbb_info equal to "1" it is size - 2, which also drops the
         // second-to-last. With 6 blocks that gives indexes 1–4, or 1–3 when the flag is set.
         mRowAdapterblocklist = mAbsBlockModelList.subList(1, end);
         // The first bind creates the adapter; a rebind of a recycled holder reuses it, resets the
         // listener's first-scroll state and marks the row as already scrolled, so the pingback
         // then waits only on the posted runnable and a getVisibleBlockModels call.
         if (holder.adapter == null) {

             BaseAdapter adapter = new BaseAdapter(holder, helper, mRowAdapterblocklist, holder.recyclerView, mRow);
             holder.adapter = adapter;
             adapter.setBlockMargin(mBlockMargin);
             holder.recyclerView.setAdapter(adapter);
         } else {
             mScrolled = true;
             holder.mListener.init();
             holder.adapter.setBlockModelList(mRowAdapterblocklist);
             holder.adapter.notifyDataSetChanged();
         }

         // do the first bind-related scrolled report
         holder.recyclerView.post(holder.updateVisibleRangeRunnable);

         // The fallback background comes from the first middle block's first image, and the top
         // banner block's show_control background URL can stop it.
         AbsBlockModel absBlockModel = this.mAbsBlockModelList.get(1);
         Block block = absBlockModel.getBlock();
         final Block leftBlock = absBlockModel1.getBlock();
         String url = "";
         if (leftBlock != null && leftBlock.show_control != null && leftBlock.show_control.background != null) {
             url = leftBlock.show_control.background.getUrl();
         }
         // A left-block background URL suppresses the blurred fallback.
         if (!TextUtils.isEmpty(url)) {
             return;
         }
         // isCardBackground holds whatever setBackground last stored; the fallback loads with
         // needBlur true and mask -1.
         if (!isCardBackground && !CollectionUtils.isCollectionEmpty(block.imageItemList)) {
             Image image = block.imageItemList.get(0);
             // A missing image or empty URL only logs and returns, leaving the background
             // unchanged.
             if (image == null || TextUtils.isEmpty(image.url)) {
                 Logger2.log("HorizontalWithBackgroundRowModel", "doBlurBackground error");
                 return;
             }
             holder.loadBackground(image.url, true, -1);
         }
     }

     @Override
    protected void setBackground(VH holder) {
        // On a child page the card background goes into the poster ImageView instead of the layout
        // background.
        if (isNewChildPage()) {
            loadBgPosterForChild(holder);
            return;
        }
        // need_blur equal to "1" selects the needBlur path of loadBackground; any other value
        // selects the other path.
        if (mCard.show_control != null && mCard.show_control.background != null && !TextUtils.isEmpty(mCard.show_control.background.getUrl())) {
            String url = mCard.show_control.background.getUrl();
            isCardBackground = true;
            if ("1".equals(mCard.show_control.background.need_blur)) {
                holder.loadBackground(url, true, -1);
            } else {
                holder.loadBackground(url, false, -1);
            }
        } else {
            // With no card URL the row falls back to its background color, and clearing
            // isCardBackground lets onBindBlocksViewData try the image fallback.
            isCardBackground = false;
            setRowBackground(holder, mBackColor);
        }
    }


    private boolean isNewChildPage() {
        // A child page is recognised only when the first block's block_type is 1085.
        return mCard != null && !CollectionUtils.isCollectionEmpty(mCard.blockList) && mCard.blockList.get(0).block_type == 1085;
    }

    private void loadBgPosterForChild(VH holder) {
        // The URL reaches ImageLoader.loadImage only through the poster's tag; with no URL, the
        // poster's visibility is left untouched.
        if (mCard.show_control != null && mCard.show_control.background != null && !TextUtils.isEmpty(mCard.show_control.background.getUrl())) {
            String url = mCard.show_control.background.getUrl();
            isCardBackground = true;
            holder.mBgPoster.setTag(url);
            ImageLoader.loadImage(holder.mBgPoster);
            holder.mBgPoster.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empties both banner containers, whose views are rebuilt on every bind.
     */
    private void resetView(VH holder) {
        holder.mTopBanner.removeAllViews();
        holder.mBottomBanner.removeAllViews();
    }

    @Override
    protected void setRowPadding(VH holder, Spacing rowSpacing) {
        int left, top, right, bottom;
        // With its own row padding the spacing goes on the RecyclerView's padding, and a null
        // spacing gives zero padding. Otherwise a margin style wins over a padding style, and if
        // neither exists nothing is changed.
        if (isSetOwnRowPadding) {
            left = (rowSpacing == null ? 0 : rowSpacing.getLeft());
            top = (rowSpacing == null ? 0 : rowSpacing.getTop());
            right = (rowSpacing == null ? 0 : rowSpacing.getRight());
            bottom = (rowSpacing == null ? 0 : rowSpacing.getBottom());
            holder.recyclerView.setPadding(left, top, right, bottom);
        } else {

            StyleSet styles = mRowMarginStyle;
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.recyclerView.getLayoutParams();
            if (styles != null && styles.getMargin() != null) {
                AbsStyle margin = styles.getMargin();
                // The margin attribute is cast to Spacing; the margins are written into the
                // existing params object without calling setLayoutParams.
                lp.leftMargin = ((Spacing) margin.getAttribute()).getLeft();
                lp.rightMargin = ((Spacing) margin.getAttribute()).getRight();
                lp.topMargin = ((Spacing) margin.getAttribute()).getTop();
                lp.bottomMargin = ((Spacing) margin.getAttribute()).getBottom();
            } else if (styles != null && styles.getPadding() != null) {
                AbsStyle padding = styles.getPadding();
                left = ((Spacing) padding.getAttribute()).getLeft();
                top = ((Spacing) padding.getAttribute()).getTop();
                right= ((Spacing) padding.getAttribute()).getRight();
                bottom = ((Spacing) padding.getAttribute()).getBottom();
                holder.recyclerView.setPadding(left, top, right, bottom);
            }
        }
        // Turning off clipping lets items scroll into the padding area instead of being cut at its
        // edge.
        holder.recyclerView.setClipToPadding(false);
    }

    @Override
    protected int getViewLayoutId() {
        return LayoutIds.HORIZONTAL_WITH_BACKGROUND;
    }

    @Override
    protected void createBlockViews(Context context, ViewGroup parent) {

    }

    @Override
    public View onCreateView(ViewGroup viewGroup) {
        View view = super.onCreateView(viewGroup);
        return view;
    }

    @Override
    public VH onCreateViewHolder(View view) {
        return (VH) new HorizontalWithBackgroundRowModel.ViewHolder(view);
    }

    public HorizontalWithBackgroundRowModel(CardModelHolder modelHolder, ICardMode card, IBlockBuilderFactory blockBuilderFactory, int unified_viewtype, RowModelType type, List<Block> blocks, CardLayout.CardRow row) {
        super(modelHolder, card, blockBuilderFactory, unified_viewtype, type, blocks, row);
        // mCard comes from the model holder and is read by setBackground and isNewChildPage.
        this.mCard = modelHolder.getCard();
        isCardBackground = false;
    }

     @Override
     public int getBizReservedWidth() {
         // Returns minus 16 dp converted to pixels.
         return -ScreenUtils2.dipToPx(16.0F);
     }

     /**
      * Holds the banners, the horizontal list, the background views and this holder's own scroll
      * listener.
      */
     public static class ViewHolder extends CommonRowModel.ViewHolder {

        RecyclerScrollListener mListener;
        FrameLayout mTopBanner;
        FrameLayout mBottomBanner;
        RecyclerView recyclerView;
        BaseAdapter adapter;
         RelativeLayout mBgLayout;
         ImageView mBgPoster;
        /**
         * True by default; onBindBlocksViewData sets it to false so partly visible items count
         * when the range is computed.
         */
        private boolean needCompletelyVisibleForPingback = true;

        public ViewHolder(View rowView) {
            super(rowView);
            mListener = new RecyclerScrollListener(this);
            mTopBanner = (FrameLayout) findViewById(ViewIds.TOP_BANNER);
            mBottomBanner = (FrameLayout) findViewById(ViewIds.BOTTOM_BANNER);
            recyclerView = (RecyclerView) findViewById(ViewIds.RECYCLER_VIEW);
             mBgLayout = (RelativeLayout) findViewById(ViewIds.BG_LAYOUT);
             mBgPoster = (ImageView) findViewById(ViewIds.BG_POSTER);
            // Removing the listener first keeps it from being registered twice on the same
            // RecyclerView.
            recyclerView.removeOnScrollListener(mListener);
            recyclerView.addOnScrollListener(mListener);
        }

         /**
          * A null bitmap is ignored, so the previous background stays.
          */
         private void doWithBitmap(Bitmap bitmap) {
             if (null != bitmap) {
                 mBgLayout.setBackgroundDrawable(new BitmapDrawable(mBgLayout.getContext().getResources(), bitmap));
             }
         }

         /**
          * An empty URL returns without retagging, so an earlier load can still write its result.
          * Otherwise the URL is tagged on the layout before loading, and each callback writes only
          * if its URL still matches the tag. needBlur false uses applyBlur with the mask, while
          * needBlur true decodes the bytes and uses scaleAndBlurSafely with 20 and 10.
          */
         public void loadBackground(final String url, final boolean needBlur, final int maskColor) {
             if (StringUtils.isEmpty(url)) {
                 return;
             }
             mBgLayout.setTag(ViewIds.BG_URL_TAG, url);

             // The listener and the converter are both chosen by needBlur, so each path processes
             // the bitmap with the same BitmapTransforms method.
             ImageLoadHelper.getInstance().loadBitmap(mBgLayout.getContext(), url, !needBlur ? new AbstractImageLoader.ImageListener() {
                 @Override
                 public void onErrorResponse(int statusCode) {
                 }

                 @Override
                 public void onSuccessResponse(Bitmap bitmap, final String url) {
                     BitmapTransforms.applyBlurAsync(bitmap, maskColor, mBgLayout, new BitmapCallback() {
                         @Override
                         public void showBitmap(Bitmap result) {
                             // The URL compared here is the one the loader reports, which shadows
                             // the outer parameter.
                             if (StringUtils.equals(url, (String) mBgLayout.getTag(ViewIds.BG_URL_TAG))) {
                                 doWithBitmap(result);
                             }
                         }
                     });
                 }

             } : new AbstractImageLoader.ImageListener() {
                 @Override
                 public void onErrorResponse(int statusCode) {
                 }

                 @Override
                 public void onSuccessResponse(Bitmap bitmap, final String url) {
                     BitmapTransforms.scaleAndBlurSafelyAsync(bitmap, maskColor, 20, 10, mBgLayout, new BitmapCallback() {
                         @Override
                         public void showBitmap(Bitmap result) {
                             if (StringUtils.equals(url, (String) mBgLayout.getTag(ViewIds.BG_URL_TAG))) {
                                 doWithBitmap(result);
                             }
                         }
                     });
                 }
             }, new ResultCallback<Bitmap>() {
                 @Override
                 public void onResult(Exception e, Bitmap result) {
                     // Only a result for the URL still tagged on the layout is written;
                     // doWithBitmap ignores a null result.
                     if (StringUtils.equals(url, (String) mBgLayout.getTag(ViewIds.BG_URL_TAG))) {
                         doWithBitmap(result);
                     }
                 }
             }, !needBlur ? new ImageLoadHelper.DefaultBitmapConverter() {
                 @Override
                 public Bitmap convert(byte[] bytes) {
                     // Decodes with the default converter and then blurs with the given mask.
                     return BitmapTransforms.applyBlur(super.convert(bytes), maskColor);
                 }
             } : new ImageLoadHelper.BitmapConverter<Bitmap>() {
                 @Override
                 public Bitmap convert(byte[] bytes) {
                     // Decodes with the application context from CardContext rather than the
                     // layout's context.
                     Bitmap bm = ImageLoadHelper.decodeBytes(CardContext.getContext(), bytes);
                     return BitmapTransforms.scaleAndBlurSafely(bm, maskColor, 20, 10);
                 }
             });
         }

        public void setNeedCompletelyVisibleForPingback(boolean needCompletelyVisibleForPingback) {
            this.needCompletelyVisibleForPingback = needCompletelyVisibleForPingback;
        }

        /**
         * Returns -1 without a layout manager; otherwise finds the first completely or partly
         * visible position, depending on needCompletelyVisibleForPingback.
         */
        private int getFirstVisibleItemPosition() {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager == null) {
                return -1;
            }
            return needCompletelyVisibleForPingback ?
                    RecyclerPositionUtils.findFirstCompletelyVisibleItemPosition(recyclerView)
                    : RecyclerPositionUtils.findFirstVisibleItemPosition(recyclerView);
        }

        protected int getLastVisibleItemPosition() {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager == null) {
                return -1;
            }
            return needCompletelyVisibleForPingback ?
                    RecyclerPositionUtils.findLastCompletelyVisibleItemPosition(recyclerView)
                    : RecyclerPositionUtils.findLastVisibleItemPosition(recyclerView);
        }
        /**
         * Posted after each bind so it runs once the RecyclerView has laid out; it records the
         * visible range and marks binding finished on the model the holder is bound to at that
         * time.
         */
        Runnable updateVisibleRangeRunnable = new Runnable() {
            @Override
            public void run() {
                // do the first bind-related scrolled report
                CardViewModel currentModel = getCurrentModel();
                // Skips the update if the holder has since been bound to a model of another type.
                if (!(currentModel instanceof HorizontalWithBackgroundRowModel)) {
                    return;
                }
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                HorizontalWithBackgroundRowModel model = (HorizontalWithBackgroundRowModel)currentModel;
                model.mFirstVisibleItemPosition = getFirstVisibleItemPosition();
                model.mLastVisibleItemPosition = getLastVisibleItemPosition();
                model.mFinishedBinding = true;
                // Fires only if the row has also scrolled and getVisibleBlockModels has been
                // called.
                if (model.isReadyToSendShowPingback()) {
                    model.triggerOnScrollPingback(ViewHolder.this, model.mFirstVisibleItemPosition, model.mLastVisibleItemPosition);
                }
            }
        };
    }

     /**
      * One listener per holder; mFirstScroll lets onScrolled act only on the first scroll after
      * each init.
      */
     private static class RecyclerScrollListener extends RecyclerView.OnScrollListener {

         private boolean mFirstScroll = true;

         private volatile boolean mFirstScrollLeftDone = false;

         // 这里缓存一个reference
         private ViewHolder mViewHolder;

         public RecyclerScrollListener(ViewHolder holder) {
             init();
             this.mViewHolder = holder;
         }



         /**
          * Called from the constructor and again when a rebind reuses the adapter, so that the
          * first scroll of the new data is handled.
          */
         private void init() {
             mFirstScroll = true;
             mFirstScrollLeftDone = false;
         }

         @Override
         public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
             super.onScrollStateChanged(recyclerView, newState);
             CardViewModel currentModel = mViewHolder.getCurrentModel();


             // On reaching idle the range is recorded and the pingback sent without the readiness
             // check used elsewhere; an empty list returns early.
             if (newState == RecyclerView.SCROLL_STATE_IDLE && currentModel instanceof HorizontalWithBackgroundRowModel) {
                 if (recyclerView.getChildCount() == 0) {
                     return;
                 }

                 int firstVisibleItemPosition = mViewHolder.getFirstVisibleItemPosition();
                 int lastVisibleItemPosition = mViewHolder.getLastVisibleItemPosition();
                 HorizontalWithBackgroundRowModel model = (HorizontalWithBackgroundRowModel) currentModel;

                     // 当滑动状态恢复成idle的时候，需要重新记录一下当前场景下的首尾索引，并发送pingback。
                     model.mFirstVisibleItemPosition = firstVisibleItemPosition;
                     model.mLastVisibleItemPosition = lastVisibleItemPosition;
                     model.triggerOnScrollPingback(mViewHolder, firstVisibleItemPosition, lastVisibleItemPosition);

                 // 通过检测当前首尾元素，主动重新布局其中可见元素
                 RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                 if (layoutManager instanceof LinearLayoutManager) {
                     // Requests a fresh layout of each visible item in the inclusive range;
                     // positions without a laid-out view are skipped.
                     for (int index = firstVisibleItemPosition; index <= lastVisibleItemPosition; index ++) {
                         View blockItemView = layoutManager.findViewByPosition(index);
                         if (blockItemView != null) {
                             blockItemView.requestLayout();
                         }
                     }
                 }
             }
         }

         @Override
         public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
             super.onScrolled(recyclerView, dx, dy);
             // Every scroll after the first is ignored until init runs again.
             if (!mFirstScroll) {
                 return;
             }
             CardViewModel currentModel = mViewHolder.getCurrentModel();
             if (currentModel instanceof HorizontalWithBackgroundRowModel) {
                 int firstVisibleItemPosition = mViewHolder.getFirstVisibleItemPosition();
                 int lastVisibleItemPosition = mViewHolder.getLastVisibleItemPosition();
                 HorizontalWithBackgroundRowModel model = (HorizontalWithBackgroundRowModel) currentModel;
                 model.mFirstVisibleItemPosition = firstVisibleItemPosition;
                 model.mLastVisibleItemPosition = lastVisibleItemPosition;
                 // Marking the row as scrolled is the flag that a fresh first bind still lacks.
                 model.mScrolled = true;
                 if (model.isReadyToSendShowPingback()) {
                     model.triggerOnScrollPingback(mViewHolder, firstVisibleItemPosition, lastVisibleItemPosition);
                 }
             }

             // Cleared even when the holder's model is of another type.
             mFirstScroll = false;
         }

     }

    /**
     * All three flags must be set; a rebind clears them and the runnable, the listener and
     * getVisibleBlockModels each set one.
     */
    private boolean isReadyToSendShowPingback() {
        return mGetVisibleBlocksInvoked && mFinishedBinding && mScrolled;
    }

    @Override
    public List<AbsBlockModel> getVisibleBlockModels() {
        // The call counts even when it returns empty, so a later runnable or first scroll can send
        // the pingback.
        mGetVisibleBlocksInvoked = true;
        if (!isReadyToSendShowPingback()) {
            return Collections.emptyList();
        }
        try {
            if (CollectionUtils.isCollectionEmpty(mRowAdapterblocklist)) {
                return Collections.emptyList();
            }
            int size = CollectionUtils.sizeOf(mRowAdapterblocklist);
            // Both ends must fall inside the middle list: with 4 middle blocks, first 1 and last 3
            // give subList(1, 4), i.e. blocks 1–3, while a last of 4 returns empty.
            if (mFirstVisibleItemPosition < 0 || mFirstVisibleItemPosition >= size) {
                return Collections.emptyList();
            }
            if (mLastVisibleItemPosition < mFirstVisibleItemPosition || mLastVisibleItemPosition >= size) {
                return Collections.emptyList();
            }
            // The result is a view over mRowAdapterblocklist, which is itself a view over the full
            // block list.
            return mRowAdapterblocklist.subList(mFirstVisibleItemPosition, mLastVisibleItemPosition + 1);
        } catch (Exception e) {
            // Any exception is reported and an empty list returned.
            CardV3ExceptionHandler.onException(e, "getVisibleBlocks");
        }
        return Collections.emptyList();
    }
     /**
      * If the card context has a service under "pingback-svc-trigger", it is refreshed and
      * onBlockVisibleRangeUpdated is not called; otherwise the range goes to
      * onBlockVisibleRangeUpdated. A holder without a card adapter does nothing.
      */
     public void triggerOnScrollPingback(VH holder, int newFirst, int newLast) {
         ICardAdapter cardAdapter = holder.getAdapter();
         if (cardAdapter == null) {
             return;
         }

         CardConfig2 serviceLiveEvent = (CardConfig2) cardAdapter.getCardContext().getService("pingback-svc-trigger");
         if (serviceLiveEvent != null) {
             serviceLiveEvent.refresh();
         } else {
             cardAdapter.getTransmitter();
             onBlockVisibleRangeUpdated(holder, newFirst, newLast);
         }
     }
}
