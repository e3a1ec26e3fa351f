/*
 * Gives layout inflation failures their own reportable runtime type. The nested classifier tests
 * the throwable inside a BizExceptionInfo for android.view.InflateException. On a match,
 * newException wraps the original throwable and stores the business message on the wrapper.
 */
package org.velreren.android.bizexception.classifier;

import android.view.InflateException;

import androidx.annotation.Keep;

import org.velreren.android.bizexception.BaseClassifier;
import org.velreren.android.bizexception.BizExceptionInfo;
import org.velreren.android.bizexception.QYRuntimeException;
import org.velreren.android.bizexception.ReportableBizException;

@Keep
public class QYInflateException extends QYRuntimeException {
    public QYInflateException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public QYInflateException(Throwable cause) {
        super(cause);
    }

    public static class InflateClassifier extends BaseClassifier<BizExceptionInfo> {

        @Override
        public boolean match(BizExceptionInfo info) {
            // Subclasses of InflateException also match, while a null throwable yields false.
            return info.getThrowable() instanceof InflateException;
        }

        @Override
        public ReportableBizException newException(Throwable throwable, String message) {
            ReportableBizException exception = new QYInflateException(throwable);
            exception.setBizMessage(message);
            return exception;
        }
    }
}
