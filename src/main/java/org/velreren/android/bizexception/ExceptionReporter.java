package org.velreren.android.bizexception;

/**
 * Where business exceptions go once they are sampled for reporting.
 */
public interface ExceptionReporter {

    void report(ReportableBizException exception);
}
