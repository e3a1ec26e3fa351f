/*
 * Switchable mark that holds several marks and their view models but shows only the one at
 * mCurrentIndex. setDefaultMark picks the index from the marks' default flag and falls back to the
 * first mark; reBindMarkView moves it when an event path names a mark's event_key. Binding makes
 * the selected child holder visible, delegates to that child's view model, then refreshes its
 * favourite accessibility label. setMarkModelList must be called before binding, because
 * onBindViewData walks mMarkViewModels.
 */
package org.velreren.basecard.v3.mark;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import card.viewholder.BaseCardViewHolder;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.utils.ViewTagUtils;
import org.velreren.basecard.v3.viewholder.AbsMarkViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;
import org.velreren.basecard.v3.widget.MetaView;

public abstract class AbsSwitchMarkViewModel extends AbsMarkViewModel<AbsSwitchMarkViewModel.ViewHolder> {

    protected List<Mark> mMarkList;
    protected List<AbsMarkViewModel> mMarkViewModels;
    protected int mCurrentIndex;

    @Override
    public void onBindViewData(Context context, AbsBlockModel blockModel, AbsSwitchMarkViewModel.ViewHolder holder, BaseCardViewHolder cardViewHolder, ICardHelper helper) {
        // Re-run on every bind so the index follows the marks' current default flags. The loop
        // assumes markViewholders holds at least one child holder per view model, in the same
        // order. Unselected children are INVISIBLE, so they keep their layout space.
        setDefaultMark();
        for (int i = 0; i < mMarkViewModels.size(); i++) {
            holder.markViewholders.get(i).setAdapter(holder.getAdapter());
            holder.markViewholders.get(i).mRootView.setVisibility(i == mCurrentIndex ? View.VISIBLE : View.INVISIBLE);
        }
        // Only the selected child is bound; both index checks guard against an index that falls
        // outside either list.
        if (CollectionUtils.isIndexValid(mMarkViewModels, mCurrentIndex) && CollectionUtils.isIndexValid(holder.markViewholders, mCurrentIndex)) {
            AbsMarkViewModel markViewModel = mMarkViewModels.get(mCurrentIndex);
            if (null != markViewModel) {
                AbsMarkViewHolder markViewHolder = holder.markViewholders.get(mCurrentIndex);
                if (null != markViewHolder) {
                    markViewModel.onBindViewData(context, blockModel, markViewHolder, cardViewHolder, helper);
                    updateContentDescription(markViewHolder);
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    public static class ViewHolder extends AbsMarkViewModel.ViewHolder {

        public List<AbsMarkViewHolder> markViewholders;
        public FrameLayout targetView;

        /**
         * Child holders come from the view's tag, and each one gets this holder as its parent; a
         * missing or empty tag list leaves them untouched.
         */
        public ViewHolder(View v) {
            super(v);
            markViewholders = ViewTagUtils.getMarkHolderListTag(v);
            if (!CollectionUtils.isCollectionEmpty(markViewholders)) {
                for (AbsViewHolder markViewHolder : markViewholders) {
                    markViewHolder.setParentHolder(this);
                }
            }
        }
    }

    public AbsSwitchMarkViewModel(int type, boolean stay, List markList) {
        super(type, stay, markList);
        mMarkList = markList;
        setDefaultMark();
    }

    /**
     * Only MetaView roots are labelled. Both descriptions are cleared first so a recycled view
     * never keeps the previous mark's label. The has_fav key gets the selected-favourite label and
     * no_fav gets the favourite label; any other key stays unlabelled.
     */
    private void updateContentDescription(AbsMarkViewHolder markViewHolder) {
        if (!CollectionUtils.isIndexValid(mMarkList, mCurrentIndex)) {
            return;
        }

        View rootView = markViewHolder.mRootView;
        if (!(rootView instanceof MetaView)) {
            return;
        }

        View iconView = ((MetaView) rootView).getIconView();
        Mark mark = mMarkList.get(mCurrentIndex);

        if (iconView != null) {
            iconView.setContentDescription("");
        }

        markViewHolder.mRootView.setContentDescription("");

        if (null != mark) {
            if (TextUtils.equals(mark.event_key, "has_fav")) {
                markViewHolder.mRootView.setContentDescription("已选中取消收藏");
                if (iconView == null) {
                    return;
                }
                iconView.setContentDescription("已选中取消收藏");
            } else if (TextUtils.equals(mark.event_key, "no_fav")) {
                markViewHolder.mRootView.setContentDescription("收藏");
                if (iconView == null) {
                    return;
                }
                iconView.setContentDescription("收藏");
            }
        }
    }

    /**
     * Example: with marks [no_fav, has_fav] and the event path value has_fav at position,
     * mCurrentIndex becomes 1 and mMarkData becomes the second mark. Every mark is made
     * non-default first, so when no key matches, the flags stay cleared while mCurrentIndex and
     * mMarkData keep their old values.
     */
    public void reBindMarkView(Context context, EventData data, int position, ICardAdapter cardAdapter, AbsBlockModel blockModel, AbsSwitchMarkViewModel.ViewHolder holder) {
        String value = data.getEvent().event_path.get(position);
        if (TextUtils.isEmpty(value)) {
            return;
        }
        Mark selectMark = null;
        Mark mark;

        for (int i = 0; i < mMarkList.size(); i++) {
            mark = mMarkList.get(i);
            mark.makeDefault(false);
            if (value.equals(mark.event_key)) {
                selectMark = mark;
                mCurrentIndex = i;
            }
        }
        if (null != selectMark) {
            selectMark.makeDefault(true);
            mMarkData = selectMark;
        }
    }

    /**
     * The first mark whose is_default is "1" wins. Without one, the first mark is used only when
     * mMarkData is still null. A null or empty list changes nothing.
     */
    protected void setDefaultMark() {
        //设置默认显示mark
        if (mMarkList != null && mMarkList.size() > 0) {
            for (int i = 0; i < mMarkList.size(); i++) {
                Mark mark = mMarkList.get(i);
                if ("1".equals(mark.is_default)) {
                    mMarkData = mark;
                    mCurrentIndex = i;
                    break;
                }
            }
            if (mMarkData == null) {
                mMarkData = mMarkList.get(0);
                mCurrentIndex = 0;
            }
        }
    }

    public void setMarkModelList(List<AbsMarkViewModel> markViewModels) {
        this.mMarkViewModels = markViewModels;
    }
}
