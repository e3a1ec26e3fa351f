/*
 * Resolves the view model for a mark in two tiers: a model registered directly under a mark view
 * id wins, and otherwise each registered builder registry is asked in registration order until one
 * returns a non-null model. Both getMarkModel overloads follow this same path and differ only in
 * passing either a list of marks or a single mark to the builders.
 */
package org.velreren.basecard.v3.builder.mark;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;

public class DefaultMarkModelManager implements IMarkModelManager {

    /**
     * Models keyed by mark view id; the same int is used as markViewType when adding or removing a
     * model.
     */
    private SparseArray<AbsMarkViewModel> mRegistryMarkModels = new SparseArray<>();
    private List<IMarkBuilderRegistry> mRegistryBuilders = new ArrayList<>();


    @Override
    public AbsMarkViewModel getMarkModel(String markType, int markViewId, List<Mark> marks, boolean clone) {
        // markType and clone play no part in the id lookup and only reach the builders. If no
        // builder answers, the last builder's null result is returned.
        AbsMarkViewModel mark = getRegistryMarkModel(markViewId);
        if (mark == null) {
            int size = mRegistryBuilders.size();
            for (int i = 0; i < size; i++) {
                mark = mRegistryBuilders.get(i).getMarkViewModel(markType, marks, clone);
                if (mark != null) {
                    return mark;
                }
            }
        }
        return mark;
    }

    @Override
    public AbsMarkViewModel getMarkModel(String markType, int markViewId, Mark mp, boolean clone) {
        AbsMarkViewModel mark = getRegistryMarkModel(markViewId);
        if (mark == null) {
            int size = mRegistryBuilders.size();
            for (int i = 0; i < size; i++) {
                mark = mRegistryBuilders.get(i).getMarkViewModel(markType, mp, clone);
                if (mark != null) {
                    return mark;
                }
            }
        }
        return mark;
    }

    private AbsMarkViewModel getRegistryMarkModel(int id) {
        return mRegistryMarkModels.get(id);
    }

    @Override
    public synchronized void addMarkBuilderRegistry(IMarkBuilderRegistry builderRegistry) {
        if (builderRegistry != null) {
            mRegistryBuilders.add(builderRegistry);
        }
    }

    @Override
    public void addMarkModelRegistry(int markViewType, AbsMarkViewModel model) {
        if (model != null) {
            mRegistryMarkModels.put(markViewType, model);
        }
    }

    @Override
    public synchronized void removeMarkBuilderRegistry(IMarkBuilderRegistry builderRegistry) {
        if (builderRegistry != null) {
            mRegistryBuilders.remove(builderRegistry);
        }
    }

    @Override
    public void removeMarkModelRegistry(int markViewType, AbsMarkViewModel model) {
        // Removes whatever model is stored under markViewType; the model argument is only checked
        // for null, not compared with the stored one.
        if (model != null) {
            mRegistryMarkModels.remove(markViewType);
        }
    }


}
