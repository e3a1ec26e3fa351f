package org.velreren.basecard.v3.localfeeds.protocol;

import org.velreren.basecard.v3.data.Card;

/**
 * A local feed that fills a card of the page.
 */
public interface ILocalCard extends ILocalFeed<Card> {
}
