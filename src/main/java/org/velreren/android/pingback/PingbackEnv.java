/*
 * Holds the environment of one pingback instance: its context, biz key, parameter context,
 * interceptor list, parameter store and optional sender. The constructor logs a null context or
 * null parameter context but still builds the object. With a null parameter context, settings
 * stays null. Builder-style methods return this for chaining. getParamDelegate builds its delegate
 * on first use and caches it.
 */
package org.velreren.android.pingback;

import android.content.Context;

import java.util.ArrayList;

import logging.LogCore;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import params.ParamDelegate;
import params.ParamDelegateWrapper;
import params.ParamProviderAdapter;
import params.PingbackContext;
import pingback.PingbackLog;
import pipeline.PingbackDispatcher;
import pipeline.PingbackInterceptor;
import pingback2.PingbackParams;
import pingback2.PingbackSender;
import settings.PingbackSettings;

class PingbackEnv {
    private static final String TAG = "PingbackManager.PingbackEnv";
    private final Context context;
    private final String bizKey;
    private final PingbackContext pingbackContext;
    private ParamDelegate paramDelegate;

    private PingbackSender config;
    private PingbackSettings settings;
    private ArrayList<PingbackInterceptor> interceptors;
    private final PingbackParams.ParamStore envConfig;

    PingbackEnv(Context context, String bizKey, PingbackContext pingbackContext) {
        this.context = context;
        this.pingbackContext = pingbackContext;

        this.bizKey = bizKey;

        // A null context is reported to both PingbackLog and LogCore, and construction continues.
        if (context == null) {
            String msg = "NULL context detected!";
            PingbackLog.logException(TAG, new PingbackRuntimeException(msg));
            LogCore.error(TAG, new PingbackRuntimeException(msg));
        }

        // Without a parameter context no PingbackSettings is created, so getSettings returns null.
        if (pingbackContext == null) {
            String msg = "NULL ParameterDelegate detected!";
            PingbackLog.logException(TAG, new PingbackRuntimeException(msg));
            LogCore.error(TAG, new PingbackRuntimeException("NULL pingbackContext detected!"));
        } else {
            settings = new PingbackSettings(pingbackContext);
        }
        // Created here so addInterceptor and getInterceptors never meet a null list.
        interceptors = new ArrayList<>(5);
        this.envConfig = new PingbackParams.ParamStore();

    }

    /**
     * Null interceptors are ignored. The others are kept in insertion order.
     */
    PingbackEnv addInterceptor(PingbackInterceptor interceptor) {
        if (interceptor != null) {
            this.interceptors.add(interceptor);
        }
        return this;
    }

    public String getBizKey() {
        return this.bizKey;
    }

    public Context getContext() {
        return this.context;
    }

    public PingbackParams.ParamStore getEnvConfig() {
        return this.envConfig;
    }

    ArrayList<PingbackInterceptor> getInterceptors() {
        return this.interceptors;
    }

    public PingbackDispatcher getDispatcher() {
        return null;
    }

    @Deprecated
    public PingbackSender getConfig() {
        return this.config;
    }

    public PingbackContext getPingbackContext() {
        return pingbackContext;
    }

    /**
     * Reuses the delegate held by a ParamProviderAdapter. Any other context is wrapped in a
     * ParamDelegateWrapper. The result is cached, so later calls return the same object.
     */
    @Deprecated
    public ParamDelegate getParamDelegate() {
        if(paramDelegate == null){
            paramDelegate = pingbackContext instanceof ParamProviderAdapter ?
                    ((ParamProviderAdapter) pingbackContext).getParamDelegate() : new ParamDelegateWrapper(pingbackContext);
        }
        return paramDelegate;
    }

    public PingbackSettings getSettings() {
        return this.settings;
    }

    public PingbackEnv setConfig(PingbackSender config) {
        this.config = config;
        return this;
    }
}
