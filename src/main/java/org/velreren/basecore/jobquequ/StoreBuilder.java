package org.velreren.basecore.jobquequ;

/**
 * Builds the job store of a {@link JobManager}'s safe queue for the given session id and group
 * name.
 */
public class StoreBuilder {

    private final Long sessionId;
    private final String name;

    public StoreBuilder(Long sessionId, String name) {
        this.sessionId = sessionId;
        this.name = name;
    }

    public Long getSessionId() {
        return sessionId;
    }

    public String getName() {
        return name;
    }

    public JobStore build() {
        return new PersistentJobStore(sessionId, name);
    }
}
