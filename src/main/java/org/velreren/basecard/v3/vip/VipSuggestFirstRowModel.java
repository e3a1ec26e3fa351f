/*
 * Builds the combined VIP suggestion row as one RelativeLayout: an optional focus-group area at
 * the top, with the other sub rows stacked over its lower part by view-id rules. onCreateView adds
 * a colour mask sized to the focus group, a white rounded panel and a card background image, then
 * creates each sub row and places it by the type of its first block. The focus-group holder is
 * appended last to the sub-holder list. The card's has_bg_block value sets both the focus height
 * and the matching top offset of the overlaid rows. After creation and on each bind,
 * handleVipGradientBackground recolours the mask from the card's last block and broadcasts that
 * block's data.
 */
package org.velreren.basecard.v3.vip;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.velreren.basecard.common.utils.StringUtils2;

import theme.ThemeHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.common.widget.row.RelativeRowLayout;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.ITEM;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.eventbus.VipFocusBigImageMsgEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.utils.ModuleFetcher;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.CombinedRowModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodel.row.FocusGroupRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;

import resource.DrawableRes;
import resource.ViewIds;

import util.ColorUtils;

import event.EventBus2;

import app.screen.PopWrapLauncher;

@Deprecated
public class VipSuggestFirstRowModel extends CombinedRowModel<VipSuggestFirstRowModel.ViewHolder> {
    /**
     * Fixed ids given to the focus group, the sub rows and the card background so that the
     * RelativeLayout rules in this class can refer to them.
     */
    private static final int FOCUSGROUPID = 0xffff00;
    private static final int VIPBUTTONID = 0xffff20;
    private static final int VIPID = 0xffff10;
    private static final int VIPPRIVILEGEID = 0xffff30;
    private static final int VIP_CARD_ID = 0xffff40;
    /**
     * Focus-group row set through setFocusGroupRowModel; both loops over mRowList skip it by
     * identity so it is never laid out as an ordinary sub row.
     */
    private FocusGroupRowModel mFocusGroupRowModel;
    /**
     * Kept on the model, not the holder. It holds the mask of the most recently created holder;
     * handleVipGradientBackground finds each holder's own mask by id.
     */
    private View mask_bg;

    /**
     * Uses CardViewHelper's row layout when the parent's context is an Activity, otherwise a new
     * RelativeRowLayout on that context.
     */
    @Override
    protected RelativeLayout createCombinedLayoutView(ViewGroup parentView) {
        return parentView.getContext() instanceof Activity ?
                CardViewHelper.getRelativeRowLayout(((Activity) parentView.getContext())) :
                new RelativeRowLayout(parentView.getContext());
    }

    /**
     * Holder for the whole combined row; it keeps a direct reference to the focus-group sub holder
     * so callers can reach it without searching the sub-holder list.
     */
    public static class ViewHolder extends CombinedRowModel.ViewHolder {
        FocusGroupRowModel.ViewHolder mFocusGroupRowModelViewHolder;

        public ViewHolder(View rootView) {
            super(rootView);
        }

        public FocusGroupRowModel.ViewHolder getFocusGroupRowModelViewHolder() {
            return mFocusGroupRowModelViewHolder;
        }

        /**
         * Adds a registerYoungGen registration of this holder on top of the base registration;
         * shouldRegisterCardEventBus returning true opts the holder in.
         */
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

    /**
     * Sub rows are bound by the base class first, then the mask colour is reapplied, so a reused
     * holder takes the colour of the card now bound.
     */
    @Override
    public void dispatchOnBindViewData(ViewHolder rowViewHolder, ICardHelper iCardHelper) {
        super.dispatchOnBindViewData(rowViewHolder, iCardHelper);
        handleVipGradientBackground(0, rowViewHolder);
    }

    public VipSuggestFirstRowModel(CardModelHolder cardModelHolder, List<AbsRowModel> list,
            ICardMode cardMode, int row_model_index,
            RowModelType rowModelType) {
        super(cardModelHolder, list, cardMode, row_model_index, rowModelType);

    }

