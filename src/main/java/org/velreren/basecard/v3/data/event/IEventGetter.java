package org.velreren.basecard.v3.data.event;

/**
 * A card element with events (a block, a meta, an image ...): its click, long-click, slide and
 * double-click events, and any event by its key. Each is null when the element has none.
 */
public interface IEventGetter {

    Event getClickEvent();

    Event getLongClickEvent();

    Event getSlideEvent();

    Event getDoubleClickEvent();

    Event getEvent(String key);
}
