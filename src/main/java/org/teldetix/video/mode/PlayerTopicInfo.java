package org.teldetix.video.mode;

/**
 * A discussion topic shown during part of a video, from the play response's "topic_info": its
 * event, name, icon, closing text, and the time span (ms) it is shown in.
 */
public class PlayerTopicInfo {

    private String eventId;
    private String eventType;
    private String topicName;
    private String topicIconUrl;
    private String topicEndText;
    private long startTime;
    private long endTime;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicIconUrl() {
        return topicIconUrl;
    }

    public void setTopicIconUrl(String topicIconUrl) {
        this.topicIconUrl = topicIconUrl;
    }

    public String getTopicEndText() {
        return topicEndText;
    }

    public void setTopicEndText(String topicEndText) {
        this.topicEndText = topicEndText;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
