/*
 * Reports out-of-memory failures through a runtime-exception wrapper, even though the underlying
 * OutOfMemoryError is an Error. The nested classifier picks these out of a BizExceptionInfo.
 * newException keeps the Error as the cause and attaches the business message.
 */
package org.velreren.android.bizexception.classifier;

import androidx.annotation.Keep;

import org.velreren.android.bizexception.BaseClassifier;
import org.velreren.android.bizexception.BizExceptionInfo;
import org.velreren.android.bizexception.QYRuntimeException;
import org.velreren.android.bizexception.ReportableBizException;

@Keep
public class QYOutOfMemoryError extends QYRuntimeException {
    public QYOutOfMemoryError(String message, Throwable throwable) {
        super(message, throwable);
    }

    public QYOutOfMemoryError(Throwable throwable) {
        super(throwable);
    }

    public static class OutOfMemoryClassifier extends BaseClassifier<BizExceptionInfo> {

        @Override
        public boolean match(BizExceptionInfo info) {
            // Matching works on any Throwable, so an Error is classified in the same way as an
            // exception.
            return info.getThrowable() instanceof OutOfMemoryError;
        }

        @Override
        public ReportableBizException newException(Throwable throwable, String message) {
            ReportableBizException exception = new QYOutOfMemoryError(throwable);
            exception.setBizMessage(message);
            return exception;
        }
    }
}
