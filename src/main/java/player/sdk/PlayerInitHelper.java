package player.sdk;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.adapter.CommonParameterHelper;

import app.log4.PlayerLog;

import org.teldetix.video.statistics.PingbackController;
import org.velreren.android.pingback.PingbackGlobal;

public class PlayerInitHelper {

    /**
     * Any exception is logged and swallowed, and a default pingback adapter is installed so a
     * controller instance still exists.
     */
    public static void init(Context context) {
        try {
            CommonParameterHelper.initPingbackManager();
            PingbackGlobal.startPingback();

        } catch (Exception e) {
            PlayerLog.debug("qiyippsplay", e.getMessage());
            // The default adapter is package-private; clearing the instance makes getInstance build
            // a fresh default one.
            PingbackController.setInstance(null);
            PingbackController.getInstance();
        }
    }
}
