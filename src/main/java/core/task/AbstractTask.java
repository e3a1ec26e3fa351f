/*
 * Base for tasks that are request executors and are started through execute().
 */
package core.task;

import app.net.request.RequestExecutor;

public abstract class AbstractTask implements RequestExecutor {
    public abstract void execute();
}
