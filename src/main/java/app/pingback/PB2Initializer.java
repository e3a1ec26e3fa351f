/*
 * Sets up the pingback library once at startup. init keeps optional COOP_VIN, APP_POS and CAR_TYPE
 * values from configs in static fields. It then routes the act paths to one RouteHandler and
 * builds a PingbackInitializer with SpeakerDeviceInfo, a network probe, PingbackInterceptor and an
 * error logger that forwards to SimpleExceptionReporter. After starting pingback it adds global
 * parameters through applyDefaultParams, where priority 1 prefers the configured car values.
 * addParams lets callers add further global parameters.
 */
package app.pingback;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.velreren.baselib.net.NetWorkTypeUtils;

import java.util.Iterator;
import java.util.Map;

import app.config3.AppConfig2;
import app.fusion.FusionCarInfo;
import app.probe3.ContextProbe;
import app.logging.Logger2;
import org.velreren.android.bizexception.SimpleExceptionReporter;
import performance.PBPerformanceSwitch;
import route.RouteErrorHandler;
import route.RouteHandler;
import settings.PingbackSettings;
import org.velreren.android.pingback.PingbackInitializer;
import org.velreren.android.pingback.PingbackGlobal;
import org.velreren.android.pingback.PingbackRouter;
import org.velreren.context.QyContext;

public class PB2Initializer {
    /**
     * Each of these is written only by init and stays null when its key is absent; a key mapped to
     * null becomes the string "null" through String.valueOf.
     */
    private static String coopVin;
    private static String appPosition;
    private static String carType;

    /**
     * Priority 1 adds sdk_mode, vin and rvin and prefers the init values; any other priority
     * always takes car_type and app_position from FusionCarInfo.
     */
    private static void applyDefaultParams(Context context) {
        if (AppConfig2.INSTANCE.getPriority() == 1) {
            PingbackGlobal.addGlobalParam("sdk_mode", "is_new_sdk");
            // With coopVin "V1" and id "abc", vin is "V1_abc" and rvin is "V1"; both are left out
            // when no COOP_VIN was given.
            if (!TextUtils.isEmpty(coopVin)) {
                PingbackGlobal.addGlobalParam("vin", coopVin + "_" + QyContext.getQiyiId(context));
                PingbackGlobal.addGlobalParam("rvin", coopVin);
            }
            // Falls back to FusionCarInfo whenever CAR_TYPE was absent or empty; app_position on
            // the next line works the same way.
            PingbackGlobal.addGlobalParam("car_type", !TextUtils.isEmpty(carType) ? carType : FusionCarInfo.INSTANCE.getCarType());
            PingbackGlobal.addGlobalParam("app_position", !TextUtils.isEmpty(appPosition) ? appPosition : FusionCarInfo.INSTANCE.getAppPosition());

        }
        // These three fixed "0" values are added for every priority.
        PingbackGlobal.addGlobalParam("language", "0");
        PingbackGlobal.addGlobalParam("iscache", "0");
        PingbackGlobal.addGlobalParam("r_switch", "0");
        FusionCarInfo carConfigManager = FusionCarInfo.INSTANCE;
        if (AppConfig2.INSTANCE.getPriority() != 1) {
            PingbackGlobal.addGlobalParam("car_type", carConfigManager.getCarType());
            PingbackGlobal.addGlobalParam("app_position", carConfigManager.getAppPosition());
        }
        // re is the "x" resolution from ScreenUtils2, unico is the app-context id, and term is the
        // dark-mode string with both flags "0".
        PingbackGlobal.addGlobalParam("re", PingbackUtils.getSharedValueX(QyContext.getAppContext()));
        PingbackGlobal.addGlobalParam("unico", PingbackUtils.getQiyiIdFromAppContext());
        PingbackGlobal.addGlobalParam("term", PingbackUtils.getDarkModeParams());
    }

    /**
     * Copies each entry into the global parameters in the map's iteration order.
     */
    public static void addParams(Map<String, String> params) {
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            PingbackGlobal.addGlobalParam(entry.getKey(), entry.getValue());
        }
    }

    public static void init(Context context, Map<String, Object> configs) {
        // A null or empty config only logs an error; init still runs, and the static values from
        // any earlier call are kept.
        if (configs == null || configs.size() <= 0) {
            Log.e("SpeakerPB2Initializer", "缺少vin字段");
        } else {
            if (configs.containsKey("COOP_VIN")) {
                coopVin = String.valueOf(configs.get("COOP_VIN"));
            }
            if (configs.containsKey("APP_POS")) {
                appPosition = String.valueOf(configs.get("APP_POS"));
            }
            if (configs.containsKey("CAR_TYPE")) {
                carType = String.valueOf(configs.get("CAR_TYPE"));
            }
        }

        // Errors from the library are reported under module "analytics" at level 2, sampled
        // samplingBase out of 100.
        log.Logger2 logger2 = new log.Logger2() {
            @Override
            public void log(String tag,String desc,Throwable throwable,boolean hasExtraInfo,int samplingBase) {
                SimpleExceptionReporter.create()
                        .setModule("analytics")
                        .setLevel(2)
                        .setTag(tag)
                        .setProportion(samplingBase, 100)
                        .setDesc(desc)
                        .setThrowable(throwable, hasExtraInfo)
                        .report();
            }
        };
        // One RouteHandler serves as the default and as the handler for both registered act paths.
        RouteHandler actUrlRecorder = new RouteHandler();

        PingbackRouter router = PingbackRouter.getInstance();
        router.setBaseUrl("https://stats.example/v5/alt/act");
        router.setDefaultHandler(actUrlRecorder);
        router.setErrorHandler(new RouteErrorHandler());
        router.register("/v5/alt/act", actUrlRecorder);
        router.register("/v5/mbd/act", actUrlRecorder);
        // The package name is used both to build the initializer and as the default biz key set
        // below.
        String packageName = QyContext.getAppContext().getPackageName();
        // Statistics and cloud control are off, and library logging follows the debug flag of
        // Logger2.
        new PingbackInitializer(context, packageName, new SpeakerDeviceInfo())
                .setLogger(new PBPerformanceSwitch())
                .setNetworkProvider(new NetworkStateProvider())
                .setLogEnabled(Logger2.isDebug())
                .setStatisticsEnabled(false)
                .setCloudControlEnabled(false)
                .setErrorHandler(logger2)
                .addInterceptor(new PingbackInterceptor())
                .initialize();
        // Pingback is switched on in this order: the settings switch is set off, pending init is
        // cleared, the biz key is set and pingback is started; the global defaults are added only
        // afterwards.
        PingbackSettings.getInstance().setSwitch(false);
        PingbackGlobal.setPendingInit(false);
        PingbackGlobal.setDefaultBizKey(packageName);
        PingbackGlobal.startPingback();
        applyDefaultParams(context);
    }

    /**
     * Adapts NetWorkTypeUtils to the ContextProbe interface for the pingback library.
     */
    private static class NetworkStateProvider implements ContextProbe {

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
