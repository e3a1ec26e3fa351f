package org.velreren.basecore.jobquequ;

/**
 * The workers of {@link JobManager}'s safe queue.
 */
public class SafeJobConsumer extends JobConsumer {

    /**
     * The safe queue's side of the manager.
     */
    public interface SafeCallback extends JobConsumer.Callback {
    }

    public SafeJobConsumer(JobConfig config, SafeCallback callback) {
        super("SafeJobConsumer", config, callback);
    }
}
