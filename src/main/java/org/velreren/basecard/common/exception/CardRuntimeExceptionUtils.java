/*
 * Logs a throwable's message through CardLogger at info level whenever the message is non-null,
 * and prints the full stack trace only when CardContext.isDebug() is true. The four overloads
 * share this behavior, and the argument's static type decides which one runs. Only the tagged
 * Exception variant lets the caller choose the log tag. A null argument does nothing.
 */
package org.velreren.basecard.common.exception;

import android.text.TextUtils;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;

/**
 * 在开发版(测试版)本打印异常，工具类
 */
public class CardRuntimeExceptionUtils {

    private static final String TAG = "CardRuntimeExceptionUtils";

    public static void printStackTrace(Exception e) {
        if (e !=null) {
            if (e.getMessage() != null){
                CardLogger.logInfo(TAG, e.getMessage());
            }
        }
        if (e != null && CardContext.isDebug()) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty tag falls back to this class's TAG. The stack-trace step does not use the
     * tag at all.
     */
    public static void printStackTrace(String tag, Exception e) {
        if (e !=null) {
            if (e.getMessage() != null){
                if (!TextUtils.isEmpty(tag)) {
                    CardLogger.logInfo(tag, e.getMessage());
                }else {
                    CardLogger.logInfo(TAG, e.getMessage());
                }
            }
        }
        if (e != null && CardContext.isDebug()) {
            e.printStackTrace();
        }
    }

    public static void printStackTrace(Error e) {
        if (e !=null) {
            if (e.getMessage() != null){
                CardLogger.logInfo(TAG, e.getMessage());
            }
        }
        if (e != null && CardContext.isDebug()) {
            e.printStackTrace();
        }
    }

    public static void printStackTrace(Throwable e) {
        if (e != null) {
            if (e.getMessage() != null) {
                CardLogger.logInfo(TAG, e.getMessage());
            }
        }
        if (e != null && CardContext.isDebug()) {
            e.printStackTrace();
        }
    }
}
