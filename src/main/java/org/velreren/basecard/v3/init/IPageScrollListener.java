package org.velreren.basecard.v3.init;

import android.view.ViewGroup;

/**
 * Hears the scrolling of a card page's list (a RecyclerView or ListView); registered with a card
 * config, it is called for every page that config serves.
 */
public interface IPageScrollListener {

    void onScrollStateChanged(ICardPageDelegate pageDelegate, ViewGroup view, int scrollState);

    void onScrolled(ICardPageDelegate pageDelegate, ViewGroup view, int dx, int dy);
}
