/*
 * Wraps index-out-of-range failures in a reportable runtime type. The nested classifier accepts a
 * BizExceptionInfo whose throwable is an IndexOutOfBoundsException. newException then builds the
 * wrapper with that throwable as the cause and attaches the business message.
 */
package org.velreren.android.bizexception.classifier;

import androidx.annotation.Keep;

import org.velreren.android.bizexception.BaseClassifier;
import org.velreren.android.bizexception.BizExceptionInfo;
import org.velreren.android.bizexception.QYRuntimeException;
import org.velreren.android.bizexception.ReportableBizException;

@Keep
public class QYIndexOutofBoundsException extends QYRuntimeException {
    public QYIndexOutofBoundsException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public QYIndexOutofBoundsException(Throwable throwable) {
        super(throwable);
    }

    public static class IndexOutOfBoundsClassifier extends BaseClassifier<BizExceptionInfo> {

        @Override
        public boolean match(BizExceptionInfo info) {
            // Array and string index errors both match, since ArrayIndexOutOfBoundsException and
            // StringIndexOutOfBoundsException extend this type.
            return info.getThrowable() instanceof IndexOutOfBoundsException;
        }

        @Override
        public ReportableBizException newException(Throwable throwable, String message) {
            ReportableBizException exception = new QYIndexOutofBoundsException(throwable);
            exception.setBizMessage(message);
            return exception;
        }
    }
}
