/*
 * Gives class-loading failures their own reportable runtime type. The nested classifier tests the
 * throwable carried by a BizExceptionInfo. On a match, newException wraps that throwable as the
 * cause and stores the business message on the new wrapper.
 */
package org.velreren.android.bizexception.classifier;

import androidx.annotation.Keep;

import org.velreren.android.bizexception.BaseClassifier;
import org.velreren.android.bizexception.BizExceptionInfo;
import org.velreren.android.bizexception.QYRuntimeException;
import org.velreren.android.bizexception.ReportableBizException;

@Keep
public class QYClassNotFoundException extends QYRuntimeException {
    public QYClassNotFoundException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public QYClassNotFoundException(Throwable throwable) {
        super(throwable);
    }

    public static class ClassNotFoundClassifier extends BaseClassifier<BizExceptionInfo> {

        @Override
        public boolean match(BizExceptionInfo info) {
            // A null throwable gives false rather than an error, and any subclass of
            // ClassNotFoundException also matches.
            return info.getThrowable() instanceof ClassNotFoundException;
        }

        @Override
        public ReportableBizException newException(Throwable throwable, String message) {
            ReportableBizException exception = new QYClassNotFoundException(throwable);
            exception.setBizMessage(message);
            return exception;
        }
    }
}
