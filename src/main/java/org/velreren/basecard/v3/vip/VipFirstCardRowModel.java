/*
 * A single row view that holds several child row models. onCreateView stacks each child row's view
 * vertically in a LinearLayout inside a row layout, then appends a 14dp bottom strip. The strip is
 * hidden when the card's last block has type 1235 or 1128. Otherwise it is shown with a background
 * whose top corners are rounded and whose colour can come from the card's card_bg_color value.
 * dispatchOnBindViewData repeats this check on every bind, so the strip follows the card being
 * bound, not the one the view was created for. The ViewHolder also registers itself with the card
 * event bus.
 */
package org.velreren.basecard.v3.vip;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import density.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CardViewUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.widget.row.RelativeRowLayout;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.CombinedRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.context.QyContext;

public class VipFirstCardRowModel extends CombinedRowModel<VipFirstCardRowModel.ViewHolder> {

    public VipFirstCardRowModel(CardModelHolder cardModelHolder, List<AbsRowModel> rows, ICardMode cardStatistics, int viewType,
                               RowModelType type) {
        super(cardModelHolder, rows, cardStatistics, viewType, type);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // The container comes from the overridden createCombinedLayoutView, so it is the
        // Activity-provided row layout when one is available.
        RelativeLayout layout = createCombinedLayoutView(parent);
        LinearLayout ll = new LinearLayout(parent.getContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.gravity = Gravity.CENTER_HORIZONTAL;
        layout.addView(ll, llParams);
        ViewHolder holder = new ViewHolder(layout);
        // The holder is stored as the layout's tag so it can be found from the view later.
        layout.setTag(holder);
        layout.setLayoutParams(generateDefaultLayoutParams(parent));
        // This stays null when mRowList is empty, and null is what the holder then receives as its
        // sub-row list.
        List<AbsViewHolder> absViewHolderList = null;
        if (CollectionUtils.isNotEmpty(mRowList)) {
            absViewHolderList = new ArrayList<>();
            for (AbsRowModel model : mRowList) {
                // Each child holder is created inside ll, so the child rows stack top to bottom in
                // mRowList order.
                AbsViewHolder viewHolder = createRowModelViewHolder(ll, model, holder);
                absViewHolderList.add(viewHolder);
            }
        }
        holder.setSubRowHolderList(absViewHolderList);
        // This reads the last element of mCard.blockList, so the card must have at least one
        // block.
        if (mCard.blockList.get(mCard.blockList.size() - 1).block_type == 1235 || mCard.blockList.get(mCard.blockList.size() - 1).block_type == 1128) {
            View bgView = new View(parent.getContext());
            LinearLayout.LayoutParams bgLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dipToPx(parent.getContext(), 14));
            holder.mBottonRoundBgView = bgView;
            ll.addView(bgView, bgLP);
            // The strip is still added and kept in the holder when hidden, so a later bind for a
            // different card can show it.
            CardViewUtils.hideAll(bgView);

        } else {
            View bgView = new View(parent.getContext());
            setRadiusColor(bgView, DensityUtils.dipToPx(parent.getContext(), 12));
            LinearLayout.LayoutParams bgLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dipToPx(parent.getContext(), 14));
            holder.mBottonRoundBgView = bgView;
            ll.addView(bgView, bgLP);
            CardViewUtils.show(bgView);

        }
        return layout;
    }

    /**
     * Builds a rectangle drawable for the strip and applies it as the background. The radius
     * argument is passed through dipToPx. The colour defaults to 0xFFF2F5FA and is replaced by the
     * card's card_bg_color value when that value starts with "#". Color.parseColor throws
     * IllegalArgumentException for a malformed value such as "#zz".
     */
    public void setRadiusColor(View bgView, float radiusrad) {
        GradientDrawable gdDrawable = new GradientDrawable();
        gdDrawable.setShape(GradientDrawable.RECTANGLE);
        int px = DensityUtils.dipToPx(bgView.getContext(), radiusrad);
        // The radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left. With
        // px = 36, only the two top corners become round and the bottom edge stays square.
        gdDrawable.setCornerRadii(new float[]{px, px, px, px, 0f, 0f, 0f, 0f});
        gdDrawable.setColor(0xFFF2F5FA);
        String mColor = mCard.kvPair.get("card_bg_color");
        if (!TextUtils.isEmpty(mColor) && mColor.startsWith("#")) {
            gdDrawable.setColor(Color.parseColor(mColor));
        }
        bgView.setBackgroundDrawable(gdDrawable);
    }

    @Override
    protected RelativeLayout createCombinedLayoutView(ViewGroup parent) {
        // An Activity context gets its layout from CardViewHelper. Any other context gets a newly
        // created RelativeRowLayout.
        return parent.getContext() instanceof Activity ? CardViewHelper.getRelativeRowLayout((Activity) parent.getContext()) : (new RelativeRowLayout(parent.getContext()));
    }

    @Override
    public void dispatchOnBindViewData(ViewHolder holder, ICardHelper helper) {
        // The parent binds the child rows first, and only then is the strip updated.
        super.dispatchOnBindViewData(holder, helper);
        if (holder.mBottonRoundBgView != null) {
            // This is the same last-block test as in onCreateView: for type 1235 or 1128 the strip
            // is hidden, otherwise it is shown and recoloured.
            if (mCard != null && mCard.blockList.get(mCard.blockList.size() - 1).block_type == 1235
                    || mCard.blockList.get(mCard.blockList.size() - 1).block_type == 1128) {
                CardViewUtils.hideAll(holder.mBottonRoundBgView);
            } else {
                CardViewUtils.showAll(holder.mBottonRoundBgView);
                // The application context is used for the dp conversion because this method has no
                // parent view to take one from.
                setRadiusColor(holder.mBottonRoundBgView, DensityUtils.dipToPx(QyContext.getAppContext(), 12));
            }
        }
    }

    public static class ViewHolder extends CombinedRowModel.ViewHolder {
        /**
         * The bottom strip view, assigned in onCreateView and checked for null before each bind.
         */
        public View mBottonRoundBgView;
        public ViewHolder(View root) {
            super(root);
        }

        @Override
        public boolean shouldRegisterCardEventBus() {
            // Returns true unconditionally, so this holder is always registered with the card
            // event bus.
            return true;
        }

        @Override
        public void registerEventBus(ICardEventBusRegister register) {
            super.registerEventBus(register);
            // After the parent's registration, the holder also registers itself through
            // registerYoungGen.
            register.registerYoungGen(this);
        }
    }
}
