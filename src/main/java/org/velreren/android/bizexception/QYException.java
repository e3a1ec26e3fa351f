package org.velreren.android.bizexception;

public class QYException extends Exception implements ReportableBizException {
    protected String mBizMessage;
    protected Throwable mSysThrowable;

    /**
     * The no-arg form uses the fixed message "qiyi_biz_exception" and leaves mSysThrowable null.
     */
    public QYException() {
        super("qiyi_biz_exception");
    }

    public QYException(String t) {
        super(t);
    }

    /**
     * @param throwable if non-null, the original exception of {@link Throwable}.
     *                  @param name           Defines the name of the {@link QYException}.
     */
    public QYException(String name, Throwable throwable) {
        super(name, throwable);

        mSysThrowable = throwable;
    }

    /**
     * @param throwable if non-null, the original exception of {@link Throwable}.
     */
    public QYException(Throwable throwable) {
        super(throwable);

        mSysThrowable = throwable;
    }

    @Override
    public String getBizMessage() {
        return mBizMessage;
    }

    /**
     * Always returns this exception itself, unlike QYRuntimeException, which may return the
     * wrapped cause.
     */
    public final Throwable getThrowable() {
        return this;
    }

    /**
     * Report this exception
     */
    @Override
    public void report() {
        // Hands off to the proxy's async path, which drops a null argument.
        QYExceptionReporterProxy.reportAsync(this);
    }

    @Override
    public ReportableBizException setBizMessage(String message) {
        mBizMessage = message;
        return this;
    }
}
