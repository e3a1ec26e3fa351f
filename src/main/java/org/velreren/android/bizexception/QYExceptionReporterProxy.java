/*
 * Static entry point that ReportableBizException implementations call from report. reportAsync
 * ignores a null exception and otherwise passes a Runnable to JobManagerUtils.j under the name
 * QYExceptionReporterProxy. The private constructor throws to block instantiation.
 */
package org.velreren.android.bizexception;

import androidx.annotation.Keep;

import org.velreren.basecore.jobquequ.JobManagerUtils;

@Keep
public final class QYExceptionReporterProxy {
    private QYExceptionReporterProxy() {
        throw new IllegalStateException("Utility class");
    }

    private static ExceptionReporter sReporter;

    @Keep
    public static void initReporter(final ExceptionReporter reporter) {
    }

    static void reportAsync(final ReportableBizException bizException) {
        if (bizException == null) {
            return;
        }
        JobManagerUtils.j(new Runnable() {
            @Override
            public void run() {
                // sReporter is never assigned, so there is nothing to report to
            }
        }, "QYExceptionReporterProxy");
    }

    static void reportSync(final ReportableBizException bizException) {
    }
}
