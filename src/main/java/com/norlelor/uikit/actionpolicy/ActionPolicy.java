/*
 * Declares the callbacks a listener implements to react to a container's layout passes, item
 * attach and detach, clicks, focus movement, scrolling and item animation, each receiving the
 * parent ViewGroup or a view as context. Two methods carry the nested IfValueCondition annotation,
 * which stores a string naming a condition on the return value and, being kept at runtime, can be
 * read by reflection.
 */
package com.norlelor.uikit.actionpolicy;

import android.view.View;
import android.view.ViewGroup;

import com.norlelor.uikit.card.BaseCard;
import com.norlelor.uikit.item.Item;
import com.norlelor.video.component.widget.BlocksView;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface ActionPolicy {
    /**
     * event for layout callback
     */
    void onLayoutStart(ViewGroup parent);

    void onLayoutFinished(ViewGroup parent);

    void onFirstLayout(ViewGroup parent);

    /**
     * event for item callback
     */
    void onItemAttached(ViewGroup parent, BlocksView.ItemViewHolder vh);

    void onItemDetached(ViewGroup parent, BlocksView.ItemViewHolder vh);

    /**
     * The annotation records "true" as the condition tied to this boolean result.
     */
    @IfValueCondition(ifValue = "true")
    boolean onItemClick(ViewGroup parent, BaseCard.CardPart<?> cardPart, Item item, int position);

    void onItemLongClick(ViewGroup parent, BaseCard.CardPart<?> cardPart, Item item, int position);

    /**
     * event when focus change
     */
    void onFocusLost(ViewGroup parent, BlocksView.ItemViewHolder viewHolder);

    void onFocusGet(ViewGroup parent, BlocksView.ItemViewHolder viewHolder);

    void onViewAttachedToWindow(View view); // 表示View开始吸附到窗体时执行

    void onViewDetachedFromWindow(View view); //  表示View开始脱离到窗体时执行

    /**
     * event to mapper whether should re-compute focus position when scrolling
     */
    boolean recomputeScrollPlace(ViewGroup parent, BlocksView.ItemViewHolder vh);

    /**
     * Passes a state value plus the first and last attached positions, which bound the currently
     * attached range.
     */
    void onScrollInit(ViewGroup parent, int state, int firstAttachedPosition, int lastAttachedPosition );

    void onScrollStart(ViewGroup parent);

    void onScroll(ViewGroup parent, int scrollDistance);

    void onScrollStop(ViewGroup parent);

    void onItemFocusChanged(ViewGroup parent, BlocksView.ItemViewHolder oldViewHolder, boolean unfocused);

    void onScrollSync(ViewGroup parent, int position);

    void onItemAnimatorStart(ViewGroup parent);

    void onItemAnimatorFinished(ViewGroup parent);


    /**
     * The annotation records "nonnull" as the condition tied to the returned View.
     */
    @IfValueCondition(ifValue = "nonnull")
    View onFocusSearch(ViewGroup parent, View focused, View focusedOnScrePoint, int direction);

    void onMoveToTheBorder(ViewGroup mHolderBlocksView, View focused, int direction);

    /**
     * Paired with afterItemFocusChanged, which receives both the old and the new focus flag
     * instead of one.
     */
    void beforeItemFocusChanged(ViewGroup parent, BlocksView.ItemViewHolder oldViewHolder, boolean focus);

    void onFocusPositionChanged(ViewGroup parent, int position, boolean focused);

    void afterItemFocusChanged(ViewGroup parent, BlocksView.ItemViewHolder oldViewHolder, boolean oldFocus, boolean newFocus);

    /**
     * the value condition of @IfValueCondition
     */
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD})
    @interface IfValueCondition {
        // The only element and it has no default, so every use must give ifValue explicitly; the
        // target limits the annotation to methods.
        String ifValue();
    }
}
