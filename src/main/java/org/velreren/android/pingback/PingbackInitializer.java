/*
 * Builder that configures and creates the PingbackManager for one biz key. Setters only store
 * options, and initAndGet applies them in a fixed order. First comes one-time process-wide setup.
 * Global switches follow, applied only when the key is the default biz key. Next the manager is
 * obtained from PingbackInstanceRegistry and given the interceptors, sender and extra params.
 * Finally the global state is marked initialized so reporting can start.
 */
package org.velreren.android.pingback;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import receiver.ReceiverRegistrar;

import java.util.ArrayList;
import java.util.Map;

import log.Logger2;
import logger.Logger;
import logging.LogCore;
import monitor.AppLifecycleListener;
import monitor.NetworkMonitor;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import params.AppContextProvider;
import params.ParamDelegate;
import params.ParamDelegateExtension;
import params.ParamDelegates;
import params.ParamProvider;
import params.ParamProviderAdapter;
import pingback.NetworkInfoHolder;
import pingback.PingbackLogHolder;
import pingback.ProcessChecker;
import pipeline.PingbackInterceptor;
import app.probe3.ContextProbe;
import pingback2.PingbackSender;
import pingback2.PingbackSenderRegistry;
import settings.PingbackSettings;
import statistics.StatisticsManager;

/**
 * Initializer for {@link PingbackManager}.
 */
public final class PingbackInitializer {
    /**
     * Cleared under the class lock by the first initAndGet in the process. Only that call, for
     * whichever key, performs the lifecycle, receiver, app-context and network-monitor setup.
     */
    private static volatile boolean firstInit = true;

    private static final String TAG = "PingbackManager.PingbackSDK";
    
    private final Context context;
    private final String bizKey;
    private ParamDelegate paramDelegate;
    private ParamProvider delegate;

    private ArrayList<PingbackInterceptor> interceptors;
    private Map<String, String> extraParams = null;    //init param
    private PingbackSender config;
    private String userId = null;
    private String deviceId = null;

    private boolean logEnabled = false;
    private boolean statisticsEnabled = true;
    private boolean cloudControlEnabled = true;
    private boolean switchRequestEnabled = true;
    private boolean reportEnabled = true;
    /**
     * Network related callback implement for pingback, for example, responding network state
     */
    private ContextProbe networkProvider;
    private Logger2 errorHandler;
    private Logger logger;

    /**
     * Static and shared by every initializer, so the connectivity receiver is registered at most
     * once.
     */
    private static volatile PingbackNetworkChangeReceiver networkChangeReceiver;

    /**
     * Constructor
     * @param context       required context used in initialization
     * @param bizKey        required to initialize {@link PingbackManager}
     * @param delegate      provider of the pingback parameters
     */
    public PingbackInitializer(Context context, String bizKey, ParamProvider delegate) {
        // Keeps the application context. The Application check in initAndGet can then succeed even
        // when an Activity is passed.
        this.context = context.getApplicationContext();
        this.bizKey = bizKey;
        this.delegate = delegate;
        this.paramDelegate = null;
    }

    /**
     * The list is created on the first call. Interceptors are later added to the manager in this
     * order.
     */
    public PingbackInitializer addInterceptor(PingbackInterceptor interceptor) {
        if (interceptors == null) {
            interceptors = new ArrayList<>(5);
        }

        interceptors.add(interceptor);
        return this;
    }

    public void initialize() {
        initAndGet();
    }

