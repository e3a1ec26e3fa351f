/*
 * Logs a throwable's cause through Logger2, then logs the throwable's own first stack frames, one
 * per line, under the same tag.
 */
package org.velreren.basecard.v3.utils;

import app.logging.Logger2;

public class CardExceptionReporter {
    public static void trackException(Throwable throwable) {
        if (throwable == null) return;
        Logger2.printThrowable("CardExceptionReporter", throwable.getCause());
        StackTraceElement[] stackTraceElements = throwable.getStackTrace();
        if (stackTraceElements != null) {
            // Caps the output at ten frames; shorter traces print every frame.
            final int MAX_LINE = Math.min(stackTraceElements.length, 10);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < MAX_LINE; i++) {
                sb.append(stackTraceElements[i].toString()).append('\n');
            }
            sb.append('\n');
            Logger2.log("CardExceptionReporter", sb.toString());
        }
    }
}
