/*
 * The chained setters write straight into the inherited params, so getPriority, getGroupId and
 * getDelayMs return the new values.
 */
package org.velreren.basecore.jobquequ;

/**
 * A {@link Job} whose priority and group are set after creation, in a chain.
 */
public abstract class AsyncJob<Param, Result> extends Job<Param, Result> {

    public AsyncJob(Class<Result> resultClass) {
        // The same default priority as Job's plain constructors.
        super(new Params(1000), resultClass);
    }

    public AsyncJob(Params params, Class<Result> resultClass) {
        super(params, resultClass);
    }

    public AsyncJob<Param, Result> priority(int priority) {
        // Each setter returns this, so calls can be chained.
        params.priority = priority;
        return this;
    }

    public AsyncJob<Param, Result> groupId(String groupId) {
        params.groupId = groupId;
        return this;
    }

    public AsyncJob<Param, Result> delayInMs(long delayMs) {
        params.delayMs = delayMs;
        return this;
    }
}
