/*
 * A queued task that reads the stored error-code info into result; result is null when nothing is
 * stored.
 */
package app.errorcode;

import app.async.QueuedTask;

public class LoadErrorCodeTask extends QueuedTask{

    public LoadErrorCodeTask(ResultCallback resultCallback) {
        super(resultCallback);
    }

    @Override
    protected void execute() {
        result=ErrorCodeStore.getInstance().queryErrorCodeInfo();
    }
}
