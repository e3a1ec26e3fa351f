package org.velreren.android.pingback;

import java.util.Map;

import params.ParamDelegate;
import params.PingbackContext;
import pipeline.PingbackInterceptor;
import pingback2.PingbackParams;
import pingback2.PingbackSender;

/**
 * The interface defines functionalities of pingback-sdk
 */
public interface PingbackManager {

    /**
     * Sets the factory used to create Pingback instances for this manager.
     */
    void setFactory(PingbackFactory<Pingback> factory);

    /**
     * Add interceptor for Pingback
     * @param interceptor the interceptor to add
     */
    void addInterceptor(PingbackInterceptor interceptor) ;

    /**
     * add extra params which will be put in pingback when send
     * @param params extra params
     */
    void addParams(Map<String, String> params);

    /**
     * Send a {@link Pingback} to network
     * @param pingback the pingback to send
     */
    void send(Pingback pingback);

    /**
     * Start sync logs
     */
    void start();

    /**
     * Set the sender which is responsible for forwarding pingbacks to server
     * @param config the sender
     */
    @Deprecated
    void setConfig(PingbackSender config);

    /**
     * Obtain the sender of current pingback-sdk instance
     * @return The sender of current pingback-sdk instance
     */
    @Deprecated
    PingbackSender getConfig();

    /**
     * The sender of this instance; the same as getConfig.
     */
    default PingbackSender getPingbackSender() {
        return getConfig();
    }

    /**
     * Obtain Environment Delegation of current pingback-sdk instance
     * @return EnvConfig
     */
    PingbackParams.ParamStore getEnvironment();

    /**
     * Adds a single parameter to those attached when sending.
     */
    void putParam(String key, String value);

    /**
     * Supplies the platform id, qyid, app key and version used by the cloud switch request.
     */
    PingbackContext getPingbackContext();

    @Deprecated
    ParamDelegate getParamDelegate();

    /**
     * Sets the user id reported by this instance.
     */
    void setUserId(String userId);
}
