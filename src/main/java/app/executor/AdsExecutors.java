/*
 * Gives the process one background thread pool and one main-thread poster. Each is created on
 * first request through a holder class, whose one-time initialization the JVM guards against
 * concurrent callers.
 */
package app.executor;

import android.os.Handler;
import android.os.Looper;

public final class AdsExecutors {

    // IO 线程池（延迟初始化）
    private static final class IoExecutorHolder {
        static final BaseScheduler INSTANCE = new IoExecutor();
    }

    private static final class IoExecutor extends BaseScheduler {

        @Override
        public void configure() {
            // The base constructor reads these fields right after this call, so 8 processors give
            // 4 core threads and 1 processor gives 1.
            this.corePoolSize = Math.min(BaseScheduler.CPU_COUNT, 4);
            this.maxPoolSize  = 30;
            this.threadFactory = new NamedThreadFactory("AdsClient-io", Thread.NORM_PRIORITY);
        }
    }

    // 主线程执行器（单例）
    private static final class MainExecutorHolder {
        static final MainThreadExecutor INSTANCE = new MainThreadExecutor();
    }

    public static BaseScheduler getIoExecutor() {
        return IoExecutorHolder.INSTANCE;
    }

    public static MainThreadExecutor getMainExecutor() {
        return MainExecutorHolder.INSTANCE;
    }

    public static final class MainThreadExecutor {

        public void post2(Runnable runnable) {
            try {
                // Any failure to post is dropped silently, so the caller gets no sign that the
                // task was not queued.
                new Handler(Looper.getMainLooper()).post(runnable);
            } catch (Exception ignored) {
            }
        }
    }
}
