/*
 * Holds the same six event fields as CalendarEvent, all as public strings.
 */
package app.event2;

public class MenuItemModel {
    public String allDay;
    public String startTime;
    public String endTime;
    public String alertTime;
    public String title;
    public String description;

}
