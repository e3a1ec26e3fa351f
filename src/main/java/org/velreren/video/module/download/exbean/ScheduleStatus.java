package org.velreren.video.module.download.exbean;

/**
 * Where a download task stands in the scheduler's order: the priority of its group, then its own
 * priority within the group (higher first; ScheduleStatusComparator sorts by them).
 */
public class ScheduleStatus {

    public int groupPriority;
    public int prority;

    public ScheduleStatus() {
    }

    public ScheduleStatus(int groupPriority, int prority) {
        this.groupPriority = groupPriority;
        this.prority = prority;
    }
}
