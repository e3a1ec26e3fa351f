/*
 * Initializes the "base" pingback instance. Each overload fills one default and calls the next: a
 * null provider, the debug flag from Logger2, DefaultLogger, then no extra interceptor. initFull
 * registers the routes on the PingbackRouter singleton and builds a PingbackInitializer with fixed
 * switches. On success it makes "base" the default biz key and clears the pending-init flag.
 */
package org.velreren.android.pingback;

import android.content.Context;

import com.velreren.baselib.net.NetWorkTypeUtils;

import pingback.baseline.BaselineInterceptor;
import basic.DefaultLogger;
import log.Logger2;
import logger.Logger;
import org.velreren.android.bizexception.SimpleExceptionReporter;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import params.DefaultParamProvider;
import params.ParamProvider;
import pipeline.PingbackInterceptor;
import app.probe3.ContextProbe;
import route.RouteErrorHandler;
import route.RouteHandler;

public class PingbackBootstrap {
    /**
     * @deprecated Use {@link PingbackBootstrap#init(Context, ParamProvider)}
     */
    @Deprecated
    public static void initSimple(Context context) {
        init(context, null);
    }

    public static void init(Context context, ParamProvider delegate) {
        initWithFlag(context, delegate, app.logging.Logger2.isDebug());
    }

    public static void initWithFlag(Context context, ParamProvider delegate, boolean logEnabled) {
        initWithHandler(context, delegate, logEnabled,
                new DefaultLogger());
    }

    public static void initWithHandler(Context context, ParamProvider delegate, boolean logEnabled, Logger errorHandler) {
        initFull(context, delegate, logEnabled, errorHandler, null);
    }
    public static void initFull(Context context, ParamProvider delegate, boolean logEnabled, Logger errorHandler, PingbackInterceptor interceptor) {
        // Forwards each SDK error log to SimpleExceptionReporter under module "analytics" at level
        // 2. It passes the log's priority and 100 to setProportion, and the forceLog flag together
        // with the throwable.
        Logger2 logSink = new Logger2() {

            @Override
            public void log(String tag, String msg, Throwable error, boolean forceLog, int priority) {
                SimpleExceptionReporter.create()
                        .setModule("analytics")
                        .setLevel(2)
                        .setTag(tag)
                        .setProportion(priority, 100)
                        .setDesc(msg)
                        .setThrowable(error, forceLog)
                        .report();
            }
        };

        // One handler serves as the default and for both registered paths.
        RouteHandler handler = new RouteHandler();
        PingbackRouter router = PingbackRouter.getInstance();
        router.setBaseUrl("http://msg.example/v5/alt/act");
        router.setDefaultHandler(handler);
        router.setErrorHandler(new RouteErrorHandler());
        router.register("/v5/alt/act", handler);
        router.register("/v5/mbd/act", handler);

        // A null provider is replaced here, so the initializer always receives a provider.
        if (delegate == null) {
            delegate = new DefaultParamProvider();
        }
        // Cloud control is on but the remote switch request is off, so CloudControlManager works
        // only from its cached file and from responses passed to applyResponse.
        try {
            PingbackInitializer initializer = new PingbackInitializer(context, "base", delegate)
                    .setLogger(errorHandler)
                    .setNetworkProvider(new NetworkInfoProvider())
                    .setLogEnabled(logEnabled)
                    .addInterceptor(new BaselineInterceptor())
                    .setErrorHandler(logSink)
                    .setReportEnabled(true)
                    .setCloudControlEnabled(true)
                    .setSwitchRequestEnabled(false)
                    .setStatisticsEnabled(true);
            if(interceptor!= null) {
                initializer.addInterceptor(interceptor);
            }
            initializer.initialize();
            // Runs only after initialize() returns without throwing.
            PingbackGlobal.setDefaultBizKey("base");
            PingbackGlobal.setPendingInit(false);
        } catch (PingbackRuntimeException e) {
            if (errorHandler != null) {
                errorHandler.error("EE.PingbackManager", e);
            }
        }
    }
    /**
     * Answers network availability and type queries through NetWorkTypeUtils.
     */
    private static class NetworkInfoProvider implements ContextProbe {
        @Override
        public boolean isAvailable(Context context) {
            return NetWorkTypeUtils.isNetAvailable(context);
        }

        @Override
        public String getName(Context context) {
            return NetWorkTypeUtils.getNetWorkType(context);
        }
    }
}
