/*
 * Renders a horizontally scrolling row whose block list of n entries is split by index. Block 0
 * fills a top banner, the next (n-1)/2 blocks are decoration items shown one at a time above the
 * list, and the (n-1)/2 blocks after them are the scrolling items. onCreateView wraps the
 * inherited RecyclerView in a RelativeLayout with a banner, a background image, a gradient mask, a
 * decoration slot and a floating year header, and TheatreViewHolder finds those views by id. On
 * bind, the row shows the banner and the first decoration, loads the background and primes the
 * header. TheatreAdapter shifts positions past the banner and decorations, and the holder's scroll
 * listener keeps the header's text and fade in step with the first visible item.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.component.token.TokenHolder;

import density.DensityUtils;

import java.util.List;
import java.util.Map;

import app.devicecheck.DeviceChecks;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.service.ICardPingbackService;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.utils.ImageViewUtils;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;

import res.ViewIds;
import pingback.PingbackExtras;
import util.ColorUtils;
import app.logging.Logger2;

public class TheatreRowModel extends HorizontalScrollRowModel<TheatreRowModel.TheatreViewHolder> {
    private static final String TAG = "TheatreRowModel";
    /**
     * Scene key passed to isSeen and setSeen, so that each block's show pingback is sent once.
     */
    private static final String ITEM_SCENE_SHOW = "36";
    private static final int GROUP_SIZE = 2;
    private static final int MASK_BG_COLOR_LIGHT = 0xFFFFFF;
    private static final int MASK_BG_COLOR_DARK = 0xFF191C21;
    private static final int HEADER_WIDTH = ScreenUtils2.dipToPx(47.0F);
    private static final int LEFT_MARGIN = (int) TokenHolder.INSTANCE.getPageMargin();
    /**
     * LEFT_MARGIN and TOTAL_WIDTH bound the fade band. A group-first item whose left edge lies
     * between them sets the floating header's alpha in proportion across HEADER_WIDTH.
     */
    private static final int TOTAL_WIDTH = TheatreRowModel.LEFT_MARGIN + TheatreRowModel.HEADER_WIDTH;

    private int maskBgColor;
    /**
     * Count of decoration items, and also of scrolling items, set on bind to
     * (mBlockList.size()-1)/2. With 9 blocks it is 4, so the scrolling items start at index 5. The
     * scroll listener adds it, plus 1, to adapter positions.
     */
    private int mArraySize;


    /**
     * Filled by initHeight during onCreateView. One value is used as the decoration slot's
     * negative top margin and the other as the list's right padding.
     */
    private int mTopMargin;
    private int mRightPadding;

    /**
     * Set from the page's "theme" value in the constructor, and decides the gradient mask color.
     */
    private boolean isDarkMode;

    @Override
    protected void doSomeChangeForRow(TheatreViewHolder viewHolder, ICardHelper helper) {
        super.doSomeChangeForRow(viewHolder, helper);
        // On foldable devices the banner height is reset to WRAP_CONTENT. This undoes any fixed
        // height that setDecorateViewData's posted step may have set, so the banner re-measures.
        if (DeviceChecks.isFoldableDevice(viewHolder.mRootView.getContext())) {
            viewHolder.mTopBanner.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    protected void onBindBlocksViewData(TheatreViewHolder viewHolder, ICardHelper helper) {
        super.onBindBlocksViewData(viewHolder, helper);
        BaseAdapter adapter = viewHolder.adapter;
        // Only a TheatreAdapter renders decorations. Decoration 0, at block index 1, is shown
        // first, then the banner is rebuilt from block 0.
        if (adapter instanceof TheatreAdapter) {
            ((TheatreAdapter) adapter).setTopDecorateViewData(0);
            setTopBanner(viewHolder);
        }
        loadCardBg(viewHolder);
        // With fewer than two blocks, mArraySize keeps its previous value, which is 0 before the
        // first bind.
        if (CollectionUtils.isIndexValid(mBlockList, 1)) {
            mArraySize = (mBlockList.size() - 1) / 2;
        }
        // Index mArraySize+1 is the first scrolling block. Its first button seeds the floating
        // header, which starts at alpha 0 until the scroll listener reveals it.
        if (CollectionUtils.isIndexValid(mBlockList, mArraySize + 1) && CollectionUtils.isIndexValid(mAbsBlockModelList, mArraySize + 1)) {
            Button button = mBlockList.get(mArraySize + 1).buttonItemList.get(0);
            BlockRenderUtils.bindIconText(mAbsBlockModelList.get(mArraySize + 1), null, button,
                    viewHolder.mHeadView, -1, -1, helper, false);
            viewHolder.mHeadView.setAlpha(0f);
        }
        if (CollectionUtils.isIndexValid(mBlockList, 1)) {
            // Stores the first scrolling block's index, mArraySize+1. For 9 blocks this is 5.
            viewHolder.setSelectedIndex((mBlockList.size() - 1) / 2 + 1);
        }
    }

    @Override
    public TheatreViewHolder onCreateViewHolder(View rootView) {
        return new TheatreViewHolder(rootView);
    }

    public static class TheatreViewHolder extends ViewHolder {
        ViewGroup mTheatreTopLayout;
        ViewGroup mTopBanner;
        ImageView mBgImgView;
        ButtonView mHeadView;
        /**
         * Index in mBlockList of the first scrolling block, set on bind.
         */
        int mSelectedIndex;

        // Updates the sticky year header text and fades it as the next group's first item approaches
        private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // Adapter position p corresponds to block p + mArraySize + 1, which is the offset
                // that isFirst and getGroupName add.
                int postion = layoutManager.findFirstVisibleItemPosition();
                int nextPostion = postion + 1;
                View childView;
                // A positive dx moves toward later items. As the next group's first item slides
                // toward the left margin, the header fades out and reaches alpha 0 at LEFT_MARGIN.
                if (dx > 0) {
                    if (isFirst(nextPostion)) {
                        childView = layoutManager.findViewByPosition(nextPostion);
                        Logger2.logInt(TAG, "childView getLeft=", childView.getLeft());
                        if (childView.getLeft() <= TOTAL_WIDTH && childView.getLeft() >= LEFT_MARGIN) {
                            // Example: with LEFT_MARGIN 48 and HEADER_WIDTH 141, a left edge of
                            // 118 gives (118-48)/141 ≈ 0.5. At 189 (TOTAL_WIDTH) the alpha is 1,
                            // and at 48 it is 0.
                            float alpha = (childView.getLeft() * 1f - LEFT_MARGIN) / HEADER_WIDTH;
                            if (alpha > 1) alpha = 1;
                            mHeadView.setAlpha(alpha);
                            Logger2.logFloat(TAG, "childView alpha=", alpha);
                        }
                    }

                    // When a group-first item becomes the first visible one, the floating header
                    // takes that item's year at full opacity. The item's own header is hidden so
                    // that only one header shows.
                    if (isFirst(postion)) {
                        String year = getGroupName(postion);
                        if (!mHeadView.getTextView().getText().equals(year)) {
                            mHeadView.setText(year);
                            mHeadView.setAlpha(1f);
                        }
                        childView = layoutManager.findViewByPosition(postion);
                        if (childView != null) {
                            View view = childView.findViewById(ViewIds.HEAD_VIEW);
                            if (view != null && view.getVisibility() != View.INVISIBLE) {
                                view.setVisibility(View.INVISIBLE);
                                mHeadView.setAlpha(1f);
                            }
                        }
                    }
                } else if (dx < 0) {
                    String year = getGroupName(nextPostion - 1);
                    if (!mHeadView.getTextView().getText().equals(year)) {
                        mHeadView.setText(year);
                        childView = layoutManager.findViewByPosition(nextPostion);
                        if (childView != null) {
                            View view = childView.findViewById(ViewIds.HEAD_VIEW);
                            if (view != null && view.getVisibility() != View.VISIBLE) {
                                view.setVisibility(View.VISIBLE);
                                mHeadView.setAlpha(0f);
                            }
                        }

                    }
                    // Uses the same fade band as forward scrolling. Once the item is right of
                    // TOTAL_WIDTH, the header is fully opaque.
                    if (isFirst(nextPostion)) {
                        childView = layoutManager.findViewByPosition(nextPostion);
                        Logger2.logInt(TAG, "childView getLeft=", childView.getLeft());
                        if (childView.getLeft() >= LEFT_MARGIN && childView.getLeft() <= TOTAL_WIDTH) {
                            float alpha = (childView.getLeft() * 1f - LEFT_MARGIN) / HEADER_WIDTH;
                            if (alpha > 1) alpha = 1;
                            mHeadView.setAlpha(alpha);
                            Logger2.logFloat(TAG, "childView alpha=", alpha);
                        } else if (childView.getLeft() > TOTAL_WIDTH) {
                            mHeadView.setAlpha(1f);
                        }
                    }

                }
                Logger2.logInt(TAG, "postion=", postion);
            }
        };

        /**
         * True when the shifted block has showYear equal to "1", which marks the first item of a
         * year group. False when the holder is bound to another model type or the shifted index is
         * outside the list.
         */
        private boolean isFirst(int position) {
            if (!(mCurrentModel instanceof TheatreRowModel)) return false;
            TheatreRowModel rowModel = ((TheatreRowModel) mCurrentModel);
            //补偿头部装饰的偏移量
            return CollectionUtils.isIndexValid(rowModel.mBlockList, position + rowModel.mArraySize + 1) && "1".equals(((TheatreRowModel) mCurrentModel).mBlockList.get(position + rowModel.mArraySize + 1).getValueFromOther("showYear"));
        }

        /**
         * Reads the shifted block's "year" value. Returns an empty string when the holder is bound
         * to another model type.
         */
        private String getGroupName(int position) {
            if (!(mCurrentModel instanceof TheatreRowModel)) return "";
            TheatreRowModel rowModel = ((TheatreRowModel) mCurrentModel);
            //补偿头部装饰的偏移量
            return rowModel.mBlockList.get(position + rowModel.mArraySize + 1).getValueFromOther("year");
        }

        public TheatreViewHolder(View itemView) {
            super(itemView);
            // Removing before adding keeps this listener registered only once. The id lookups
            // below depend on the ids assigned in TheatreRowModel.onCreateView.
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);
            mTheatreTopLayout = itemView.findViewById(ViewIds.THEATRE_TOP);
            mTopBanner = itemView.findViewById(ViewIds.TOP_BANNER);
            mBgImgView = itemView.findViewById(ViewIds.BG_IMAGE);
            mHeadView = itemView.findViewById(ViewIds.HEAD_VIEW);
        }

        public int getSelectedIndex() {
            return mSelectedIndex;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.mSelectedIndex = selectedIndex;
        }

        /**
         * The cast holds only once createBaseAdapter has supplied a TheatreAdapter.
         */
        public TheatreAdapter getTheatreRVAdapter() {
            return (TheatreAdapter) adapter;
        }

    }

    public TheatreRowModel(CardModelHolder modelHolder, ICardMode cardMode, IBlockBuilderFactory blockFactory, int position, RowModelType rowModelType, List<Block> blockList, CardLayout.CardRow row) {
        super(modelHolder, cardMode, blockFactory, position, rowModelType, blockList, row);
        // getPagTheme must run first because it sets isDarkMode. onCreateView later uses
        // maskBgColor for the gradient.
        getPagTheme();
        maskBgColor = isDarkMode ? MASK_BG_COLOR_DARK : MASK_BG_COLOR_LIGHT;
    }

    private void getPagTheme() {
        String theme = mCard.page.getVauleFromKv("theme");
        isDarkMode = "dark".equals(theme);
    }

    /**
     * Called from onCreateView before the layout params that read these values are built.
     */
    private void initHeight(Context context) {
        mTopMargin = DensityUtils.dipToPx(context, 10f);
        mRightPadding = (int) TokenHolder.INSTANCE.getPageMargin();
    }

    private void loadCardBg(TheatreViewHolder holder) {
        Map<String, String> kvPair = mCard.kvPair;
        // Without a card_bg_image value nothing is loaded. Load errors leave the image view
        // untouched.
        if (kvPair == null || StringUtils2.isEmpty(kvPair.get("card_bg_image"))) {
            return;
        }
        ImageViewUtils.loadImage(holder.mBgImgView, mCard.kvPair.get("card_bg_image"), new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String s) {
                if (bitmap != null) {
                    // The height is in dp, with 400 passed as NumberUtils.parseInt's fallback. The
                    // bitmap is fitted to the row width and then cut to this height.
                    int bgImageHeight = NumberUtils.parseInt(mCard.getValueFromKv("bgImageHeight"), 400);
                    holder.mBgImgView.setImageBitmap(scaleAndCutBitMap(bitmap, getRowWidth(), DensityUtils.dipToPx(holder.mBgImgView.getContext(), bgImageHeight)));
                }
            }

            @Override
            public void onErrorResponse(int i) {
            }
        });
    }

    // Scales to dstWidth keeping the aspect ratio, then crops the bottom beyond dstHeight
    public static Bitmap scaleAndCutBitMap(Bitmap bitmap, int dstWidth, int dstHeight) {
        if (bitmap == null) return null;
        Bitmap dst = bitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float similar = (float) dstWidth / width;
        float hSimilar = (float) dstHeight / height;
        // When both ratios are 1, the image already has the target size and is returned as is.
        if (similar != 1 || hSimilar != 1) {
            try {
                // Only the width ratio scales both sides, so the aspect ratio is kept. For
                // example, 540x800 with dstWidth 1080 becomes 1080x1600, and a dstHeight of 1200
                // then crops that to 1080x1200 from the top-left.
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) Math.ceil(width * similar), (int) Math.ceil(height * similar), true);
                if (scaled.getHeight() > dstHeight) {
                    dst = Bitmap.createBitmap(scaled, 0, 0, dstWidth, dstHeight);
                } else {
                    // Shorter images keep their scaled height. Bitmap.createBitmap(Bitmap) may
                    // return the same object, which the recycle check below allows for.
                    dst = Bitmap.createBitmap(scaled);
                }
                // Recycles only a true intermediate. createScaledBitmap can return the input when
                // the size is unchanged, and dst must survive.
                if (scaled != bitmap && scaled != dst) {
                    scaled.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dst;
    }

    private void setTopBanner(TheatreViewHolder viewHolder) {
        if (CollectionUtils.isCollectionEmpty(mAbsBlockModelList)) {
            return;
        }
        AbsBlockModel topBlock = mAbsBlockModelList.get(0);
        if (topBlock == null) return;
        TheatreAdapter adapter = (TheatreAdapter) viewHolder.adapter;
        // The banner is always rebuilt (isRecycle true), so a changed block type never reuses an
        // old child.
        adapter.setDecorateViewData(viewHolder.mTopBanner, topBlock, true);
    }

    @Override
    protected BaseAdapter createBaseAdapter(ViewHolder viewHolder, ICardHelper helper) {
        // The later cast assumes the holder came from onCreateViewHolder. The row holder is
        // attached here, before any setTopDecorateViewData call, because that method dereferences
        // it.
        TheatreAdapter adapter = new TheatreAdapter(viewHolder, helper, viewHolder.recyclerView, mRow);
        adapter.setRowViewHolder((TheatreViewHolder) viewHolder);
        adapter.setCardHelper(helper);
        return adapter;
    }

    @Override
    public int getBizReservedWidth() {
        return 0;
    }

    /**
     * Adapter over the scrolling items only. It also renders the decoration slot and the banner
     * through setDecorateViewData.
     */
    public class TheatreAdapter extends BaseAdapter {
        private ICardHelper mCardHelper;
        private TheatreViewHolder rowViewHolder;
        private int mCurrentSelectedIndex;
        /**
         * View type of the decoration now shown. It is -1 after a new list, so the next decoration
         * is rebuilt.
         */
        private int bottomType;
        /**
         * Number of scrolling items, (size-1)/2, which is also the number of decorations that
         * precede them.
         */
        private int mSize;

        public TheatreAdapter(AbsRowModelBlock.ViewHolder viewHolder, ICardHelper cardHelper, ViewGroup parent, CardLayout.CardRow cardRow) {
            super(viewHolder, cardHelper, parent, cardRow);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Skips block 0 and the mSize decorations. With 9 models, mSize is 4 and positions
            // 0..3 bind models 5..8.
            super.onBindViewHolder(holder, position + mSize + 1);
        }

        public AbsBlockModel getTopItem(int position) {
            // Decoration n lives at model index n+1, right after the banner. Returns null when
            // that index is absent.
            if (CollectionUtils.isIndexValid(absBlockModelList, position + 1)) {
                return absBlockModelList.get(position + 1);
            }
            return null;
        }

        @Override
        public boolean setBlockModelList(List<AbsBlockModel> modelList) {
            bottomType = -1;
            // With fewer than two models, mSize becomes 0 and the list is empty.
            if (CollectionUtils.isIndexValid(modelList, 1)) {
                mSize = (modelList.size() - 1) / 2;
            } else {
                mSize = 0;
            }
            return super.setBlockModelList(modelList);
        }

        public void setRowViewHolder(TheatreViewHolder viewHolder) {
            rowViewHolder = viewHolder;
        }

        public ICardHelper getCardHelper() {
            return mCardHelper;
        }

        public void setCardHelper(ICardHelper helper) {
            mCardHelper = helper;
        }

        public int getCurrentSelectedIndex() {
            return mCurrentSelectedIndex;
        }

        /**
         * Rebuilds the slot's view only when the new decoration's view type differs from the last
         * one; otherwise it rebinds the existing child. It then records the type and sends the
         * show pingback.
         */
        public void setTopDecorateViewData(int index) {
            final AbsBlockModel topblockModel = getTopItem(index);
            if (topblockModel == null) return;
            mCurrentSelectedIndex = index;
            ViewGroup topView = rowViewHolder.mTheatreTopLayout;
            setDecorateViewData(topView, topblockModel, topblockModel.getBlockViewType() != bottomType);
            bottomType = topblockModel.getBlockViewType();
            sendBlockPingback(rowViewHolder, topblockModel.getBlock(), mCurrentSelectedIndex);
        }

        /**
         * When isRecycle is false, the container must already hold, as child 0, a view tagged with
         * its holder by an earlier call.
         */
        public void setDecorateViewData(final ViewGroup container, final AbsBlockModel topBlockModel, boolean isRecycle) {
            View topView = null;
            BlockViewHolder topViewHolder;
            if (isRecycle) {
                container.removeAllViews();
                topView = topBlockModel.createView(container);
                container.addView(topView);
                topViewHolder = topBlockModel.createViewHolder(topView);
                topView.setTag(topViewHolder);
            } else {
                topView = container.getChildAt(0);
                topViewHolder = (BlockViewHolder) topView.getTag();
            }
            if (topViewHolder != null) {
                topViewHolder.setParentHolder(rowViewHolder);
                topViewHolder.setAdapter(rowViewHolder.getAdapter());
                topBlockModel.bindViewData(rowViewHolder, topViewHolder, mCardHelper);
            }
            final View measuredView = topView;
            // Posted so that it runs after layout. The container is raised to the child's measured
            // height but never lowered. For example, a WRAP_CONTENT (-2) height becomes a fixed
            // 300 px for a 300 px child, and a later 250 px child leaves it at 300.
            container.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                    int height = measuredView.getMeasuredHeight();
                    if (height > 0) {
                        if (layoutParams.height < height) {
                            layoutParams.height = height;
                            container.setLayoutParams(layoutParams);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position + mSize + 1);
        }

        @Override
        public int getItemCount() {
            return mSize;
        }

        protected void sendBlockPingback(HorizontalScrollRowModel.ViewHolder viewHolder, Block block, int position) {
            // Sends only for blocks not yet seen under ITEM_SCENE_SHOW and then marks them, so
            // rebinding the same decoration does not send again.
            if (block != null && !block.isSeen(ITEM_SCENE_SHOW) && viewHolder != null) {
                Bundle extras = getPingbackExtra(viewHolder);
                viewHolder.getPingbackDispatcher().onBlockEvent(position, block, extras);
                block.setSeen(ITEM_SCENE_SHOW, true);
            }
        }

        /**
         * Returns null unless the holder, its adapter and the adapter's PingbackExtras all exist.
         */
        private Bundle getPingbackExtra(HorizontalScrollRowModel.ViewHolder viewHolder) {
            Bundle extras = null;
            if (viewHolder != null) {
                ICardPingbackService adapter = viewHolder.getAdapter();
                if (adapter != null) {
                    PingbackExtras pbs = adapter.getPingbackExtras();
                    if (pbs != null) {
                        extras = pbs.toBundle();
                    }
                }
            }
            return extras;
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        View recyclerView = super.onCreateView(parent);
        // When super returns a RecyclerView, it is wrapped in a RelativeLayout that stacks the
        // banner, background, gradient, decoration slot, floating header and list. Any other view
        // is returned unwrapped.
        if (recyclerView instanceof RecyclerView) {
            RelativeLayout layout = new RelativeLayout(parent.getContext());
            // Must run before topParams and the list padding read mTopMargin and mRightPadding.
            initHeight(parent.getContext());

            FrameLayout container = new FrameLayout(parent.getContext());
            container.setId(ViewIds.TOP_BANNER);
            RelativeLayout.LayoutParams containerParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layout.addView(container, containerParam);

            ImageView bgImgView = new QiyiDraweeView(parent.getContext());
            bgImgView.setId(ViewIds.BG_IMAGE);
            RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            bgImgView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The background starts below the banner, and FIT_XY stretches the bitmap that
            // loadCardBg has already scaled.
            params5.addRule(RelativeLayout.BELOW, container.getId());
            layout.addView(bgImgView, params5);

            View view = new View(parent.getContext());
            int gradientHeight = ScreenUtils2.dipToPx(75.0F);
            // A 75 dp strip over the background's bottom edge fades from transparent to the mask
            // color.
            RelativeLayout.LayoutParams gradientParam = new RelativeLayout.LayoutParams(-1, gradientHeight);
            gradientParam.addRule(RelativeLayout.ALIGN_BOTTOM, bgImgView.getId());
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ColorUtils.withAlpha(0f, maskBgColor), ColorUtils.withAlpha(1f, maskBgColor)});
            view.setBackground(gradientDrawable);
            layout.addView(view, gradientParam);

            FrameLayout theatreTop = new FrameLayout(parent.getContext());
            theatreTop.setId(ViewIds.THEATRE_TOP);
            RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The negative margin pulls the decoration slot 10 dp up over the banner's lower edge.
            // Clipping is disabled below so that the overlap still draws.
            topParams.topMargin = -mTopMargin;
            topParams.addRule(RelativeLayout.BELOW, container.getId());
            layout.addView(theatreTop, topParams);

            FrameLayout headContainer = new FrameLayout(parent.getContext());
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The floating year header is aligned to the list's top-left and padded by
            // LEFT_MARGIN, matching the fade band the scroll listener measures against.
            headContainer.setPadding(LEFT_MARGIN, 0, 0, 0);
            params3.addRule(RelativeLayout.ALIGN_TOP, recyclerView.getId());
            params3.addRule(RelativeLayout.ALIGN_LEFT, recyclerView.getId());
            ButtonView headView = new ButtonView(parent.getContext());
            RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headView.setId(ViewIds.HEAD_VIEW);
            headContainer.addView(headView, params4);
            layout.addView(headContainer, params3);

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.BELOW, theatreTop.getId());
            // The list sits below the decoration slot, padded 4 dp on the left and by the page
            // margin on the right.
            recyclerView.setPadding(DensityUtils.dipToPx(parent.getContext(), 4f), 0, mRightPadding, 0);
            layout.addView(recyclerView, params2);
            layout.setClipToPadding(false);
            layout.setClipChildren(false);
            return layout;
        }
        return recyclerView;
    }
}
