/*
 * Fills fields of an event's data object from the owning card's share_data map. The fill is driven
 * by placeholder keys held in the event's replaceKey object, which has the same class. That class
 * and its accessible declared fields are reflected once and kept in static caches shared by all
 * calls and threads. replaceEventAttrs finds the card through the element's block or the event
 * data's block, then calls handleReplaceDataFromCardShareData.
 */
package org.velreren.basecard.v3.data.event;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.utils.CardDataUtils;

public class EventHelper {
    private static final String TAG = "EventHelper";

    /**
     * Set from the first object passed in and never reset, so every later call uses that class
     * whatever object it receives.
     */
    static volatile Class<?> sDataClass;
    static volatile HashMap<String, Field> sReflectFieldMap;

    static Class<?> getDataClass(Event.Data data) throws Exception {
        // The volatile field plus a second null check under the class lock means only the first
        // caller sets the class.
        if (sDataClass == null) {
            synchronized (EventHelper.class) {
                if (sDataClass == null) {
                    try {
                        sDataClass = data.getClass();
                    } catch (Exception e) {
                        CardLogger.logWarning(TAG, " sDataClass  not  success ! ", e.getMessage());
                        throw new Exception(e.getMessage());
                    }
                }
            }
        }

        return sDataClass;
    }

    static HashMap<String, Field> getReflectFieldMap(Class clazz) {
        // The map is rebuilt only while it is null or empty. A class with no declared fields
        // leaves it empty, so the reflection repeats on later calls.
        if (sReflectFieldMap == null || sReflectFieldMap.size() == 0) {
            synchronized (EventHelper.class) {
                if ((sReflectFieldMap == null || sReflectFieldMap.size() == 0) && clazz != null) {
                    if (sReflectFieldMap == null) {
                        sReflectFieldMap = new HashMap<>();
                    }
                    // Only fields declared directly on the class are included, not inherited ones.
                    // Each is made accessible so private fields can be read and set.
                    for (Field field : clazz.getDeclaredFields()) {
                        if (field == null) continue;
                        field.setAccessible(true);
                        sReflectFieldMap.put(field.getName(), field);
                    }
                }
            }
        }
        return sReflectFieldMap;
    }

    /**
     * 处理event中的replace_key、data字段的替换
     * <p>
     * replace_key的json结构会被解析成data的class实例，缓存对应class和它的Field成员，避免反复性地分析的消耗
     * <p>
     * NOTE: 注意缓存刷新！
     */

    public static void handleReplaceDataFromCardShareData(Event event, Card card) {
        if (event == null || card == null || card.share_data == null || card.share_data.size() == 0) return;

        if (event.replaceKey == null || event.data == null) return;

        Class clazz;
        HashMap<String, Field> cacheFieldMap;
        try {
            /**
             * replace_key和data的class是一样的，只不过在json结构中属性值不同
             */
            clazz = getDataClass(event.replaceKey);
            cacheFieldMap = getReflectFieldMap(clazz);
        } catch (Exception e) {
            CardLogger.logError(TAG, e);
            return;
        }
        if (cacheFieldMap == null || cacheFieldMap.size() == 0) return;

        Set<Map.Entry<String, Field>> fieldSet = cacheFieldMap.entrySet();

        for (Map.Entry<String, Field> entry : fieldSet) {
            Field field = entry.getValue();
            String fieldName = entry.getKey();
            if (field == null || TextUtils.isEmpty(fieldName)) continue;
            try {
                // Worked example: if replaceKey's field url holds "k1" and share_data maps "k1" to
                // "v1", then data's url becomes "v1" and replaceKey's url becomes null.
                Object replaceKey = field.get(event.replaceKey);
                if (replaceKey instanceof String && !TextUtils.isEmpty((String) replaceKey)) {
                    /**
                     * NOTE:  每一组字段只会遍历一次，遍历过的设置为null
                     */
                    String value = card.share_data.get(replaceKey);
                    // Keys missing from share_data or mapped to an empty value are skipped and
                    // stay in replaceKey, so a later call can still replace them.
                    if (TextUtils.isEmpty(value)) continue;
                    HashMap<String, Field> dataMap;
                    try {
                        // Because the caches are global, this returns the same map as for
                        // replaceKey, which relies on both objects having one class.
                        dataMap = getReflectFieldMap(getDataClass(event.data));
                    } catch (Exception e) {
                        CardLogger.logError(TAG, e);
                        continue;
                    }
                    if (dataMap == null) continue;
                    Field dataField = dataMap.get(fieldName);
                    if (dataField == null) continue;
                    try {
                        dataField.set(event.data, value);
                        // Clearing the key after a successful set makes each placeholder apply
                        // only once. If setting the data field throws, the key is kept and the
                        // error is ignored.
                        field.set(event.replaceKey, null);
                    } catch (Exception e) {
                        //ignore
                    }
                }

            } catch (IllegalAccessException e) {
                CardLogger.logError(TAG, e);
            }
        }
    }

    /**
     * 处理event中的replace_key、data字段的替换，数据取自所在block的card
     */

    public static void replaceEventAttrs(org.velreren.basecard.v3.data.event.EventData data) {
        if (data == null) return;
        // Returns before any element or block lookup when there is no replaceKey.
        if (data.getEvent() == null || data.getEvent().replaceKey == null) return;
        Element element = CardDataUtils.getElement(data);
        // With an element, the block is the element's item cast to Block; without one, the block
        // comes from the event data directly.
        Block block = element == null ? CardDataUtils.getBlock(data) : element.item == null ? null : (Block) element.item;
        if (block != null && block.card != null) {
            /**
             * replace_key的字段有替换标记时再通过maps替换
             */
            handleReplaceDataFromCardShareData(data.getEvent(), block.card);

        }
    }
}
