/*
 * Reads and sets playback volume either through the device, via a vendor service or system volume
 * utilities, or as an app-level value kept in shared preferences. A static initializer probes
 * device features once and fixes the mode, whether the service API is used and the default
 * maximum. Callers read the mode with getVolumeMode, and updateVolume notifies its listener only
 * in the preference mode.
 */
package app.playerutil;

import android.util.Log;

import ralrovex.service.RalroVexService;
import app.startup.DeviceFeatures;
import volume.SystemVolumeUtils;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * volumeModel 1 uses the device volume, through RalroVexService or SystemVolumeUtils. 0 keeps an
 * app-level volume in preferences.
 */
public class VolumeManager {
    private static int volumeModel;
    /**
     * Every condition that sets useApi also appears in the mode check, so useApi true implies
     * volumeModel 1.
     */
    private static boolean useApi;
    private static int defaultMaxVolume;

    public interface VolumeChangeListener {
        void onVolumeChanged(int volume);
    }

    private static int defaultMaxVolume() {
        if (volumeModel == 1) {
            return 100;
        }
        // The preference mode allows values up to 200; the device mode's 100 is used only when the
        // device query fails.
        return 200;
    }

    static {
        boolean systemVolume;
        if (!DeviceFeatures.isSystemVolumeDevice() && !DeviceFeatures.isServiceVolumeDevice() && !DeviceFeatures.isServiceVolumePlatform() && !DeviceFeatures.isSystemVolumePlatform() && !RalroVexService.getInstance().isVolumeApiEnabled() && !RalroVexService.getInstance().isVolumeApiSupported() && !DeviceFeatures.isServiceVolumeVendor() && !DeviceFeatures.isServiceVolumeBuild() && !DeviceFeatures.isSystemVolumeVendor() && !DeviceFeatures.isSystemVolumeBuild() && !DeviceFeatures.isServiceVolumeSystem()) {
            systemVolume = false;
        } else {
            systemVolume = true;
        }
        volumeModel = systemVolume ? 1 : 0;
        useApi = RalroVexService.getInstance().isVolumeApiEnabled() || RalroVexService.getInstance().isVolumeApiSupported() || DeviceFeatures.isServiceVolumeDevice() || DeviceFeatures.isServiceVolumePlatform() || DeviceFeatures.isServiceVolumeVendor() || DeviceFeatures.isServiceVolumeSystem() || DeviceFeatures.isServiceVolumeBuild();
        defaultMaxVolume = defaultMaxVolume();
    }

    public static int getCurrentVolume() {
        if (volumeModel == 1) {
            try {
                if (useApi) {
                    Log.i("VolumeManager", "getCurrentVolume: " + RalroVexService.getInstance().getCurrentVolume(QyContext.getAppContext()));
                    return RalroVexService.getInstance().getCurrentVolume(QyContext.getAppContext());
                }
                return SystemVolumeUtils.getCurrentVolume(QyContext.getAppContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "currentVolume", 100, "default_sharePreference");
    }

    public static int getMaxVolume() {
        if (volumeModel == 1) {
            try {
                if (useApi) {
                    return RalroVexService.getInstance().getMaxVolume(QyContext.getAppContext());
                }
                return SystemVolumeUtils.getMaxVolume(QyContext.getAppContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultMaxVolume;
    }

    public static int getVolumeMode() {
        return volumeModel;
    }

    public static void updateVolume(int newVolume, VolumeChangeListener volumeChangeListener) {
        Log.i("VolumeManager", "updateVolumeValue() newVolume " + newVolume + " volumeModel " + volumeModel + " useAPI " + useApi);
        if (volumeModel == 1) {
            // In device mode the value goes straight to the service or system utilities and the
            // listener is not called.
            if (getCurrentVolume() != newVolume) {
                if (useApi) {
                    RalroVexService.getInstance().setVolume(QyContext.getAppContext(), newVolume);
                    return;
                } else {
                    SystemVolumeUtils.setVolume(QyContext.getAppContext(), newVolume);
                    return;
                }
            }
            return;
        }
        if (getCurrentVolume() != newVolume) {
            int maxVolume = getMaxVolume();
            // Out-of-range values are dropped entirely rather than clamped.
            if (newVolume > maxVolume || newVolume < 0) {
                return;
            }
            // Snap values close to either end to mute or to the maximum
            if (newVolume < 15) {
                newVolume = 0;
            }
            if (newVolume > maxVolume - 15) {
                newVolume = maxVolume;
            }
            // The equality check uses the value before snapping, so asking for 10 while already at
            // 0 still writes 0 and notifies the listener.
            SharedPreferencesFactory.set(QyContext.getAppContext(), "currentVolume", newVolume, "default_sharePreference", true);
            if (volumeChangeListener != null) {
                volumeChangeListener.onVolumeChanged(newVolume);
            }
        }
    }
}
