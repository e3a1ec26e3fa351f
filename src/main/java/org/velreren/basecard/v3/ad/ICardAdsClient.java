/*
 * Contract for an ad client bound to a card adapter. It exposes the underlying client object,
 * takes show events for cards and blocks, and stores result ids keyed by ad id and strategy.
 */
package org.velreren.basecard.v3.ad;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;

public interface ICardAdsClient {
    Object getAdsClient();

    void setCardAdapter(ICardAdapter adapter);

    void onCardShow(Card card);

    void onBlockShow(Block block);

    void onVisibleRateCardShow(Card card, double visibleRate);

    int getCachedResultId(int adsId, int adStrategy);

    void putCachedResultId(int adsId, int adStrategy, int resultId);

    boolean validResultId(int resultId);
}
