/*
 * Attaches card click, long-click and custom-key events to views, and routes them to actions when
 * those views are touched. bindEvent keeps each Event in an EventTag stored on the view under
 * EVENT_TAG_ID and registers this object as the view's click or long-click listener. onClick,
 * onLongClick and the span callbacks read that tag back to find the view holder and the EventData.
 * dispatchEvent first notifies any added IEventBinder listeners, then manualDispatchEvent informs
 * the adapter and the holder's outer listener and calls dispatchAction. dispatchAction looks up an
 * IAction by event id and runs it, sending a pingback at the point its rule sets.
 */
package org.velreren.basecard.v3.event;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import app.card2.CardPageLog;

import org.velreren.annotation.card.v3.ActionPingbackRule;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.v3.action.IAction;
import org.velreren.basecard.v3.action.IActionContext;
import org.velreren.basecard.v3.action.IActionFinder;
import org.velreren.basecard.v3.action.IActionListenerFetcher;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.element.MetaSpan;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.basecard.v3.data.event.EventHelper;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsEventModel;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.JumpImagePreviewUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;

import ids.ViewIds;

import span.SpanClickListener;

import app.switches.SwitchCenter;

public class EventBinder implements IEventBinder, View.OnClickListener, View.OnLongClickListener, SpanClickListener {
    private static final String TAG = "EventBinder_Card_Click";
    /**
     * Key under which each bound view keeps its EventTag; every tag lookup in this class uses it.
     */
    private static int EVENT_TAG_ID = ViewIds.card_event_tag;
    /**
     * Extra binders that receive each dispatched event before the action runs, created on the
     * first add. Because the list is copy-on-write, binders can be added or removed while a
     * dispatch is iterating it.
     */
    private CopyOnWriteArrayList<IEventBinder> mEventListenerList;

    /**
     * Binds the click slot and the long-click slot of one view in a single call; either Event may
     * be null, which clears that slot.
     */
    public void bindEvent(AbsViewHolder viewHolder, View eventView, Object model, Object data, Bundle other, Event clickEvent, String clickEventKey, Event longClickEvent, String longClickEventKey) {
        bindEventData(viewHolder, eventView, model, data, other, clickEvent, clickEventKey, longClickEvent, longClickEventKey);
    }

    /**
     * Binds a single event key, reusing the EventTag already on the view if there is one.
     */
    public void bindEvent(AbsViewHolder viewHolder, View clickView, Object model, Object data, Event eventData, Bundle other, String event) {
        if (clickView == null) {
            return;
        }
        bindEventData((EventTag) clickView.getTag(EVENT_TAG_ID), viewHolder, clickView, model, data, other, eventData, event);
    }

    private void bindEventData(AbsViewHolder viewHolder, View eventView, Object model, Object data, Bundle other, Event clickEvent, String clickEventKey, Event longClickEvent, String longClickEventKey) {
        if (eventView == null) {
            return;
        }
        Object tag = eventView.getTag(EVENT_TAG_ID);
        bindEventData((EventTag) tag, viewHolder, eventView, model, data, other, clickEvent, clickEventKey);
        // the first call may have attached a new tag to the view
        bindEventData((EventTag) (tag == null ? eventView.getTag(EVENT_TAG_ID) : tag), viewHolder, eventView, model, data, other, longClickEvent, longClickEventKey);
    }

    /**
     * Updates the listener and the tag slot for one event key. With an existing tag, a null Event
     * removes the matching listener and makes the view non-clickable, and a non-null one registers
     * this object. Without a tag, a null Event does nothing, while a non-null one registers the
     * listener and puts a new tag on the view. Keys other than the two built-in ones use the click
     * listener, and only when the switch allows them.
     */
    private void bindEventData(EventTag tag, AbsViewHolder viewHolder, View eventView, Object model, Object data, Bundle other, Event eventData, String event) {
        if (eventView == null) {
            return;
        }
        EventTag tag2;
        if (tag != null) {
            boolean eventTypeClick = "click_event".equals(event);
            if (eventData == null) {
                if (!eventTypeClick) {
                    if ("long_click_event".equals(event)) {
                        eventView.setOnLongClickListener(null);
                        eventView.setLongClickable(false);
                    } else if (!TextUtils.isEmpty(event) && enableCustomEventKey()) {
                        eventView.setOnClickListener(null);
                        eventView.setClickable(false);
                    }
                } else {
                    eventView.setOnClickListener(null);
                    eventView.setClickable(false);
                }
            } else if (eventTypeClick) {
                eventView.setOnClickListener(this);
            } else if ("long_click_event".equals(event)) {
                eventView.setOnLongClickListener(this);
            } else if (!TextUtils.isEmpty(event) && enableCustomEventKey()) {
                eventView.setOnClickListener(this);
            }
            tag2 = tag;
        } else if (eventData == null) {
            return;
        } else {
            if ("click_event".equals(event)) {
                eventView.setOnClickListener(this);
            } else if ("long_click_event".equals(event)) {
                eventView.setOnLongClickListener(this);
            } else if (!TextUtils.isEmpty(event) && enableCustomEventKey()) {
                eventView.setOnClickListener(this);
            }
            tag2 = new EventTag();
            eventView.setTag(EVENT_TAG_ID, tag2);
        }
        // Tag contents follow the Event: null removes the record for the key, otherwise the slot
        // is refilled with the holder, model, data and extras.
        if (eventData == null) {
            tag2.removeEvent(event);
        } else {
            tag2.putEvent(viewHolder, event, model, data, eventData, other);
        }
    }

