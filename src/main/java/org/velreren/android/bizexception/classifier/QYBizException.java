/*
 * Exception type for business code. Each constructor passes its message and cause to the matching
 * QYException constructor, and @Keep keeps the class from being removed or renamed when code is
 * shrunk.
 */
package org.velreren.android.bizexception.classifier;

import androidx.annotation.Keep;

import org.velreren.android.bizexception.QYException;

/**
 * 业务使用的异常
 */
@Keep
public class QYBizException extends QYException {
    public QYBizException() {
    }

    public QYBizException(String message) {
        super(message);
    }

    public QYBizException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public QYBizException(Throwable throwable) {
        super(throwable);
    }
}
