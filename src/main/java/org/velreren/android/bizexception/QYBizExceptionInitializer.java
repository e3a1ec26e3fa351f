/*
 * Singleton through which callers pass a callback to ExceptionSampler and a reporter to
 * QYExceptionReporterProxy; each init returns this so both can be chained. The holder class builds
 * the instance on the first getInstance call.
 */
package org.velreren.android.bizexception;

import androidx.annotation.Keep;


@Keep
public final class QYBizExceptionInitializer {

    private QYBizExceptionInitializer() {
    }

    @Keep
    public QYBizExceptionInitializer init(final BizExceptionCallback callback) {
        ExceptionSampler.init(callback);
        return this;
    }

    @Keep
    public QYBizExceptionInitializer init(final ExceptionReporter reporter) {
        QYExceptionReporterProxy.initReporter(reporter);
        return this;
    }

    @Keep
    public static QYBizExceptionInitializer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    static class InstanceHolder {
        static QYBizExceptionInitializer INSTANCE = new QYBizExceptionInitializer();
    }
}
