/*
 * Combines several mark view models into one FrameLayout. onCreateMarkView creates the container
 * and fills it through createMarkViews, and reBindMarkView binds the data again after the base
 * class handles an event.
 */
package org.velreren.basecard.v3.mark;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.utils.ViewTagUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;

public class StatusSwitchMarkViewModel extends AbsSwitchMarkViewModel {

    public StatusSwitchMarkViewModel(int position, boolean isBlockAnchor, List<Mark> markList) {
        super(position, isBlockAnchor, markList);
    }

    /**
     * Creates each child mark's view and holder, tags the view with its holder, and adds the view
     * to the container unless the child returned the container itself. It then stores the holder
     * list on the container. With no child models the container stays empty and untagged, and a
     * child whose view is null gets no holder.
     */
    protected void createMarkViews(Context context, ViewGroup container) {
        if (CollectionUtils.isCollectionEmpty(mMarkViewModels)) {
            return;
        }
        List<AbsViewHolder> markHolders = null;
        AbsViewHolder markHolder;
        View markView;
        AbsMarkViewModel markViewModel;

        for (int i = 0; i < mMarkViewModels.size(); i++) {
            markViewModel = mMarkViewModels.get(i);
            markView = markViewModel.onCreateView(container);
            if (markView != null) {
                markHolder = markViewModel.onCreateViewHolder(markView);
                markHolder.setAdapter(markHolder.getAdapter());
                markView.setTag(markHolder);
                if (markHolders == null) {
                    markHolders = new ArrayList<>();
                }
                markHolders.add(markHolder);
                if (container != markView) {
                    container.addView(markView);
                }
            }
        }

        if (!CollectionUtils.isCollectionEmpty(markHolders)) {
            ViewTagUtils.setMarkHolderListTag(container, markHolders);
        }
    }

    @Override
    protected View onCreateMarkView(Context context) {
        FrameLayout container = CardViewHelper.getFrameLayout(context);
        createMarkViews(context, container);
        return container;
    }

    @Override
    public void reBindMarkView(Context context, EventData data, int position, ICardAdapter adapter,
                               AbsBlockModel block, AbsSwitchMarkViewModel.ViewHolder markHolder) {
        // The base class runs first. The data bind follows only for a non-null holder and uses
        // that holder's parent holder and the adapter's card helper.
        super.reBindMarkView(context, data, position, adapter, block, markHolder);
        if (markHolder != null) {
            onBindViewData(context, block, markHolder, markHolder.getParentHolder(), adapter.getCardHelper());
        }
    }
}
