package org.velreren.android.coreplayer.bigcore;

/**
 * What the big core found out while it was running: whether the HCDN (P2P) module failed to
 * start and why, and whether the user plays on a free-traffic data plan. DLController keeps one
 * per process.
 */
public class RuntimeStatus {

    /** True while the user's mobile data is free for video (set by the traffic module). */
    public volatile boolean flowUser;

    private volatile boolean hcdnInitFailed;
    private volatile String hcdnErrorInfo = "";

    /** True when the last HCDN start failed; live streams on the HCDN kernel cannot play then. */
    public boolean isHcdnInitFailed() {
        return hcdnInitFailed;
    }

    /** What the last failed HCDN start reported; "" after a successful one. */
    public String getHcdnErrorInfo() {
        return hcdnErrorInfo;
    }

    /** Records the outcome of an HCDN start; errorInfo is kept only for a failure. */
    public void setHcdnInitResult(boolean success, String errorInfo) {
        hcdnInitFailed = !success;
        hcdnErrorInfo = success || errorInfo == null ? "" : errorInfo;
    }
}
