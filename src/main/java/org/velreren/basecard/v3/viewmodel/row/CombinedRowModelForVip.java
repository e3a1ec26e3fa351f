/*
 * Builds a row view that stacks a background image beneath a layout combining several sub-row
 * views inside one FrameLayout. When the card supports a maximum screen width, it keeps both
 * views' widths capped. onCreateView creates these views and stores them in a ViewHolderForVip.
 * Binding runs the parent first and then reapplies the width cap through
 * updateLimitMaxScreenLayout. doSomeChangeForRow uses that same method to decide whether to skip
 * the parent's row changes. Calendar cards replace the parent's background handling with a fixed
 * drawable.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CardViewUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

import resources.DrawableRes;

/**
 * combine card
 * combine some row models as one
 * deal with combine element as same card element using combined css
 */
public class CombinedRowModelForVip extends CombinedRowModel<CombinedRowModelForVip.ViewHolderForVip> {

    public CombinedRowModelForVip(CardModelHolder card, List<AbsRowModel> subRowModelList, ICardMode cardMode, int defaultRowLayout, RowModelType type) {
        super(card, subRowModelList, cardMode, defaultRowLayout, type);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // The frame is the row's root, and the background image is added to it first so that it
        // draws beneath the combined layout added later.
        FrameLayout rootView = CardViewHelper.getFrameLayout(parent.getContext());

        ViewHolderForVip vh = new ViewHolderForVip(rootView);

        SimpleDraweeView imageView = CardViewHelper.getCardImageView(parent.getContext());
        // With width limiting, the background is centred horizontally, so it stays centred once
        // updateLimitMaxScreenLayout narrows its width.
        if (isSupportLimitMaxScreenW(mCard)) {
            FrameLayout.LayoutParams bgLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            bgLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            rootView.addView(imageView, bgLayoutParams);
        } else {
            rootView.addView(imageView);
        }
        vh.mBgImageView = imageView;
        rootView.setTag(vh);

        // Only the value "0" turns clipping off, which lets sub-views draw outside the frame; any
        // other value, including null, keeps clipping on.
        if ("0".equals(clipChildren)) {
            rootView.setClipToPadding(false);
            rootView.setClipChildren(false);
        } else {
            rootView.setClipToPadding(true);
            rootView.setClipChildren(true);
        }

        // create combined layout arguments
        ViewGroup combinedLayout = createCombinedLayoutView(parent);
        if (isSupportLimitMaxScreenW(mCard)) {
            if (combinedLayout instanceof LinearLayout) {
                ((LinearLayout) combinedLayout).setGravity(Gravity.CENTER_HORIZONTAL);
            }
            vh.mCombinedLayout = combinedLayout;
        }
        rootView.addView(combinedLayout);

        // update ViewHolder for combined layout
        vh.mCombinedLayout = combinedLayout;
        // A row width of zero means no explicit width, so default layout params are used; any
        // other value is passed on as the width.
        rootView.setLayoutParams(mRowWidth == 0 ? generateDefaultLayoutParams(parent) : generateDefaultLayoutParams(parent, mRowWidth));

        int blockCount = CollectionUtils.sizeOf(mRowList);

        List<AbsViewHolder> subHolderList = new ArrayList<>();
        // Each sub-row model gets its own holder created inside the combined layout, and all of
        // them are collected on the VIP holder so one bind reaches every element.
        for (int i = 0; i < blockCount; i++) {
            AbsViewHolder subHolder = createRowModelViewHolder(combinedLayout, mRowList.get(i), vh);
            // combined as one ViewHolder where binding data for every elements
            subHolderList.add(subHolder);
            vh.subRowHolderList = subHolderList;
        }
        return rootView;
    }


    @Override
    public void dispatchOnBindViewData(CombinedRowModelForVip.ViewHolderForVip holder, ICardHelper cardHelper) {
        // The width cap is applied after the parent binding, so it is the last layout change made
        // to this holder during a bind.
        super.dispatchOnBindViewData(holder, cardHelper);
        updateLimitMaxScreenLayout(holder);
    }


    @Override
    protected void doSomeChangeForRow(CombinedRowModelForVip.ViewHolderForVip holder, ICardHelper cardHelper) {
        // When the card supports width limiting, the parent's row changes are skipped entirely;
        // otherwise they run as usual.
        boolean update = updateLimitMaxScreenLayout(holder);
        if (update)
            return;
        super.doSomeChangeForRow(holder, cardHelper);
    }

    @Override
    protected void handleBg(CombinedRowModelForVip.ViewHolderForVip holder, ICardHelper cardHelper) {
        // Calendar cards force the background view visible and give it a fixed drawable instead of
        // the parent's background handling.
        if (isVipCalendarCard(mCard)) {
            CardViewUtils.show(holder.mBgImageView);
            int res = DrawableRes.vipCalendarBg;
            holder.mBgImageView.setBackgroundResource(res);
        } else {
            super.handleBg(holder, cardHelper);
        }
    }

    /**
     * Adds a reference to the combined layout so that later width updates can reach it after
     * creation.
     */
    public static class ViewHolderForVip extends ViewHolder {
        public ViewGroup mCombinedLayout;

        public ViewHolderForVip(View view) {
            super(view);
        }
    }

    /**
     * Returns true whenever the card supports width limiting, even if nothing changed. Each view
     * is touched only when its width differs from the cap, so a cap of 1080 against a current
     * width of 1080 triggers no layout pass, and null views are skipped.
     */
    private boolean updateLimitMaxScreenLayout(ViewHolderForVip holder) {
        if (isSupportLimitMaxScreenW(mCard)) {
            int width = getLimitScreenCardMaxWidth(mCard);
            if (holder.mBgImageView != null) {
                ViewGroup.LayoutParams layoutParams = holder.mBgImageView.getLayoutParams();
                if (layoutParams.width != width) {
                    layoutParams.width = width;
                    holder.mBgImageView.setLayoutParams(layoutParams);
                }
            }

            if (holder.mCombinedLayout != null) {
                ViewGroup.LayoutParams layoutParams = holder.mCombinedLayout.getLayoutParams();
                if (layoutParams.width != width) {
                    layoutParams.width = width;
                    if (holder.mCombinedLayout instanceof LinearLayout) {
                        ((LinearLayout) holder.mCombinedLayout).setGravity(Gravity.CENTER_HORIZONTAL);
                    }
                    // Gravity on the frame params centres the narrowed layout within the root
                    // frame.
                    if (layoutParams instanceof FrameLayout.LayoutParams) {
                        ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_HORIZONTAL;
                    }
                    holder.mCombinedLayout.setLayoutParams(layoutParams);
                    holder.mCombinedLayout.requestLayout();
                }
            }
            return true;
        }
        return false;
    }
}
