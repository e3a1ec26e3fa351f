package com.velreren.video.iv.danmaku.contact.job;

import android.os.SystemClock;

import org.json.JSONObject;
import org.velreren.basecore.jobquequ.Job;
import org.velreren.basecore.jobquequ.Params;

import app.http.ResponseParser;
import app.http.ResultListener;
import app.logging.Logger2;

/**
 * Delivers one HTTP result to its listener: a success is parsed first (a JSONObject or a String
 * through the parser, anything else as it is), a failure goes out with the raw response. The job
 * runs where it is run: inline, or on the job queue's thread when added to it.
 */
public class HttpResponseJob extends Job<Object, Object> {

    private static final String TAG = "HttpResponseJob";

    private boolean success;
    private int code;
    private transient Object response;
    private transient ResultListener callback;
    private transient ResponseParser parser;
    private boolean registered;
    private boolean performanceReport;

    private HttpResponseJob(int priority) {
        super(new Params(priority), Object.class);
    }

    /**
     * Whether the request was still registered with its executor when the result came.
     */
    public boolean isRegistered() {
        return registered;
    }

    /**
     * Without a parser, or for other response types, the response passes unchanged.
     */
    private Object parse() {
        if (parser == null) {
            return response;
        }
        if (response instanceof JSONObject) {
            return parser.parseJson((JSONObject) response);
        }
        if (response instanceof String) {
            return parser.parseString((String) response);
        }
        return response;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object onRun(Object... params) {
        ResultListener listener = callback;
        if (listener == null) {
            return null;
        }
        if (success) {
            long start = SystemClock.elapsedRealtime();
            Object parsed = parse();
            if (performanceReport) {
                Logger2.log(TAG, "parse took ms: ", SystemClock.elapsedRealtime() - start);
            }
            listener.onSuccess(code, parsed);
        } else {
            listener.onFail(code, response);
        }
        return null;
    }

    @Override
    protected void onCancel() {
        callback = null;
        parser = null;
    }

    /**
     * Defaults: no listener (the job then does nothing), no parser, not registered, no
     * performance log. build returns the same job every time.
     */
    public static final class Builder {
        private final HttpResponseJob job;

        public Builder(int priority, boolean success, int code, Object response) {
            job = new HttpResponseJob(priority);
            job.success = success;
            job.code = code;
            job.response = response;
        }

        public Builder setCallback(ResultListener callback) {
            job.callback = callback;
            return this;
        }

        public Builder setParser(ResponseParser parser) {
            job.parser = parser;
            return this;
        }

        public Builder setRegistered(boolean registered) {
            job.registered = registered;
            return this;
        }

        public Builder setPerformanceReport(boolean performanceReport) {
            job.performanceReport = performanceReport;
            return this;
        }

        public HttpResponseJob build() {
            return job;
        }
    }
}
