/*
 * Combines a focus-group carousel row with other rows in one RelativeLayout, placing every other
 * row below the carousel. For card_Type 62 it also adds a 25 dp gradient mask aligned to the
 * carousel's bottom. onCreateView creates the carousel holder first and gives its root the fixed
 * FOCUSGROUPID, which the BELOW and ALIGN_BOTTOM rules refer to; it then creates the other rows'
 * holders and appends the carousel holder last to subRowHolderList. For type 62,
 * dispatchOnBindViewData registers a listener on the carousel holder. Its selection callback
 * recolors the mask and the row background from the block two places after the selected index, and
 * can post a skin event. setFocusGroupRowModel has to run before onCreateView for the carousel to
 * get a holder.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import util.ColorUtils;

import com.velreren.qyui.style.unit.Spacing;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.common.widget.row.RelativeRowLayout;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.VipFocusSkinMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

import p50.ViewIds;

import card.observer.LifecycleListener;

public class FocusGroupWithRowsUpRowModel extends CombinedRowModel<FocusGroupWithRowsUpRowModel.ViewHolder> {

    public FocusGroupRowModel getFocusGroupRowModel() {
        return mFocusGroupRowModel;
    }
    /**
     * Holds the mask created in onCreateView; handleVipGradientBackground replaces it with the
     * view found by id in the holder it is given.
     */
    private View maskView;
    /**
     * Fallback passed to parseColor when a block lacks vip_meng_color or banner_bg_color.
     */
    private int defaultColor = 0xff1B2334;
    /**
     * Alpha-0 and alpha-1 versions of the current color; the mask gradient runs top to bottom from
     * start to end.
     */
    private int bgStartColor;
    private int bgEndColor;

    public static class ViewHolder extends CombinedRowModel.ViewHolder {
        FocusGroupRowModel.ViewHolder mFocusGroupRowModelViewHolder;
        /**
         * Stored on every set, but registered under the "Vip" key only if the carousel holder is
         * already attached at that moment.
         */
        LifecycleListener selectObserver;

        public ViewHolder(View parent) {
            super(parent);
        }

        public FocusGroupRowModel.ViewHolder getFocusGroupRowModelViewHolder() {
            return mFocusGroupRowModelViewHolder;
        }

        public void setFocusGroupRowModelViewHolder(FocusGroupRowModel.ViewHolder viewHolder) {
            mFocusGroupRowModelViewHolder = viewHolder;
        }

        public void setSelectObserver(LifecycleListener selectObserver) {
            this.selectObserver = selectObserver;
            if (mFocusGroupRowModelViewHolder != null) {
                mFocusGroupRowModelViewHolder.registerObserver("Vip", selectObserver);
            }
        }

        @Override
        public boolean shouldRegisterCardEventBus() {
            return true;
        }

    }

    private FocusGroupRowModel mFocusGroupRowModel;
    /**
     * Fixed id given to the carousel root, so that sibling rows and the mask can refer to it in
     * RelativeLayout rules.
     */
    private final static int FOCUSGROUPID = 0x00FFFF00;

    public FocusGroupWithRowsUpRowModel(CardModelHolder cardHolder, List<AbsRowModel> rowList, ICardMode cardMode, int cardVersion, RowModelType rowModelType) {
        super(cardHolder, rowList, cardMode, cardVersion, rowModelType);
        // For type 62 with kvPair present, the colors start as defaultColor at alpha 0 and 1;
        // otherwise both stay 0 until a selection sets them.
        if (mCard.kvPair != null && mCard.card_Type == 62) {
            bgStartColor = ColorUtils.withAlpha(0.0F, defaultColor);
            bgEndColor = ColorUtils.withAlpha(1.0F, defaultColor);
        }
    }

    public void setFocusGroupRowModel(FocusGroupRowModel focusGroupRowModel) {
        mFocusGroupRowModel = focusGroupRowModel;
        if (mFocusGroupRowModel != null) {
            mFocusGroupRowModel.setEnableLoadBackgroundDrawable(false);
        }
    }

    /**
     * 子RowModel的ViewHolder建立之后回调
     */
    @Override
    protected void onSubViewHolderCreated(AbsRowModel rowModel, View rowRootView, AbsViewHolder rowViewHolder, ViewGroup parent, ViewHolder viewHolder) {

    }

    @Override
    public void dispatchOnBindViewData(ViewHolder viewHodler, ICardHelper cardHelper) {
        super.dispatchOnBindViewData(viewHodler, cardHelper);
        // Only type-62 cards get a selection observer. Each bind creates a new listener and hands
        // it to the holder.
        if (mCard.card_Type != 62) {
            return;
        }
        viewHodler.setSelectObserver(new LifecycleListener() {
            @Override
            public void onEvent(LifecycleEvent lifecycleEvent) {
            }

            @Override
            public void onItemSelected(int i, int i1) {
                // Only the first index argument is used; the second is ignored.
                handleVipGradientBackground(i, viewHodler);
            }
        });
    }

    private void handleVipGradientBackground(int i, ViewHolder viewHolder) {
        if (mCard.card_Type != 62) {
            return;
        }
        // The mask is looked up by its bt_1 id in the given holder on every call.
        if (viewHolder != null) {
            // The mask is found again through the holder's view tree by the bt_1 id given to it in
            // onCreateView.
            maskView = (View) viewHolder.findViewById(ViewIds.bt_1);
        }
        if (maskView == null) {
            return;
        }
        int blocks = mCard.blockList.size();
        // The block at index i + 2 is used, so page 0 reads block 2. With 4 blocks, pages 0 and 1
        // recolor, and page 2 onward does nothing because 4 > 4 fails.
        if (blocks > (i + 2)) {
            Block block = mCard.blockList.get(i + 2);
            Map<String, String> kv = block.other;
            if (kv != null) {
                int color = ColorUtils.parseColor(kv.get("vip_meng_color"), defaultColor);
                bgStartColor = ColorUtils.withAlpha(0.0F, color);
                bgEndColor = ColorUtils.withAlpha(1.0F, color);
                GradientDrawable bgDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{bgStartColor, bgEndColor});
                maskView.setBackgroundDrawable(bgDrawable);
                // The row background takes banner_bg_color from the same block, with defaultColor
                // as the fallback.
                viewHolder.itemView.setBackgroundColor(ColorUtils.parseColor(block.other.get("banner_bg_color"), defaultColor));
                // The skin event carries the block's whole other map. It is posted only when the
                // page's skin_style_priority value is "block".
                if (mCard.page != null && "block".equals(mCard.page.getVauleFromKv("skin_style_priority"))) {
                    event.EventBus2.getInstance().post(new VipFocusSkinMessageEvent().setOther(block.other));
                }
            }
        }
    }

    @Override
    public List<AbsBlockModel> getVisibleBlockModels() {
        List<AbsBlockModel> list = super.getVisibleBlockModels();

        // a single block of view type 223 counts as no visible blocks
        if (list != null && list.size() == 1) {
            AbsBlockModel blockModel = list.get(0);
            if (blockModel.getBlockViewType() == 223) {
                return null;
            }
        }

        return list;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        RelativeLayout combinedLayout = createCombinedLayoutView(parent);
        final ViewHolder viewHolder = new ViewHolder(combinedLayout);
        // The holder is stored as the layout's tag so that it can be recovered from the view
        // later.
        combinedLayout.setTag(viewHolder);
        combinedLayout.setLayoutParams(generateDefaultLayoutParams(parent));

        List<AbsViewHolder> subRowHolderList = null;
        AbsViewHolder focusHolder = null;

        if (mFocusGroupRowModel != null) {
            subRowHolderList = new ArrayList<>();
            // The carousel holder is created before the other rows, because their layout rules
            // refer to its id.
            focusHolder = createRowModelViewHolder(combinedLayout, mFocusGroupRowModel, viewHolder);
            if (focusHolder instanceof FocusGroupRowModel.ViewHolder) {
                viewHolder.setFocusGroupRowModelViewHolder((FocusGroupRowModel.ViewHolder) focusHolder);// 重要
                // Only a holder of the carousel type is linked to this row's holder and given
                // FOCUSGROUPID.
                focusHolder.mRootView.setId(FOCUSGROUPID);
            }
        }

        if (mCard.card_Type == 62) {
            maskView = new View(combinedLayout.getContext());
            // The bt_1 id lets handleVipGradientBackground find this mask through the holder.
            maskView.setId(ViewIds.bt_1);
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, FOCUSGROUPID);
            params.height = ScreenUtils2.dipToPx(25.0F);
            combinedLayout.addView(maskView, params);
            // Posting defers the first coloring, for page 0 and so block 2, until the layout's
            // message queue runs it after onCreateView has returned.
            combinedLayout.post(new Runnable() {
                @Override
                public void run() {
                    handleVipGradientBackground(0,viewHolder);
                }
            });
        }
        if (CollectionUtils.isNotEmpty(mRowList)) {
            if (subRowHolderList == null) {
                subRowHolderList = new ArrayList<>();
            }
            for (AbsRowModel rowModel : mRowList) {

                // The carousel is skipped here because its holder already exists and is added at
                // the end of the list.
                if (rowModel == mFocusGroupRowModel) {
                    continue;
                }
                AbsViewHolder rowHolder = createRowModelViewHolder(combinedLayout, rowModel, viewHolder);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rowHolder.mRootView.getLayoutParams();
                // Each other row sits below the carousel and takes its margins from the row's
                // padding when that is set.
                layoutParams.addRule(RelativeLayout.BELOW, FOCUSGROUPID);
                Spacing spacing = rowModel.mRowPadding;
                if (spacing != null) {
                    layoutParams.leftMargin = spacing.getLeft();
                    layoutParams.rightMargin = spacing.getRight();
                    layoutParams.topMargin = spacing.getTop();
                    layoutParams.bottomMargin = spacing.getBottom();
                }
                subRowHolderList.add(rowHolder);
            }
        }

        if (focusHolder != null) {
            // The list is non-null here, because it is created whenever the carousel model exists.
            subRowHolderList.add(focusHolder);
        }

        viewHolder.subRowHolderList = subRowHolderList;
        return combinedLayout;
    }

    @Override
    protected RelativeLayout createCombinedLayoutView(ViewGroup parent) {
        // With an Activity context, CardViewHelper supplies the layout; any other context gets a
        // new RelativeRowLayout.
        return parent.getContext() instanceof Activity ?
                CardViewHelper.getRelativeRowLayout((Activity) parent.getContext()) :
                new RelativeRowLayout(parent.getContext());
    }

}
