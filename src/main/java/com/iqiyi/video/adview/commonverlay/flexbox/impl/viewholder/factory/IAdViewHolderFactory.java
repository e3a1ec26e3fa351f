package com.iqiyi.video.adview.commonverlay.flexbox.impl.viewholder.factory;

import android.content.Context;

import com.iqiyi.video.adview.commonverlay.flexbox.data.base.IAdViewData;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.viewholder.IAdViewHolder;

/**
 * Picks the view holder for a node of the flexbox UI tree.
 */
public interface IAdViewHolderFactory {

    /** The holder for the node's view type, or null for an unknown type. */
    IAdViewHolder generateViewHolder(Context context, IAdViewData model);
}
