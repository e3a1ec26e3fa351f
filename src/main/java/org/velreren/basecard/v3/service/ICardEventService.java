/*
 * Contract for the page's event service, named by DEFAULT_EVENT_SERVICE. It supplies the event
 * binder and action-listener fetcher, and stores an outside event listener.
 */
package org.velreren.basecard.v3.service;

import org.velreren.basecard.common.config.ConfigMarker;
import org.velreren.basecard.v3.action.IActionListenerFetcher;
import org.velreren.basecard.v3.event.IEventBinder;
import org.velreren.basecard.v3.event.IEventListener;

public interface ICardEventService extends ConfigMarker {
    String DEFAULT_EVENT_SERVICE = "card_event_service";

    /**
     * Returns event binder
     */
    IEventBinder getEventBinder();

    /**
     * Returns action fetchers
     */
    IActionListenerFetcher getActionListenerFetcher();


    /**
     * Set out event listener
     */
    void setOutEventListener(IEventListener outEventListener);

    /**
     * Returns out event listener
     */
    IEventListener getOutEventListener();

    /**
     * Lets the fetcher returned by getActionListenerFetcher be replaced.
     */
    void setActionListenerFetcher(IActionListenerFetcher actionListenerFetcher);

}
