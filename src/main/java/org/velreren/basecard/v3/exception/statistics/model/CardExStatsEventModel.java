/*
 * Adds the event's action type as "atype" after filling element, block, card and page fields from
 * the element carried in the event data. getElement pulls that element out only when the event
 * data's payload is an Element, so other payloads leave those fields unset. Instances are pooled
 * through obtain and release.
 */
package org.velreren.basecard.v3.exception.statistics.model;

import androidx.core.util.Pools;

import org.velreren.basecard.common.utils.StringUtils2;

import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.event.EventData;

/**
 * @file CardExStatsEventModel
 * @describe：事件级公共参数
 */

public class CardExStatsEventModel extends CardExStatsElementModel {
    private static final String TAG = "CardExStatsEventModel";
    private static final Pools.SynchronizedPool<CardExStatsEventModel> POOL = new Pools.SynchronizedPool<>(2);
    private EventData mEventData;

    public static CardExStatsEventModel obtain() {
        CardExStatsEventModel model = POOL.acquire();
        if (model == null) {
            model = new CardExStatsEventModel();
        }
        return model;
    }

    @Override
    protected void release() {
        POOL.release(this);
    }

    @Override
    protected void reset() {
        super.reset();
        mEventData = null;
    }

    /**
     * 获取事件数据
     *
     * @param eventData 事件数据
     * @return 事件data
     */
    public static Element getElement(EventData eventData) {
        // Returns null for null event data or for a payload of any other type, so callers need
        // only one null check.
        if (eventData == null) {
            return null;
        }
        if (eventData.getData() instanceof Element) {
            return (Element) eventData.getData();
        }
        return null;
    }

    // 获取 event action type
    public CardExStatsEventModel setEventData(EventData eventData) {
        try {
            mEventData = eventData;
            if (mEventData != null) {
                Event event = mEventData.getEvent();

                // 事件数据，从事件中提取信息
                Element mElement = getElement(mEventData);
                // The element fields are written before "atype", and setElement catches its own
                // failures, so a bad element does not stop "atype" from being added.
                if (mElement != null) {
                    setElement(mElement);
                }

                // A null event skips "atype" entirely, so the key is absent rather than empty.
                if (event != null) {
                    addParams("atype", StringUtils2.stringOf(event.action_type));
                }
            }
        } catch (Exception e) {
            CardLogger.logVerbose(TAG, "event exception set error");
        }
        return this;
    }


}
