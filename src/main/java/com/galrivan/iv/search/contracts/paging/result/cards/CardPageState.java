/*
 * Holds one page of result cards together with its size, index, page and next tokens, card count
 * and whether more pages exist.
 */
package com.galrivan.iv.search.contracts.paging.result.cards;

import java.util.ArrayList;
import java.util.List;

public class CardPageState {
    public List<ResultCard> cards = new ArrayList<>();
    public int pageSize;
    public int pageIndex;
    public String pageToken;
    public String nextToken;
    public int cardCount = 0;
    public boolean hasMore;

    public CardPageState copy() {
        CardPageState cloneState = new CardPageState();
        cloneState.pageSize = pageSize;
        cloneState.pageIndex = pageIndex;
        cloneState.pageToken = pageToken;
        cloneState.nextToken = nextToken;
        cloneState.cardCount = cardCount;
        cloneState.hasMore = hasMore;
        // The copy gets its own list, but the ResultCard objects in it are the same instances as
        // in this state.
        cloneState.cards.addAll(cards);
        return cloneState;
    }
}
