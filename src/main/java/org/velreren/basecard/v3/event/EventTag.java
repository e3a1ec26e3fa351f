/*
 * Keeps the events bound to one view: the view holder, one EventData for click, one for long
 * click, and a map for custom keys. EventBinder creates it, fills its slots during binding through
 * putEvent and removeEvent, and reads them back with getEvent when a click arrives. The built-in
 * keys are recognised by comparing string hash codes.
 */
package org.velreren.basecard.v3.event;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;

public class EventTag {
    private AbsViewHolder mAbsViewHolder;
    /**
     * The click and long-click slots always exist, so getEvent never returns null for those keys,
     * even before any binding.
     */
    private EventData mClickEventData = new EventData();
    /**
     * Custom-key records, created on the first putEvent for a key and dropped by removeEvent.
     */
    private HashMap<String, EventData> eventRecords = new HashMap(3);
    private EventData mLongClickEventData = new EventData();

    EventTag() {
    }

    AbsViewHolder getAbsViewHolder() {
        return this.mAbsViewHolder;
    }

    /**
     * Resets the holder and every slot in place; custom keys stay in the map with emptied data.
     */
    void clearEvent() {
        this.mAbsViewHolder = null;
        this.mClickEventData.clear();
        this.mLongClickEventData.clear();
        for (Map.Entry<String, EventData> entry : this.eventRecords.entrySet()) {
            EventData eventData = entry.getValue();
            if (eventData != null) {
                eventData.clear();
            }
        }
    }

    /**
     * The holder is replaced on every call. When the data is a Button, the slot gets a fresh
     * EventData instead of the old one being cleared, so the earlier object is left unchanged.
     */
    void putEvent(AbsViewHolder vh, String event, Object model, Object data, Event eventData, Bundle other) {
        EventData tar;
        this.mAbsViewHolder = vh;
        if ("click_event".hashCode() == event.hashCode()) {
            if (data instanceof Button) {
                this.mClickEventData = new EventData();
            } else {
                this.mClickEventData.clear();
            }
            this.mClickEventData.setModel(model);
            this.mClickEventData.setData(data);
            this.mClickEventData.setEvent(eventData);
            tar = this.mClickEventData;
        } else if ("long_click_event".hashCode() == event.hashCode()) {
            if (data instanceof Button) {
                this.mLongClickEventData = new EventData();
            } else {
                this.mLongClickEventData.clear();
            }
            this.mLongClickEventData.setModel(model);
            this.mLongClickEventData.setData(data);
            this.mLongClickEventData.setEvent(eventData);
            tar = this.mLongClickEventData;
        } else {
            EventData tar2 = this.eventRecords.get(event);
            if (tar2 == null) {
                tar = new EventData();
                this.eventRecords.put(event, tar);
            } else {
                tar = tar2;
                tar.clear();
            }
            tar.setModel(model);
            tar.setData(data);
            tar.setEvent(eventData);
        }
        // The extras are set last, on whichever slot was chosen above.
        tar.setOther(other);
    }

    public EventData getEvent(String eventName) {
        if ("click_event".hashCode() == eventName.hashCode()) {
            return this.mClickEventData;
        }
        if ("long_click_event".hashCode() == eventName.hashCode()) {
            return this.mLongClickEventData;
        }
        return this.eventRecords.get(eventName);
    }

    /**
     * Built-in keys return their slot unchanged; only custom keys are actually removed from the
     * map.
     */
    EventData removeEvent(String event) {
        if ("click_event".hashCode() == event.hashCode()) {
            return this.mClickEventData;
        }
        if ("long_click_event".hashCode() == event.hashCode()) {
            return this.mLongClickEventData;
        }
        return this.eventRecords.remove(event);
    }
}
