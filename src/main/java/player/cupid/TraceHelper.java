package player.cupid;

import android.os.Trace;
import android.text.TextUtils;

/**
 * This is a tool class for android Trace.
 * You can use this to mark a code-block.
 * The mark can be used later to analyze program execution.
 */

public class TraceHelper {

    /**
     * Private and never changed here, so both section methods return at once.
     */
    private static boolean traceEnabled = false;

    public static void beginSection(String sectionName) {
        if (!traceEnabled) {
            return;
        }
        // A null or empty name is replaced by the caller's simple class and method name.
        Trace.beginSection(TextUtils.isEmpty(sectionName) ? getCallerName() : sectionName);
    }

    public static void endSection() {
        if (!traceEnabled) {
            return;
        }
        Trace.endSection();
    }

    private static String getCallerName() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        int length = elements.length;

        // first frame outside this class, else a fixed depth
        for (int i = 2; i < length; ++i) {
            if (!elements[i].getClassName().equals(TraceHelper.class.getName())) {
                return  simpleClassName(elements[i].getClassName()) + "." + elements[i].getMethodName();
            }
        }
        return simpleClassName(elements[4].getClassName()) + "." + elements[4].getMethodName();
    }

    private static String simpleClassName(String name) {
        return name.substring(name.lastIndexOf(".") + 1);
    }
}
