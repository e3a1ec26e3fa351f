package org.velreren.basecard.v3.event;

import android.os.Bundle;
import android.view.View;

import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;

/**
 * Binds card events (click, long click) to views and dispatches them when the view is used. A
 * binder can also listen to another binder's dispatches (EventBinder.addEventListener).
 */
public interface IEventBinder {

    /**
     * Binds a click event and a long-click event, each with its key, to eventView.
     */
    void bindEvent(AbsViewHolder viewHolder, View eventView, Object model, Object data, Bundle other,
                   Event clickEvent, String clickEventKey, Event longClickEvent, String longClickEventKey);

    /**
     * Binds one event under the key event to clickView.
     */
    void bindEvent(AbsViewHolder viewHolder, View clickView, Object model, Object data, Event eventData,
                   Bundle other, String event);

    /**
     * Dispatches the event key of data for the view; returns whether it was handled.
     */
    boolean dispatchEvent(AbsViewHolder vh, View v, EventData data, String event);
}
