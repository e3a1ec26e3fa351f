/*
 * Wraps missing-resource failures in a reportable runtime type. The nested classifier accepts a
 * BizExceptionInfo whose throwable is a Resources.NotFoundException. newException then builds the
 * wrapper around that throwable and sets the business message.
 */
package org.velreren.android.bizexception.classifier;

import android.content.res.Resources;

import androidx.annotation.Keep;

import org.velreren.android.bizexception.BaseClassifier;
import org.velreren.android.bizexception.BizExceptionInfo;
import org.velreren.android.bizexception.QYRuntimeException;
import org.velreren.android.bizexception.ReportableBizException;

@Keep
public class QYResourcesException extends QYRuntimeException {
    public QYResourcesException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public QYResourcesException(Throwable throwable) {
        super(throwable);
    }

    public static class ResourcesClassifier extends BaseClassifier<BizExceptionInfo> {

        @Override
        public boolean match(BizExceptionInfo info) {
            // Only Resources.NotFoundException and its subclasses match; other failures inside
            // Resources calls fall through to other classifiers.
            return info.getThrowable() instanceof Resources.NotFoundException;
        }

        @Override
        public ReportableBizException newException(Throwable throwable, String message) {
            ReportableBizException exception = new QYResourcesException(throwable);
            exception.setBizMessage(message);
            return exception;
        }
    }
}
