/*
 * Mutable carrier for one event dispatch: the Event, a generic model and data pair, a custom id, a
 * video flag and an optional Bundle of extra parameters. Every addParams variant ignores null or
 * empty keys and creates the Bundle on first use, so getOther stays null until a parameter is
 * added. copy and clone both share the event, model, data and Bundle references with the original
 * rather than duplicating them.
 */
package org.velreren.basecard.v3.data.event;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;

public class EventData<M, D> implements Cloneable {

    private static final String TAG = "EventData";


    protected Event event;
    protected int customEventId = 0;
    protected M model;
    protected D data;
    protected Bundle other;
    protected boolean videoEvent = false;

    public void addParams(Bundle bundle) {
        if (bundle == null) return;
        if (other == null) {
            // The first bundle is copied into a new Bundle, so later additions do not write into
            // the caller's bundle. Later bundles are merged with putAll, which replaces values
            // under equal keys.
            other = new Bundle(bundle);
        } else {
            other.putAll(bundle);
        }
    }

    public void addParams(String key, int value) {
        if (TextUtils.isEmpty(key)) return;
        if (other == null) {
            other = new Bundle();
        }
        other.putInt(key, value);
    }

    public void addParams(String key, Serializable value) {
        if (TextUtils.isEmpty(key)) return;
        if (other == null) {
            other = new Bundle();
        }
        other.putSerializable(key, value);
    }

    public void addParams(String key, String value) {
        if (TextUtils.isEmpty(key)) return;
        if (other == null) {
            other = new Bundle();
        }
        other.putString(key, value);
    }

    public void addParams(String key, boolean value) {
        if (TextUtils.isEmpty(key)) return;
        if (other == null) {
            other = new Bundle();
        }
        other.putBoolean(key, value);
    }

    public void addParcelableParams(String key, Parcelable value) {
        if (TextUtils.isEmpty(key)) return;
        if (other == null) {
            other = new Bundle();
        }
        other.putParcelable(key, value);
    }

    /**
     * Same effect as addParams(String, Serializable).
     */
    public void addSerializableParams(String key, Serializable value) {
        if (TextUtils.isEmpty(key)) return;
        if (other == null) {
            other = new Bundle();
        }
        other.putSerializable(key, value);
    }

    /**
     * 将所有字段重置为默认值
     */
    public void clear() {
        this.event = null;
        this.model = null;
        this.data = null;
        // Clearing drops the Bundle reference rather than emptying it, so a copy that shares the
        // Bundle keeps its params.
        this.other = null;
        this.customEventId = 0;
        videoEvent = false;
    }

    public EventData<M, D> copy() {
        // Unlike clone, this always builds a plain EventData, so a subclass instance copies to the
        // base type without its extra fields.
        EventData<M, D> eventData = new EventData<>();
        eventData.event = this.event;
        eventData.model = this.model;
        eventData.data = this.data;
        // When a Bundle already exists it is shared, not copied, so adding params to the copy also
        // changes the original's extras.
        eventData.other = this.other;
        eventData.customEventId = this.customEventId;
        eventData.videoEvent = this.videoEvent;
        return eventData;
    }

    /**
     * 浅拷贝
     *
     * @return EventData(如果失败，则给出返回null,在调试状态下，会抛出异常)
     */
    public EventData<M, D> clone() {
        try {
            return (EventData<M, D>) super.clone();
        } catch (CloneNotSupportedException e) {
            if (CardContext.isDebug()) {
                throw new CardRuntimeException(e);
            } else {
                CardLogger.logError(TAG, e);
                return null;
            }
        }
    }

    /**
     * 默认为0
     */
    public int getCustomEventId() {
        return customEventId;
    }

    public D getData() {
        return data;
    }

    public Event getEvent() {
        return event;
    }

    /**
     * @return event.action_type，没有event时为0
     */
    public int getEventId() {
        return getEvent() == null ? 0 : getEvent().action_type;
    }

    public M getModel() {
        return model;
    }

    public Bundle getOther() {
        return other;
    }

    public boolean isVideoEvent() {
        return videoEvent;
    }

    public void setCustomEventId(int customEventId) {
        this.customEventId = customEventId;
    }

    public void setData(D data) {
        this.data = data;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public void setModel(M model) {
        this.model = model;
    }

    public void setOther(Bundle other) {
        this.other = other;
    }

    public void setVideoEvent(boolean videoEvent) {
        this.videoEvent = videoEvent;
    }

}
