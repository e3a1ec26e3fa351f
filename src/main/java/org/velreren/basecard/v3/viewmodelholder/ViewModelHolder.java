/*
 * Base holder for a card's view models. It keeps a main model list and a sub model list as
 * LinkedLists, which subclasses create and fill through the abstract add and set methods. Config
 * or window changes fan out to every model in the main list, then the sub list. Pingback caching
 * defaults to a no-op that always reports false.
 */
package org.velreren.basecard.v3.viewmodelholder;

import android.content.res.Configuration;

import card.viewholder.CardViewModel;
import card.viewholder.CardModelHolder2;

import java.util.LinkedList;
import java.util.List;

import org.velreren.basecard.common.data.ICard;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.screentools.WindowSizeType;

public abstract class ViewModelHolder<M extends CardViewModel> implements CardModelHolder2<M> {
    /**
     * Null until a subclass first adds to it, so readers must allow for null.
     */
    protected LinkedList<M> mModelList;
    protected LinkedList<M> mSubModelList;
    protected ICard mAbsCard;

    public ViewModelHolder(ICard absCard) {
        mAbsCard = absCard;
    }

    public abstract void addSubViewModels(List<M> list);

    public abstract void addViewModel(M absRowModel);

    public abstract void addViewModel(M absRowModel, int index);

    public abstract void addViewModels(List<M> rowModelList);

    @Override
    public ICard getCard() {
        return mAbsCard;
    }

    public boolean getPingbackCache() {
        return false;
    }

    /**
     * Returns the live list, not a copy, so callers' changes affect the holder; it is null before
     * the first add.
     */
    @Override
    public List<M> getModelList() {
        return mModelList;
    }

    @Override
    public int getModelSize() {
        return CollectionUtils.isCollectionEmpty(mModelList) ? 0 : mModelList.size();
    }

    public List<M> getSubModelList() {
        return mSubModelList;
    }

    @Override
    public void onAspectRatioChange(float aspectRatio) {
    }

    public void onBuildEnd() {
    }

    @Override
    public void onConfigOrWindowChange(Configuration newConfig, WindowSizeType windowSizeType) {
        if (!CollectionUtils.isCollectionEmpty(mModelList)) {
            for (M rowModel : mModelList) {
                rowModel.onConfigOrWindowChange(newConfig, windowSizeType);
            }
        }
        if (!CollectionUtils.isCollectionEmpty(mSubModelList)) {
            for (M rowModel : mSubModelList) {
                rowModel.onConfigOrWindowChange(newConfig, windowSizeType);
            }
        }
    }

    /**
     * Out-of-range indexes are ignored instead of throwing.
     */
    public void remove(int index) {
        if (CollectionUtils.isIndexValid(mModelList, index)) {
            mModelList.remove(index);
        }
    }

    /**
     * Removes only the first element equal to model.
     */
    @Override
    public void remove(M model) {
        if (!CollectionUtils.isCollectionEmpty(mModelList)) {
            mModelList.remove(model);
        }
    }

    /**
     * Removes every element equal to any element of the given list.
     */
    public void removeAll(List<M> addModelList) {
        if (!CollectionUtils.isCollectionEmpty(mModelList)) {
            mModelList.removeAll(addModelList);
        }
    }

    public void setPingbackCache(boolean pingbackCache) {
    }

    public abstract void setSubViewModels(List<M> list);

    public abstract void setViewModels(List<M> rowModelList);
}
