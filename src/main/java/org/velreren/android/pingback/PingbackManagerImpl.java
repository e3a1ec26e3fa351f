/*
 * Keeps one business key's manager state and moves each pingback through it. Sending runs
 * interceptors, then parameters, then the network check, then scheduling, all on the caller's
 * thread; only the final transmit runs on a job thread. The interceptor list is guarded by the
 * manager's monitor, while the offline queue has its own lock. Parameters set through addParams,
 * putParam or setUserId go into one shared store, which every later send copies from.
 */
package org.velreren.android.pingback;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velreren.basecore.jobquequ.JobManagerUtils;

import monitor.NetworkMonitor;
import params.ParamDelegate;
import params.ParamProvider;
import params.PingbackContext;
import pingback2.PingbackParams;
import pingback2.PingbackSender;
import pipeline.PingbackInterceptor;
import settings.PingbackSettings;

/**
 * The pingback manager of one business key. A pingback sent through it passes the interceptors in
 * the order they were added (any of them may drop it), gets the manager's parameters and the
 * common ones from the host's ParamProvider (unless it turned default parameters off) and goes
 * out on a worker thread, after its delay: through the manager's sender when one is set, else as
 * its own HTTP request. Guaranteed pingbacks sent while there is no network wait and go out when
 * the network is back (PingbackNetworkChangeReceiver). Nothing is sent while reporting is off
 * (PingbackSettings).
 */
class PingbackManagerImpl implements PingbackManager {

    private final String bizKey;
    private final ParamProvider paramProvider;
    /** The key's state: context, parameter source, sender, interceptors, parameters. */
    private final PingbackEnv env;
    private final PingbackParams.ParamStore environment;
    /**
     * Guaranteed pingbacks held while offline. They have already passed the interceptors and
     * received their parameters, so onNetworkAvailable only delivers them.
     */
    private final List<Pingback> waitingForNetwork = new ArrayList<>();
    private volatile PingbackFactory<Pingback> factory;
    private volatile boolean started;

    PingbackManagerImpl(String bizKey, Context context, ParamProvider paramProvider,
                        PingbackSender sender) {
        this.bizKey = bizKey;
        this.paramProvider = paramProvider;
        // The application context is kept rather than the caller's, because PingbackGlobal holds
        // this manager in a static map; a null context stays null.
        this.env = new PingbackEnv(context != null ? context.getApplicationContext() : null,
                bizKey, paramProvider);
        this.env.setConfig(sender);
        // Comes from env, so addParams, putParam and setUserId all write to the same store that
        // send applies to each pingback.
        this.environment = env.getEnvConfig();
    }

    String getBizKey() {
        return bizKey;
    }

    @Override
    public void setFactory(PingbackFactory<Pingback> factory) {
        this.factory = factory;
    }

    PingbackFactory<Pingback> getFactory() {
        return factory;
    }

    @Override
    public synchronized void addInterceptor(PingbackInterceptor interceptor) {
        env.addInterceptor(interceptor);
    }

    @Override
    public void addParams(Map<String, String> params) {
        environment.putAll(params);
    }

    @Override
    public void send(final Pingback pingback) {
        if (pingback == null || !PingbackSettings.isReportEnabled()) {
            return;
        }
        List<PingbackInterceptor> interceptors;
        // The list is copied under the same lock addInterceptor takes, so an interceptor added
        // during a send does not change the list being iterated.
        synchronized (this) {
            interceptors = new ArrayList<>(env.getInterceptors());
        }
        for (PingbackInterceptor interceptor : interceptors) {
            // A false result drops the pingback outright: later interceptors never see it and it
            // is neither queued nor sent.
            if (!interceptor.intercept(pingback)) {
                return;
            }
        }
        if (pingback.isAddDefaultParams()) {
            environment.applyTo(pingback);
            // Runs after the store is applied and only fills keys still missing, so a value the
            // pingback already carries wins over the provider's.
            addCommonParams(pingback);
        }
        // Only guaranteed pingbacks wait for the network; others are scheduled even offline and
        // depend on transmit's retry count.
        if (pingback.isGuarantee() && !NetworkMonitor.isConnected()) {
            synchronized (waitingForNetwork) {
                waitingForNetwork.add(pingback);
            }
            return;
        }
        deliver(pingback);
    }

    private void deliver(final Pingback pingback) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The sender is read when the task runs, not when it was posted, so a setConfig
                // call during a pingback's delay changes which sender handles it.
                PingbackSender current = env.getConfig();
                if (current != null) {
                    current.send(pingback);
                } else if (!TextUtils.isEmpty(pingback.getUrl())) {
                    pingback.transmit();
                }
            }
        };
        // The delay counts from delivery, so a guaranteed pingback with a 5000 ms delay that
        // waited offline goes out 5000 ms after the network returns.
        if (pingback.getDelayTimeMillis() > 0) {
            JobManagerUtils.postDelay(task, pingback.getDelayTimeMillis(), "Pingback-" + bizKey);
        } else {
            JobManagerUtils.postRunnable(task, "Pingback-" + bizKey);
        }
    }

    /**
     * Sends the guaranteed pingbacks that waited for the network.
     */
    void onNetworkAvailable() {
        List<Pingback> waiting;
        synchronized (waitingForNetwork) {
            if (waitingForNetwork.isEmpty()) {
                return;
            }
            // Copying and clearing inside the lock means a pingback queued during delivery is kept
            // for the next call instead of being lost or sent twice.
            waiting = new ArrayList<>(waitingForNetwork);
            waitingForNetwork.clear();
        }
        for (Pingback pingback : waiting) {
            deliver(pingback);
        }
    }

    private void addCommonParams(Pingback pingback) {
        ParamProvider provider = paramProvider;
        if (provider == null) {
            return;
        }
        // With an empty default, a null or empty provider value still adds the key: a null getP1
        // result gives "p1" = "".
        pingback.addParamIfNotContains("p1", provider.getP1(), "");
        pingback.addParamIfNotContains("u", provider.getU(), "");
        pingback.addParamIfNotContains("pu", provider.getPu(), "");
        pingback.addParamIfNotContains("v", provider.getVersion(), "");
        pingback.addParamIfNotContains("qyid", provider.getQyid(), "");
        pingback.addParamIfNotContains("mkey", provider.getMkey(), "");
        pingback.addParamIfNotContains("dfp", provider.getDfp(), "");
    }

    @Override
    public void start() {
        started = true;
    }

    boolean isStarted() {
        return started;
    }

    @Override
    @Deprecated
    public void setConfig(PingbackSender config) {
        env.setConfig(config);
    }

    @Override
    @Deprecated
    public PingbackSender getConfig() {
        return env.getConfig();
    }

    @Override
    public PingbackParams.ParamStore getEnvironment() {
        return environment;
    }

    @Override
    public void putParam(String key, String value) {
        environment.put(key, value);
    }

    @Override
    public PingbackContext getPingbackContext() {
        return env.getPingbackContext();
    }

    @Override
    @Deprecated
    public ParamDelegate getParamDelegate() {
        return env.getParamDelegate();
    }

    @Override
    public void setUserId(String userId) {
        // A null or empty id removes "pu" from the store, so later pingbacks take no "pu" from it.
        if (TextUtils.isEmpty(userId)) {
            environment.remove("pu");
        } else {
            environment.put("pu", userId);
        }
    }

    Context getContext() {
        return env.getContext();
    }
}
