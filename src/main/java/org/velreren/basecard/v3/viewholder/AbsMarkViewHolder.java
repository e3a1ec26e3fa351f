package org.velreren.basecard.v3.viewholder;

import android.view.View;

import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;

/**
 * Base of the view holders of the marks (corner badges) drawn on a block's image. The root view
 * is the mark's own view; a block keeps one holder per mark position (MarkViewsHolder). The
 * holder knows the mark model it was made for, so a reused holder can be re-bound or refreshed.
 */
public abstract class AbsMarkViewHolder extends AbsViewHolder {

    private AbsMarkViewModel mModel;

    public AbsMarkViewHolder(View rootView) {
        super(rootView);
    }

    public void setModel(AbsMarkViewModel model) {
        mModel = model;
    }

    public AbsMarkViewModel getModel() {
        return mModel;
    }
}
