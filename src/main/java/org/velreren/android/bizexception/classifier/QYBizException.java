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

    public QYBizException(String s) {
        super(s);
    }

    public QYBizException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public QYBizException(Throwable throwable) {
        super(throwable);
    }
}
