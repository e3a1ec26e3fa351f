package app.event2;

/**
 * Value object with getters only; allDay is kept as text, and times are stored exactly as given.
 */
public class CalendarEvent {

    private String allDay;
    private long startTime;
    private long endTime;
    private long alertTime;
    private String title;
    private String description;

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

    @Override
    public String toString() {
        // Labels use full-width colon and comma characters, so splitting on ASCII ':' or ',' will
        // not separate the fields.
        return "allDay：" + allDay + "，title：" + title + "，description：" + description + "，startTime：" + startTime + "，endTime：" + endTime + "，alertTime：" + alertTime;
    }

    /**
     * Fluent builder; every with* call returns the same builder, so one builder can build several
     * events.
     */
    public static class EventBuilder {
        private String allDay;
        private long startTime;
        private long endTime;
        private long alertTime;
        private String title;
        private String description;

        /**
         * Defaults are empty strings and zero times, so build() passes null only if a with* call
         * supplied it.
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
