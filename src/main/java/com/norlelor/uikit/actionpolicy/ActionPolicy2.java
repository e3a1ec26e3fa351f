/*
 * Every ActionPolicy callback gets a body here that does nothing; only onItemClick,
 * recomputeScrollPlace and onFocusSearch return a value, and each returns false or null. The class
 * is abstract, so it is used only through subclasses, which override the callbacks they react to
 * and inherit these bodies for the rest.
 */
package com.norlelor.uikit.actionpolicy;

import android.view.View;
import android.view.ViewGroup;

import com.norlelor.uikit.card.BaseCard;
import com.norlelor.uikit.item.Item;
import com.norlelor.video.component.widget.BlocksView;

/**
 * An ActionPolicy that does nothing, so cards and pages override only the callbacks they need.
 * The results are the ones UserActionProxy treats as "not handled": false for clicks and
 * scroll placement, null for focus search, so the next policy in the list still runs.
 * </br>空实现的行为监听器。
 */
public abstract class ActionPolicy2 implements ActionPolicy {

    @Override
    public void onLayoutStart(ViewGroup parent) {
    }

    @Override
    public void onLayoutFinished(ViewGroup parent) {
    }

    @Override
    public void onFirstLayout(ViewGroup parent) {
    }

    @Override
    public void onItemAttached(ViewGroup parent, BlocksView.ItemViewHolder vh) {
    }

    @Override
    public void onItemDetached(ViewGroup parent, BlocksView.ItemViewHolder vh) {
    }

    @Override
    public boolean onItemClick(ViewGroup parent, BaseCard.CardPart<?> cardPart, Item item, int position) {
        // A subclass that takes a click overrides this and returns true; returning false here
        // reports the click as not taken.
        return false;
    }

    @Override
    public void onItemLongClick(ViewGroup parent, BaseCard.CardPart<?> cardPart, Item item, int position) {
    }

    @Override
    public void onFocusLost(ViewGroup parent, BlocksView.ItemViewHolder viewHolder) {
    }

    @Override
    public void onFocusGet(ViewGroup parent, BlocksView.ItemViewHolder viewHolder) {
    }

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
    }

    @Override
    public boolean recomputeScrollPlace(ViewGroup parent, BlocksView.ItemViewHolder vh) {
        // False reports that this policy did not work out a scroll placement for the holder.
        return false;
    }

    /**
     * The view passes its state and the first and last attached positions when scrolling is set
     * up; nothing of them is kept here.
     */
    @Override
    public void onScrollInit(ViewGroup parent, int state, int firstAttachedPosition, int lastAttachedPosition) {
    }

    @Override
    public void onScrollStart(ViewGroup parent) {
    }

    @Override
    public void onScroll(ViewGroup parent, int scrollDistance) {
    }

    @Override
    public void onScrollStop(ViewGroup parent) {
    }

    @Override
    public void onItemFocusChanged(ViewGroup parent, BlocksView.ItemViewHolder oldViewHolder, boolean unfocused) {
    }

    @Override
    public void onScrollSync(ViewGroup parent, int position) {
    }

    @Override
    public void onItemAnimatorStart(ViewGroup parent) {
    }

    @Override
    public void onItemAnimatorFinished(ViewGroup parent) {
    }

    @Override
    public View onFocusSearch(ViewGroup parent, View focused, View focusedOnScrePoint, int direction) {
        // Null means this policy picks no view for the focus move in the given direction.
        return null;
    }

    @Override
    public void onMoveToTheBorder(ViewGroup mHolderBlocksView, View focused, int direction) {
    }

    /**
     * CardPage's PagePolicy calls beforeItemFocusChanged, onItemFocusChanged and
     * afterItemFocusChanged in that order for one focus change, so a subclass may hook any of the
     * three.
     */
    @Override
    public void beforeItemFocusChanged(ViewGroup parent, BlocksView.ItemViewHolder oldViewHolder, boolean focus) {
    }

    @Override
    public void onFocusPositionChanged(ViewGroup parent, int position, boolean focused) {
    }

    @Override
    public void afterItemFocusChanged(ViewGroup parent, BlocksView.ItemViewHolder oldViewHolder, boolean oldFocus, boolean newFocus) {
    }
}
