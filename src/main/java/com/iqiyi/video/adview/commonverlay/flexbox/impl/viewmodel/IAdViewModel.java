package com.iqiyi.video.adview.commonverlay.flexbox.impl.viewmodel;

import com.iqiyi.video.adview.commonverlay.flexbox.IAdEngine;
import com.iqiyi.video.adview.commonverlay.flexbox.data.base.IAdViewData;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.viewholder.IAdViewHolder;

/**
 * Joins one node of the flexbox UI tree to its view holder and renders the node's attributes onto
 * the view.
 */
public interface IAdViewModel {

    void setAdEngine(IAdEngine engine);

    /** Keeps the node and the holder and builds the holder's view. */
    void bind(IAdViewData data, IAdViewHolder viewHolder);

    /** Applies the node's attributes to the view (and, for a group, to its children's). */
    void render();

    IAdViewHolder getViewHolder();
}
