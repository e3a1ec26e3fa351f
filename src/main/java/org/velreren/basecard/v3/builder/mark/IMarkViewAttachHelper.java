package org.velreren.basecard.v3.builder.mark;

import android.view.View;
import android.widget.RelativeLayout;

import org.velreren.basecard.v3.mark.MarkViewsHolder;

import res.ViewIds;

/**
 * Places a mark view inside a RelativeLayout next to an anchor view. IMarkViewController picks the
 * implementation per view type.
 */
public interface IMarkViewAttachHelper {
    /**
     * Shared id from ViewIds, so every implementation refers to the same value.
     */
    int MARK_VIEW_ANCHOR_VIEW_TAG = ViewIds.markViewAnchorTag;
    /**
     *
     * @param parent the RelativeLayout which holds the mark view
     * @param markView the mark view
     * @param anchorView the view the mark view is attached to
     * @param topMargin the topMargin of markview LayoutParams
     * @param viewsCache holder of views to reuse with anchorView in the next bind
     * @param reason the reason of attach
     * @param uuid the uuid of the mark view impl
     * @param viewType the viewType of view builder
     */
    void attachMark(RelativeLayout parent, View markView, View anchorView, int topMargin, MarkViewsHolder viewsCache, String reason, int uuid, int viewType);
}
