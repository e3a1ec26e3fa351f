package com.norlelor.video.albumlist4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.component.widget.BlocksView;

/**
 * The album list's name for the BlocksView: the same widget, with holders called ViewHolder, item
 * bounds called ItemHolderInfo and rows counted from 0.
 */
public class RecyclerView extends BlocksView {

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The row of the position, counted from 0.
     */
    @Override
    public int getRow(int position) {
        return Math.max(0, super.getRow(position) - 1);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public static class ViewHolder extends BlocksView.ItemViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemHolderInfo extends BlocksView.ItemBounds {
        public ItemHolderInfo() {
        }

        public ItemHolderInfo(View view) {
            super(view);
        }

        static ItemHolderInfo of(BlocksView.ItemBounds bounds) {
            if (bounds == null || bounds instanceof ItemHolderInfo) {
                return (ItemHolderInfo) bounds;
            }
            ItemHolderInfo info = new ItemHolderInfo();
            info.left = bounds.left;
            info.top = bounds.top;
            info.right = bounds.right;
            info.bottom = bounds.bottom;
            return info;
        }
    }

    public static class LayoutParams extends BlocksView.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * An item animator over ViewHolders. Holders that are not ViewHolders are not animated.
     */
    public static abstract class ItemAnimator extends BlocksView.ItemAnimator {

        public abstract void animateAppearance(ViewHolder holder, ItemHolderInfo preInfo, ItemHolderInfo postInfo);

        public abstract void animateDisappearance(ViewHolder holder, ItemHolderInfo preInfo, ItemHolderInfo postInfo);

        public abstract void animatePersistence(ViewHolder holder, ItemHolderInfo preInfo, ItemHolderInfo postInfo);

        @Override
        public final void animateAppearance(BlocksView.ItemViewHolder holder, BlocksView.ItemBounds preBounds, BlocksView.ItemBounds postBounds) {
            if (holder instanceof ViewHolder) {
                animateAppearance((ViewHolder) holder, ItemHolderInfo.of(preBounds), ItemHolderInfo.of(postBounds));
            }
        }

        @Override
        public final void animateDisappearance(BlocksView.ItemViewHolder holder, BlocksView.ItemBounds preBounds, BlocksView.ItemBounds postBounds) {
            if (holder instanceof ViewHolder) {
                animateDisappearance((ViewHolder) holder, ItemHolderInfo.of(preBounds), ItemHolderInfo.of(postBounds));
            }
        }

        @Override
        public final void animatePersistence(BlocksView.ItemViewHolder holder, BlocksView.ItemBounds preBounds, BlocksView.ItemBounds postBounds) {
            if (holder instanceof ViewHolder) {
                animatePersistence((ViewHolder) holder, ItemHolderInfo.of(preBounds), ItemHolderInfo.of(postBounds));
            }
        }

        /**
         * An animator listener whose methods do nothing.
         */
        public static class AnimatorListener extends BlocksView.ItemAnimator.AnimatorListenerBase {
        }
    }
}
