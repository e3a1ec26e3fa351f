package org.velreren.basecard.v3.builder.mark;

import java.util.List;

import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;

/**
 * Makes mark view models by mark type; a mark model manager asks its registries in order.
 */
public interface IMarkBuilderRegistry {

    /** The model for the marks of one position, or null when this registry has none. */
    AbsMarkViewModel getMarkViewModel(String markType, List<Mark> marks, boolean clone);

    /** The model for one mark, or null when this registry has none. */
    AbsMarkViewModel getMarkViewModel(String markType, Mark mark, boolean clone);
}
