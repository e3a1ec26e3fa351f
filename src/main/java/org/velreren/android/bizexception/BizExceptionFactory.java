/*
 * Turns a BizExceptionInfo into a ReportableBizException, or null when nothing should be reported.
 * createException drops null or unreportable infos, then branches on isCaught. Uncaught infos try
 * the subclass hook createExtendsBizException and fall back to QYBizException. Caught infos try
 * createExtendsRuntimeException, then the static fallback classifier list, then a plain
 * QYRuntimeException. One FallbackFlag is created per chain and passed along it, so a classifier
 * that abandons the info stops every later fallback and the result stays null.
 */
package org.velreren.android.bizexception;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.velreren.android.bizexception.classifier.QYBizException;
import org.velreren.android.bizexception.classifier.QYClassCastException;
import org.velreren.android.bizexception.classifier.QYClassNotFoundException;
import org.velreren.android.bizexception.classifier.QYConcurrentException;
import org.velreren.android.bizexception.classifier.QYIllegalStateException;
import org.velreren.android.bizexception.classifier.QYIndexOutofBoundsException;
import org.velreren.android.bizexception.classifier.QYInflateException;
import org.velreren.android.bizexception.classifier.QYNullPointerException;
import org.velreren.android.bizexception.classifier.QYOutOfMemoryError;
import org.velreren.android.bizexception.classifier.QYResourcesException;

public class BizExceptionFactory<T extends BizExceptionInfo> {

    /* fallback classifiers, tried in order */
    protected static LinkedList<BizClassifier> sBaseClassifierList;

    static {
        // Order matters: matchException stops at the first classifier whose match returns true, so
        // an earlier entry wins over a later one that would also match the same info.
        sBaseClassifierList = new LinkedList<>();
        sBaseClassifierList.add(new QYClassCastException.ClassCastClassifier());
        sBaseClassifierList.add(new QYClassNotFoundException.ClassNotFoundClassifier());
        sBaseClassifierList.add(new QYConcurrentException.ConcurrentClassifier());
        sBaseClassifierList.add(new QYIndexOutofBoundsException.IndexOutOfBoundsClassifier());
        sBaseClassifierList.add(new QYInflateException.InflateClassifier());
        sBaseClassifierList.add(new QYIllegalStateException.IllegalStateClassifier());
        sBaseClassifierList.add(new QYNullPointerException.NullPointerClassifier());
        sBaseClassifierList.add(new QYOutOfMemoryError.OutOfMemoryClassifier());
        sBaseClassifierList.add(new QYResourcesException.ResourcesClassifier());
    }

    public final ReportableBizException createException(T info) {
        if (info == null || !info.reportable()) {
            return null;
        }
        if (!info.isCaught()) {
            return createBizException(info);
        }
        return createRuntimeException(info);
    }

    private ReportableBizException createBizException(T info) {
        FallbackFlag flag = new FallbackFlag();
        ReportableBizException bizException = createExtendsBizException(info, flag);
        // A null result with the flag unset means no hook handled the info, so the default
        // applies; a null result with the flag set stays null and nothing is reported.
        if (bizException == null && !flag.isAbandoned()) {
            bizException = createDefaultBizException(info);
        }
        return bizException;
    }

    private ReportableBizException createRuntimeException(T info) {
        FallbackFlag flag = new FallbackFlag();
        ReportableBizException runtimeException = createExtendsRuntimeException(info, flag);
        if (runtimeException == null && !flag.isAbandoned()) {
            runtimeException = createDefaultRuntimeException(info, flag);
        }
        return runtimeException;
    }

    //    ---------------------Default Factory-----------------------
    private ReportableBizException createDefaultBizException(T info) {
        // The uncaught default does no classifier lookup; it just wraps the info's throwable and
        // attaches the built message.
        ReportableBizException bizException = new QYBizException(info.getThrowable());
        bizException.setBizMessage(info.buildBizMessage());
        return bizException;
    }

    private ReportableBizException createDefaultRuntimeException(T info, FallbackFlag flag) {
        // If no fallback classifier produces an exception and none abandoned the info, this falls
        // back to a plain QYRuntimeException wrapping the info's throwable.
        ReportableBizException runtimeException = matchException(info, sBaseClassifierList, flag);
        // The same flag instance seen by the subclass hook is reused here, so an abandon from the
        // fallback list also suppresses the plain QYRuntimeException.
        if (runtimeException == null && !flag.isAbandoned()) {
            Throwable throwable = info.getThrowable();
            String msg = info.buildBizMessage();
            runtimeException = new QYRuntimeException(throwable);
            runtimeException.setBizMessage(msg);
        }
        return runtimeException;
    }

    //    --------------------- fall back Factory-----------------------
    protected ReportableBizException createExtendsBizException(T info, FallbackFlag flag) {
        return null;
    }

    protected ReportableBizException createExtendsRuntimeException(T info, FallbackFlag flag) {
        return null;
    }

    /**
     * Walks the list in order and consults only the first classifier that matches. If that
     * classifier abandons the info, this marks the flag and returns null; otherwise the classifier
     * builds the exception from the info's throwable and message. A null info or a null or empty
     * list yields null and leaves the flag unchanged.
     */
    protected final ReportableBizException matchException(T info, List<BizClassifier> list, FallbackFlag flag) {
        ReportableBizException exception1 = null;
        if (info != null && list != null && !list.isEmpty()) {
            BizClassifier bizClassifier;
            Iterator<BizClassifier> iterator = list.iterator();
            while (iterator.hasNext()) {
                bizClassifier = iterator.next();
                if (bizClassifier.match(info)) {
                    if (bizClassifier.abandoned(info)) {
                        flag.markAbandoned();
                    } else {
                        exception1 = bizClassifier.newException(info.getThrowable(), info.buildBizMessage());
                    }
                    // Stops after the first match even when it abandoned, so later classifiers
                    // never see this info.
                    break;
                }
            }
        }
        return exception1;
    }

    /**
     * One-way marker: once set it stays set, and a fresh instance per chain keeps one info's
     * decision from affecting another.
     */
    public static class FallbackFlag {
        private boolean abandoned = false;

        public void markAbandoned() {
            abandoned = true;
        }

        public boolean isAbandoned() {
            return abandoned;
        }
    }
}
