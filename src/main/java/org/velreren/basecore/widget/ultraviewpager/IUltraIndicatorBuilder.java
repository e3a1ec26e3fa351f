package org.velreren.basecore.widget.ultraviewpager;

import android.graphics.drawable.Drawable;

/**
 * Sets up the page indicator of an UltraViewPager: UltraViewPager.initIndicator() returns one,
 * the setters are chained and build() puts the indicator on screen.
 */
public interface IUltraIndicatorBuilder {

    /**
     * The drawable of the current page's dot.
     */
    IUltraIndicatorBuilder setFocusDrawable(Drawable drawable);

    /**
     * The drawable of the other pages' dots.
     */
    IUltraIndicatorBuilder setNormalDrawable(Drawable drawable);

    /**
     * The gap between two dots, in px.
     */
    IUltraIndicatorBuilder setIndicatorSpacing(int spacingPx);

    /**
     * Moves the indicator by x and y px from where its gravity puts it (y counts up from the
     * bottom edge for a BOTTOM gravity).
     */
    IUltraIndicatorBuilder setOffset(int x, int y);

    /**
     * Draws the indicator over the pages (the default).
     */
    IUltraIndicatorBuilder setInside();

    /**
     * Draws the indicator beside the pages, which then leave room for it.
     */
    IUltraIndicatorBuilder setOutside();

    /**
     * Where the indicator sits, as android.view.Gravity flags.
     */
    IUltraIndicatorBuilder setGravity(int gravity);

    /**
     * Puts the indicator, as set up, into the pager.
     */
    void build();
}
