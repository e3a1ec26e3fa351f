/*
 * Implements CardItemPolicy with a compact flag fixed at construction and a card supplied later
 * through setCard. bindItem does nothing. getItemPosition looks the item up in the card's items,
 * so setCard must run before it.
 */
package search.card;

import com.galrivan.iv.search.contracts.paging.result.ResultCardViewHolder;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultCard;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultItem;

public class CompactCardItemPolicy implements CardItemPolicy {

    private final boolean compact;
    private ResultCard card;

    public CompactCardItemPolicy(boolean compact) {
        this.compact = compact;
    }

    @Override
    public void bindItem(ResultCardViewHolder holder, Object item) {

    }

    @Override
    public boolean isCompactLayout() {
        return compact;
    }

    @Override
    public int getItemPosition(ResultItem item) {
        // Dereferences card, so this fails until setCard has been called with a non-null card.
        return card.items.indexOf(item);
    }

    public void setCard(ResultCard card) {
        this.card = card;
    }
}