    /**
     * Custom keys are enabled unless the remote switch value is exactly "0"; a missing value also
     * enables them.
     */
    private boolean enableCustomEventKey() {
        return !TextUtils.equals("0", SwitchCenter.getSwitchQuery().getValue("enable_custom_event_key"));
    }

    public void onClick(View v) {
        dispatchEvent(getViewHolder(v), v, getEventData(v, "click_event"), "click_event");
    }

    public boolean onLongClick(View v) {
        return dispatchEvent(getViewHolder(v), v, getEventData(v, "long_click_event"), "long_click_event");
    }

    /**
     * A MetaSpan dispatches under its own action string as the event key, so the view's tag must
     * hold a record for that key.
     */
    public boolean onSpanClick(View v, Object meta) {
        if (meta instanceof MetaSpan) {
            return onClick(v, ((MetaSpan) meta).getAction());
        }
        return false;
    }

    /**
     * A long click on a span always uses the view's long-click record, whatever the span's action
     * is.
     */
    public boolean onSpanLongClick(View v, Object meta) {
        if (meta instanceof MetaSpan) {
            return onClick(v, "long_click_event");
        }
        return false;
    }

    private boolean onClick(View view, String event) {
        return dispatchEvent(getViewHolder(view), view, getEventData(view, event), event);
    }

    /**
     * Nothing runs unless both a holder and data are found, which fails when the view has no
     * EventTag or no record for the key. The extra binders' results are ignored. The return value
     * comes from manualDispatchEvent, which is given the holder's own adapter.
     */
    public boolean dispatchEvent(AbsViewHolder vh, View v, EventData data, String event) {
        if (vh != null && data != null) {
            if (this.mEventListenerList != null) {
                Iterator it = this.mEventListenerList.iterator();
                while (it.hasNext()) {
                    ((IEventBinder) it.next()).dispatchEvent(vh, v, data, event);
                }
            }
            return manualDispatchEvent(v, vh, vh.getAdapter(), data, event);
        }
        return false;
    }

    private AbsViewHolder getViewHolder(View view) {
        if (view == null) {
            return null;
        }
        Object tag = view.getTag(EVENT_TAG_ID);
        if (tag instanceof EventTag) {
            return ((EventTag) tag).getAbsViewHolder();
        }
        return null;
    }

    /**
     * Static, so code outside the binder can read a view's bound data; it returns null for views
     * that carry no EventTag.
     */
    public static EventData getEventData(View view, String event) {
        if (view == null) {
            return null;
        }
        Object obj = view.getTag(EVENT_TAG_ID);
        if (obj instanceof EventTag) {
            return ((EventTag) obj).getEvent(event);
        }
        return null;
    }

    /**
     * The order matters: the adapter hears of the click first, then EventHelper.replaceEventAttrs
     * runs on the data, so both the outer listener and the action see its changes. The outer
     * listener gets the Event's action_type as its index, or -1 when the data carries no Event.
     */
    public static boolean manualDispatchEvent(View view, AbsViewHolder vh, ICardAdapter adapter, EventData data, String event) {
        if (adapter == null) {
            return false;
        }
        adapter.onItemClick(view);
        EventHelper.replaceEventAttrs(data);
        if (!(vh.getOutEventListener() == null || data == null)) {
            Event eventData = data.getEvent();
            vh.getOutEventListener().onEvent(view, vh, event, data, eventData == null ? -1 : eventData.action_type);
        }
        return dispatchAction(view, vh, adapter, data, event);
    }

