/*
 * Fluent front end for reporting one business exception. It wraps a BizExceptionInfo, a
 * DefaultBizExceptionInfo unless one is passed in, and an Exception created at construction so the
 * report carries the caller's stack when no throwable is set. report2 checks reportable, fills in
 * that stack as an uncaught throwable if needed, and then hands the info to a Runnable passed to
 * JobManagerUtils.j. That Runnable creates a shared BizExceptionFactory on first use, builds the
 * exception and calls report on it.
 */
package org.velreren.android.bizexception;

import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * 创建简化的异常上报器，
 * 目前还不支持限频
 * 不需要提前声明异常类型DefaultBizExceptionInfo
 * 发生异常的throwable，需自行声明调用栈
 */
public final class SimpleExceptionReporter {


    private BizExceptionInfo info;

    /**
     * Shared by all instances and created on first use inside the Runnable, not at class load.
     */
    private static BizExceptionFactory factory;

    private Throwable throwable;

    private SimpleExceptionReporter(final Throwable throwable) {
        this.throwable = throwable;
        info = new DefaultBizExceptionInfo();
    }

    private SimpleExceptionReporter(final Throwable throwable, BizExceptionInfo info) {
        this.throwable = throwable;
        this.info = info;
    }

    public static SimpleExceptionReporter create() {
        // The Exception created here records the stack of the caller of create, which report2
        // later uses when no throwable is set.
        return new SimpleExceptionReporter(new Exception());
    }

    private static void reportAsync(final BizExceptionInfo info) {
        JobManagerUtils.j(new Runnable() {
            @Override
            public void run() {
                if (factory == null) {
                    factory = new BizExceptionFactory<>();
                }
                ReportableBizException exception = factory.createException(info);
                exception.report();
            }
        }, "SimpleExceptionReporter");

    }

    /**
     * Reports an exception info built by the caller, as report2 does: dropped when it lacks a
     * module or tag or is not sampled; without a throwable, the stack of this call is used.
     */
    public static void reportInfo(BizExceptionInfo info) {
        if (info == null) {
            return;
        }
        // The Exception is created here so the fallback stack points at the reportInfo caller
        // rather than at reportAsync.
        new SimpleExceptionReporter(new Exception(), info).report2();
    }

    /**
     * Reports one exception of the given level, module, tag and description; throwable may be
     * null, and then the stack of this call is used.
     */
    public static void report(int level, String module, String tag, String desc, Throwable throwable) {
        SimpleExceptionReporter reporter = create().setLevel(level).setModule(module).setTag(tag).setDesc(desc);
        // Only a non-null throwable is marked caught, which sends it down the factory's runtime
        // path. Otherwise report2 attaches the construction stack as uncaught, and the plain
        // factory returns a QYBizException.
        if (throwable != null) {
            reporter.setThrowable(throwable, true);
        }
        reporter.report2();
    }

    /** Same as report2(). */
    public void report() {
        report2();
    }

    public void report2() {
        // reportable runs first and caches its answer, so an info that is not sampled never
        // reaches the factory.
        if (info != null && info.reportable()) {
            // An info that already holds a throwable keeps it, and the construction stack is
            // dropped as unused.
            if (info.getThrowable() == null) {
                info.setThrowable(throwable, false);
            } else {
                throwable = null;
            }
            reportAsync(info);
        }

    }

    public SimpleExceptionReporter setDesc(String desc) {
        if (info != null) {
            info.setDesc(desc);
        }
        return this;
    }

    public SimpleExceptionReporter setLevel(int level) {
        if (info != null) {
            info.setLevel(level);
        }
        return this;
    }

    public SimpleExceptionReporter setModule(String module) {
        if (info != null) {
            info.setModule(module);
        }
        return this;
    }

    public SimpleExceptionReporter setProportion(int seed, int range) {
        if (info != null) {
            info.setProportion(seed, range);
        }
        return this;
    }

    /**
     * 简化SimpleExceptionReporter的版本默认range是100，方便借鉴
     */
    public SimpleExceptionReporter setSeed(int seed) {
        // The range is fixed at 100, so a seed such as 5 is passed on as setProportion(5, 100).
        info.setProportion(seed, 100);
        return this;
    }

    public SimpleExceptionReporter setTag(String tag) {
        if (info != null) {
            info.setTag(tag);
        }
        return this;
    }

    public SimpleExceptionReporter setThrowable(Throwable tb, boolean caught) {
        if (info != null) {
            info.setThrowable(tb, caught);
        }
        return this;
    }


}
