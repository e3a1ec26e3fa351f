/*
 * Resolves a hostname through a delegate resolver on a worker thread and waits at most
 * timeoutMillis for the answer. resolveHost wraps the delegate call in a FutureTask, hands it to
 * the executor, then blocks on get with the timeout; qyLookup and lookup both go through it.
 * Interruption, a failure inside the delegate and the timeout are each rethrown as a different
 * UnknownHostException subtype, with the original exception as cause. The executor is either the
 * one passed in or a pool built from the worker counts.
 */
package data.task.base;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import dnslookup.BaseCallback;
import dnslookup.DnsResult;

import org.velreren.net.NetLog;
import org.velreren.net.exception.ExecuteDnsException;
import org.velreren.net.exception.InterruptDnsException;
import org.velreren.net.exception.TimeoutDnsException;

/**
 * 带超时检查的DNS 解析器
 */
public class TimeoutDnsResolver implements BaseCallback {


    private BaseCallback delegate;
    private Executor executor;
    //超时时间，默认为6秒
    private long timeoutMillis = 6000;

    /**
     * Field initializers run before the constructor body, so this queue already exists when
     * createExecutor hands it to the pool. A SynchronousQueue holds no tasks: each one goes
     * straight to an idle or new thread, up to maxworker.
     */
    private BlockingQueue<Runnable> workQueue = new SynchronousQueue<Runnable>();


    /**
     * A null executor means a pool is created from nWorker and maxworker. A timeout of zero or
     * less keeps the 6000 ms default. A null delegate falls back to DefaultDnsResolver.
     */
    public TimeoutDnsResolver(final int nWorker, final int maxworker, long timeoutMillis, BaseCallback chn, Executor executor) {
        if (executor != null) {
            this.executor = executor;
        } else {
            this.createExecutor(nWorker, maxworker);
        }

        if(timeoutMillis>0) {
            this.timeoutMillis = timeoutMillis;
        }

        this.delegate = chn;


        if(delegate==null){
            this.delegate = new DefaultDnsResolver();
        }
    }

    private void createExecutor(final int nWorker, final int maxworker) {
        // Idle threads above nWorker exit after 30 seconds. Once all maxworker threads are busy,
        // CallerRunsPolicy runs the lookup inside execute on the calling thread, so that call
        // blocks for the whole lookup and the later get returns at once.
        executor = new ThreadPoolExecutor(nWorker, maxworker,
                30, TimeUnit.SECONDS, workQueue, new ThreadFactory() {
            AtomicInteger counter = new AtomicInteger(0);
            @Override
            public Thread newThread(Runnable runnable) {
                // Threads are named TimeoutDns#1, TimeoutDns#2 and so on, which the log line in
                // the task prints.
                return new Thread(runnable, "TimeoutDns#" + counter.incrementAndGet());
            }
        }, new ThreadPoolExecutor.CallerRunsPolicy());
    }

    /**
     * Same as resolveHost.
     */
    @Override
    public DnsResult qyLookup(String hostname) throws UnknownHostException {
        return resolveHost(hostname);
    }

    @Override
    public DnsResult resolveHost(final String hostname) throws UnknownHostException {

        // A null or empty name fails here without using a thread.
        if(TextUtils.isEmpty(hostname)){
            throw new UnknownHostException("Empty hostname");
        }


        FutureTask<DnsResult> task = new FutureTask<DnsResult>(new Callable<DnsResult>() {
            @Override
            public DnsResult call() throws UnknownHostException {
                NetLog.log("TimeoutDns: thread = %s", Thread.currentThread().getName());
                return delegate.resolveHost(hostname);
            }
        });

        //async execute
        executor.execute(task);

        try {
            // On timeout the task keeps running on its worker; only the caller stops waiting.
            return task.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            UnknownHostException t = new InterruptDnsException("DNS failed for " + hostname);
            t.initCause(e);
            throw t;
        } catch (ExecutionException e) {
            // The cause is the ExecutionException, whose own cause is what the delegate threw.
            UnknownHostException t = new ExecuteDnsException("DNS failed for " + hostname);
            t.initCause(e);
            throw t;
        } catch (TimeoutException e) {
            UnknownHostException t = new TimeoutDnsException("DNS timeout for " + hostname
                    + " after " + this.timeoutMillis + " ms.");
            t.initCause(e);
            throw t;
        }

    }


    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        // Only the address list of the result is returned.
        return resolveHost(host).getAddresses();

    }

}
