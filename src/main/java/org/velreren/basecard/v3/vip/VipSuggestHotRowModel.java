/*
 * Lays out the VIP hot-activity card as one combined row: a top banner, a focus group as the left
 * column under it, and two rows stacked in the right column. Sub rows are told apart by type and
 * by the vipHotActivityIndex value in their first block's other map, then tied together with
 * RelativeLayout rules on four fixed ids. All sizes derive from the screen width: two equal
 * columns between 16 dp outer margins with an 8 dp gap, and a right-hand pair that splits the left
 * column's height. The focus-group holder is added last to the sub-holder list.
 */
package org.velreren.basecard.v3.vip;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.common.widget.row.RelativeRowLayout;
import org.velreren.basecard.v3.builder.row.FocusGroupHotActivityRowModel;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.CombinedRowModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodel.row.FocusGroupRowModel;
import org.velreren.basecard.v3.viewmodel.row.TopBannerRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class VipSuggestHotRowModel extends CombinedRowModel<VipSuggestHotRowModel.ViewHolder> {

    /**
     * Ids the layout rules below refer to: the banner, the top-right row, the left focus column
     * and the bottom-right row.
     */
    private static final int vip_hot_top_banner = 0xffff00;
    private static final int vip_hot_top = 0xffff20;
    private static final int vip_hot_left = 0xffff10;
    private static final int vip_hot_bottom = 0xffff30;


    /**
     * Focus row for the left column, set through setFocusGroupRowModel; the loop over mRowList
     * skips it by identity.
     */
    private FocusGroupHotActivityRowModel mFocusGroupRowModel;

    @Override
    protected RelativeLayout createCombinedLayoutView(ViewGroup parentView) {
        return parentView.getContext() instanceof Activity ?
                CardViewHelper.getRelativeRowLayout(((Activity) parentView.getContext())) :
                new RelativeRowLayout(parentView.getContext());
    }

    /**
     * Keeps a direct reference to the focus-group sub holder; registerYoungGen registers this
     * holder on top of the base event-bus registration.
     */
    public static class ViewHolder extends CombinedRowModel.ViewHolder {
        FocusGroupRowModel.ViewHolder mFocusGroupRowModelViewHolder;

        public ViewHolder(View rootView) {
            super(rootView);
        }

        public FocusGroupRowModel.ViewHolder getFocusGroupRowModelViewHolder() {
            return mFocusGroupRowModelViewHolder;
        }

        @Override
        public void registerEventBus(ICardEventBusRegister eventBus) {
            super.registerEventBus(eventBus);
            eventBus.registerYoungGen(this);
        }

        public void setFocusGroupRowModelViewHolder(FocusGroupRowModel.ViewHolder focusGroupRowModelViewHolder) {
            mFocusGroupRowModelViewHolder = focusGroupRowModelViewHolder;
        }

        @Override
        public boolean shouldRegisterCardEventBus() {
            return true;
        }
    }

    @Override
    public void dispatchOnBindViewData(ViewHolder rowViewHolder, ICardHelper iCardHelper) {
        super.dispatchOnBindViewData(rowViewHolder, iCardHelper);
    }

    public VipSuggestHotRowModel(CardModelHolder cardModelHolder, List<AbsRowModel> list,
                                 ICardMode cardMode, int row_model_index,
                                 RowModelType rowModelType) {
        super(cardModelHolder, list, cardMode, row_model_index, rowModelType);

    }

    // width of one of the two columns: screen width minus both outer margins and the middle gap, halved
    private int getAdjustWidth() {
        // For example, a 1080 px screen at 3x density gives (1080 − 24 − 48 − 48) / 2 = 480 px.
        int mLeftMargin = getAdjustLeft();
        int mMiddleSpace = getAdjustSpace();
        int mRightMargin = mLeftMargin;
        return (ScreenUtils2.getAppScreenWidth() - mMiddleSpace - mLeftMargin - mRightMargin) / 2;
    }


    /**
     * The left column is 83% as tall as a column is wide, truncated: 480 px gives (int) 398.4 =
     * 398 px.
     */
    private int getAdjustHeight1() {
        return (int) (getAdjustWidth() * 0.83f);
    }

    // two stacked items with a gap between them share the height of the left item
    private int getAdjustHeight2() {
        // With 398 px and a 24 px gap this gives (398 − 24) / 2 = 187 px, and 187 + 24 + 187 = 398
        // lines the pair up with the left column. When the difference is odd, integer division
        // loses one pixel.
        int mHeight = getAdjustHeight1();
        int mSpace = getAdjustSpace();
        return (mHeight - mSpace) / 2;
    }

    private int getAdjustLeft() {
        return ScreenUtils2.dipToPx(16);
    }

    private int getAdjustSpace() {
        return ScreenUtils2.dipToPx(8);
    }

    public FocusGroupRowModel getFocusGroupRowModel() {
        return mFocusGroupRowModel;
    }

    @Override
    public View onCreateView(ViewGroup parentView) {
        RelativeLayout rootView = createCombinedLayoutView(parentView);
        RelativeLayout content = new RelativeLayout(parentView.getContext());
        rootView.addView(content, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        final VipSuggestHotRowModel.ViewHolder holder = new VipSuggestHotRowModel.ViewHolder(rootView);
        rootView.setTag(holder);

        //设置总的LP
        rootView.setLayoutParams(generateDefaultLayoutParams(parentView));

        List<AbsViewHolder> subHolders = null;
        AbsViewHolder focusGroupHolder = null;

        //创建大焦点区
        if (mFocusGroupRowModel != null) {
            subHolders = new ArrayList<>();
            focusGroupHolder = createRowModelViewHolder(content, mFocusGroupRowModel, holder);
            if (focusGroupHolder instanceof FocusGroupRowModel.ViewHolder) {
                holder.setFocusGroupRowModelViewHolder((FocusGroupRowModel.ViewHolder) focusGroupHolder);
                focusGroupHolder.mRootView.setId(vip_hot_left);
            }
            // Left column: below the banner, 16 dp from the left edge, one column wide and
            // getAdjustHeight1() tall.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) focusGroupHolder.mRootView.getLayoutParams();
            lp.addRule(RelativeLayout.BELOW, vip_hot_top_banner);
            lp.leftMargin = getAdjustLeft();
            lp.width = getAdjustWidth();
            lp.height = getAdjustHeight1();
            focusGroupHolder.mRootView.setLayoutParams(lp);
        }


        // Apart from the focus group, the TopBannerRowModel only receives its id and keeps its own
        // params. Every other row is cast to CommonRowModel and placed by the vipHotActivityIndex
        // of its first block.
        if (CollectionUtils.isNotEmpty(mRowList)) {
            if (subHolders == null) {
                subHolders = new ArrayList<>();
            }

            for (AbsRowModel rowModel : mRowList) {
                if (rowModel == mFocusGroupRowModel) {
                    continue;
                }
                AbsViewHolder viewHolder = createRowModelViewHolder(content, rowModel, holder);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.mRootView.getLayoutParams();
                if (rowModel instanceof TopBannerRowModel) {
                    viewHolder.mRootView.setId(vip_hot_top_banner);
                } else {
                    CommonRowModel<?> commonRowModel = (CommonRowModel<?>) rowModel;
                    if (CollectionUtils.isIndexInRangeInclusive(commonRowModel.getBlockList(), 1)) {
                        Block block = commonRowModel.getBlockList().get(0);
                        Map<String, String> other = block.other;
                        // Index "0" goes in the top-right slot: right of the left column after the
                        // 8 dp gap, one column wide and half height.
                        if (other != null && TextUtils.equals(other.get("vipHotActivityIndex"), "0")) {
                            viewHolder.mRootView.setId(vip_hot_top);
                            lp.addRule(RelativeLayout.BELOW, vip_hot_top_banner);
                            lp.addRule(RelativeLayout.RIGHT_OF, vip_hot_left);
                            lp.leftMargin = getAdjustSpace();
                            lp.width = getAdjustWidth();
                            lp.height = getAdjustHeight2();
                        } else if (other != null && TextUtils.equals(other.get("vipHotActivityIndex"), "1")) {
                            // Index "1" sits under the top-right row with another 8 dp gap, so the
                            // pair and the gap together match the left column's height.
                            viewHolder.mRootView.setId(vip_hot_bottom);
                            lp.addRule(RelativeLayout.RIGHT_OF, vip_hot_left);
                            lp.addRule(RelativeLayout.BELOW, vip_hot_top);
                            lp.topMargin = getAdjustSpace();
                            lp.leftMargin = getAdjustSpace();
                            lp.width = getAdjustWidth();
                            lp.height = getAdjustHeight2();
                        } else {
                            // Any other row is collapsed to zero width and height below the
                            // banner, so it takes no space.
                            lp.addRule(RelativeLayout.BELOW, vip_hot_top_banner);
                            lp.width = 0;
                            lp.height = 0;
                        }
                        // The row model is given the width it was laid out with, 0 for a collapsed
                        // row. Rows that fail the block range check keep their params and get no
                        // width.
                        commonRowModel.setRowWidth(lp.width);
                    }

                }
                viewHolder.mRootView.setLayoutParams(lp);
                subHolders.add(viewHolder);
            }
        }

        // focusGroupHolder is non-null only when the focus branch ran, and that branch also
        // created subHolders; the focus holder goes after every other sub holder.
        if (focusGroupHolder != null) {
            subHolders.add(focusGroupHolder);
        }

        holder.setSubRowHolderList(subHolders);
        return rootView;
    }

    /**
     * Turns off the focus group's own background drawable loading; a null argument leaves the card
     * without a left column.
     */
    public void setFocusGroupRowModel(FocusGroupHotActivityRowModel focusGroupRowModel) {
        mFocusGroupRowModel = focusGroupRowModel;
        if (mFocusGroupRowModel != null) {
            mFocusGroupRowModel.setEnableLoadBackgroundDrawable(false);
        }
    }

}
