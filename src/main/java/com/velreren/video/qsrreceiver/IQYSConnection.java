package com.velreren.video.qsrreceiver;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.velreren.video.qys.IQYSRequest;

import java.net.URLDecoder;

import router.ServiceRouter;

public class IQYSConnection extends Service {


    private Handler handler = null;

    private void handleIntent(Intent intent) {
        // "path" and "ext" must both be present; otherwise the method falls back to the "uri"
        // extra, and an intent with neither does nothing.
        boolean request = intent != null && intent.hasExtra("path") && intent.hasExtra("ext");
        final String path;
        final String[] value;
        if (request) {
            path = intent.getStringExtra("path");
            value = intent.getStringArrayExtra("ext");
            // The fixed "a=a" query gives the URI a first parameter, so every pair from "ext" can
            // be appended with a leading "&".
            StringBuilder stringBuilder = new StringBuilder("iqiyi://com.velreren.video.iv/" + path + "?a=a");
            boolean isEncode = "true".equals(intent.getStringExtra("encode"));
            // "ext" holds key/value pairs in sequence
            for (int i = 0; value != null && i < value.length / 2; i++) {
                // Each pair adds "&key=value". With ext ["k","v","x"] the loop runs once (3 / 2 =
                // 1), so the unpaired "x" is dropped.
                stringBuilder.append("&");
                // With encode set to "true", keys and values are URL-decoded before appending;
                // otherwise they are copied as they are.
                if (isEncode) {
                    stringBuilder.append(URLDecoder.decode(value[i * 2])).append("=").append(URLDecoder.decode(value[i * 2 + 1]));
                } else {
                    stringBuilder.append(value[i * 2]).append("=").append(value[i * 2 + 1]);
                }
            }
            dispatchUri(stringBuilder.toString());
        } else if (intent != null && intent.hasExtra("uri")) {
            try {
                dispatchUri(intent.getStringExtra("uri"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dispatchUri(final String uri) {
        // The thread is created on first use and reused, so requests run one at a time in arrival
        // order.
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("IQYSTest");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        handler.post(() -> sendRequest(uri));
    }

    private static void sendRequest(String uri) {
        try {
            ServiceRouter.getInstance().registerCallback(new IQYSRequest(uri), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return ServiceRouter.getInstance().asBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
