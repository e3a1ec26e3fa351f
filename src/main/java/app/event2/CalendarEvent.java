/*
 * A calendar event value with millisecond times, a string all-day flag and text fields, exposed
 * only through getters. Builder derives an event from reminder-style input, fixing the all-day
 * flag to "0" and also setting the location, while EventBuilder sets each constructor field
 * directly and never sets a location.
 */
package app.event2;

public class CalendarEvent {

    private String allDay;
    private long startTime;
    private long endTime;
    private long alertTime;
    private String title;
    private String description;
    /** Where the event takes place; null unless a Builder set it. */
    private String location;

    /**
     * Leaves location null; only Builder fills it after construction.
     */
    public CalendarEvent(String allDay, long startTime, long endTime, long alertTime, String title, String description) {
        this.allDay = allDay;
        this.startTime = startTime;
        this.endTime = endTime;
        this.alertTime = alertTime;
        this.title = title;
        this.description = description;
    }

    public long getAlertTime() {
        return alertTime;
    }

    public String getAllDay() {
        return allDay;
    }

    public String getDescription() {
        return description;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public String getLocation() {
        return location;
    }

    @Override
    public String toString() {
        // Separates fields with full-width colons and commas and leaves out location.
        return "allDay：" + allDay + "，title：" + title + "，description：" + description + "，startTime：" + startTime + "，endTime：" + endTime + "，alertTime：" + alertTime;
    }

    /**
     * Builder for an event added to the user's calendar: the reminder time becomes the alert time
     * and the note the description. The event is not an all-day one.
     */
    public static class Builder {
        /**
         * title and note start as empty strings but location starts null, so a Builder event
         * without setLocation still has a null location.
         */
        private String title = "";
        /**
         * Times left unset stay 0.
         */
        private long startTime;
        private long endTime;
        private long reminderTime;
        private String location;
        private String note = "";

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** Milliseconds since the epoch. */
        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        /** Milliseconds since the epoch. */
        public Builder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        /** When to remind, as an absolute time in milliseconds since the epoch. */
        public Builder setReminderTime(long reminderTime) {
            this.reminderTime = reminderTime;
            return this;
        }

        public Builder setLocation(String location) {
            this.location = location;
            return this;
        }

        public Builder setNote(String note) {
            this.note = note;
            return this;
        }

        public CalendarEvent build() {
            CalendarEvent event = new CalendarEvent("0", startTime, endTime, reminderTime, title, note);
            // The constructor has no location parameter, so it is written afterwards; the nested
            // class may set the private field directly.
            event.location = location;
            return event;
        }
    }

    public static class EventBuilder {
        private String allDay;
        private long startTime;
        private long endTime;
        private long alertTime;
        private String title;
        private String description;

        /**
         * Every string starts empty and every time 0, so build gives non-null strings unless a
         * with-method receives null.
         */
        public EventBuilder() {
            allDay = "";
            startTime = 0;
            endTime = 0;
            alertTime = 0;
            title = "";
            description = "";
        }

        public CalendarEvent build() {
            // Location is never passed, so events built here always have a null location.
            return new CalendarEvent(allDay, startTime, endTime, alertTime, title, description);
        }

        public EventBuilder withAlertTime(long alertTime) {
            this.alertTime = alertTime;
            return this;
        }

        public EventBuilder withAllDay(String allDay) {
            this.allDay = allDay;
            return this;
        }

        public EventBuilder withDescription(String description) {
            this.description = description;
            return this;
        }

        public EventBuilder withEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public EventBuilder withStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public EventBuilder withTitle(String title) {
            this.title = title;
            return this;
        }
    }

}
