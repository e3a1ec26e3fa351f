/*
 * After the base row binds its blocks, spreads a row of fixed dp-width blocks so that the leftover
 * screen space is shared evenly between the blocks, with equal padding at both ends.
 * onBindBlocksViewData runs the parent binding first and skips the adjustment when the card's kv
 * use_block_width is "1". autoAlterRowMarginAndBlockGap returns early on any missing input;
 * otherwise it sets the adapter's block margin and the recycler view's side padding.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.View;

import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.unit.Sizing;
import com.velreren.qyui.utils.ParseUtils;

import java.util.List;

import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * 自适应gap间隔的 横滑rowmodel,
 *
 * 现在只处理首位间距相同的情况
 *
 */

public class HorizontalScrollAutoGapRowModel extends HorizontalScrollRowModel {

    public HorizontalScrollAutoGapRowModel(CardModelHolder cardModelHolder, ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory, int layoutId, RowModelType type, List mBlockList, CardLayout.CardRow cardRow) {
        super(cardModelHolder, cardMode, blockBuilderFactory, layoutId, type, mBlockList, cardRow);
    }






    private void autoAlterRowMarginAndBlockGap(ViewHolder holder) {

        if (mCard == null || mRow == null) {
            return;
        }

        if (holder.adapter == null) {
            return;
        }

        String blockWidth = mRow.getRatio();

        // Only widths given in dp are handled; any other unit leaves the spacing as built.
        if (blockWidth == null || !blockWidth.endsWith(Sizing.SIZE_UNIT_DP)) {
            return;
        }

        String rowMarginStyle = mRow.getRowMarginStyle();
        String blockGapStyle = mRow.getBlockGapStyle();

        StyleSet rowMargin = theme.getStyleSetV2(rowMarginStyle);
        StyleSet blockGap = theme.getStyleSetV2(blockGapStyle);

        int blockWidthSize = ParseUtils.isCharSequenceEmpty(blockWidth) ? -1 : (int) Sizing.obtain(blockWidth).getSize();

        int blockCount = mBlockList.size();

        // Only the left margin is read, and it is applied to both sides; a zero or missing margin
        // or gap becomes -1.
        int rowMarginSize = rowMargin != null && rowMargin.getMargin() != null && rowMargin.getMargin().getLeft() != 0 ? rowMargin.getMargin().getLeft() : -1;
        int blockGapSize = blockGap != null && blockGap.getWidth() != null && blockGap.getWidth().getSizeInt() != 0 ? blockGap.getWidth().getSizeInt() : -1;

        // Rows with fewer than four blocks, no parsable width or no left margin keep their default
        // spacing.
        if (blockWidthSize == -1 || blockCount < 4 || rowMarginSize == -1) {
            return;
        }

        int gapCount = blockCount - 1;

        int screenWidth = ScreenUtils2.getScreenHeight(holder.mRootView.getContext());

        int btwBlockSize = screenWidth - rowMarginSize * 2 - blockWidthSize * blockCount;

        // Spacing applies only while half the style gap per gap still fits: screen 1080, margin
        // 30, width 200, four blocks and gap 20 give 60+800+30=890, under 1080. A gap of -1 adds
        // 0, since -1/2 is 0 in integer division.
        if (rowMarginSize * 2 + blockWidthSize * blockCount + blockGapSize / 2 * gapCount < screenWidth) {
            // Leftover space is split over the gaps and rounded: (1080-60-800)/3 = 73.33 gives 73.
            int btwGapSize = Math.round((float) btwBlockSize / gapCount);

            holder.adapter.setBlockMargin(btwGapSize);
            holder.recyclerView.setPadding(rowMarginSize, holder.recyclerView.getPaddingTop(), rowMarginSize, holder.recyclerView.getPaddingBottom());
        }

    }
    @Override
    protected void onBindBlocksViewData(ViewHolder holder, ICardHelper helper) {
        super.onBindBlocksViewData(holder, helper);
        if ("1".equals(mCard.getValueFromKv("use_block_width"))) {
            // use block width, not adapte
            return;
        }
        autoAlterRowMarginAndBlockGap(holder);

    }

}
