package cardpage;

import java.util.List;

import org.velreren.basecard.common.data.ICard;

/**
 * A page of cards as the adapters and card data see it: a card names its page through this type
 * ({@code ICard.getPage()}), and the adapters remove a whole page's rows by it.
 */
public interface CardPageRef {

    /**
     * The page's cards in display order; may be null or empty.
     */
    List<? extends ICard> getCards();

    /**
     * A value the page's owner tagged the page with, or null.
     */
    Object getTag(String key);
}
