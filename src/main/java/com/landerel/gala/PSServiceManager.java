package com.landerel.gala;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.landerel.cloudcast.CloudCastHttpApi;
import com.landerel.cloudcast.CloudCastHttpRequester;
import com.landerel.gala.qimo.QimoHandler;

import org.velreren.video.module.utils.LogUtils;

import java.util.Map;

/**
 * Entry point of the cast receiver. It starts the Qimo module (phone messages over DLNA/Qimo),
 * tells the host through a ServiceStateCallback when a service is published or stopped, and
 * hands receiver pingback events to the host's PingbackCallback.
 */
public class PSServiceManager {
    private static final String TAG = "PSServiceManager";

    /**
     * Receives each pingback event of the receiver as a key/value map.
     */
    public interface PingbackCallback {
        void onPingbackEvent(Map<String, String> map);
    }

    /**
     * Receives the start results and publish events of the receiver services.
     */
    public interface ServiceStateCallback {
        void onAirplayResult(boolean isSuccess);

        void onAirplayServicePublished(String iface);

        void onPushServiceResult(boolean isSuccess);

        void onQimoResult(boolean isSuccess, int errcode, String msg);

        void onQimoServicePublished(String ip, String iface, int port);

        void onQimoSsdpHeaderMapUpdate(Map<String, String> map);

        void onServiceStopped();
    }

    private static PSServiceManager sInstance;

    private ServiceStateCallback mStateCallback;
    private PingbackCallback mPingbackCallback;
    private ServiceModule mQimoModule;
    private boolean mCloudCastInited;

    private PSServiceManager() {
        // Until the host gives its own, pingback events are dropped, so setAdState always has a
        // callback to call.
        setPingbackCallback(null);
    }

    public static synchronized PSServiceManager getInstance() {
        if (sInstance == null) {
            sInstance = new PSServiceManager();
        }
        return sInstance;
    }

    /**
     * The source of a pushed video for pingbacks: the host of its URI, "" when there is none.
     */
    public static String getVideoSource(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return "";
        }
        try {
            String host = Uri.parse(uri).getHost();
            return host == null ? "" : host;
        } catch (Exception e) {
            return "";
        }
    }

    public synchronized void setServiceStateCallback(ServiceStateCallback callback) {
        mStateCallback = callback;
    }

    /**
     * A null callback drops pingback events.
     */
    public synchronized void setPingbackCallback(PingbackCallback callback) {
        if (callback == null) {
            callback = new PingbackCallback() {
                @Override
                public void onPingbackEvent(Map<String, String> map) {
                }
            };
        }
        mPingbackCallback = callback;
        PSCallbackInfoManager.getInstance().setPingbackCallback(callback);
    }

    public synchronized PingbackCallback getPingbackCallback() {
        return mPingbackCallback;
    }

    /**
     * Starts the Qimo module when the config includes QIMO_SERVICE, and with it the push
     * connection that carries cloud cast signals. The results go to the state callback, Qimo's
     * with the config's error code. The cloud cast API is set up once, with the
     * config's device id and app version, so that callbacks reach cloud subscribers too.
     */
    public synchronized boolean start(Context context, PSMessageListener messageListener, PSConfigInfo configInfo) {
        if (context == null || messageListener == null || configInfo == null) {
            return false;
        }
        if (!mCloudCastInited) {
            CloudCastHttpApi.get().init(new CloudCastHttpRequester(), configInfo.deviceId, configInfo.appVersion);
            mCloudCastInited = true;
        }
        boolean ret = false;
        if (configInfo.includeService(PSConfigInfo.QIMO_SERVICE)) {
            if (mQimoModule == null) {
                mQimoModule = new QimoModule();
                mQimoModule.init(messageListener, configInfo);
            }
            ret = mQimoModule.start(context);
            LogUtils.i(TAG, "start qimo ret=", ret, " errcode=", configInfo.errcode);
            ServiceStateCallback callback = mStateCallback;
            if (callback != null) {
                callback.onQimoResult(ret, configInfo.errcode, configInfo.onResultMsg);
            }
            // the push connection brings the cloud cast signals of phones off this network
            boolean pushRet = QimoHandler.getInstance().startPushService(context, configInfo);
            LogUtils.i(TAG, "start push ret=", pushRet);
            if (callback != null) {
                callback.onPushServiceResult(pushRet);
            }
        }
        return ret;
    }

    public synchronized void stop() {
        if (mQimoModule != null) {
            mQimoModule.stop();
        }
        ServiceStateCallback callback = mStateCallback;
        if (callback != null) {
            callback.onServiceStopped();
        }
    }

    public void onQimoServicePublished(String ip, String iface, int port) {
        LogUtils.i(TAG, "onQimoServicePublished ip=", ip, " iface=", iface, " port=", port);
        ServiceStateCallback callback = mStateCallback;
        if (callback != null) {
            callback.onQimoServicePublished(ip, iface, port);
        }
    }

    public void onQimoSsdpHeaderMapUpdate(Map<String, String> map) {
        ServiceStateCallback callback = mStateCallback;
        if (callback != null) {
            callback.onQimoSsdpHeaderMapUpdate(map);
        }
    }

    public void onAirplayServicePublished(String iface) {
        LogUtils.i(TAG, "onAirplayServicePublished iface=", iface);
        ServiceStateCallback callback = mStateCallback;
        if (callback != null) {
            callback.onAirplayServicePublished(iface);
        }
    }
}
