/*
 * Tracks whether the user accepted the licence: the preference "USER_HAS_CONFIRMED_LICENCE" holds
 * 1 once accepted, and a static flag caches it. registerPermissionCallbacks reports acceptance
 * through AppStateUtils, and it counts as accepted whenever priority is not 0.
 * confirmLicenceAndStart records acceptance and then runs the start work that waits for it:
 * pingback parameters, OAID, IQID and the launch pingback.
 */
package app.compat;

import android.content.Context;

import java.util.Collections;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.util.oaid.OaidUtils;
import org.velreren.video.v2.net.IqidNetworkProcessor;

import appstate.AppStateCallback;
import appstate.AppStateUtils;
import app.config3.AppConfig2;
import app.launch.AppLaunchPingback2;
import app.pingback.PB2Initializer;
import app.pingback.PingbackUtils;

public class LicenceHelper {
    public static String licenceConfirmedKey = "USER_HAS_CONFIRMED_LICENCE";
    /**
     * Only ever goes from false to true here, so once it is true the preference is not read again.
     */
    private static boolean licenceConfirmed;

    /**
     * While the cache is false, each call reads the preference again; absent (-1), 0 or any value
     * other than 1 gives false.
     */
    public static boolean isLicenceConfirmed() {
        if (!licenceConfirmed) {
            int confirmed = SharedPreferencesFactory.get(QyContext.getAppContext(), licenceConfirmedKey, -1);
            licenceConfirmed = confirmed == 1;
        }
        return licenceConfirmed;
    }

    public static void registerPermissionCallbacks() {
        AppStateUtils.setCallback(new AppStateCallback() {
            @Override
            public boolean isLicenceAccepted() {
                // Any priority other than 0 counts as accepted without checking the stored
                // confirmation.
                return AppConfig2.getProductId.getPriority() != 0 || isLicenceConfirmed();
            }

            @Override
            public boolean isMainProcess(Context context) {
                return QyContext.isMainProcess(context);
            }

            @Override
            public long getLastTime(int hashcode) {
                return AppStateUtils.getLastTime(hashcode);
            }

            @Override
            public Context getContext() {
                return QyContext.getAppContext();
            }
        });
    }

    /**
     * confirmLicence sets the cached flag to true, so the start work below runs straight after it.
     */
    public static void confirmLicenceAndStart() {
        confirmLicence();
        if (isLicenceConfirmed()) {
            // Reset before sending the default launch pingback below.
            AppLaunchPingback2.lastLaunchTime = 0;
            // the device id is the real one from now on: the pingbacks' unico follows u and qyid
            PB2Initializer.addParams(Collections.singletonMap("unico", PingbackUtils.getQiyiIdFromAppContext()));
            // and it may be read: the OAID service, the OAID SDK's certificate and the IQID
            Context context = QyContext.getAppContext();
            OaidUtils.bindService(context);
            IqidNetworkProcessor.getInstance().fetchOaidCert(context);
            IqidNetworkProcessor.getInstance().fetchIqid(context, true);
            AppLaunchPingback2.sendDefault(0, "",
                    QyContext.getAppContext(), true);
        }
    }

    /**
     * Writes the preference before setting the cache, so a later process that reads the preference
     * also sees the licence as confirmed.
     */
    public static void confirmLicence() {
        SharedPreferencesFactory.set(QyContext.getAppContext(), licenceConfirmedKey, 1);
        licenceConfirmed = true;
        // the start-up done behind the licence (launch and usage pingbacks) may run from now on
        AppConfig2.getProductId.setRealInit(true);
    }
    
}
