/*
 * Builder-style description of one business exception; factories read isCaught, reportable,
 * getThrowable and buildBizMessage to decide whether and how to report it.
 */
package org.velreren.android.bizexception;

public interface BizExceptionInfo {
    String buildBizMessage();

    BizExceptionInfo setDesc(String desc);

    BizExceptionInfo setLevel(int level);

    BizExceptionInfo setModule(String module);

    BizExceptionInfo setTag(String tag);

    BizExceptionInfo setThrowable(Throwable tb, boolean caught);

    BizExceptionInfo setProportion(int seed, int range);

    boolean isCaught();

    boolean reportable();

    Throwable getThrowable();
}
