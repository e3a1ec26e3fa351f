/*
 * Sets up and runs the Qimo service module. init stores the config and chooses the advertised UPnP
 * device type. It then wraps the shared PSMessageListener in DLNA, QPlay and Qimo listeners and
 * registers them with their singleton adapters before initialising QimoHandler. start and stop
 * drive QimoHandler, and start reads mConfigInfo, which init assigns.
 */
package com.landerel.gala;

import android.content.Context;

import com.norlelor.android.dlna.sdk.mediarenderer.MediaRenderer;
import org.velreren.video.module.utils.LogUtils;
import com.landerel.dlna.DLNAListenerHandler;
import com.landerel.gala.qimo.QimoHandler;
import com.landerel.gala.qimo.impl.QPlayController;
import com.landerel.gala.qimo.impl.QimoConnectionListener;
import com.landerel.gala.qimo.impl.QimoLongMessageListener;
import com.landerel.gala.qimo.impl.QimoQuickMessageListener;
import com.landerel.gala.qimo.impl.StandardDLNAController;
import com.landerel.qimo.LongMessageAdapter;
import com.landerel.qimo.QimoConnectionAdapter;
import com.landerel.qimo.QuickMessageAdapter;
import com.landerel.qimo.SimpleQimoReceiver;

public class QimoModule extends ServiceModule {
    private static final String TAG = "QimoModule";

    @Override
    public void init(PSMessageListener messageListener, PSConfigInfo configInfo) {
        mConfigInfo = configInfo;
        // The standard MediaRenderer type is advertised only when DLNA_SERVICE is in
        // targetService, which the default 7 includes.
        MediaRenderer.DEVICE_TYPE
                = mConfigInfo.includeService(PSConfigInfo.DLNA_SERVICE) ?
                "urn:schemas-upnp-org:device:MediaRenderer:1" : "urn:schemas-upnp-org:device:IQIYIBOX:1";

        StandardDLNAController dlnaController = new StandardDLNAController(messageListener);
        DLNAListenerHandler.getInstance().setDLNAController(dlnaController);

        QPlayController playController = new QPlayController(messageListener);
        DLNAListenerHandler.getInstance().setQPlayController(playController);

        QimoLongMessageListener qimoLongMessageListener = new QimoLongMessageListener(messageListener);
        QimoQuickMessageListener qimoQuickMessageListener = new QimoQuickMessageListener(messageListener);
        QimoConnectionListener qimoConnectionListener = new QimoConnectionListener(messageListener);
        LongMessageAdapter.getInstance().setQimoListener(qimoLongMessageListener);
        QuickMessageAdapter.getInstance().setQimoQuickListener(qimoQuickMessageListener);
        QimoConnectionAdapter.getInstance().setQimoConnectionListener(qimoConnectionListener);
        QimoHandler.getInstance().setQimoReceiver(SimpleQimoReceiver.getInstance());
        // Passes deviceId, an empty second argument, the config's gala version and device (2 and 3
        // unless changed), and appVersion.
        QimoHandler.getInstance().onInit(configInfo.deviceId, "", configInfo.mGalaVersion, configInfo.mGalaDevice, configInfo.appVersion);

    }

    @Override
    public boolean start(Context ctx) {
        boolean status = false;
        // Any exception from starting is logged and reported as false.
        try {
            status = QimoHandler.getInstance().startQimoService(ctx,mConfigInfo);
        } catch (Exception ex) {
            LogUtils.e(TAG,"qimo start excp",ex);
        }
        return status;
    }

    @Override
    public boolean stop() {
        // Exceptions are logged and swallowed, so stop reports true even when stopping threw.
        try {
            QimoHandler.getInstance().stopQimoService();
        } catch (Exception ex) {
            LogUtils.e(TAG,"stop qimo excp",ex);
        }
        return true;
    }

}
