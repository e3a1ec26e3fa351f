package org.velreren.basecard.v3.builder.mark;

import java.util.List;

import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;

/**
 * Makes the view models of a block's marks (the corner badges), by mark position key.
 */
public interface IMarkViewBuilder {

    /**
     * The model for one mark at markKey; canBeTransparent lets it have no background.
     */
    AbsMarkViewModel build(String markKey, Mark mark, boolean canBeTransparent);

    /**
     * The model for several marks sharing markKey.
     */
    AbsMarkViewModel build(String markKey, List<Mark> marks, boolean canBeTransparent);

    /**
     * The view type of the mark at markKey.
     */
    int defineViewType(String markKey, Mark mark);
}
