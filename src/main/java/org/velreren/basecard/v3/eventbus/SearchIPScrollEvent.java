package org.velreren.basecard.v3.eventbus;

/**
 * Posted when a row of a search category tag card is scrolled by hand, so an open tag layer
 * closes.
 */
public class SearchIPScrollEvent extends BaseMessageEvent<SearchIPScrollEvent> {
}
