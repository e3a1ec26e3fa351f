package org.velreren.basecard.v3.builder.mark;

import java.util.List;

import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;

/**
 * Finds the view model of a block's marks: a model registered for the mark view id first, then
 * the builder registries in the order they were added.
 */
public interface IMarkModelManager {

    AbsMarkViewModel getMarkModel(String markType, int markViewId, List<Mark> marks, boolean clone);

    AbsMarkViewModel getMarkModel(String markType, int markViewId, Mark mark, boolean clone);

    void addMarkBuilderRegistry(IMarkBuilderRegistry builderRegistry);

    void addMarkModelRegistry(int markViewType, AbsMarkViewModel model);

    void removeMarkBuilderRegistry(IMarkBuilderRegistry builderRegistry);

    void removeMarkModelRegistry(int markViewType, AbsMarkViewModel model);
}
