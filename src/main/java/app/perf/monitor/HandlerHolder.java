/*
 * Starts two named HandlerThreads when the class is first used and exposes the loop thread's
 * Handler, to which the session debounce timer and periodic stack sampling post.
 */
package app.perf.monitor;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 提供运行在独立 HandlerThread 上的 Handler
 */
final class HandlerHolder {

    public static Handler getLoopHandler() {
        return loopThread.getHandler();
    }

    private static class WorkerThread {
        private Handler handler = null;

        public WorkerThread(String name) {
            HandlerThread thread = new HandlerThread("QYApm-" + name);
            thread.start();
            // getLooper waits until the started thread has its looper, so the Handler is usable
            // once the constructor returns.
            handler = new Handler(thread.getLooper());
        }

        public Handler getHandler() {
            return handler;
        }
    }

    private static WorkerThread loopThread = new WorkerThread("loop");
    private static WorkerThread writerThread = new WorkerThread("writer");

}
