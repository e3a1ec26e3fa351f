package org.velreren.basecard.v3.eventbus;

/**
 * An event of the search page's cards (its scrolling, its filters); the action names what
 * happened.
 */
public class SearchPageEvent extends BaseMessageEvent<SearchPageEvent> {
}
