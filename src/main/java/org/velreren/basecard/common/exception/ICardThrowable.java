/*
 * Reportable business exception that also exposes the underlying Throwable, redeclaring the
 * message accessors and report from ReportableBizException.
 */
package org.velreren.basecard.common.exception;

import org.velreren.android.bizexception.ReportableBizException;

public interface ICardThrowable extends ReportableBizException{
    Throwable getThrowable();
    @Override
    String getBizMessage();
    @Override
    ReportableBizException setBizMessage(String bizMessage);

    @Override
    void report();
}
