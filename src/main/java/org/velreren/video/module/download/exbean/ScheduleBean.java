package org.velreren.video.module.download.exbean;

/**
 * The schedule a download task was queued with. The task queue keeps it on each TaskInfo and
 * only writes it to its log; no caller reads a member of it yet.
 */
public class ScheduleBean {
}
