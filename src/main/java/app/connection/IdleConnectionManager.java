/*
 * Keeps one shared TurboDelegate connection and closes it after a quiet period. connect builds and
 * initialises the delegate and arms a main-looper timer. Each acquire resets that timer before
 * asking the delegate for a dual Wi-Fi network, so steady use keeps pushing the disconnect back.
 * The timer is message 1 on the handler, which calls disconnect when it fires.
 */
package app.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.net3.TurboNetwork;
import net.evlavio.TurboDelegate;

public class IdleConnectionManager {

    private TurboDelegate connection;
    private static volatile IdleConnectionManager instance;
    // Message 1 disconnects once the idle timeout has passed
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                disconnect();
            }
        }
    };
    private boolean autoDisconnect = true;

    /**
     * Idle period in milliseconds, 10000 ms being 10 seconds.
     */
    private long timeoutMillis = 10000;
    public static final String tag = "a";

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static IdleConnectionManager getInstance() {
        if (instance == null) {
            synchronized (IdleConnectionManager.class) {
                if (instance == null) {
                    instance = new IdleConnectionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Both timer helpers do nothing while autoDisconnect is false, so then no disconnect is ever
     * scheduled.
     */
    private void cancelTimer() {
        if (handler != null && autoDisconnect) {
            handler.removeMessages(1);
        }
    }

    private void scheduleTimer() {
        if (handler != null && autoDisconnect) {
            handler.sendEmptyMessageDelayed(1, timeoutMillis);
        }
    }

    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    public void connect(Context context, int numOfNetworks) {
        connection = new TurboDelegate(context, numOfNetworks);
        connection.init();
        scheduleTimer();
    }

    public TurboNetwork acquire() {
        cancelTimer();
        // Cancel then reschedule restarts the countdown: an acquire 8 s after connect moves the
        // disconnect from 10 s to 18 s.
        scheduleTimer();
        return connection.findDualWifi();
    }
}