    /**
     * The instance lock serializes calls on one builder. The class lock makes reading and clearing
     * firstInit atomic across builders.
     */
    public synchronized PingbackManager initAndGet() {
        boolean isFirstInit;
        synchronized (PingbackInitializer.class) {
            isFirstInit = firstInit;
            firstInit = false;
        }
        Log.d(TAG, "initAndGet " + bizKey);
        if (LogCore.isDebugEnabled()) {
            LogCore.debug(TAG, "initAndGet-stack:", Log.getStackTraceString(new Exception("initAndGet")));
        }
        // A key that is already registered only produces a warning, and initialization continues.
        if (PingbackInstanceRegistry.contains(bizKey)) {
            Log.w(TAG, "PingbackManager is already initialized.");
        }

        if (context == null) {
            throw new MissingNecessaryComponentException("Context");
        }
        // Lifecycle callbacks and the receiver are registered only from an Application in the main
        // process. AppContextProvider and NetworkMonitor are set up on the first call in any
        // process.
        if (isFirstInit) {
            if (context instanceof Application && ProcessChecker.isMainProcess(context)) {
                ((Application) context).registerActivityLifecycleCallbacks(new AppLifecycleListener());
                try {
                    if (networkChangeReceiver == null) {
                        networkChangeReceiver = new PingbackNetworkChangeReceiver();
                        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                        ReceiverRegistrar.register(context, networkChangeReceiver, filter);
                    }
                } catch (SecurityException | IllegalArgumentException e) {
                    if (LogCore.isDebugEnabled()) {
                        LogCore.error(TAG, e);
                        LogCore.warn(TAG, "mContext = " + context + "sNetworkChangeReceiver = " + networkChangeReceiver);
                    }
                }
            }
            AppContextProvider.setContext(context);
            NetworkMonitor.start(context);
        }
        // These settings are process-wide statics. Only the initializer whose key matches
        // PingbackGlobal's default biz key applies them, so other keys cannot override them.
        if (TextUtils.equals(PingbackGlobal.getDefaultBizKey(), bizKey)) {
            if(logger != null) {
                LogCore.setLogger(logger);
            }
            if (networkProvider != null) {
                NetworkInfoHolder.setProvider(networkProvider);
            }
            if (config != null) {
                PingbackSenderRegistry.setCustomSender(config);
            }
            PingbackSettings.setReportEnabled(reportEnabled);
            PingbackSettings.setLogEnabled(logEnabled);
            CloudControlManager.setEnabled(cloudControlEnabled);
            CloudControlManager.setRequestEnabled(switchRequestEnabled);
            LogCore.setEnabled(logEnabled);
            StatisticsManager.getInstance().setEnabled(statisticsEnabled);
            PingbackLogHolder.setLogSink(errorHandler);
        }

        // Without a provider, a default ParamDelegate is wrapped in an adapter. paramDelegate is
        // non-null only on this path, so the id block below can apply only then.
        if(delegate == null){
            if(paramDelegate == null){
                paramDelegate = ParamDelegates.createDefault();
            }
            delegate = new ParamProviderAdapter(paramDelegate);

        }
        // A null result from the registry fails with "Failed to initialize PingbackManager, BizKey
        // is Missing".
        manager = PingbackInstanceRegistry.getOrCreate(bizKey, context, delegate, config);
        if (manager == null) {
            throw new MissingNecessaryComponentException("BizKey");
        }

        if (!(interceptors == null || interceptors.isEmpty())) {
            for (int i = 0; i < interceptors.size(); i++) {
                manager.addInterceptor(interceptors.get(i));
            }
        }

        if (config != null) {
            manager.setConfig(config);
        }

        if (extraParams != null) {
            manager.addParams(extraParams);
        }
        if (paramDelegate instanceof ParamDelegateExtension) {
            if (!TextUtils.isEmpty(this.userId)) {
                ((ParamDelegateExtension) paramDelegate).setUserId(this.userId);
            }
            if (!TextUtils.isEmpty(this.deviceId)) {
                ((ParamDelegateExtension) paramDelegate).setDeviceId(this.deviceId);
            }
        }
        // Runs last, so reporting is enabled only after the manager is fully configured.
        PingbackGlobal.markInitialized();//标记pingback初始化完成，可以进行上报
        return manager;
    }

    private PingbackManager manager;

    public PingbackInitializer setErrorHandler(Logger2 errorHandler) {
        this.errorHandler = errorHandler;
        return this;
    }


    /**
     * Copied into CloudControlManager.setEnabled, but only when this key is the default biz key.
     */
    public PingbackInitializer setCloudControlEnabled(boolean enabled) {
        cloudControlEnabled = enabled;
        return this;
    }

    /**
     * Copied into CloudControlManager.setRequestEnabled under the same default-key condition. When
     * false, requestSwitch returns immediately.
     */
    public PingbackInitializer setSwitchRequestEnabled(boolean enabled) {
        switchRequestEnabled = enabled;
        return this;
    }


    public PingbackInitializer setLogEnabled(boolean log) {
        this.logEnabled = log;
        return this;
    }

    public PingbackInitializer setLogger(Logger logger) {
        this.logger = logger;
        return this;
    }

    public PingbackInitializer setStatisticsEnabled(boolean statisticsEnabled) {
        this.statisticsEnabled = statisticsEnabled;
        return this;
    }

    public PingbackInitializer setNetworkProvider(ContextProbe networkProvider) {
        this.networkProvider = networkProvider;
        return this;
    }

    public PingbackInitializer setReportEnabled(boolean enabled) {
        this.reportEnabled = enabled;
        return this;
    }


    /**
     * Exception for a {@link PingbackManager} that is already initialized.
     */
    static class AlreadyInitializedException extends PingbackRuntimeException {
        private static final String MSG = "PingbackManager is already initialized.";

        public AlreadyInitializedException() {
            super(MSG);
        }
    }

    /**
     * This exception occurs when the required component of {@link PingbackInitializer} is missing.
     */
    static class MissingNecessaryComponentException extends PingbackRuntimeException {
        /**
         * Filled with the component name, for example "Failed to initialize PingbackManager,
         * Context is Missing".
         */
        private static final String MSG_FORMAT = "Failed to initialize PingbackManager, %s is Missing";

        public MissingNecessaryComponentException(String component) {
            super(String.format(MSG_FORMAT, component));
        }
    }
}
