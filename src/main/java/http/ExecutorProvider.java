package http;

import java.util.concurrent.Executor;

/**
 * The executor the app lends to its network helpers; null until the app sets one, and the
 * helpers then use their own thread.
 */
public final class ExecutorProvider {

    private static volatile Executor executor;

    private ExecutorProvider() {
    }

    public static Executor getExecutor() {
        return executor;
    }

    public static void setExecutor(Executor value) {
        executor = value;
    }
}
