/*
 * Delivers an already finished HTTP result to an IPlayerRequestCallBack as a job. Builder sets the
 * outcome, status code and raw response, plus an optional adapter, the callback and the thread
 * choice. onRun then calls onSuccess or onFail. On success the adapter first converts the response
 * on the job's own thread, and the result is then delivered directly or posted to UIThread.
 * onCancel clears the callback and adapter, so a cancelled job that still runs does nothing.
 */
package org.teldetix.video.playernetwork.response;

import org.teldetix.video.jobmanager.PlayerJob;
import org.teldetix.video.playernetwork.UIThread;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONObject;

import app.log4.PlayerLog;

public class HttpResponseJob
        extends PlayerJob {
    private static final  String             TAG                         = "HttpResponseJob";
    private transient     IPlayerRequestCallBack mCallBack;
    private               int                mCode;
    private               boolean            mPerformCallbackInWorkThread;
    private transient     Object             mResponse;
    private transient     BaseResponseAdapter mResponseAdapter;
    private               boolean            mSuccuess;

    private HttpResponseJob(int jobId) {
        super(jobId);
    }

    /**
     * With no adapter the raw response is returned. With one, JSONObject and String responses are
     * parsed and any other type passes through unchanged, e.g. a byte array is returned as is.
     */
    private Object perfomResponseParse() {
        PlayerLog.verboseArgs(TAG, "perfomResponseParse Thread :", Thread.currentThread().getName());
        if (mResponseAdapter == null) {
            return mResponse;
        }
        Object response = mResponse;
        if (mResponse instanceof JSONObject) {
            response = mResponseAdapter.parse((JSONObject) mResponse);
        } else if (mResponse instanceof String) {
            response = mResponseAdapter.parse((String) mResponse);
        }
        return response;
    }

    /**
     * Failures get the raw response, never the adapter's output. The posted runnable checks
     * mCallBack again because onCancel may clear it after posting.
     */
    private void performFailCallback() {
        if (mPerformCallbackInWorkThread) {
            mCallBack.onFail(mCode, mResponse);
        } else {
            UIThread.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (mCallBack != null) {
                        mCallBack.onFail(mCode, mResponse);
                    }
                }
            });
        }
    }

    private void performSuccessCallback() {
        if (mPerformCallbackInWorkThread) {
            PlayerLog.verboseArgs(TAG, "performSuccessCallback Thread :", Thread.currentThread().getName());
            mCallBack.onSuccess(mCode, perfomResponseParse());
        } else {
            // Parsing runs here before posting, so adapter work stays on the job thread and only
            // delivery runs on the UI thread.
            final Object response = perfomResponseParse();
            UIThread.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.verbose(TAG, "performSuccessCallback in UI Thread.");
                    if (mCallBack != null) {
                        mCallBack.onSuccess(mCode, response);
                    }
                }
            });
        }
    }

    @Override
    protected void onCancel() {
        this.mCallBack = null;
        this.mResponseAdapter = null;
    }

    @Override
    public void onPostExecutor(Object result) {
    }

    @Override
    public Object onRun(Object... params) {
        // A job built without requestCallback, or cancelled before running, ends here without
        // parsing.
        if (mCallBack == null) {
            return null;
        }
        if (mSuccuess) {
            performSuccessCallback();
        } else {
            performFailCallback();
        }
        return null;
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable t) {
        // Returns false for every throwable, so the job never asks to be run again after a parse
        // or callback error.
        return false;
    }

    public static final class Builder {
        private final HttpResponseJob mHttpResponseJob;

        /**
         * The constructor is private, so this Builder is the only way to create the job. Delivery
         * goes to the UI thread unless performCallbackThread(true) is called, because the flag
         * defaults to false.
         */
        public Builder(int jobId, boolean succuess, int code, Object response) {
            this.mHttpResponseJob = new HttpResponseJob(jobId);
            this.mHttpResponseJob.mSuccuess = succuess;
            this.mHttpResponseJob.mCode = code;
            this.mHttpResponseJob.mResponse = response;
        }

        public Builder baseResponseAdapter(BaseResponseAdapter baseResponseAdapter) {
            mHttpResponseJob.mResponseAdapter = baseResponseAdapter;
            return this;
        }

        public HttpResponseJob build() {
            return this.mHttpResponseJob;
        }

        public Builder performCallbackThread(boolean performCallbackInWorkThread) {
            this.mHttpResponseJob.mPerformCallbackInWorkThread = performCallbackInWorkThread;
            return this;
        }

        public Builder requestCallback(IPlayerRequestCallBack requestCallback) {
            this.mHttpResponseJob.mCallBack = requestCallback;
            return this;
        }
    }
}
