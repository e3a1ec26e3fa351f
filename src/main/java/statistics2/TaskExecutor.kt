/*
 * Provides two single-thread Android handlers and a thread pool, each created lazily on first use.
 * The task handler carries page-duration work, and the background handler carries uploads and
 * config loading. The replace methods remove queued copies of the same Runnable instance before
 * posting, so reused Runnables run at most once per pending slot. A custom executor is honoured
 * only if set before the pool is first used.
 */
package statistics2

import android.os.Handler
import android.os.HandlerThread
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * 任务调度器 - 管理统计上报相关的异步任务
 * 三个独立的调度器：
 * - 任务调度器：用于页面停留时长相关任务
 * - 后台调度器：用于上报调度等任务
 * - 线程池：用于其他统计任务
 */
object TaskExecutor {

    private val backgroundHandlerLazy = lazy { createBackgroundHandler() }
    private val taskHandlerLazy = lazy { createTaskHandler() }
    private val executorLazy = lazy { createDefaultExecutor() }
    /**
     * Read only when executorLazy is first evaluated. Setting it later has no effect.
     */
    private var customExecutor: Executor? = null

    /**
     * 在任务线程执行任务
     * 先移除尚未执行的相同任务，再提交
     */
    fun replaceOnTask(task: Runnable) {
        // Handler.removeCallbacks matches by Runnable identity, so only an earlier post of this
        // same instance is dropped.
        taskHandler.removeCallbacks(task)
        taskHandler.post(task)
    }

    /**
     * 设置自定义执行器（需在线程池首次使用前设置）
     */
    fun setExecutor(executor: Executor?) {
        customExecutor = executor
    }

    /**
     * 在后台线程执行任务
     * 先移除尚未执行的相同任务，再提交
     */
    fun replaceOnBackground(task: Runnable) {
        backgroundHandler.removeCallbacks(task)
        backgroundHandler.post(task)
    }

    /**
     * 在后台线程执行任务（异步）
     */
    fun postToBackground(task: Runnable) {
        // No removal happens here, so posting the same task twice runs it twice.
        backgroundHandler.post(task)
    }

    private val executor: Executor
        get() = executorLazy.value

    private val taskHandler: Handler
        get() = taskHandlerLazy.value

    private val backgroundHandler: Handler
        get() = backgroundHandlerLazy.value

    private fun createTaskHandler(): Handler {
        val thread = HandlerThread("STATS_ACT_TASK")
        // The thread is started before its looper is read, because a HandlerThread has no looper
        // until it runs.
        thread.start()
        return Handler(thread.looper)
    }

    private fun createBackgroundHandler(): Handler {
        val thread = HandlerThread("")
        thread.start()
        return Handler(thread.looper)
    }

    private fun createDefaultExecutor(): Executor {
        // The pool has three threads when no custom executor was set.
        return customExecutor ?: Executors.newFixedThreadPool(3)
    }

    /**
     * 在线程池中执行任务
     */
    fun executeOnPool(task: Runnable) {
        executor.execute(task)
    }

    /**
     * 取消后台任务
     */
    fun cancelOnBackground(task: Runnable) {
        // Removes only queued posts of this instance, not one that is already running.
        backgroundHandler.removeCallbacks(task)
    }
}
