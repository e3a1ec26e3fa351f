/*
 * Lazily creates one shared manager that builds a connector from a key, sets several values on it
 * and then starts it. init may be called more than once. The connector is built only when none
 * exists yet, but every call with a working connector sets the values again and calls
 * initNetDoctor again.
 */
package org.velreren.android.coreplayer.bigcore;

import android.content.Context;

import com.solletor.SolleTorConnector;
import com.velreren.baselib.utils.device.DeviceUtil;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.context.QyContext;

import app.download.bridge.AppInstallChecker;
import app.log4.PlayerLog;
import passport.PlayerUtils;

public class NetDoctorManager {
    /**
     * volatile is needed so the double-checked creation in getInstance publishes a fully built
     * object to other threads.
     */
    private static volatile NetDoctorManager mInstance = null;
    private SolleTorConnector mNetConnector;
    private boolean mNetDoctorInitialed = false;

    public static NetDoctorManager getInstance() {
        if (mInstance == null) {
            synchronized (NetDoctorManager.class) {
                if (mInstance == null) {
                    mInstance = new NetDoctorManager();
                }
            }
        }
        return mInstance;
    }

    private NetDoctorManager() {
    }

    public void init(String solleTorKey, Context context) {
        PlayerLog.verbose("NetDoctorManager", "initNetDoctor method : ");
        if (this.mNetConnector == null) {
            try {
                // If the constructor throws, mNetConnector stays null, so the next init call tries
                // again to create it.
                this.mNetConnector = new SolleTorConnector(solleTorKey);
                this.mNetDoctorInitialed = true;
                PlayerLog.verbose("NetDoctorManager", "initNetDoctor method : success");
            } catch (Exception e) {
                this.mNetDoctorInitialed = false;
                PlayerLog.verbose("NetDoctorManager", "initNetDoctor method : fail");
            }
        }
        // Logged-out users pass an empty user id rather than null.
        String ppuid = "";
        if (PlayerUtils.isLogin()) {
            ppuid = PlayerUtils.getUserId();
        }
        // Without a working connector, the setup below is skipped and no error reaches the caller.
        if (this.mNetDoctorInitialed) {
            // Keys are literal integers; the values are two ids from the context helpers, the user
            // id, install info and device info, set before initNetDoctor starts the connector.
            this.mNetConnector.setNetDoctor(0, QyContext.getQiyiId(context));
            this.mNetConnector.setNetDoctor(1, QyContext.getQiyiIdV2(context));
            this.mNetConnector.setNetDoctor(65539, 4);
            this.mNetConnector.setNetDoctor(2, ppuid);
            this.mNetConnector.setNetDoctor(6, AppInstallChecker.getInstallInfo(context));
            this.mNetConnector.setNetDoctor(8, DeviceUtil.getDeviceInfo());
            this.mNetConnector.initNetDoctor(PlayerGlobalStatus.playerGlobalContext);
        }
    }
}
