/*
 * Extends the card mark binder with access to the builder that creates mark views and to an attach
 * helper chosen per view type, which places a mark view next to its anchor inside a
 * RelativeLayout.
 */
package org.velreren.basecard.v3.builder.mark;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.Map;

import org.velreren.basecard.common.utils.ResourceIdCache;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.pipeline.bind.ICardMarkViewBinder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;

public interface IMarkViewController extends ICardMarkViewBinder {

    @Deprecated
    void attachMarkView(AbsBlockModel baseBlockModel, Map<String, AbsMarkViewModel> markViewModels, AbsViewHolder absViewHolder, RelativeLayout container, View existsMarkView, ResourceIdCache pool, ICardHelper helper);

    IMarkViewBuilder getMarkViewBuilder();

    /**
     * Returns the attach helper used for marks of the given builder view type.
     */
    IMarkViewAttachHelper getMarkViewAttachHelper(int viewType);
}
