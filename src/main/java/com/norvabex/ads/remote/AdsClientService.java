/*
 * Bound service that returns one binder and dispatches each incoming setDownloadInfo call to
 * another SDK component according to its type code.
 */
package com.norvabex.ads.remote;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.norvabex.ads.AdsClient;
import com.norvabex.ads.internal.common.Logger;
import com.norvabex.ads.internal.monitor.AppStateReceiver;
import com.norvabex.ads.widget.AppointmentUtil;

import ads.adnsdk.RemindPopupManager;

/**
 * Service that receives messages through AdsClientAidl.
 */
public class AdsClientService extends Service {

    /**
     * The same binder instance is returned for every bind.
     */
    private final ServiceBinder binder = new ServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug("AdsClientService(): onBind");
        return binder;
    }

    @Override
    public void onDestroy() {
        Logger.debug("AdsClientService onDestroy()");
        super.onDestroy();
    }

    static class ServiceBinder extends AdsClientAidl.AdsClientAidlStub {
        @Override
        public void setDownloadInfo(int type, String msg) {
            Logger.debug("setDownloadInfoByFw():" + type +";" + msg);
            // Type 1 enables package-install monitoring and ignores msg; 2 hands msg to
            // RemindPopupManager; 3 and 4 both delete using msg; any other type is only logged.
            if (type == 1) {
                AppStateReceiver.getInstance(AdsClient._context).enable();
            } else if (type == 2) {
                RemindPopupManager.getInstance().addTunnelInfo(msg);
            } else if (type == 3 || type == 4) {
                AppointmentUtil.delete(msg);
            }
        }
    }

}
