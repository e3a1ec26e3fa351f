/*
 * Maps ConcurrentModificationException failures to a reportable runtime wrapper. The nested
 * classifier decides whether a BizExceptionInfo belongs to this category. newException creates the
 * wrapper around the original throwable and records the business message through setBizMessage.
 */
package org.velreren.android.bizexception.classifier;

import androidx.annotation.Keep;

import java.util.ConcurrentModificationException;

import org.velreren.android.bizexception.BaseClassifier;
import org.velreren.android.bizexception.BizExceptionInfo;
import org.velreren.android.bizexception.QYRuntimeException;
import org.velreren.android.bizexception.ReportableBizException;

@Keep
public class QYConcurrentException extends QYRuntimeException {
    public QYConcurrentException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public QYConcurrentException(Throwable throwable) {
        super(throwable);
    }

    public static class ConcurrentClassifier extends BaseClassifier<BizExceptionInfo> {

        @Override
        public boolean match(BizExceptionInfo info) {
            // This is the java.util exception raised when a collection changes during iteration;
            // subclasses match as well, and null does not.
            return info.getThrowable() instanceof ConcurrentModificationException;
        }

        @Override
        public ReportableBizException newException(Throwable throwable, String message) {
            ReportableBizException exception = new QYConcurrentException(throwable);
            exception.setBizMessage(message);
            return exception;
        }
    }
}
