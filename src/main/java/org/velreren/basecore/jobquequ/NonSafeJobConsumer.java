package org.velreren.basecore.jobquequ;

/**
 * The workers of {@link JobManager}'s non-safe queue.
 */
public class NonSafeJobConsumer extends JobConsumer {

    /**
     * The non-safe queue's side of the manager.
     */
    public interface NonSafeCallback extends JobConsumer.Callback {
    }

    public NonSafeJobConsumer(JobConfig config, NonSafeCallback callback) {
        super("JobConsumer", config, callback);
    }
}
