/*
 * Sends (type, message) pairs to AdsClientService over a bound connection that is held only while
 * messages are waiting. sendMessage2 queues each pair on the IO executor; if no service is
 * connected it starts a bind, otherwise it drains the queue directly. When the connection arrives,
 * the binder is wrapped and the queue drained. Once the queue is empty the service is unbound and
 * the reference cleared, so the next message binds again. All reads and writes of service happen
 * under the class lock.
 */
package com.norvabex.ads.remote;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Pair;

import com.norvabex.ads.AdsClient;
import com.norvabex.ads.internal.common.Logger;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.executor.AdsExecutors;

public class AdsClientConnector {

    private AdsClientAidl service;
    private static volatile AdsClientConnector instance;
    /**
     * A concurrent queue, because pairs are added outside the class lock in deliverMessage.
     */
    private final Queue<Pair<Integer,String>> pendingMessages = new ConcurrentLinkedQueue<>();

    public static AdsClientConnector getInstance() {
        if (instance == null) {
            synchronized (AdsClientConnector.class) {
                if (instance == null) {
                    instance = new AdsClientConnector();
                }
            }
        }
        return instance;
    }

    private AdsClientConnector() {
    }

    private final ServiceConnection connection = new ServiceConnection() {

        private void handleConnected(IBinder iBinder) {
            Logger.debug("onServiceConnected():");
            synchronized (AdsClientConnector.class) {
                service = AdsClientAidl.AdsClientAidlStub.asInterface(iBinder);
                drainMessages();
            }

        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Connection callbacks arrive on the main thread; the work moves to the IO executor so
            // the lock and the binder calls stay off it.
            AdsExecutors.getIoExecutor().execute(() -> handleConnected(iBinder));
        }

        private void handleDisconnected() {
            Logger.debug("onServiceDisconnected():");
            synchronized (AdsClientConnector.class) {
                service = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            AdsExecutors.getIoExecutor().execute(this::handleDisconnected);
        }
    };

    private void bindAdsService() {
        Intent intent = new Intent(AdsClient._context, AdsClientService.class);
        AdsClient._context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    private void drainMessages() {
        try {
            Logger.debug("sendMessage() doing");
            // Peek before sending and poll after: a message leaves the queue only once
            // setDownloadInfo has returned, so one that throws stays at the head for the next
            // drain.
            for (Pair<Integer, String> message = pendingMessages.peek(); message != null; message = pendingMessages.peek()) {
                if (service != null) {
                    service.setDownloadInfo(message.first, message.second);
                    pendingMessages.poll();
                } else {
                    // Not connected, so the rest stays queued for handleConnected.
                    return;
                }
            }
            synchronized (AdsClientConnector.class) {
                // Reached only after every queued message has been sent. Unbinding does not report
                // through onServiceDisconnected, so service is cleared by hand below.
                unbindAdsService();
                // Release the client side service connection
                service = null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void deliverMessage(String msg, int type) {
        try {
            Logger.debug("sendMessage()" + msg);
            // Example: a message sent while disconnected is queued and a bind starts;
            // handleConnected later sends it, empties the queue and unbinds.
            pendingMessages.add(new Pair<>(type ,msg));
            synchronized (AdsClientConnector.class) {
                if (service == null) {
                    // Queued messages are sent once the service is connected
                    bindAdsService();
                    return;
                }
                drainMessages();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void unbindAdsService() {
        AdsClient._context.unbindService(connection);
    }

    public void sendMessage2(int type, String msg) {
        AdsExecutors.getIoExecutor().execute(() -> deliverMessage(msg, type));
    }
}
