package org.velreren.basecore.jobquequ;

/**
 * The two queues of {@link JobManager}. A job whose {@link BaseJob#getQueueType()} is SAFE goes to
 * the safe queue; any other value, including null or "", goes to the non-safe one.
 */
public final class QueueTypes {

    public static final String SAFE = "safe";
    public static final String NON_SAFE = "non_safe";

    private QueueTypes() {
    }
}
