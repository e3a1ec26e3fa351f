/*
 * Copies an event's action and sub type, its data ids and its rseat statistic into a plain record.
 */
package org.velreren.basecard.v3.exception.detail;

import org.velreren.basecard.v3.data.event.Event;

class EventInfo {
    public int action_type;
    /**
     * -1 marks a missing event. With an event present it is replaced by the event's own sub_type.
     */
    public int sub_type = -1;
    public String tv_id;
    public String album_id;
    public String feed_id;
    public String circle_id;

    public String rseat;

    EventInfo(Event event) {
        if (event != null) {
            action_type = event.action_type;
            sub_type = event.sub_type;
            // Data and statistics are optional independently, so the ids and rseat can each be
            // null on their own.
            if (event.data != null) {
                tv_id = event.data.getTv_id();
                album_id = event.data.getAlbum_id();
                feed_id = event.data.getFeed_id();
                circle_id = event.data.getCircle_id();
            }
            if (event.eventStatistics != null) {
                rseat = event.eventStatistics.getRseat();
            }
        }
    }

}
