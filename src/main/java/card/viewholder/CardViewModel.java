package card.viewholder;

import card.ChannelAdapter;
import model.BaseViewModel;

/**
 * View model bound to a BaseCardViewHolder. It links to its neighbours in the list through
 * setPreViewModel and setNextViewModel.
 */
public interface CardViewModel<VH extends BaseCardViewHolder,
        H extends ChannelAdapter, Adapter> extends BaseViewModel<VH, H, Adapter> {

    /**
     * Makes the card view holder for a view that createView made.
     */
    @Override
    VH createViewHolder(Adapter adapter, android.view.View view);

    /**
     * @return the holder of this model
     */
    CardModelHolder2 getModelHolder();

    /**
     * get viewType for initial recyclerview
     */
    int getModelType();

    void setPosition(int position);

    void setNextViewModel(CardViewModel nextModel);

    void setPreViewModel(CardViewModel preModel);

    void requestLayout();

    /**
     * Dirty flag that only setModelDataChanged sets and clears.
     */
    boolean isModelDataChanged();

    void setModelDataChanged(boolean modelDataChanged);

    /**
     * @return if this viewModel holds any video
     */
    boolean hasVideo();

    /**
     * get the previous CardViewModel on the list
     */
    CardViewModel getPreViewModel();

}
