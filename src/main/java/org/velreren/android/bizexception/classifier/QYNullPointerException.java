/*
 * Wraps NullPointerException failures in a reportable runtime type. The nested classifier accepts
 * a BizExceptionInfo whose throwable is a NullPointerException. newException then builds the
 * wrapper with that throwable as the cause and sets the business message on it.
 */
package org.velreren.android.bizexception.classifier;

import androidx.annotation.Keep;

import org.velreren.android.bizexception.BaseClassifier;
import org.velreren.android.bizexception.BizExceptionInfo;
import org.velreren.android.bizexception.QYRuntimeException;
import org.velreren.android.bizexception.ReportableBizException;

@Keep
public class QYNullPointerException extends QYRuntimeException {

    public QYNullPointerException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public QYNullPointerException(Throwable throwable) {
        super(throwable);
    }

    public static class NullPointerClassifier extends BaseClassifier<BizExceptionInfo> {

        @Override
        public boolean match(BizExceptionInfo info) {
            // A null throwable is not itself a NullPointerException here; instanceof simply
            // returns false for it.
            return info.getThrowable() instanceof NullPointerException;
        }

        @Override
        public ReportableBizException newException(Throwable throwable, String message) {
            ReportableBizException exception = new QYNullPointerException(throwable);
            exception.setBizMessage(message);
            return exception;
        }
    }
}
