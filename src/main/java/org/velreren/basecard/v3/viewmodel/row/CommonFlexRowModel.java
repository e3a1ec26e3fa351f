/*
 * Lays out a card row as a Yoga flex container whose blocks wrap into a grid when the row's block
 * count is "N". The column count comes from the row's ratio list or ratio percentage, then is
 * rescaled by the current page width against the first width seen, which is kept in
 * initScreenWidth. onCreateView sizes the block models before their views exist.
 * onBindBlocksViewData later renders the row styles and then writes the same widths, plus left and
 * top margins, into each child's Yoga node. Rows without "N" use CommonRowModel behaviour for
 * background and binding.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaNode;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.qyui.flexbox.yoga.YogaLayout;
import com.velreren.qyui.style.StyleSet;

import app.devicecheck.DeviceChecks;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.common.widget.row.YogaLayoutRow;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.eventbus.FocusGroupModelPullRefreshMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.pipeline.render.ICardViewRenderer;
import org.velreren.basecard.v3.style.viewrender.IViewStyleRenderHelper;
import org.velreren.basecard.v3.style.IStyleGetter;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

import app.screen.PopWrapLauncher;
import screen.size.ScreenSizes;

public class CommonFlexRowModel<VH extends AbsRowModelBlock.ViewHolder> extends CommonRowModel<VH> implements IStyleGetter{

    public CommonFlexRowModel(CardModelHolder parent, ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory, int alignStyle, RowModelType rowModelType, List<Block> viewModels, CardLayout.CardRow row) {
        super(parent, cardMode, blockBuilderFactory, alignStyle, rowModelType, viewModels, row);
        // Padding is applied explicitly by setRowPadding at the end of onBindBlocksViewData, after
        // the blocks are bound.
        setOwnRowPadding(true);
    }

    @Override
    protected void setBackground(VH holder) {
        // Only flexible "N" rows use the card's show_control background image; with no
        // show_control or no background, the parent's background logic runs instead.
        if (mRow != null && "N".equals(mRow.getBlockCount())) {
            Element.Background background = mCardHolder.getCard().show_control != null ? mCardHolder.getCard().show_control.background : null;
            if (background != null) {
                String url = background.getUrl();
                holder.setViewBackground(holder.mRootView, url);
                return;
            }
        }
        super.setBackground(holder);
    }

    @Override
    public VH onCreateViewHolder(View layout) {
        // Always builds the flex ViewHolder; the cast to VH is unchecked, so VH must be this
        // ViewHolder or one of its supertypes.
        return (VH) new ViewHolder(layout);
    }

    /**
     * 获取Row中Block的数量
     * 根据行特定的属性来计算（ratioList和Ratio），再按页面宽度缩放
     */
    private int calculateRowBlockCount(Context context) {
        // Stays 0 when the row has neither a ratio list of two or more entries nor a ratio, and
        // layoutFlexContainer then returns without touching any block.
        int blockCount = 0;
        if (mRow != null) {
            if (mRow.getRatioList() != null && mRow.getRatioList().size() > 1) {
                blockCount = mRow.getRatioList().size();
            } else if (!TextUtils.isEmpty(mRow.getRatio())) {
                // The ratio is read as a percentage of the row per block: "25" gives round(1 /
                // 0.25) = 4 blocks and "30" gives round(3.33) = 3.
                blockCount = Math.round(1.0f / ((float) NumberUtils.toInt(mRow.getRatio(), 0) / 100));
            }
        }
        if (context != null) {
            int pageWidth = -1;
            // The page width source depends on device mode: the card's page width in HD mode with
            // ScreenUtils2 screen height as fallback, ScreenSizes width on foldables, and
            // ScreenUtils2 screen height otherwise.
            if (PopWrapLauncher.isHdMode(context)) {
                if (mCardHolder != null && mCardHolder.getCard() != null) {
                    pageWidth = mCardHolder.getCard().getCardPageWidth();
                }
                if (pageWidth < 0) {
                    pageWidth = ScreenUtils2.getScreenHeight(context);
                }
            } else if (DeviceChecks.isFoldableDevice(context)) {
                pageWidth = ScreenSizes.getWidth();
            } else {
                pageWidth = ScreenUtils2.getScreenHeight(context);
            }

            int windowWidth = ScreenUtils2.getScreenWidth(context);
            if (pageWidth > 0 && windowWidth > 0) {
                // initScreenWidth is recorded only on the first call, so later calls scale the
                // count against the width seen then rather than the current one.
                if (initScreenWidth <= 0) {
                    initScreenWidth = Math.min(pageWidth, windowWidth);
                }

                // The division is in float because initScreenWidth is a float. For example, 4
                // blocks first measured at 1080 with a page width of 1620 give floor(4 / 1080 *
                // 1620) = 6. A result below 1 keeps the unscaled count.
                int calculateBlockCount = (int) Math.floor((blockCount / initScreenWidth) * pageWidth);
                if (calculateBlockCount >= 1) {
                    blockCount = calculateBlockCount;
                }
            }
        }
        return blockCount;
    }

    /**
     * The vertical gap between wrapped rows is the height of the theme style named by
     * show_control.row_separate_style. It is 0 when the theme, card, show_control, style name,
     * style or height is missing.
     */
    private int calculateRowGap() {

        if (getTheme() != null && getCardHolder() != null && getCardHolder().getCard() != null && getCardHolder().getCard().show_control != null) {
            if (!TextUtils.isEmpty(getCardHolder().getCard().show_control.row_separate_style)) {
                    StyleSet styleSetV2 = getTheme().getStyleSetV2(getCardHolder().getCard().show_control.row_separate_style);
                    if (styleSetV2 != null && styleSetV2.getHeight() != null) {
                        return styleSetV2.getHeight().getSizeInt();
                    }
                }


        }

        return 0;
    }

    /**
     * Passing no layout row sets only the block models' widths, so this can run before any child
     * view exists.
     */
    private void initBlockWidth(Context context) {
        layoutFlexContainer(context, null);

    }

    /**
     * Computes one width shared by every block and, when a YogaLayoutRow is given, also writes it
     * with margins into each child's Yoga node. Blocks are walked in row-major order, with
     * blockIndex running across rows i and columns j, so block k lands in column k mod
     * blockItemCount.
     */
    private void layoutFlexContainer(Context context, YogaLayoutRow yogaLayoutRow) {


        if (mRow != null && "N".equals(mRow.getBlockCount())) {

            int blockItemCount = calculateRowBlockCount(context);
            if (blockItemCount <= 0) {
                return;
            }

            float rowGap = calculateRowGap();

            // Margins sit only between columns: a row width of 1000, margin 20 and 4 columns give
            // (1000 - 3 * 20) / 4 = 235 per block.
            int everyBlockWidth = (getRowWidth(context) - (blockItemCount - 1) * mBlockMargin) / blockItemCount;

            int blockSize = mAbsBlockModelList.size();

            // This is the number of wrapped rows; for example, 10 blocks in 4 columns give
            // ceil(2.5) = 3 rows, with the last row holding 2.
            int rowCount = (int) Math.ceil((float) blockSize / blockItemCount);

            // When there are fewer blocks than columns, no width or margin is set and the blocks
            // keep whatever sizes they already had.
            if (blockItemCount <= blockSize) {

                int blockIndex = 0;

                for (int i = 0; i < rowCount; i++) {

                    for (int j = 0; j < blockItemCount; j++) {

                        // Guards the last, partly filled row.
                        if (blockIndex < blockSize) {

                            mAbsBlockModelList.get(blockIndex).setBlockWidth(everyBlockWidth);


                            blockIndex++;

                            if (yogaLayoutRow != null) {
                                // The child is looked up by blockIndex, so child views must be in
                                // the same order as mAbsBlockModelList.
                                View child = yogaLayoutRow.getChildAt(blockIndex - 1);

                                YogaNode childYogaNode = yogaLayoutRow.getYogaNodeForView(child);
                                childYogaNode.setWidth(everyBlockWidth);

                                YogaLayout.LayoutParams childLp = (YogaLayout.LayoutParams) child.getLayoutParams();

                                // The first column gets no left margin, and its layout-param
                                // margins are cleared, so each wrapped row starts flush with the
                                // row edge.
                                if (j > 0) {
                                    childYogaNode.setMargin(YogaEdge.LEFT, mBlockMargin);
                                } else {
                                    childYogaNode.setMargin(YogaEdge.LEFT, 0);
                                    childLp.setMargins(0,0,0,0);
                                }

                                // Only rows after the first are pushed down by rowGap.
                                if (i >0){
                                    childYogaNode.setMargin(YogaEdge.TOP, rowGap);
                                }else {
                                    childYogaNode.setMargin(YogaEdge.TOP, 0);
                                }
                            }

                        }

                    }

                }
            }
        }
    }

    @Override
    protected void createBlockViews(Context context, ViewGroup parent) {
        super.createBlockViews(context, parent);
    }

    /**
     * This row supplies styles only through getStyleSetV2.
     */
    @Override
    public org.velreren.basecard.v3.style.StyleSet getStyleSet(Theme theme) {
        return null;
    }

    @Override
    public StyleSet getStyleSetV2(Theme theme) {

        // Resolved from the row data against getTheme(); returns null when there is no row.
        if (mRow != null) {
            return mRow.getStyleSet(getTheme());
        }

        return null;
    }

    @Override
    protected void onBindBlocksViewData(VH holder, ICardHelper helper) {
        // Flex layout work runs only when the root view is a YogaLayoutRow, which is what
        // onCreateView builds.
        if (holder != null && holder.mRootView != null && holder.mRootView instanceof YogaLayoutRow) {
            IViewStyleRenderHelper iCardViewRenderer = helper.getViewStyleRender();
            // Row styles are rendered before layoutFlexContainer, so the widths and margins that
            // method sets are the last ones written to the Yoga nodes.
            iCardViewRenderer.render(theme, mRow.getRowClass(), this, (YogaLayoutRow) holder.mRootView, getRowWidth(holder.mRootView.getContext()), holder.height);

            layoutFlexContainer(holder.mRootView.getContext(),(YogaLayoutRow) holder.mRootView);


        }

        // Block data is bound through CommonRowModel in every case, whether or not the flex steps
        // above ran.
        super.onBindBlocksViewData(holder, helper);

        setRowPadding(holder, mRowPadding);


    }

    @Override
    public View onCreateView(ViewGroup content) {
        if (content != null) {
            // Sizes the block models first, before createBlockViews builds their views.
            initBlockWidth(content.getContext());
            YogaLayoutRow relativeRowLayout = new YogaLayoutRow(content.getContext());
            relativeRowLayout.setLayoutParams(generateDefaultLayoutParams(content));
            createBlockViews(content.getContext(), relativeRowLayout);
            return relativeRowLayout;
        }

        return null;

    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    /**
     * Holds the first effective width, the smaller of page and window width, per row model; -1
     * means not yet measured.
     */
    private float initScreenWidth = -1;

    public static class ViewHolder extends AbsRowModelBlock.ViewHolder{
        YogaLayoutRow mRowLayout;
        boolean enableRefresh = false;
        int currentHeight = 0;
        /**
         * Base height for pull-refresh resizing, taken from the app screen width when the holder
         * is created.
         */
        int originHeight = ScreenUtils2.getAppScreenWidth();

        public ViewHolder(View layout) {
            super(layout);

            if (layout instanceof YogaLayoutRow) {
                mRowLayout = (YogaLayoutRow) layout;
            }
        }


        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleFocusGroupPullRefreshEventBusMessage(FocusGroupModelPullRefreshMessageEvent messageEvent) {
            // When enableRefresh is set, the root height becomes originHeight plus the pulled
            // height, for example 1080 + 120 = 1200.
            if (enableRefresh) {

                currentHeight = messageEvent.getHeight();

                int maxHeight = messageEvent.getMaxHeight();

                boolean isUnderTouch = messageEvent.isUnderTouch();

                int status = messageEvent.getStatus();

                if (mRootView != null) {
                    ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
                    // The height is recomputed from originHeight on each event instead of being
                    // accumulated, so repeated events with the same pulled height leave it
                    // unchanged.
                    layoutParams.height = originHeight + currentHeight;
                    mRootView.setLayoutParams(layoutParams);

                }

            }

        }

        @Override
        public void onEvent(LifecycleEvent event) {
            super.onEvent(event);

            // Lifecycle events are relayed to each block view holder after the row holder's own
            // handling.
            final int sizeOf = CollectionUtils.sizeOf(blockViewHolders);
            for (int i = 0; i < sizeOf; i++) {
                blockViewHolders.get(i).onEvent(event);
            }
        }

        @Override
        public boolean shouldRegisterCardEventBus() {
            return true;
        }
    }


}
