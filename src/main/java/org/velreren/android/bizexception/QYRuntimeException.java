/*
 * Unchecked reportable exception that carries a business message string and the wrapped system
 * throwable, and goes through QYExceptionReporterProxy.reportAsync when report is called.
 * getThrowable chooses which throwable stands for the event.
 */
package org.velreren.android.bizexception;

import android.text.TextUtils;

public class QYRuntimeException extends RuntimeException implements ReportableBizException {

    /**
     * Simple names compared in returnOriginalThrowable; matching BASENAME picks out direct
     * instances, because subclasses report their own simple name.
     */
    private static final String BASENAME = QYRuntimeException.class.getSimpleName();
    private static final String DEFAULTNAME = Exception.class.getSimpleName();

    protected String mBizMessage;
    protected Throwable mSysThrowable;

    public QYRuntimeException() {
        super("qiyi_biz_exception");
    }

    public QYRuntimeException(String d) {
        super(d);
    }

    /**
     * @param throwable if non-null, the original exception of {@link Throwable}.
     *                  @param name           Defines the name of the {@link QYRuntimeException}.
     */
    public QYRuntimeException(String name, Throwable throwable) {
        super(name, throwable);

        mSysThrowable = throwable;
    }

    /**
     * @param throwable if non-null, the original exception of {@link Throwable}.
     */
    public QYRuntimeException(Throwable throwable) {
        super(throwable);

        mSysThrowable = throwable;
    }

    /**
     * True only for an exact QYRuntimeException wrapping a non-null throwable whose simple name is
     * not Exception. For example, wrapping a NullPointerException gives true, while wrapping new
     * Exception() or nothing gives false.
     */
    private boolean returnOriginalThrowable() {
        return TextUtils.equals(getClass().getSimpleName(), BASENAME)
                && mSysThrowable != null
                && !TextUtils.equals(mSysThrowable.getClass().getSimpleName(), DEFAULTNAME);
    }

    @Override
    public String getBizMessage() {
        return mBizMessage;
    }

    /**
     * Hands out the wrapped cause when returnOriginalThrowable holds, so the real failure type is
     * reported; otherwise hands out this wrapper.
     */
    public final Throwable getThrowable() {
        if (returnOriginalThrowable()) {
            return mSysThrowable;
        } else {
            return this;
        }
    }

    @Override
    public void report() {
        QYExceptionReporterProxy.reportAsync(this);
    }

    @Override
    public ReportableBizException setBizMessage(String message) {
        mBizMessage = message;
        return this;
    }
}
