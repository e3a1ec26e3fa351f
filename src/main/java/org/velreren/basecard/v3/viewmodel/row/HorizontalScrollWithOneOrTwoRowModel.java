/*
 * Lays out a horizontal row on a two-span horizontal grid. Each a_type or b_type block takes a
 * full column, and c_type blocks are shown in stacked pairs. extractDisplayBlocks filters the
 * parent's display list into mShowBlockList, keeping a and b blocks and only complete c pairs. The
 * span lookup and the item decoration both read mShowBlockList by adapter position, so it must
 * match what the adapter shows.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import density.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/******
 * 橫滑特殊显示要求: 
 *                                    1.item数据block_type为a_type或b_type占据single single， 
 *                                    2.连续的c_type两两占据1*2，未成对的c_type不显示.
 *****/
public class HorizontalScrollWithOneOrTwoRowModel extends HorizontalScrollRowModel {

    /**
     * Mirrors the list last returned by extractDisplayBlocks and is indexed by adapter position
     * elsewhere in this class.
     */
    List<AbsBlockModel> mShowBlockList = new ArrayList<>();

    public HorizontalScrollWithOneOrTwoRowModel(CardModelHolder cardModelHolder, ICardMode iBusinessMode, IBlockBuilderFactory iBlockBuilderFactory, int layoutId, RowModelType rowModelType, List<Block> blockList, CardLayout.CardRow cardRow) {
        super(cardModelHolder, iBusinessMode, iBlockBuilderFactory, layoutId, rowModelType, blockList, cardRow);
    }


    @Override
    protected RecyclerView createRecyclerView(Context context) {
        RecyclerView rc = super.createRecyclerView(context);
        rc.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // A position of -1 passes the size check, but the backward count then stops at
                // once with count 0, so no offset is applied.
                int itemPosition = parent.getChildAdapterPosition(view);
                if (CollectionUtils.isCollectionEmpty(mShowBlockList) || mShowBlockList.size() <= itemPosition) {
                    return;
                }
                int count = 0;
                int tempPosition = itemPosition;
                // Counts the run of consecutive c_type items that ends at this position. In the
                // list a, c1, c2, b, c3, c4, items c2 and c4 count 2 and get a 4dp top offset as
                // the lower cell of their pair, while c1 and c3 count 1 and get none.
                while (tempPosition >= 0 && mShowBlockList.get(tempPosition) != null && mShowBlockList.get(tempPosition).getBlock() != null && "c_type".equals(mShowBlockList.get(tempPosition).getBlock().getValueFromOther("block_type"))) {
                    count++;
                    tempPosition--;
                }
                if (count != 0 && count % 2 == 0) {
                    outRect.top = DensityUtils.dipToPx(4.0F);
                }

            }
        });

        return rc;
    }

    @Override
    protected List<AbsBlockModel> extractDisplayBlocks() {
        List<AbsBlockModel> absBlockModelList = super.extractDisplayBlocks();
        List<AbsBlockModel> blockTagList = new ArrayList<>();

        // An empty or null list is passed through and mirrored unchanged.
        if (CollectionUtils.isCollectionEmpty(absBlockModelList)) {
            mShowBlockList = absBlockModelList;
            return absBlockModelList;
        }

        // Example: a, c1, c2, c3, b, c4 gives a, c1, c2, b, c3, c4. c3 is held until c4 completes
        // its pair, so b moves ahead of it, and a final unpaired c_type is dropped.
        AbsBlockModel lastStandardModel = null;
        boolean lastStandardExist = false;

        for (int i = 0; i < absBlockModelList.size(); i++) {
            AbsBlockModel mAbsBlockModel = absBlockModelList.get(i);
            if (mAbsBlockModel == null) {
                continue;
            }

            Block block = mAbsBlockModel.getBlock();
            if (block == null) {
                continue;
            }
            // Blocks with no block_type, or with a type other than the three handled below, are
            // dropped.
            String blockType = block.getValueFromOther("block_type");
            if (blockType == null) {
                continue;
            }

            if (blockType.equals("a_type")
                    || blockType.equals("b_type")) {
                blockTagList.add(mAbsBlockModel);
                continue;
            }

            if (blockType.equals("c_type")) {
                // The first c_type of a pair is held back. The second one adds both in order and
                // resets the hold.
                if (!lastStandardExist) {
                    lastStandardExist = true;
                    lastStandardModel = mAbsBlockModel;
                } else {
                    if (lastStandardExist) {
                        if (lastStandardModel != null) {
                            blockTagList.add(lastStandardModel);
                        }
                        blockTagList.add(mAbsBlockModel);
                        lastStandardModel = null;
                        lastStandardExist = false;
                    }
                }
            }
        }

        mShowBlockList = blockTagList;

        // If nothing qualified, every model from the parent is shown instead, including unpaired
        // c_type blocks. For example, a row holding a single c_type still shows it.
        if (mShowBlockList.isEmpty()) {
            mShowBlockList = absBlockModelList;
            return absBlockModelList;
        } else {
            return blockTagList;
        }
    }


    @Override
    protected RecyclerView.LayoutManager onCreateLayoutManager(Context context) {
        // Two spans run along the vertical axis. A span size of 2 fills a whole column, and two
        // span-1 items stack in one column.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions without a readable block_type fall back to one span.
                if (CollectionUtils.isCollectionEmpty(mShowBlockList) || mShowBlockList.size() <= position) {
                    return 1;
                }

                AbsBlockModel item = mShowBlockList.get(position);
                if (item == null || item.getBlock() == null) {
                    return 1;
                }

                String blockType = item.getBlock().getValueFromOther("block_type");
                if (blockType == null) {
                    return 1;
                }

                // Only c_type takes one span; a_type, b_type and any other type take both spans.
                switch (blockType) {
                    case "c_type":
                        return 1;
                    default:
                        return 2;
                }
            }
        });
        return mLayoutManager;
    }
}
