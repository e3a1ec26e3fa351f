package org.velreren.basecard.v3.viewholder;

import android.view.View;

/**
 * Base of the view holders of the marks (corner badges) drawn on a block's image. The root view
 * is the mark's own view; a block keeps one holder per mark position (MarkViewsHolder).
 */
public abstract class AbsMarkViewHolder extends AbsViewHolder {

    public AbsMarkViewHolder(View rootView) {
        super(rootView);
    }
}
