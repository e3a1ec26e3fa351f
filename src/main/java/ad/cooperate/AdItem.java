/*
 * Data for one ad competing for screen space: its priority, main rectangle, extra rectangles keyed
 * by style, and the listener the coordinator calls to show or hide it.
 */
package ad.cooperate;

import org.velreren.basecard.common.utils.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public class AdItem {
    public int priority;
    // 占位区域
    public AdCoordinate coordinate;
    /**
     * Extra areas keyed by style; the coordinator checks each one against the corner item. Starts
     * empty, not null.
     */
    public Map<Integer, AdCoordinate> multiCoordinateMap;
    // 广告替换/显示隐藏等协作逻辑
    public AdCooperateListener cooperateListener;

    public AdItem(int priority, AdCoordinate coordinate, AdCooperateListener listener) {
        this.priority = priority;
        this.coordinate = coordinate;
        this.cooperateListener = listener;
        multiCoordinateMap = new HashMap<>();
    }

    public boolean isMultiCoordinateMapEmpty() {
        return StringUtils2.isEmptyMap(multiCoordinateMap);
    }

    /**
     * Does nothing when the map is null or empty.
     */
    public void removeCoordinate(int adStyle) {
        if (!StringUtils2.isEmptyMap(multiCoordinateMap)) {
            multiCoordinateMap.remove(adStyle);
        }
    }

    public void setCoordinate(AdCoordinate coordinate) {
        this.coordinate = coordinate;
    }

    public void putCoordinate(int adStyle, AdCoordinate coordinate) {
        // A null rectangle is ignored, and a null map is recreated before the put.
        if (coordinate == null) return;
        if (multiCoordinateMap == null) {
            multiCoordinateMap = new HashMap<>();
        }
        multiCoordinateMap.put(adStyle, coordinate);
    }

    @Override
    public String toString() {
        return "adPriority: " + priority
                + "(" + AdPriority.getPriorityName(priority) + ")"
                + ", adCoordinate: "
                + coordinate
                + ", multiCoordinateMap: "
                + multiCoordinateMap
                + ", cooperateListener: "
                + cooperateListener;
    }
}
