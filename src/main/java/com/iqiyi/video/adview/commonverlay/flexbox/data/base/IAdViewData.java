package com.iqiyi.video.adview.commonverlay.flexbox.data.base;

import java.util.List;

/**
 * A node of the flexbox UI tree that a view is built for: its view type picks the view holder
 * and view model, its children are built below it.
 */
public interface IAdViewData {

    /** The kind of view to build for the node. */
    String getViewType();

    /** The child nodes, in order; may be empty. */
    List<? extends IAdViewData> getChildViewDataList();
}
