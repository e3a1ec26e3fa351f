// Stand-in for the push (IM) long-connection SDK that carries cloud cast signals from the cloud
// cast service to the car. The SDK keeps a socket open to the push host; this stand-in asks the
// host for the messages waiting for this device instead (GET {host}/im/v1/pull?device_id=...,
// answered by the stand-in server's cloud cast area), once a second through the given requester,
// and hands each to the receiver in order.
package com.landerel.cloudcast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PushConnection {
    private static final long PULL_INTERVAL_MS = 1000;

    private final String host;
    private final String deviceId;
    private final IHttpRequester requester;
    private final IMessageReceive receiver;
    private ScheduledExecutorService puller;

    public PushConnection(String host, String deviceId, IHttpRequester requester, IMessageReceive receiver) {
        this.host = host;
        this.deviceId = deviceId;
        this.requester = requester;
        this.receiver = receiver;
    }

    /** Opens the connection; false without a host or a device to connect as. */
    public synchronized boolean start() {
        if (host == null || host.isEmpty() || deviceId == null || deviceId.isEmpty()) {
            return false;
        }
        if (puller == null) {
            puller = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "PushConnection");
                t.setDaemon(true);
                return t;
            });
            puller.execute(this::pull);
        }
        return true;
    }

    public synchronized boolean stop() {
        if (puller != null) {
            puller.shutdownNow();
            puller = null;
        }
        return true;
    }

    private void pull() {
        requester.request(IHttpRequester.METHOD_GET, host + "/im/v1/pull", null,
                Collections.singletonMap("device_id", deviceId), null, new IHttpRequester.CallBack() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray messages = new JSONObject(response).optJSONArray("data");
                            for (int i = 0; messages != null && i < messages.length(); i++) {
                                receiver.onReceiveQimoMessage(messages.getString(i));
                            }
                        } catch (Exception e) {
                            // not an answer of the push host: nothing to hand on
                        }
                        next();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        next();
                    }
                });
    }

    private synchronized void next() {
        if (puller != null) {
            puller.schedule(this::pull, PULL_INTERVAL_MS, TimeUnit.MILLISECONDS);
        }
    }
}
