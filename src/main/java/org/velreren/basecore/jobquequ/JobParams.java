package org.velreren.basecore.jobquequ;

/**
 * The Params a job is created with.
 */
public class JobParams extends Params {

    public JobParams(int priority) {
        super(priority);
    }
}