    /**
     * Returns true only when the found action reports that it finished. If the data, adapter,
     * fetcher, finder or action is missing, it returns false without running anything.
     */
    public static boolean dispatchAction(View view, AbsViewHolder absViewHolder, ICardAdapter adapter, EventData eventData, String event) {
        if (eventData == null || adapter == null) {
            return false;
        }
        Event mEvent = eventData.getEvent();
        // Proceeds when the data has an Event or a custom id is set, and a non-zero custom id
        // takes priority. For example, custom id 0 with event id 5 looks up action 5, while custom
        // id 7 looks up action 7 whatever the Event says.
        if (mEvent == null && eventData.getCustomEventId() == 0) {
            return false;
        }
        int eventId;
        if (eventData.getCustomEventId() == 0) {
            eventId = eventData.getEventId();
        } else {
            eventId = eventData.getCustomEventId();
        }
        IActionListenerFetcher fetcher = adapter.getActionListenerFetcher();
        if (fetcher == null) {
            return false;
        }
        IActionFinder mFinder = fetcher.obtainActionFinder();
        if (mFinder == null) {
            return false;
        }
        IActionContext mContext = fetcher.obtainActionContext();
        IAction<IActionContext> action = mFinder.findAction(eventId);
        if (action == null) {
            return false;
        }
        boolean finished = false;
        int pingbackRule = action.getPingbackRule();
        boolean ignoreCupid = action.ignoreCupid();
        // The block model holds a reference to the holder only while the action runs, and the
        // reference is cleared afterwards.
        AbsBlockModel model = CardDataUtils.getBlockModel(eventData);
        if (!(model == null || !(absViewHolder instanceof BlockViewHolder))) {
            model.setVHRef((BlockViewHolder) absViewHolder);
        }
        // The rule is compared with the enum ordinals: BEFOREACTION sends the pingback before the
        // action, AFTERACTION after it, and any other value sends none.
        if (pingbackRule == ActionPingbackRule.BEFOREACTION.ordinal()) {
            doPingback(action, mContext, adapter, event, eventData, null, ignoreCupid);
        }
        try {
            if (CardContext.isDebug()) {
                CardLogger.logInfo(TAG, "eventId:", eventId, "  data:", eventData.getData(), " model:", CardDataUtils.getBlockModel(eventData));
            }
            CardPageLog.logCard(TAG, "eventId:", eventId, "  data:", getEventDataString(mEvent));
            if (model != null) {
                JumpImagePreviewUtils.fill694EventDatas(model.getBlock(), eventData, null);
            }
            finished = action.doAction(view, absViewHolder, adapter, event, eventData, eventId, mContext);
        } catch (Exception e) {
            // In debug builds the exception propagates. Otherwise it is passed to the exception
            // handler and sent as a statistics event, and the event counts as not finished.
            if (CardContext.isDebug()) {
                throw e;
            }
            finished = false;
            CardV3ExceptionHandler.onEventException(e, eventData, "card_event_exception");
            CardExStatsEventModel.obtain().setEventData(eventData).setExType("card_event_exception").setExDes("card event exception").setCt("runerr").send();
        }
        if (pingbackRule == ActionPingbackRule.AFTERACTION.ordinal()) {
            doPingback(action, mContext, adapter, event, eventData, null, ignoreCupid);
        }
        if (!(model == null || !(absViewHolder instanceof BlockViewHolder))) {
            model.setVHRef(null);
        }
        return finished;
    }

    /**
     * Outside debug builds, pingback failures are swallowed, so they cannot stop the action or
     * change its result.
     */
    private static final void doPingback(IAction<IActionContext> action, IActionContext mContext, ICardAdapter adapter, String event, EventData eventData, Bundle args, boolean ignoreCupid) {
        try {
            action.doPingback(mContext, adapter, event, eventData, args, ignoreCupid);
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }

    /**
     * Exposes the tag key so other code can read EventTag objects from views.
     */
    public static int getEventTagId() {
        return EVENT_TAG_ID;
    }

    /**
     * Duplicates are kept, so a binder added twice is notified twice; each remove call drops only
     * one occurrence.
     */
    public void addEventListener(IEventBinder binder) {
        if (this.mEventListenerList == null) {
            this.mEventListenerList = new CopyOnWriteArrayList();
        }
        this.mEventListenerList.add(binder);
    }

    public void removeEventListener(IEventBinder binder) {
        if (this.mEventListenerList != null) {
            this.mEventListenerList.remove(binder);
        }
    }

    /**
     * Builds the log text: event data entries in map order, then the biz fields and biz_params,
     * with a comma after each entry. Data {a=1} with no biz_data gives "data:{a:1,}". An Event
     * with neither part gives "}", and a null Event gives an empty string.
     */
    private static String getEventDataString(Event event) {
        StringBuilder builder = new StringBuilder();
        if (event != null) {
            HashMap<String, Object> eventData = event.getEventData();
            if (!(eventData == null || eventData.isEmpty())) {
                builder.append("data:");
                builder.append("{");
                for (String key : eventData.keySet()) {
                    builder.append(key);
                    builder.append(":");
                    builder.append(eventData.get(key));
                    builder.append(",");
                }
            }
            if (event.biz_data != null) {
                builder.append("biz_id:");
                builder.append(event.biz_data.biz_id);
                builder.append(",");
                builder.append("biz_plugin:");
                builder.append(event.biz_data.biz_plugin);
                builder.append(",");
                builder.append("biz_params:");
                builder.append("{");
                HashMap<String, String> bizParams = event.biz_data.biz_params;
                if (!(bizParams == null || bizParams.isEmpty())) {
                    for (String str : bizParams.keySet()) {
                        builder.append(str);
                        builder.append(":");
                        builder.append(bizParams.get(str));
                        builder.append(",");
                    }
                }
                builder.append("}");
            }
            builder.append("}");
        }
        return builder.toString();
    }
}
