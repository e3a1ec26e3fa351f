package card.viewholder;

import java.util.List;

import org.velreren.basecard.common.data.ICard;

import app.aspect.AspectRatioListener;
import screen.size.ConfigChangeListener;

/**
 * Holds the view models of one card and receives configuration and aspect-ratio changes through
 * the listeners it extends.
 */
public interface CardModelHolder2<M extends CardViewModel>
        extends ConfigChangeListener, AspectRatioListener {
    /**
     *
     * @return the model list
     */
    List<M> getModelList();

    /**
     * @return the size of the model list
     */
    int getModelSize();

    /**
     *
     * @return the card
     */
    ICard getCard();

    /**
     * remove the viewModel from the modelList
     * @param viewModel the target model view which is to be removed
     */
    void remove(M viewModel);
}
