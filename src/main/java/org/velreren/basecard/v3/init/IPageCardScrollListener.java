package org.velreren.basecard.v3.init;

import android.view.ViewGroup;

import org.velreren.basecard.v3.scroll.PageVisibleWindow;

/**
 * A page scroll listener that, when the list comes to rest, wants to know which cards are in
 * view. The dispatcher works the visible window out only while such a listener is registered.
 */
public interface IPageCardScrollListener extends IPageScrollListener {

    void onScrollIdle(ICardPageDelegate pageDelegate, ViewGroup view, PageVisibleWindow visibleWindow);
}
