package org.teldetix.video.jobmanager;

import org.velreren.basecore.jobquequ.Job;
import org.velreren.basecore.jobquequ.JobParams;

/**
 * A background job of the player, run through JobManagerUtils with the given priority.
 */
public abstract class PlayerJob extends Job<Object, Object> {

    public PlayerJob(int priority) {
        super(new JobParams(priority), Object.class);
    }

    public PlayerJob(int priority, String groupId) {
        super(new JobParams(priority).groupBy(groupId), Object.class);
    }
}
