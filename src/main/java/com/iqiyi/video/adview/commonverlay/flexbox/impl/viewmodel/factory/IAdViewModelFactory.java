package com.iqiyi.video.adview.commonverlay.flexbox.impl.viewmodel.factory;

import android.content.Context;

import com.iqiyi.video.adview.commonverlay.flexbox.data.base.IAdViewData;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.viewmodel.IAdViewModel;

/**
 * Picks the view model for a node of the flexbox UI tree.
 */
public interface IAdViewModelFactory {

    /** The model for the node's view type, or null for an unknown type. */
    IAdViewModel generateViewModel(Context context, IAdViewData element);
}
