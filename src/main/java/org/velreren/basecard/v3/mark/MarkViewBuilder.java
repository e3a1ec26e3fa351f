/*
 * Turns a mark key and its Mark data into a mark view model. The CardContext given at construction
 * is tried first. Without one, a view type is computed by MarkTypeUtils and the model is requested
 * from the host mark model manager in CardHome.
 */
package org.velreren.basecard.v3.mark;

import java.util.List;

import org.velreren.basecard.v3.builder.mark.IMarkViewBuilder;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.init.CardContext;
import org.velreren.basecard.v3.init.CardHome;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;

/**
 * @desc get {@link AbsMarkViewModel}
 */
public class MarkViewBuilder implements IMarkViewBuilder {

    private CardContext mCardContext;

    /**
     * Leaves the context null, so every build goes through the CardHome fallback path.
     */
    public MarkViewBuilder() {
        this(null);
    }

    public MarkViewBuilder(CardContext cardContext) {
        this.mCardContext = cardContext;
    }



    @Override
    @Deprecated
    public AbsMarkViewModel build(String markKey, Mark mark, boolean canBeTransparent) {
        // The context receives no precomputed view type; MarkTypeUtils is consulted only on the
        // fallback path.
        if (mCardContext != null){
            return mCardContext.getMarkModel(markKey, mark, canBeTransparent);
        }
        int viewType = MarkTypeUtils.defineViewType(markKey, mark);
        return CardHome.getHostMarkModelManager().getMarkModel(markKey, viewType, mark, canBeTransparent);
    }

    @Override
    @Deprecated
    public AbsMarkViewModel build(String markKey, List<Mark> marks, boolean canBeTransparent) {
        if (mCardContext != null){
            return mCardContext.getMarkModel(markKey, marks, canBeTransparent);
        }
        // The view type here is derived from the whole list of marks, not from a single mark.
        int viewType = MarkTypeUtils.defineViewType(markKey, marks);
        return CardHome.getHostMarkModelManager().getMarkModel(markKey, viewType, marks, canBeTransparent);
    }

    @Override
    @Deprecated
    public int defineViewType(String markKey, Mark mark) {
        return MarkTypeUtils.defineViewType(markKey, mark);
    }

}
