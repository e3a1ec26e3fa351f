/*
 * Lays out one row of a home feed as a grid of equal column slots on a wide screen. Big blocks
 * span several slots and other blocks take one. measureBlockSize derives one slot's width and a
 * shared height from the row width and screenColumn, so both view creation and binding call it
 * before they give any block its width. The layout key built in the constructor becomes the row's
 * view type, so only rows with the same column count and block pattern share recycled views.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import density.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.widget.row.LinearLayoutRow;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.builder.row.GPadHomeFeedDataBuilder;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.utils.ViewTagUtils;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.context.font.FontUtils;

import app.logging.Logger2;

public class GpadHomeFeedRowModel<VH extends  CommonRowModel.ViewHolder>  extends CommonRowModel<VH> {

    private static final String TAG = "GpadHomeFeedRowModel";
    private final int screenColumn;//屏幕列数
    private final String modelTypeStr;
    private final int blockGap;//块之间的间距
    private final int rowBottomMargin;
    private final int text1Height;
    private final int text2Height;
    /**
     * Sizes of one column slot in pixels; they stay zero until measureBlockSize runs, and each
     * create or bind pass recomputes them.
     */
    private int itemHeight;//item高度
    private int itemWidth;//item宽度


    @Override
    protected void onBindBlocksViewData(VH viewHolder, ICardHelper cardHelper) {

        Logger2.debug(TAG, "onBindBlocksViewData: " + hashCode() + "   viewHolder:" + viewHolder.hashCode() + "     " + modelTypeStr);

        // With no block models there is nothing to size or bind, so the superclass bind is skipped
        // as well.
        if (mAbsBlockModelList.isEmpty()) {
            return;
        }

        // Remeasured on every bind so block sizes follow the row width of the context the view
        // lives in now.
        measureBlockSize(viewHolder.mRootView.getContext());

        StringBuilder title = new StringBuilder();

        // 计算 block size ,并且设置给 AbsBlockModel
        for (int i = 0; i < mAbsBlockModelList.size(); i++) {
            AbsBlockModel blockModel = mAbsBlockModelList.get(i);
            // Each model gets its width, such as 0, one slot, or several slots plus their gaps,
            // and the shared slot height before the superclass binds it.
            blockModel.setBlockWidth(getBlockWidth(blockModel.getBlock()));
            blockModel.setOutsetBlockHeight(itemHeight);
            if(Logger2.isEnabled()){
                // Gathers each block's first meta text for the debug log only; a block without
                // meta items is skipped without failing the bind.
                try {
                    title .append(blockModel.getBlock().metaItemList.get(0).text);
                    title .append("____");
                }catch (Exception e){

                }
            }
        }

        if(Logger2.isEnabled()) {
            Logger2.debug(TAG, "onBindBlocksViewData: " + hashCode() + "   标题："+title);
        }

        if (viewHolder.getBlockViewHolders() != null) {
            List<BlockViewHolder> blockViews = viewHolder.getBlockViewHolders();

            for (int i = 0; i < blockViews.size(); i++) {
                BlockViewHolder blockViewHolder = blockViews.get(i);
                // Recycled block views may keep a height from an earlier measurement, so any that
                // differ are resized to the current slot height.
                if (blockViewHolder.itemView.getHeight() != itemHeight) {
                    blockViewHolder.itemView.getLayoutParams().height = itemHeight;
                    blockViewHolder.itemView.requestLayout();
                }
            }
        }
        // Binding the block data is left to CommonRowModel, after every model and view carries the
        // new size.
        super.onBindBlocksViewData(viewHolder, cardHelper);
    }

    @Override
    public VH onCreateViewHolder(View convertView) {
        // Every row of this type builds the same plain holder, and the unchecked cast assumes VH
        // accepts it.
        VH viewHolder = (VH) new GPadHomeFeedViewHolder(convertView);
        Logger2.debug(TAG, "onCreateViewHolder: " + viewHolder.hashCode() + "      " + modelTypeStr);
        return viewHolder;
    }

    public GpadHomeFeedRowModel(CardModelHolder cardModelHolder, ICardMode parentModel, IBlockBuilderFactory builderFactory, int rowPosition, RowModelType rowModelType, List<Block> blockList, CardLayout.CardRow row, int screenColumn) {
        super(cardModelHolder, parentModel, builderFactory, rowPosition, rowModelType, blockList, row);
        this.screenColumn = screenColumn;
        // Gaps are converted from dp to pixels here, so every later width sum is in pixels.
        this.blockGap = DensityUtils.dipToPx(null, 8.0f);//块之间的间隙
        this.rowBottomMargin = DensityUtils.dipToPx(null, 6.0f);
        // Each text line is taken as 1.3 times its scaled font size, and both lines are added to
        // the block height under the image.
        this.text1Height =(int) (FontUtils.getScaledFontSizeByKey("base_font_size_3-2") * 1.3f);//标题text高度
        this.text2Height =(int) (FontUtils.getScaledFontSizeByKey("base_font_size_2-2") * 1.3f);//副标题text高度
        //构建 row 类型：类名 + 列数 + 每个 block 的类型和所占列数
        StringBuilder modelType = new StringBuilder(GpadHomeFeedRowModel.class.getSimpleName());
        modelType.append("_");
        modelType.append(screenColumn);
        for (Block block : blockList) {
            modelType.append(" | ");
            modelType.append(block.block_type);
            modelType.append("+");
            modelType.append(getBlockColumn(block));
        }
        modelTypeStr = modelType.toString();
    }

    public static class GPadHomeFeedViewHolder extends CommonRowModel.ViewHolder {
        public GPadHomeFeedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A big block spans 3 slots on a 5-column screen and 2 slots on any other column count; every
     * other block spans 1.
     */
    private int getBlockColumn(Block block) {
        //大块占多列
        if (GPadHomeFeedDataBuilder.isBigBlock(block)) {
            return screenColumn == 5 ? 3 : 2;
        } else {
            return 1;
        }
    }

    private int getBlockWidth(Block block) {
        // Block type 1169 gets zero width, so it takes no space and gets no gap before it in
        // createBlockViews.
        if(block.block_type == 1169){
            //直接跳过，该 block 不展示
            return 0;
        }
        int columnCount = getBlockColumn(block);
        // Spanned slots keep the inner gaps between them, for example 3 slots of 193 px with an 8
        // px gap give 193*3 + 8*2 = 595 px.
        return itemWidth * columnCount + blockGap * (columnCount - 1);
    }

    private void measureBlockSize(Context context) {
        // Calls the superclass width on purpose, because this class's own getRowWidth returns the
        // slot width.
        int rowWidth = super.getRowWidth(context);
        // Example: row 1000 px, 5 columns, 8 px gap gives (1000 - 32) / 5 = 193 px, since integer
        // division drops the remainder.
        itemWidth = (rowWidth - blockGap * (screenColumn - 1)) / screenColumn;
        // The image area is 4:3 tall, so 193 px wide gives 257 px, plus both text lines and the
        // bottom margin.
        itemHeight = 4 * itemWidth / 3 + text1Height + text2Height + rowBottomMargin ;
    }

    @Override
    protected void createBlockViews(Context context, ViewGroup rootView) {

        Logger2.debug(TAG, "createBlockViews： " + hashCode());

        if (mAbsBlockModelList.isEmpty()) {
            return;
        }

        List<BlockViewHolder> blockViewHolderList = new ArrayList<>();

        measureBlockSize(context);

        final int sizeBlockModel = mAbsBlockModelList.size();

        int blockModelLeft = 0;

        for (int blockIndex = 0; blockIndex < sizeBlockModel; blockIndex++) {
            AbsBlockModel absBlockModel = mAbsBlockModelList.get(blockIndex);
            int blockWidth = getBlockWidth(absBlockModel.getBlock());
            int calculatedBlockHeight = itemHeight;
            absBlockModel.setBlockWidth(blockWidth);
            absBlockModel.setOutsetBlockHeight(calculatedBlockHeight);
            View blockView = absBlockModel.createView(rootView);
            // createView may attach the block inside rootView and return rootView itself; the new
            // view is then its last child.
            if (blockView != rootView) {
                rootView.addView(blockView);
            }
            else {
                blockView = rootView.getChildAt(rootView.getChildCount() - 1);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(blockWidth, calculatedBlockHeight);
            //前面已有可见 block 时才加左间距
            if (blockModelLeft > 0 && blockWidth > 0) {
                layoutParams.leftMargin = blockGap;
            } else {
                layoutParams.leftMargin = 0;
            }
            // The running width counts only visible blocks, so widths 0, 193, 193 get left margins
            // 0, 0 and 8.
            blockModelLeft += blockWidth;
            blockView.setLayoutParams(layoutParams);
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            rootView.requestLayout();

            final BlockViewHolder blockViewHolder = absBlockModel.createViewHolder(blockView);
            blockViewHolderList.add(blockViewHolder);
            // Ids come from the block index, and the holder is kept as the tag so the view can
            // find its holder later.
            blockView.setId(ViewIdUtils.createBlockId(blockIndex));
            blockView.setTag(blockViewHolder);
        }
        // The holder list is stored on the row view, which CommonRowModel.ViewHolder can later
        // read.
        if (!CollectionUtils.isCollectionEmpty(blockViewHolderList)) {
            ViewTagUtils.setBlockHolderListTag(rootView, blockViewHolderList);
        }
    }

    @Override
    public ViewGroup createViewLayout(ViewGroup parent) {
        LinearLayoutRow rootView = CardViewHelper.getLinearLayoutRow(parent.getContext());
        ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams(parent);
        rootView.setLayoutParams(layoutParams);
        createBlockViews(parent.getContext(), rootView);
        return rootView;
    }

    @Override
    public int getModelType() {
        // Rows with the same layout key map to the same view type.
        return ViewTypeContainer.getViewType(modelTypeStr);
    }

    @Override
    public int getRowWidth(Context context) {
        return itemWidth;
    }

}
