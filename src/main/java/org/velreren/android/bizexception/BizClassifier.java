/*
 * Contract used by BizExceptionFactory.matchException: match selects, abandoned suppresses,
 * newException builds the report.
 */
package org.velreren.android.bizexception;

public interface BizClassifier<T extends BizExceptionInfo> {
    boolean match(T info);

    ReportableBizException newException(Throwable tr, String bizMsg);

    boolean abandoned(T info);
}
