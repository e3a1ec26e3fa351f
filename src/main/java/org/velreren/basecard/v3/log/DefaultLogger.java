/*
 * Writes log calls to Android's Log, using the first string as the tag and joining the remaining
 * arguments into the message; getInstance hands out one shared instance.
 */
package org.velreren.basecard.v3.log;

import android.util.Log;

public class DefaultLogger implements ILogger {
    @Override
    public void e(String exp, Object... args) {
        Log.e(exp, concateString(args));
    }

    @Override
    public void e(String exp, Throwable ex, Object... args) {
        Log.e(exp, concateString(args), ex);
    }

    @Override
    public void d(String exp, Object... args) {
        Log.d(exp, concateString(args));
    }

    @Override
    public void w(String exp, Object... args) {
        Log.w(exp, concateString(args));
    }

    @Override
    public void i(String exp, Object... args) {
        Log.i(exp, concateString(args));
    }

    @Override
    public void v(String exp, Object... args) {
        Log.v(exp, concateString(args));
    }

    @Override
    public void printStackTrace(Throwable throwable) {
        if (throwable != null) throwable.printStackTrace();
    }

    /**
     * No args give an empty message, and a single arg goes through String.valueOf, so a lone null
     * prints "null"; with two or more args, nulls are skipped, e.g. ("id=", null, 7) gives "id=7".
     */
    private static String concateString(Object... args) {
        if (args.length == 0)
            return "";
        if (args.length == 1)
            return String.valueOf(args[0]);
        StringBuilder builder = new StringBuilder();
        for (Object arg : args) {
            if (arg != null)
                builder.append(arg);
        }
        return builder.toString();
    }

    /**
     * Holder is loaded on the first getInstance call, and JVM class initialization creates the
     * logger exactly once.
     */
    private static class Holder {
        private static final DefaultLogger logger = new DefaultLogger();
    }

    public static DefaultLogger getInstance() {
        return Holder.logger;
    }
}
