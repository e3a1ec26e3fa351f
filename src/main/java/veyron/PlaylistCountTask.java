package veyron;

import com.iqiyi.fastdns.LookupThread;

/**
 * Asks the lookup thread for the status service's playlist count on its own thread and hands the
 * count to the callback.
 */
public class PlaylistCountTask extends Thread {

    private final LookupThread lookupThread;
    private final PlaylistCountCallback callback;
    private final int connectTimeout;
    private final int retryMax;
    private final int socketTimeout;

    public PlaylistCountTask(LookupThread lookupThread, PlaylistCountCallback callback,
                             int connectTimeout, int retryMax, int socketTimeout) {
        super("PlaylistCountTask");
        this.lookupThread = lookupThread;
        this.callback = callback;
        this.connectTimeout = connectTimeout;
        this.retryMax = retryMax;
        this.socketTimeout = socketTimeout;
    }

    @Override
    public void run() {
        int count = lookupThread == null ? -1
                : lookupThread.veyronPlaylistCountWithTimeout(connectTimeout, retryMax, socketTimeout);
        if (callback != null) {
            callback.onPlaylistCount(count);
        }
    }
}
