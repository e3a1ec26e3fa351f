package org.velreren.basecore.jobquequ;

import android.content.Context;

/**
 * Makes the two queues of a {@link JobManager}. id is the manager's session id and name the group
 * name from its {@link JobConfig}.
 */
public interface QueueFactory {

    JobQueue createSafeQueue(Context ctx, Long id, String name);

    JobQueue createNonSafeQueue(Context ctx, Long id, String name);
}
