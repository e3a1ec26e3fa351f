/*
 * Collects several "illegal" style failures under one reportable runtime wrapper. The nested
 * classifier checks the throwable in a BizExceptionInfo against five types. newException then
 * wraps the matching throwable as the cause and sets the business message on the result.
 */
package org.velreren.android.bizexception.classifier;

import androidx.annotation.Keep;

import java.util.IllegalFormatException;

import org.velreren.android.bizexception.BaseClassifier;
import org.velreren.android.bizexception.BizExceptionInfo;
import org.velreren.android.bizexception.QYRuntimeException;
import org.velreren.android.bizexception.ReportableBizException;

@Keep
public class QYIllegalStateException extends QYRuntimeException {
    public QYIllegalStateException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public QYIllegalStateException(Throwable cause) {
        super(cause);
    }

    public static class IllegalStateClassifier extends BaseClassifier<BizExceptionInfo> {

        @Override
        public boolean match(BizExceptionInfo info) {
            Throwable throwable = info.getThrowable();
            // Any of these five types or their subclasses matches. For example, a
            // NumberFormatException is accepted through its parent IllegalArgumentException. The
            // checked IllegalAccessException is grouped here too, and a null throwable fails every
            // test.
            return throwable instanceof IllegalStateException ||
                    throwable instanceof IllegalArgumentException ||
                    throwable instanceof IllegalFormatException ||
                    throwable instanceof IllegalThreadStateException ||
                    throwable instanceof IllegalAccessException;
        }

        @Override
        public ReportableBizException newException(Throwable throwable, String message) {
            ReportableBizException exception = new QYIllegalStateException(throwable);
            exception.setBizMessage(message);
            return exception;
        }
    }
}
