/*
 * Tracks one part's load: which video and part it is, how many attempts ran, the outcome, and
 * whether its finished data was handed on. state is 0 before any request, 1 while loading and 2
 * once a request finishes, successful or not, so success carries the outcome.
 */
package danmaku.load;

public class PartInfo {

    public int part;
    public int state = 0;
    public boolean sentByUser = false;
    public String tvId;
    public long duration;
    public long startPosition;
    public long endPosition;
    private boolean retryable = true;
    /**
     * Number of attempts so far, starting at 1 and raised on each retry.
     */
    public int retryTimes;
    public boolean success;
    public int resultCode = 0;
    public String url;
    public int statusIndex = -1;
    /**
     * Set once the finished part has been passed to the strategy, so that happens only once.
     */
    private boolean processed = false;
    private boolean failed = false;
    private boolean enabled = true;


    /**
     * 该数据是否已经被处理过
     */
    public boolean isProcessed() {
        return processed;
    }

    public boolean isLoaded() {
        return state == 2;
    }

    public boolean isLoading() {
        return state == 1;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isRetryable() {
        return retryable;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    @Override
    public String toString() {
        return "part:" + part +
                ";tvId:" + tvId +
                ";isSuccess:" + success +
                ";mIsRetry:" + retryable +
                ";dataHandleResultCode:" + resultCode +
                ";url:" + url +
                ";retryTimes:" + retryTimes;

    }
}
