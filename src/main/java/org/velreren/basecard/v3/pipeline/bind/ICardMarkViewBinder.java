package org.velreren.basecard.v3.pipeline.bind;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.Map;

import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;

/**
 * Puts the marks (corner labels) of a block's image onto the image's container: creates or
 * reuses a view per mark model, binds it, and hides marks the image no longer has. Null or empty
 * models hide every mark.
 */
public interface ICardMarkViewBinder {

    void attachMarkView(AbsBlockModel blockModel, Map<String, AbsMarkViewModel> markModels, AbsViewHolder absViewHolder,
                        RelativeLayout rootLayout, View anchorView, ICardHelper helper);

    void attachMarkView(AbsBlockModel blockModel, AbsMarkViewModel[] markModels, AbsViewHolder absViewHolder,
                        RelativeLayout rootLayout, View anchorView, ICardHelper helper);
}
