/*
 * A thread pool that merges tasks sharing a key. While a task with some key runs, later tasks with
 * that key are parked in pendingTasks by url instead of running. When the running task finishes,
 * afterExecute drops its key and completes the parked tasks with the finished task's request. The
 * caller-supplied pendingTasks map is also the lock around both the parking and the completion
 * sweep.
 */
package com.iqiyi.basepay.imageloader;

import com.iqiyi.basepay.imageloader.impl.NormalImageLoaderImpl;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 同一key的任务运行中时，新任务暂存，运行结束后统一回调
 */
public class ImageLoadExecutor extends ThreadPoolExecutor {

    /**
     * Keys of tasks that are currently running, each mapped to itself.
     */
    private ConcurrentHashMap<Object, Object> runningKeys = new ConcurrentHashMap<Object, Object>();
    private Map<String, ImageLoadTask> pendingTasks;

    public ImageLoadExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
							 BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler, Map<String, ImageLoadTask> pendingTasks){
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
		this.pendingTasks = pendingTasks;
	}

	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		if (r instanceof ImageLoadTask) {
			ImageLoadTask task = (ImageLoadTask) r;
			Object key = task.getKey();
			if (key != null) {
				synchronized (pendingTasks) {
					runningKeys.remove(key);
					Iterator<Map.Entry<String, ImageLoadTask>> i = pendingTasks
							.entrySet().iterator();
					while (i.hasNext()) {
						ImageLoadTask pt = i.next().getValue();
						if (key.equals(pt.getKey())) {
                            // A finished DiskLoader with no request leaves its parked tasks in
                            // place. Any other finished task completes them, always with isSuccess
                            // false.
                            if(task.getRequest()!=null || !(task instanceof NormalImageLoaderImpl.DiskLoader)) {
                                pt.onComplete(task.getRequest(), false);
                                i.remove();
                            }
						}
					}
				}
			}
		}
		super.afterExecute(r, t);
	}

	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		if (r != null && r instanceof ImageLoadTask) {
			ImageLoadTask task = (ImageLoadTask) r;
			Object key = task.getKey();
			if (key != null) {
				runningKeys.put(key, key);
				// When more keys are tracked than the pool has threads, the whole set is cleared,
				// so tasks already running no longer hold back duplicates.
				if(runningKeys.size()>getMaximumPoolSize()){
					runningKeys.clear();
				}
			}
		}
		super.beforeExecute(t,r);
	}

	@Override
	public void execute(Runnable command) {
		if (command instanceof ImageLoadTask) {
			ImageLoadTask task = (ImageLoadTask) command;
			Object key = task.getKey();

			// 是否运行中的key
			if (key != null && runningKeys.containsKey(key)) {
				String url = task.getUrl();
				if (url != null) {
					synchronized (pendingTasks) {
						// Checked again under the lock because afterExecute may have removed the
						// key and swept pendingTasks in between; parking the task then would leave
						// it uncompleted.
						if (runningKeys.containsKey(key)) {
							// A second task with the same url replaces the first one in the map.
							pendingTasks.put(url, task);
							return;
						}
					}
					super.execute(command);
				}
				return;
			}
		}
		super.execute(command);
	}

}
