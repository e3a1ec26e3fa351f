package org.velreren.basecard.v3.event;

import android.view.View;

import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;

/**
 * A page's own listener for card events (clicks and the like), asked before the card's action
 * runs. The adapter also calls it with a null view and event id -100 when its data set changed.
 */
public interface IEventListener {

    /**
     * @param event      the event name, e.g. "click_event"
     * @param eventIndex the event's action type, or -1 without an event
     * @return true when the listener handled the event
     */
    boolean onEvent(View view, AbsViewHolder viewHolder, String event, EventData data, int eventIndex);
}
