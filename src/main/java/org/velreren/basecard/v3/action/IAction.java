package org.velreren.basecard.v3.action;

import android.os.Bundle;
import android.view.View;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;

/**
 * What a card event (by its action id) does when the user triggers it, and the pingback it
 * sends.
 */
public interface IAction<C extends IActionContext> {

    /**
     * Runs the action for the event.
     *
     * @return true when the action handled the event
     */
    boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String event,
                     EventData eventData, int eventId, C context);

    /**
     * Sends the action's pingback; {@code ignoreCupid} leaves the ad (cupid) pingback out.
     */
    void doPingback(C context, ICardAdapter adapter, String event, EventData eventData, Bundle args,
                    boolean ignoreCupid);

    /** When the pingback is sent relative to the action (the page's pingback rule). */
    int getPingbackRule();

    /** Whether the ad (cupid) pingback is left out. */
    boolean ignoreCupid();
}
