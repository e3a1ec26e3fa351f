/*
 * Converts hour/minute/second triples and start-keyed maps into ViewPoint ranges measured in
 * seconds.
 */
package com.galrivan.iv.ivcore.atmoslamp;

import com.galrivan.iv.ivcore.atmoslamp.excelParas.AtmosBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.teldetix.video.mode.ViewPoint;

public class TimeListUtil {

    public static ViewPoint get(int startHours, int startMinutes, int startSeconds, int endHours, int endMinutes, int endSeconds) {
        ViewPoint viewPoint =  new ViewPoint();
        viewPoint.setSp(timeChange(startHours,startMinutes,startSeconds));
        viewPoint.setEp(timeChange(endHours,endMinutes,endSeconds));

        return viewPoint;
    }

    /**
     * For example, (1, 2, 3) gives 3600 + 120 + 3 = 3723 seconds; there is no range check, so
     * negative or oversized parts pass straight through.
     */
    public static int timeChange(int hours, int minutes, int seconds) {
        return hours * 60 * 60  + minutes * 60 +seconds;
    }


    /**
     * Output order follows the map's iteration order, which for a LinkedHashMap is insertion
     * order.
     */
    public static ArrayList<ViewPoint> getViewPoint(LinkedHashMap<String,AtmosBean> map) {
        ArrayList<ViewPoint> viewPointList = new ArrayList<>();
        Iterator<Map.Entry<String, AtmosBean>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            ViewPoint viewPoint = new ViewPoint();

            Map.Entry<String, AtmosBean> next = iterator.next();
            String sp = next.getKey();
            String ep = next.getValue().endTime;
            // The key is the start second as text and AtmosBean.endTime the end; Integer.valueOf
            // throws NumberFormatException on non-numeric or null text, aborting the whole list.
            viewPoint.setSp(Integer.valueOf(sp));
            viewPoint.setEp(Integer.valueOf(ep));

            viewPointList.add(viewPoint);
        }

        return viewPointList;
    }

}
