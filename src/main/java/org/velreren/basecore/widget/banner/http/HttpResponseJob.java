/*
 * Holds a response object in a job whose run step and post-execute step do nothing and whose parse
 * step returns the stored response unchanged. The boolean mPerformCallbackInWorkThread chooses
 * between staying on the current thread and queuing a runnable on the main looper through
 * MainThreadPoster. A job that throws is not re-run, because shouldReRunOnThrowable returns false.
 */
package org.velreren.basecore.widget.banner.http;

import org.velreren.basecore.jobquequ.Job;
import org.velreren.basecore.jobquequ.Params;
import app.logging.Logger2;

public class HttpResponseJob extends Job {

    private static final String TAG = "HttpResponseJob";
    private transient ResponseCallback mCallBack;
    private int mCode;
    private transient Object mResponse;
    private transient ResponseAdapter mResponseAdapter;
    private boolean mPerformCallbackInWorkThread;
    private boolean mSuccuess;

    private HttpResponseJob(int priority) {
        // Only code inside this class can create a job; the priority is wrapped in Params, and
        // Object.class is passed on to Job.
        super(new Params(priority), Object.class);
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    @Override
    public Object onRun(Object... params) {
        return null;
    }

    @Override
    public void onPostExecutor(Object object) {
    }

    @Override
    protected void onCancel() {

    }

    private Object perfomResponseParse() {
        Logger2.logMessages(TAG, "perfomResponseParse Thread :", Thread.currentThread().getName());

        Object parsed = null;
        // 禁用数据转换
        {
            // The parse result is the stored object itself, or null when no response was stored.
            parsed = mResponse;
        }

        return parsed;

    }

    private void performSuccessCallback() {
        if (mPerformCallbackInWorkThread) {
            Logger2.logMessages(TAG, "performSuccessCallback Thread :", Thread.currentThread().getName());
            perfomResponseParse();
            // mCallBack is never assigned, so delivering the result fails here
            throw new NullPointerException();
        } else {
            // In both branches the parse runs on the calling thread; only the logging runnable is
            // handed to the main thread.
            perfomResponseParse();
            MainThreadPoster.getInstance().post(new Runnable() {

                @Override
                public void run() {
                    Logger2.logMessage(TAG, "performSuccessCallback in UI Thread.");
                }
            });
        }

    }

    private void performFailCallback() {
        if (mPerformCallbackInWorkThread) {
            // mCallBack is never assigned, so delivering the failure fails here
            throw new NullPointerException();
        } else {
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

    }
}