    /**
     * The image's top matches the VIP row's top offset and its bottom follows the privilege row
     * when hasPrivilegeRow finds one, otherwise the button row. When PopWrapLauncher.isHdPackage()
     * is true, the drawable is a local resource chosen by login and VIP validity, with 20 dp side
     * margins. Otherwise a view is added only when the card's kvPair holds a non-empty
     * card_bg_level, which is set as the view's tag before ImageLoader.loadImage receives the
     * view.
     */
    private void addVipCardBg(RelativeLayout relativeLayout, RelativeLayout content) {
        if (PopWrapLauncher.isHdPackage()) {
            QiyiDraweeView imageView = new QiyiDraweeView(relativeLayout.getContext());
            int mResId = ModuleFetcher.getPassportModule().isLogin() && ModuleFetcher
                    .getPassportModule().isVipValid() ? DrawableRes.vip_card_bg_vip : DrawableRes.vip_card_bg_normal;
            imageView.setBackgroundResource(mResId);
            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // The bottom edge follows the privilege row if the row list has one, else the button
            // row.
            if (!hasPrivilegeRow()) {
                imageLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, VIPBUTTONID);
            } else {
                imageLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, VIPPRIVILEGEID);
            }
            // With has_bg_block 2 the focus area is getAdjustHeight() tall and this image starts
            // 140 dp above its bottom; on a 1080 px wide, 3x-density screen that is 1204 − 420 =
            // 784 px. Any other value uses 138 dp, which is 104 dp above the bottom of the 242 dp
            // focus area.
            if (hasFocusImage() == 2) {
                imageLayoutParams.topMargin = getAdjustHeight() - ScreenUtils2.dipToPx(140);
            } else if (hasFocusImage() == 1) {
                imageLayoutParams.topMargin = ScreenUtils2.dipToPx(138);
            } else {
                imageLayoutParams.topMargin = ScreenUtils2.dipToPx(138);
            }
            imageLayoutParams.leftMargin = ScreenUtils2.dipToPx(20);
            imageLayoutParams.rightMargin = ScreenUtils2.dipToPx(20);
            imageView.setId(VIP_CARD_ID);
            content.addView(imageView, imageLayoutParams);
        } else {
            // A null kvPair or an empty level means this branch adds no background at all.
            String level = mCard.kvPair != null ? mCard.kvPair.get("card_bg_level") : null;
            if (!TextUtils.isEmpty(level)) {
                QiyiDraweeView imageView = new QiyiDraweeView(relativeLayout.getContext());
                imageView.setTag(level);
                ImageLoader.loadImage(imageView);
                // FIT_XY stretches the image over the span from the VIP row's top to the bottom
                // anchor, regardless of the image's aspect ratio.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                if (!hasPrivilegeRow()) {
                    imageLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, VIPBUTTONID);
                } else {
                    imageLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, VIPPRIVILEGEID);
                }
                if (hasFocusImage() == 2) {
                    imageLayoutParams.topMargin = getAdjustHeight() - ScreenUtils2.dipToPx(140);
                } else if (hasFocusImage() == 1) {
                    imageLayoutParams.topMargin = ScreenUtils2.dipToPx(138);
                } else {
                    imageLayoutParams.topMargin = ScreenUtils2.dipToPx(138);
                }
                imageView.setId(VIP_CARD_ID);
                content.addView(imageView, imageLayoutParams);
            }
        }
    }

    /**
     * Adds a theme-coloured panel that starts 78 dp below the VIP row's top and ends at the bottom
     * of the privilege row, or of the button row when there is none; it is added before the sub
     * rows.
     */
    private void addWhiteCornerBg(RelativeLayout relativeLayout, RelativeLayout content) {
        View view = new View(relativeLayout.getContext());
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        int radius = ScreenUtils2.dipToPx(12);
        // GradientDrawable reads four x/y radius pairs in the order top-left, top-right,
        // bottom-right, bottom-left, so only the two top corners are rounded by 12 dp.
        float[] mRadii = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
        backgroundDrawable.setCornerRadii(mRadii);
        backgroundDrawable
                .setColor(ThemeHelper.getColor(CardContext.getContext(), "$vip_alpha_white2_CLR"));
        view.setBackground(backgroundDrawable);
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp3.topMargin = ScreenUtils2.dipToPx(78);
        lp3.addRule(RelativeLayout.ALIGN_TOP, VIPID);
        int aboveRules = !hasPrivilegeRow() ? VIPBUTTONID : VIPPRIVILEGEID;
        lp3.addRule(RelativeLayout.ALIGN_BOTTOM, aboveRules);
        content.addView(view, lp3);
    }

    /**
     * True when any non-focus CommonRowModel starts with a block of type 913 or 914, the types
     * that onCreateView gives VIPPRIVILEGEID; both background layers use this to choose the id
     * they align their bottom to. The range check on the block list guards the get(0) call.
     */
    private boolean hasPrivilegeRow() {
        if (CollectionUtils.isNotEmpty(mRowList)) {
            for (AbsRowModel rowModel : mRowList) {
                if (rowModel != mFocusGroupRowModel && rowModel instanceof CommonRowModel) {
                    CommonRowModel<?> commonRowModel = (CommonRowModel<?>) rowModel;
                    if (CollectionUtils.isIndexInRangeInclusive(commonRowModel.getBlockList(), 1)) {
                        int type = commonRowModel.getBlockList().get(0).block_type;
                        if (type == 913 || type == 914) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The focus-area height scales with screen width and is truncated: a 1080 px wide screen gives
     * (int) 1204.2 = 1204 px.
     */
    private int getAdjustHeight() {
        return (int) (ScreenUtils2.getAppScreenWidth() * 1.115f);
    }

    /**
     * Looks the mask up inside the given holder rather than using the mask_bg field, so each
     * holder colours its own view. It returns without effect when the holder is null or has no
     * mask, as happens when no focus group existed at creation. The colour comes from blockBgColor
     * in the other map of the card's last block. The same map is then posted as a
     * VipFocusBigImageMsgEvent through EventBus2 on every call, so it is sent after creation and
     * again on each bind.
     */
    private void handleVipGradientBackground(int index, ViewHolder viewHolder) {
        View mask_bg = viewHolder != null ? (View) viewHolder.findViewById(ViewIds.mask_bg) : null;
        if (mask_bg == null) {
            return;
        }
        int size = mCard.blockList.size();
        ITEM block = mCard.blockList.get(size - 1);
        Map<String, String> blockMap = block.other;
        if (blockMap != null) {
            String color = blockMap.get("blockBgColor");
            int mColor = ColorUtils.parseColor(color);
            mask_bg.setBackgroundColor(mColor);
            EventBus2.getInstance().post((new VipFocusBigImageMsgEvent()).setOther(block.other));
        }
    }

    /**
     * Returns 0 when kvPair is null, otherwise StringUtils2.parseInt of has_bg_block with 0 as the
     * default. Only the value 2 changes the layout; 1 and every other value take the same 242 dp
     * and 138 dp branches.
     */
    private int hasFocusImage() {
        Map<String, String> metaMap = mCard.kvPair;
        if (metaMap != null) {
            return StringUtils2.parseInt(metaMap.get("has_bg_block"),0);
        }
        return 0;
    }

    public FocusGroupRowModel getFocusGroupRowModel() {
        return mFocusGroupRowModel;
    }

    /**
     * The mask, white panel and card background are added to content before the sub-row holders
     * are created from it; content wraps its height to whatever those rows occupy.
     */
    @Override
    public View onCreateView(ViewGroup parentView) {
        RelativeLayout rootView = createCombinedLayoutView(parentView);
        RelativeLayout content = new RelativeLayout(parentView.getContext());
        content.setId(ViewIds.row_content);
        rootView.addView(content, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        final VipSuggestFirstRowModel.ViewHolder holder = new VipSuggestFirstRowModel.ViewHolder(rootView);
        rootView.setTag(holder);

        //设置总的LP
        rootView.setLayoutParams(generateDefaultLayoutParams(parentView));

        // The mask is full width and takes its top and bottom from the view carrying FOCUSGROUPID,
        // which is the focus root set a few steps below.
        if (mFocusGroupRowModel != null) {
            mask_bg = new View(rootView.getContext());
            mask_bg.setId(ViewIds.mask_bg);
            RelativeLayout.LayoutParams maskLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            maskLp.addRule(RelativeLayout.ALIGN_BOTTOM, FOCUSGROUPID);
            maskLp.addRule(RelativeLayout.ALIGN_TOP, FOCUSGROUPID);
            content.addView(mask_bg, maskLp);
        }

        List<AbsViewHolder> subHolders = null;
        AbsViewHolder focusGroupHolder = null;

        //创建大焦点区
        if (mFocusGroupRowModel != null) {
            subHolders = new ArrayList<>();
            focusGroupHolder = createRowModelViewHolder(content, mFocusGroupRowModel, holder);
            if (focusGroupHolder instanceof FocusGroupRowModel.ViewHolder) {
                holder.setFocusGroupRowModelViewHolder((FocusGroupRowModel.ViewHolder) focusGroupHolder);
                focusGroupHolder.mRootView.setId(FOCUSGROUPID);
            }
            // The height is written into the focus root's existing params: getAdjustHeight() for
            // has_bg_block 2, else 242 dp. The VIP row and both backgrounds start 140 dp or 104 dp
            // above this bottom edge, so they overlap the focus area.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) focusGroupHolder.mRootView.getLayoutParams();
            if (hasFocusImage() == 2) {
                lp.height = getAdjustHeight();
            } else if (hasFocusImage() == 1) {
                lp.height = ScreenUtils2.dipToPx(242);
            } else {
                lp.height = ScreenUtils2.dipToPx(242);
            }
        }


        // Posting to the root view colours the mask one more time after creation, independently of
        // the call made in dispatchOnBindViewData.
        if (mFocusGroupRowModel != null) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    handleVipGradientBackground(0, holder);
                }
            });
        }

        // Both background layers are added only when sub rows exist, and ahead of the row views.
        if (CollectionUtils.isNotEmpty(mRowList)) {
            if (subHolders == null) {
                subHolders = new ArrayList<>();
            }

            addWhiteCornerBg(rootView, content);
            addVipCardBg(rootView, content);

            for (AbsRowModel rowModel : mRowList) {
                if (rowModel == mFocusGroupRowModel) {
                    continue;
                }
                AbsViewHolder viewHolder = createRowModelViewHolder(content, rowModel, holder);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.mRootView.getLayoutParams();
                if (rowModel instanceof CommonRowModel) {
                    CommonRowModel<?> commonRowModel = (CommonRowModel<?>) rowModel;
                    if (CollectionUtils.isIndexInRangeInclusive(commonRowModel.getBlockList(), 1)) {
                        Block block = commonRowModel.getBlockList().get(0);
                        // place each sub row according to the type of its first block
                        switch (block.block_type) {
                            // Types 909 and 1137 become the VIPID anchor at the parent's top, with
                            // the same top offset as the card background so the two start
                            // together.
                            case 909:
                            case 1137: {
                                viewHolder.mRootView.setId(VIPID);
                                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                if (hasFocusImage() == 2) {
                                    lp.topMargin = getAdjustHeight() - ScreenUtils2.dipToPx(140);
                                } else if (hasFocusImage() == 1) {
                                    lp.topMargin = ScreenUtils2.dipToPx(138);
                                } else {
                                    lp.topMargin = ScreenUtils2.dipToPx(138);
                                }
                                break;
                            }
                            // Button rows are placed 74 dp below the VIP row's top rather than
                            // below its bottom, so their position does not depend on the VIP row's
                            // measured height.
                            case 910:
                            case 911:
                            case 912: {
                                viewHolder.mRootView.setId(VIPBUTTONID);
                                lp.addRule(RelativeLayout.ALIGN_TOP, VIPID);
                                lp.topMargin = ScreenUtils2.dipToPx(74);
                                break;
                            }
                            // Privilege rows sit directly below the button row, and the two
                            // background layers then extend down to their bottom.
                            case 913:
                            case 914: {
                                viewHolder.mRootView.setId(VIPPRIVILEGEID);
                                lp.addRule(RelativeLayout.BELOW, VIPBUTTONID);
                                break;
                            }
                            // Rows whose first block has any other type are placed above the VIP
                            // row.
                            default:
                                lp.addRule(RelativeLayout.ABOVE, VIPID);
                                break;
                        }
                    }

                }
                // Rows that are not CommonRowModel, or whose block list fails the range check, get
                // back the params they were created with.
                viewHolder.mRootView.setLayoutParams(lp);
                subHolders.add(viewHolder);
            }
        }

        // focusGroupHolder is non-null only when the focus branch ran, and that branch also
        // created subHolders, so this add always has a list to add to.
        if (focusGroupHolder != null) {
            subHolders.add(focusGroupHolder);
        }

        holder.setSubRowHolderList(subHolders);
        return rootView;
    }

    /**
     * Turns off the focus group's own background drawable loading; handleVipGradientBackground
     * colours the mask sized to it. A null argument leaves the row without a focus area, mask or
     * posted recolouring.
     */
    public void setFocusGroupRowModel(FocusGroupRowModel focusGroupRowModel) {
        mFocusGroupRowModel = focusGroupRowModel;
        if (mFocusGroupRowModel != null) {
            mFocusGroupRowModel.setEnableLoadBackgroundDrawable(false);
        }
    }

}
