/*
 * Component application registered under "iv/ralrovex/app". On create it logs and initialises the
 * SpeedManager singleton with itself; on terminate it tells the RalroVexService singleton it is
 * disconnected, after the base teardown.
 */
package com.velreren.ralrovex.app;

import android.util.Log;

import com.galrivan.iv.mc.pub.BaseComponentApp;
import com.galrivan.iv.mc.pub.ServiceRegistration;

import app.speed.SpeedManager;
import ralrovex.service.RalroVexService;

@ServiceRegistration(value = "iv/ralrovex/app")
public class RalroVexApplication extends BaseComponentApp {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("RalroVexApplication", "onCreate: ");
        SpeedManager.getInstance().init6(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        RalroVexService.getInstance().onDisconnected();
    }
}
