package org.velreren.basecore.jobquequ;

/**
 * How a job is run: its priority (higher runs first), its group (jobs of one group run one after
 * another) and how long to wait before it starts.
 */
public class Params {

    int priority;
    String groupId;
    long delayMs;

    public Params(int priority) {
        this.priority = priority;
    }

    public Params groupBy(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public Params delayInMs(long delayMs) {
        this.delayMs = delayMs;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public String getGroupId() {
        return groupId;
    }

    public long getDelayMs() {
        return delayMs;
    }
}
