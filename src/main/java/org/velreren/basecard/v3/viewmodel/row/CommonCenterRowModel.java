/*
 * Lays out a row whose blocks are each centred both horizontally and vertically in a
 * RelativeRowLayout. onCreateView builds the layout and its block views. A row height of -1 makes
 * it fill whatever height the parent's other children leave. After the base binding,
 * dispatchOnBindViewData adds a CENTER_IN_PARENT rule to every block root.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.widget.row.RelativeRowLayout;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * block完全居中的卡片
 *
 */
public class CommonCenterRowModel extends CommonRowModel<CommonCenterRowModel.ViewHolder> {


    public CommonCenterRowModel(CardModelHolder modelHolder, ICardMode mode, IBlockBuilderFactory blockBuilderFactory, int orientation, RowModelType rowModelType, List<Block> blockList, CardLayout.CardRow cardRow) {
        super(modelHolder, mode, blockBuilderFactory, orientation, rowModelType, blockList, cardRow);
    }

    @Override
    public void dispatchOnBindViewData(ViewHolder holder, ICardHelper helper) {
        super.dispatchOnBindViewData(holder, helper);
        // Each block root is assumed to carry RelativeLayout.LayoutParams, which holds when the
        // blocks sit in the RelativeRowLayout built below; the rule is added in place, without
        // calling setLayoutParams.
        for (int i = 0; i < holder.getBlockViewHolders().size(); i++) {
            BlockViewHolder viewHolder = holder.getBlockViewHolders().get(i);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.mRootView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public View onCreateView(final ViewGroup parent) {
        // A row with no blocks creates no view.
        if (CollectionUtils.isCollectionEmpty(mBlockList)) {
            return null;
        }
        final RelativeRowLayout rootLayout = new RelativeRowLayout(parent.getContext());
        final ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams(parent);
        rootLayout.setLayoutParams(layoutParams);

        createBlockViews(parent.getContext(), rootLayout);
        //行高为-1时,用parent中其余子View剩下的高度
        if (height == -1) {
            // Posted so that it runs after the parent has measured its children. Example: a 600px
            // parent with siblings of 150px and 50px gives this row 600 - 150 - 50 = 400px.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    int parentHeight = parent.getMeasuredHeight();
                    int childCount = parent.getChildCount();
                    int excludeHeight = 0;
                    for (int i = 0; i < childCount; i++) {
                        View child = parent.getChildAt(i);
                        // Only siblings are subtracted; this row's own measured height is left
                        // out.
                        if (child != rootLayout) {
                            excludeHeight += child.getMeasuredHeight();
                        }
                    }
                    layoutParams.height = parentHeight - excludeHeight;
                    rootLayout.setLayoutParams(layoutParams);
                }
            });

        }
        return rootLayout;
    }

    @Override
    public void setHeight(int height) {
        // Stores the value that onCreateView compares against -1, so it must be set before the
        // view is created to take effect.
        this.height = height;
    }


    public static class ViewHolder extends CommonRowModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }

}
