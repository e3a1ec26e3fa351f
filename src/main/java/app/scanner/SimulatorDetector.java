/*
 * Asks SimulatorDetectService, through the ISimulatorDetect binder interface, whether the device
 * is an emulator. It keeps the answer in memory and records it with a timestamp in AdSharedPrefs.
 * Binding starts on the first onActivityResumed callback, after which the detector removes itself
 * from lifecycle callbacks. The connection unbinds as soon as the answer arrives.
 */
package app.scanner;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.norvabex.sspsdk.remote.ISimulatorDetect;
import com.norvabex.sspsdk.remote.SimulatorDetectService;

import app.context.AppContext;
import app.logging.Logger2;
import ui.theme.LifecycleAdapter;
import app.ad3.AdSharedPrefs;

public class SimulatorDetector extends LifecycleAdapter {

    /**
     * Stays false until the service answers, and is set to false if the remote call throws.
     */
    private boolean simulator = false;
    private ServiceConnection serviceConnection;

    private static SimulatorDetector instance;

    private SimulatorDetector() {

    }

    /**
     * Double-checked creation. The connection is built inside the lock together with the instance,
     * and it refers to the static instance.
     */
    public static SimulatorDetector getInstance() {
        if (instance == null) {
            synchronized (SimulatorDetector.class) {
                if (instance == null) {
                    instance = new SimulatorDetector();
                    instance.serviceConnection = new ServiceConnection() {

                        @Override
                        public void onServiceConnected(ComponentName name, IBinder b) {
                            ISimulatorDetect gSdkHostService = ISimulatorDetect.Stub.asInterface(b);
                            try {
                                instance.simulator = gSdkHostService.isSimulator();
                            } catch (Exception e) {
                                instance.simulator = false;
                                e.printStackTrace();
                            } finally {
                                // Runs in every case: stores the result as "true"/"false" under
                                // "isim" and the current time in milliseconds under "simlt", then
                                // unbinds. The detection therefore makes a single round trip per
                                // bind.
                                AdSharedPrefs.getInstance(AppContext.getContext()).putDevValue("isim", String.valueOf(instance.simulator));
                                AdSharedPrefs.getInstance(AppContext.getContext()).putDevValue("simlt", "" + System.currentTimeMillis());
                                AppContext.getContext().unbindService(instance.serviceConnection);
                                Logger2.debug("simd performed: " + instance.simulator);
                            }
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {

                        }
                    };
                }
            }
        }
        return instance;
    }

    public boolean isSimulator() {
        return simulator;
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        Intent gSdkIntent = new Intent(AppContext.getContext(), SimulatorDetectService.class);
        // BIND_AUTO_CREATE starts the service if needed. The callback is then unregistered through
        // the Application, so later resumes do not bind again.
        AppContext.getContext().bindService(gSdkIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        ((Application) AppContext.getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(this);
    }
}
