package vtrain;

import com.iqiyi.fastdns.LookupThread;

/**
 * Runs a reachability check of a domain through the lookup thread on its own thread and hands the
 * result to the callback.
 */
public class VtrainCheckTask extends Thread {

    private final LookupThread lookupThread;
    private final String domain;
    private final VtrainCheckCallback callback;
    private final int connectTimeout;
    private final int tryMax;
    private final int timeout;

    public VtrainCheckTask(LookupThread lookupThread, String domain, VtrainCheckCallback callback,
                           int connectTimeout, int tryMax, int timeout) {
        super("VtrainCheckTask");
        this.lookupThread = lookupThread;
        this.domain = domain;
        this.callback = callback;
        this.connectTimeout = connectTimeout;
        this.tryMax = tryMax;
        this.timeout = timeout;
    }

    @Override
    public void run() {
        int result = lookupThread == null ? 0
                : lookupThread.vtrainCheckWithTimeout(domain, connectTimeout, tryMax, timeout);
        if (callback != null) {
            callback.onVtrainCheck(domain, result);
        }
    }
}
