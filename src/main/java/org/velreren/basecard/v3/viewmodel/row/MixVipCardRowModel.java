/*
 * Builds one view that holds several sub-rows inside a single RelativeLayout. onCreateView makes
 * the container through createCombinedLayoutView and tags it with a ViewHolderTopCard. It then
 * asks createRowModelViewHolder for one holder per sub-row and stores the list on that holder's
 * subRowHolderList. A sub-row that is a CommonRowModel whose first block has type 689 is pinned to
 * the container's bottom with extra padding. Binding is left entirely to the parent class.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import density.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.widget.row.RelativeRowLayout;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.context.QyContext;

import org.velreren.basecard.common.statics.CardContext;

public class MixVipCardRowModel extends CombinedRowModel<MixVipCardRowModel.ViewHolderTopCard> {

    /**
     * Holder for the container; it adds nothing of its own, so the sub-row holder list set in
     * onCreateView lives in the inherited field.
     */
    public static class ViewHolderTopCard extends CombinedRowModel.ViewHolder {

        public ViewHolderTopCard(View convertView) {
            super(convertView);
        }
    }


    public MixVipCardRowModel(CardModelHolder cardModelHolder, List<AbsRowModel> list, ICardMode iCardMode, int i, RowModelType rowModelType) {
        super(cardModelHolder, list, iCardMode, i, rowModelType);
    }

    @Override
    public View onCreateView(ViewGroup rootView) {
        RelativeLayout mRootViewTopCard = createCombinedLayoutView(rootView);
        MixVipCardRowModel.ViewHolderTopCard mViewHolderTopCard = new MixVipCardRowModel.ViewHolderTopCard(mRootViewTopCard);
        // The tag lets code that only has the view get back to this holder.
        mRootViewTopCard.setTag(mViewHolderTopCard);
        DensityUtils.dipToPx(QyContext.getAppContext(), 120.0F);
        mRootViewTopCard.setLayoutParams(generateDefaultLayoutParams(rootView));

        // Stays null when there are no sub-rows, so subRowHolderList is null rather than an empty
        // list in that case.
        List<AbsViewHolder> subViewHolderList = null;

        if (CollectionUtils.isNotEmpty(mRowList)) {
            subViewHolderList = new ArrayList<AbsViewHolder>();
            for (AbsRowModel rowModel : mRowList) {
                AbsViewHolder viewHolder = createRowModelViewHolder(mRootViewTopCard, rowModel, mViewHolderTopCard);
                subViewHolderList.add(viewHolder);
                if (rowModel instanceof CommonRowModel) {
                    CommonRowModel model = (CommonRowModel) rowModel;
                    // Only the first block decides the layout rule, so each CommonRowModel here
                    // needs at least one block.
                    Block block = (Block) model.mBlockList.get(0);
                    // The cast expects the sub-row view's params to be
                    // RelativeLayout.LayoutParams, the kind the container uses, so addRule below
                    // can pin it.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.mRootView.getLayoutParams();
                    if (block.block_type == 689) {
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        viewHolder.mRootView.setPadding(0, 0, 0, DensityUtils.dipToPx(QyContext.getAppContext(), 10.0F));
                        // The inner view with the resource id name blockId_0 gets 30dp of padding
                        // on both sides; if no such view exists, only the row-level padding
                        // applies.
                        View blockRoot = viewHolder.mRootView.findViewById(CardContext.getResourcesTool().getViewId("blockId_0"));
                        if (blockRoot != null) {
                            blockRoot.setPadding(DensityUtils.dipToPx(QyContext.getAppContext(), 30.0F), 0, DensityUtils.dipToPx(QyContext.getAppContext(), 30.0F), 0);
                        }
                    }
                    // Requests a new layout pass so the changed rule and padding take effect; it
                    // runs for every CommonRowModel, not only type 689.
                    viewHolder.mRootView.requestLayout();
                }
            }
        }
        mViewHolderTopCard.subRowHolderList = subViewHolderList;

        return mRootViewTopCard;
    }

    @Override
    protected RelativeLayout createCombinedLayoutView(ViewGroup rootView) {
        // With an Activity context the layout comes from CardViewHelper; any other context, such
        // as the application context, gets a new RelativeRowLayout built directly.
        if (rootView.getContext() instanceof Activity) {
            return CardViewHelper.getRelativeRowLayout(rootView.getContext());
        } else {
            return new RelativeRowLayout(rootView.getContext());
        }
    }

    @Override
    public void dispatchOnBindViewData(ViewHolderTopCard holder, ICardHelper helper) {
        super.dispatchOnBindViewData(holder, helper);
    }
}
