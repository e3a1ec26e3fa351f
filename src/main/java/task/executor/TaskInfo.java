/*
 * Holds one task's id, name, schedule and status, together with a stored scheduler and a public
 * executor field. Its methods only get and set these values and never call the scheduler or
 * executor.
 */
package task.executor;

import app.download8.TaskScheduler;

import org.velreren.video.module.download.exbean.ScheduleBean;
import org.velreren.video.module.download.exbean.XTaskBean;

public class TaskInfo<B extends XTaskBean> {

    private TaskScheduler<B> scheduler;

    /**
     * Public and assigned from outside; nothing in this class reads it.
     */
    public BaseTaskExecutor<B> executor;

    private String id;

    private String name;

    private ScheduleBean schedule;

    /**
     * Kept apart from the executor's status; setStatus changes only this copy.
     */
    private int status;

    public TaskInfo(String id, String name, int status, ScheduleBean schedule) {
        this.status = status;
        this.id = id;
        this.name = name;
        this.schedule = schedule;
    }

    public String getName() {
        return this.name;
    }

    public String getId() {
        return this.id;
    }

    public ScheduleBean getSchedule() {
        return this.schedule;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int i) {
        this.status = i;
    }

    /**
     * Despite its name, this stores the scheduler reference.
     */
    public void setListener(TaskScheduler<B> taskScheduler) {
        this.scheduler = taskScheduler;
    }
}
