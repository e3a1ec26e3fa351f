/*
 * A queued task that writes one ErrorCodeInfoReturn to ErrorCodeStore. It leaves the inserted row
 * id, or -1 on failure, as the result passed to its callback.
 */
package app.errorcode;

import org.velreren.basecore.concurrentInfo.ErrorCodeInfoReturn;

import app.async.QueuedTask;

public class SaveErrorCodeTask extends QueuedTask{

    private ErrorCodeInfoReturn errorCodeInfo;

    public SaveErrorCodeTask(ErrorCodeInfoReturn errorCodeInfo, ResultCallback resultCallback) {
        super(resultCallback);
        this.errorCodeInfo=errorCodeInfo;
    }

    @Override
    protected void execute() {
        // TimestampSaveListener checks this Long result.
        result=ErrorCodeStore.getInstance().insertErrorCodeInfo(errorCodeInfo);
    }
}
