package org.velreren.basecard.v3.data.splitview;

/**
 * Tells the card data whether the screen is split (dual view) and which suffix the split-view
 * css classes carry; the card application config installs one through SplitView.init.
 */
public interface ISplitViewChecker {

    boolean isSupportSplitView();

    /**
     * Appended to a card's or element's split-view class name.
     */
    String getSplitViewSuffix();
}
