/*
 * Lets a subclass hand the work to another BaseTaskExecutor. Once setDelegate installs one, start,
 * pause, abort, endSuccess and endWithError go to it; with none, the base state machine runs on
 * this object's own hooks. The delegate's listener is wrapped in ForwardingListener, which copies
 * the bean's status into this executor and then passes the event on to this executor's listener.
 * setStatus2 also writes through to the delegate, so the two keep the same status.
 */
package task.executor;

import org.velreren.video.module.download.exbean.XTaskBean;

public abstract class DelegatingTaskExecutor<B extends XTaskBean> extends BaseTaskExecutor<B> {

    /**
     * Volatile so that the forwarding methods, which do not lock, see a newly installed delegate.
     */
    private volatile BaseTaskExecutor<B> delegateExecutor;

    /**
     * Runs on the delegate's events; it holds the outer listener that was current when it was
     * created.
     */
    private class ForwardingListener implements TaskListener<B> {
        private TaskListener<B> delegate;

        public ForwardingListener(TaskListener<B> taskListener) {
            this.delegate = taskListener;
        }

        @Override
        public void onProgress(B b, long progress) {
            // Calls the base setStatus2 rather than this class's override, so the status is not
            // written back into the delegate that just set it.
            DelegatingTaskExecutor.super.setStatus2(b.getStatus());
            TaskListener<B> taskListener = this.delegate;
            if (taskListener != null) {
                taskListener.onProgress(b, progress);
            }
        }

        @Override
        public void onError(B b, String errorCode, boolean z) {
            DelegatingTaskExecutor.super.setStatus2(b.getStatus());
            TaskListener<B> taskListener = this.delegate;
            if (taskListener != null) {
                taskListener.onError(b, errorCode, z);
            }
        }

        @Override
        public void onFinished(B b) {
            DelegatingTaskExecutor.super.setStatus2(b.getStatus());
            TaskListener<B> taskListener = this.delegate;
            if (taskListener != null) {
                taskListener.onFinished(b);
            }
        }

        @Override
        public void onAborted(B b) {
            DelegatingTaskExecutor.super.setStatus2(b.getStatus());
            TaskListener<B> taskListener = this.delegate;
            if (taskListener != null) {
                taskListener.onAborted(b);
            }
        }

        @Override
        public void onPaused(B b) {
            DelegatingTaskExecutor.super.setStatus2(b.getStatus());
            TaskListener<B> taskListener = this.delegate;
            if (taskListener != null) {
                taskListener.onPaused(b);
            }
        }

        @Override
        public void onStarted(B b) {
            DelegatingTaskExecutor.super.setStatus2(b.getStatus());
            TaskListener<B> taskListener = this.delegate;
            if (taskListener != null) {
                taskListener.onStarted(b);
            }
        }
    }

    protected BaseTaskExecutor<B> getDelegate() {
        return this.delegateExecutor;
    }

    public DelegatingTaskExecutor(B b, int i) {
        super(b, i);
    }

    @Override
    public boolean abort() {
        if (this.delegateExecutor != null) {
            return this.delegateExecutor.abort();
        }
        return super.abort();
    }

    @Override
    public boolean endWithError(String errorCode, boolean z) {
        if (this.delegateExecutor != null) {
            return this.delegateExecutor.endWithError(errorCode, z);
        }
        return super.endWithError(errorCode, z);
    }

    @Override
    public boolean endSuccess() {
        if (this.delegateExecutor != null) {
            return this.delegateExecutor.endSuccess();
        }
        return super.endSuccess();
    }

    @Override
    public int pause(int... iArr) {
        if (this.delegateExecutor != null) {
            return this.delegateExecutor.pause(iArr);
        }
        return super.pause(iArr);
    }

    /**
     * Rewraps the new listener for an existing delegate; if no delegate exists yet, setDelegate
     * wraps whatever listener is current at that point.
     */
    @Override
    public void setListener(TaskListener<B> taskListener) {
        super.setListener(taskListener);
        if (this.delegateExecutor != null) {
            this.delegateExecutor.setListener(new ForwardingListener(taskListener));
        }
    }

    /**
     * Writes this executor's and the bean's status, then repeats the write on the delegate.
     */
    @Override
    public synchronized void setStatus2(int i) {
        super.setStatus2(i);
        if (this.delegateExecutor != null) {
            this.delegateExecutor.setStatus2(i);
        }
    }

    @Override
    public int start(int... iArr) {
        if (this.delegateExecutor != null) {
            return this.delegateExecutor.start(iArr);
        }
        return super.start(iArr);
    }

    /**
     * Passing null sends later calls back to the base implementation. A new delegate gets a
     * ForwardingListener around the listener current at this moment.
     */
    protected synchronized void setDelegate(BaseTaskExecutor<B> baseTaskExecutor) {
        this.delegateExecutor = baseTaskExecutor;
        if (baseTaskExecutor != null) {
            baseTaskExecutor.setListener(new ForwardingListener(getListener()));
        }
    }
}
