package com.iqiyi.video.adview.commonverlay.flexbox.impl.viewholder;

import android.view.View;
import android.view.ViewGroup;

/**
 * Builds and keeps the view of one node of the flexbox UI tree.
 */
public interface IAdViewHolder {

    /**
     * Builds the view once, into the container when one is given; later calls return it.
     */
    View createView(ViewGroup container);

    /** The view, built without a container when it was not built yet. */
    View getView();

    boolean isViewCreated();
}
