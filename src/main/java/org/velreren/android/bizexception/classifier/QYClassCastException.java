/*
 * Wraps ClassCastException failures in a reportable runtime type. The nested classifier accepts a
 * BizExceptionInfo whose throwable is a ClassCastException. newException then builds the wrapper
 * with that throwable as its cause and attaches the business message.
 */
package org.velreren.android.bizexception.classifier;

import androidx.annotation.Keep;

import org.velreren.android.bizexception.BaseClassifier;
import org.velreren.android.bizexception.BizExceptionInfo;
import org.velreren.android.bizexception.QYRuntimeException;
import org.velreren.android.bizexception.ReportableBizException;

@Keep
public class QYClassCastException extends QYRuntimeException {
    public QYClassCastException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public QYClassCastException(Throwable throwable) {
        super(throwable);
    }

    public static class ClassCastClassifier extends BaseClassifier<BizExceptionInfo> {

        @Override
        public boolean match(BizExceptionInfo info) {
            // Subclasses of ClassCastException match too, because instanceof checks the whole
            // hierarchy; a null throwable yields false.
            return info.getThrowable() instanceof ClassCastException;
        }

        @Override
        public ReportableBizException newException(Throwable throwable, String message) {
            ReportableBizException exception = new QYClassCastException(throwable);
            exception.setBizMessage(message);
            return exception;
        }
    }
}
