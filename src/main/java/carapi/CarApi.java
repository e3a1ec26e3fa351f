package carapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galrivan.iv.mc.pub.ServiceRegistration;

import app.startup.DeviceFeatures;

import app.config3.AppConfig2;

import audio.play.PlayerCallback;

import player.arclog.ArcLogger;
import player.arclog.BaseServiceCallback;
import player.arclog.ServiceEventListener;
import player.arclog.SettingsListener;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerLog;
import org.velreren.speaker.SpeakerPreferences;

/**
 * Base class for vehicle adapters. Subclasses must supply fetchVin and fetchVehicleType. Every
 * other hook has a default that is a no-op or a fixed value.
 */
@ServiceRegistration("iv/ralrovex/api")
public abstract class CarApi {
    LinkedHashMap<String, PlayerListener> callbacks;
    /**
     * The class name plus the hash code lets log lines tell instances of the same adapter apart.
     */
    private final String tag = "[" + this.getClass().getSimpleName() + "@" + Integer.toHexString(this.hashCode()) + "]";
    private List<ImmersiveListener> immersiveListeners;

    public CarApi() {
        Log.i("CarApi", this.tag + "CarApiInterface: created");
    }

    public ComponentName getComponentForDisplay(int displayId) {
        return null;
    }

    /**
     * Final so the caching cannot be bypassed. A fresh value wins and is written to the cache. An
     * empty value or "0" counts as unknown and falls back to the cached one, which may itself be
     * empty.
     */
    public final String getVin() {
        String cachedVin = this.getCachedVin();
        String vin = this.fetchVin();
        if (!TextUtils.isEmpty(vin) && !vin.equals("0")) {
            this.putCachedVin(vin);
            return vin;
        } else {
            SpeakerLog.info("CarApi", this.tag + "getVIN: vin: " + cachedVin);
            return cachedVin;
        }
    }

    /**
     * May return null, empty or "0" to mean the VIN is unavailable.
     */
    protected abstract String fetchVin();

    /**
     * Same rule as getVin. Whichever value is returned is also pushed to AppConfig2.getProductId,
     * including a cached value that may be empty.
     */
    public final String getVehicleType() {
        String cachedVehicleType = this.getCachedVehicleType();
        String vehicleType = this.fetchVehicleType();
        if (!TextUtils.isEmpty(vehicleType) && !vehicleType.equals("0")) {
            this.putCachedVehicleType(vehicleType);
            AppConfig2.getProductId.setVehicleType(vehicleType);
            return vehicleType;
        } else {
            AppConfig2.getProductId.setVehicleType(cachedVehicleType);
            SpeakerLog.info("CarApi", this.tag + "getVehicleType: vehicleType: " + cachedVehicleType);
            Log.i("CarApi", this.tag + "getVehicleType: vehicleType: " + cachedVehicleType);
            return cachedVehicleType;
        }
    }

    protected String getCachedVehicleType() {
        String cacheVehicleType = SpeakerPreferences.getVehicleType(QyContext.getAppContext());
        SpeakerLog.info("CarApi", this.tag + "getVehicleTypeFromCache cacheVehicleType: " + cacheVehicleType);
        return cacheVehicleType;
    }

    protected abstract String fetchVehicleType();

    protected String getCachedVin() {
        String cacheVehicleVin = SpeakerPreferences.getVehicleVin(QyContext.getAppContext());
        SpeakerLog.info("CarApi", this.tag + "getVehicleVinFromCache cacheVehicleVin: " + cacheVehicleVin);
        return cacheVehicleVin;
    }

    public int getDisplayCount(Context context) {
        return 0;
    }

    public void hideShareWindow(int displayId) {
        ArcLogger.logInfo("#hideShareWindow displayId = " + displayId);
    }

    public boolean isShareSupported() {
        return false;
    }

    public boolean isFullScreenSupported() {
        return false;
    }

    public String getDefaultDisplayId() {
        return "front_center";
    }

    /**
     * Null is the default and is distinct from both true and false.
     */
    public Boolean getDisplayOverride(Context context) {
        return null;
    }

    /**
     * True only when none of the listed device flags is set.
     */
    public boolean isRegionalBuild() {
        return !DeviceFeatures.isBoxDevice()
                && !DeviceFeatures.isTabletDevice()
                && !DeviceFeatures.isEmulatorDevice()
                && !DeviceFeatures.isWearableDevice()
                && !DeviceFeatures.isTestDevice()
                && !DeviceFeatures.isInternalBuild();
    }

    public boolean isMultiDisplay() {
        return false;
    }

    public boolean isSplitScreen() {
        return false;
    }

    public boolean isAutoLaunchAllowed() {
        return true;
    }

    public boolean isEmbedded() {
        return false;
    }

    /**
     * Subclasses that override either isImmersiveMode or isFullScreenSupported change this result.
     */
    public boolean isImmersiveFullScreen() {
        return isImmersiveMode() && isFullScreenSupported();
    }

    public boolean isLandscapeOnly() {
        return false;
    }

    public boolean isImmersiveMode() {
        return false;
    }

    public void onStart() {
    }

    public void onShareStateChanged(boolean success, String message) {
    }

    public boolean canExit() {
        return false;
    }

    public void onActivityCreated(Activity activity) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }

    /**
     * Null and duplicate listeners are ignored. The list is created on first use.
     * CopyOnWriteArrayList lets the list be iterated while listeners are added or removed without
     * ConcurrentModificationException.
     */
    public void addImmersiveListener(ImmersiveListener listener) {
        if (listener == null) {
            return;
        }
        if (this.immersiveListeners == null) {
            this.immersiveListeners = new CopyOnWriteArrayList<>();
        }
        if (!this.immersiveListeners.contains(listener)) {
            this.immersiveListeners.add(listener);
            Log.i("CarApi", "addEnterImmersiveFullScreenListener: added, current count=" + this.immersiveListeners.size());
        }
    }

    public void onActivityPaused(Activity activity) {
    }

    public boolean isEnabled() {
        return true;
    }

    public void onAppBackground() {
        SpeakerLog.info("CarApi", "onAppBackground: ");
    }

    public void release() {
    }

    public void onAppForeground() {
        SpeakerLog.info("CarApi", "onAppForeground: ");
    }

    /**
     * Does nothing until a callback has been registered.
     */
    public void removeCallback(String key) {
        if (this.callbacks != null) {
            this.callbacks.remove(key);
        }
    }

    public void onSessionChanged(PlayerCallback player) {
    }

    public void onConnected() {
    }

    public void onDisconnected() {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    public void onVoiceCommand(String text) {
    }

    public void exitApp() {
        Log.i("CarApi", "exitApp: ");
    }

    public void openApp(Bundle params) {
        SpeakerLog.info("CarApi", this.tag + "openApp");
    }

    public void onActivityStopped(Activity activity) {
    }

    /**
     * A null bundle is replaced with an empty one. "targetDisplayId" is set only for a non-empty
     * id. The result goes through openApp, so a subclass override receives it.
     */
    public void openAppOnDisplay(Bundle params, String displayId) {
        SpeakerLog.info("CarApi", this.tag + "openApp " + displayId);
        if (params == null) {
            params = new Bundle();
        }

        if (displayId != null && !displayId.isEmpty()) {
            params.putString("targetDisplayId", displayId);
        }

        this.openApp(params);
    }

    public void onReady() {
    }

    protected void putCachedVehicleType(String vehicleType) {
        SpeakerLog.info("CarApi", this.tag + "putVehicleTypeToCache vehicleType: " + vehicleType);
        SpeakerPreferences.setVehicleType(QyContext.getAppContext(), vehicleType);
    }

    protected void putCachedVin(String vin) {
        SpeakerLog.info("CarApi", this.tag + "putVehicleVinToCache vehicleVin: " + vin);
        SpeakerPreferences.setVehicleVin(QyContext.getAppContext(), vin);
    }

    public boolean isDualScreen() {
        return false;
    }

    public void onActivityNewIntent(Activity activity) {
    }

    public int getDisplayId() {
        return 0;
    }

    public void onDisplayChanged(BaseServiceCallback cb, ServiceEventListener l) {
    }

    public String getBrand() {
        String brand = Build.BRAND;
        Log.i("CarApi", this.tag + "brand: " + brand);
        return brand;
    }

    /**
     * Once the last listener is removed, the list is set back to null, and the next add creates a
     * new one.
     */
    public void removeImmersiveListener(ImmersiveListener listener) {
        if (listener != null) {
            List<ImmersiveListener> currentList = this.immersiveListeners;
            if (currentList != null) {
                boolean removeSuccess = currentList.remove(listener);
                if (removeSuccess) {
                    Log.i("CarApi", "removeEnterImmersiveFullScreenListener: removed, current count=" + this.immersiveListeners.size());
                }

                if (this.immersiveListeners.isEmpty()) {
                    this.immersiveListeners = null;
                }

            }
        }
    }

    public String getAppVersion() {
        return "";
    }

    public void onIntentReceived(Intent intent, Bundle bundle, String destClsName) {
    }

    public Object invokeOption(int flag, Object... extras) {
        return null;
    }

    /**
     * Callbacks are keyed by tag, so re-registering a tag replaces the earlier callback.
     * LinkedHashMap keeps registration order.
     */
    public void registerCallback(PlayerListener callback, String tag) {
        if (this.callbacks == null) {
            this.callbacks = new LinkedHashMap<>();
        }

        this.callbacks.put(tag, callback);
    }

    public String getEnvironment() {
        return "prod";
    }

    public void onOverlayChanged(Context context, int numViews) {
    }

    /**
     * Joins brand and model with '_'; for example, brand "abc" and model "X1" give "abc_X1".
     */
    public String getMpi() {
        String mpi = this.getBrand() + "_" + this.getModel();
        Log.i("CarApi", this.tag + "mpi: " + mpi);
        return mpi;
    }

    public void onSettingsChanged(SettingsListener sl) {
    }

    public float getMaxBrightness() {
        return 255.0F;
    }

    /**
     * The screen brightness, 0 to getMaxBrightness, for players whose brightness goes through the
     * car. This base reads the system setting; 0 when it cannot be read. Cars with their own
     * brightness service override it.
     */
    public int getBrightness(Activity activity) {
        if (activity == null) {
            return 0;
        }
        try {
            return android.provider.Settings.System.getInt(activity.getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS, 0);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Sets the screen brightness, 0 to getMaxBrightness. This base sets it on the activity's
     * window only; cars with their own brightness service override it.
     */
    public void setBrightness(Activity activity, int brightness) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        android.view.WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = Math.max(0f, Math.min(1f, brightness / getMaxBrightness()));
        activity.getWindow().setAttributes(params);
    }

    public void setSystemShareIconStatus(int status, int displayId) {
        ArcLogger.logInfo("#setSystemShareIconStatus status = " + status + ", displayId = " + displayId);
    }

    public int getMaxVolume(Context context) {
        return 100;
    }

    /**
     * The media volume on the scale of getMaxVolume (0 to 100 here). Without a car volume API of
     * its own this reads the system media stream; no audio service reads as 0.
     */
    public int getCurrentVolume(Context context) {
        android.media.AudioManager am = context == null ? null
                : (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return 0;
        }
        int streamMax = am.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
        if (streamMax <= 0) {
            return 0;
        }
        int current = am.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
        return Math.round(current * getMaxVolume(context) / (float) streamMax);
    }

    /**
     * Sets the media volume, given on the scale of getMaxVolume and clamped to it, on the system
     * media stream. Nothing happens without an audio service.
     */
    public void setVolume(Context context, int volume) {
        android.media.AudioManager am = context == null ? null
                : (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = getMaxVolume(context);
        if (am == null || max <= 0) {
            return;
        }
        int clamped = Math.max(0, Math.min(max, volume));
        int streamMax = am.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
        am.setStreamVolume(android.media.AudioManager.STREAM_MUSIC,
                Math.round(clamped * streamMax / (float) max), 0);
    }

    /**
     * The full-screen flag depends only on the device. A landscape device takes the first branch
     * even if it is also a legacy device. Legacy devices get no system-UI changes. Notch devices
     * skip the last flag.
     */
    public void applyImmersiveWindow(Activity activity, boolean isFullScreen) {
        Window window = activity.getWindow();
        if (DeviceFeatures.isFullScreenDevice()) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (DeviceFeatures.isLandscapeDevice()) {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(5894);
        } else if (!DeviceFeatures.isLegacyDevice()) {
            // The flag is cleared before the visibility change and added back after it.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(1296);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (!DeviceFeatures.isNotchDevice()) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }

    }

    public String getModel() {
        String model = Build.MODEL;
        Log.i("CarApi", this.tag + "model: " + model);
        return model;
    }

    public void onDisplayLayoutChanged(Context context, int foldState) {
    }

    public String getUserId() {
        return "";
    }

    public boolean isDebugMode() {
        return false;
    }

    public String getDeviceType() {
        return "other";
    }

    public void onSizeChanged(int scrOrientation, int newWidth, int newHeight) {
    }

    public int getStatusBarHeight(Context context) {
        return 0;
    }

    public void onActionReceived(Intent intent, Bundle bundle, String destClsName) {
    }

    public int getActivityFlags(Activity activity) {
        return 0;
    }

    public void onBackPressed() {
    }

    public String getAssistantName() {
        return "";
    }

    public void onActivityUserLeave(Activity activity) {
    }

    /**
     * The callback must be non-null. It is called synchronously with getAssistantName, which is
     * empty by default.
     */
    public void sendAssistantName(TokenCallback callback) {
        callback.onTokenReceived(this.getAssistantName());
    }

    /**
     * The car account token already at hand; null without a car service.
     */
    public String getToken() {
        return null;
    }

    /**
     * The partner environment the car account lives in; "" without a car service.
     */
    public String getEnvironmentCode() {
        return "";
    }

    /**
     * Tells the car's services that the app account logged out; nothing to tell without one.
     */
    public void notifyLogout() {
    }

    /**
     * Asks the car's services for the account token. Without a car service there is none, so the
     * callback gets null at once.
     */
    public void fetchToken(TokenCallback callback) {
        if (callback != null) {
            callback.onTokenReceived(null);
        }
    }

    /**
     * Starts watching the car's services. Without a car service there is nothing to start.
     */
    public void start() {
    }

    /**
     * Prepares the connection to the car's services. Without a car service there is nothing to prepare.
     */
    public void init() {
    }

    /**
     * The largest request queue the car allows; 0 leaves the SDK default.
     */
    public int getMaxQueueSize() {
        return 0;
    }

    /**
     * The name the car gives this head unit; the model by default.
     */
    public String getDeviceName() {
        return getModel();
    }

    /**
     * Which screen of the car the app runs on (driver, passenger, rear); unknown by default.
     */
    public String getAppPosition() {
        return "";
    }

    /**
     * The passenger's gender as the car's cabin sensing reports it; unknown by default.
     */
    public String getPassengerGender() {
        return "";
    }

    /**
     * The passenger's age group as the car's cabin sensing reports it; unknown by default.
     */
    public String getPassengerAge() {
        return "";
    }

    /**
     * The name of the car's software platform; the brand by default.
     */
    public String getPlatformName() {
        return getBrand();
    }

    /**
     * The version of the car's software platform; the Android release by default.
     */
    public String getPlatformVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The car's product id; none by default.
     */
    public String getProductId() {
        return "";
    }

    /**
     * The car's hardware type; none by default.
     */
    public String getHardwareType() {
        return "";
    }

    /**
     * Whether the car's sound system plays Dolby audio.
     */
    public boolean isCarSupportDolby() {
        return false;
    }

    /**
     * Whether the car's sound system plays Audio Vivid.
     */
    public boolean isCarSupportAudioVivid() {
        return false;
    }

    /**
     * Whether the car's sound system plays Wanos audio.
     */
    public boolean isCarSupportWanos() {
        return false;
    }

    /**
     * Whether the user turned Dolby audio on in the car.
     */
    public boolean isDolbyEnabled() {
        return false;
    }

    /**
     * Whether the user turned Audio Vivid on in the car.
     */
    public boolean isAudioVividEnabled() {
        return false;
    }

    /**
     * Whether the car's vivid sound mode is on.
     */
    public boolean isVividEnabled() {
        return false;
    }

    /**
     * Whether the user turned Wanos audio on in the car.
     */
    public boolean isWanosEnabled() {
        return false;
    }

    /**
     * Whether the car's Yueyin sound mode is on.
     */
    public boolean isYueyinEnabled() {
        return false;
    }

    /**
     * Whether the app is connected to the car's services.
     */
    public boolean isConnected() {
        return false;
    }

    /**
     * Whether playback is controlled through the car's API.
     */
    public boolean isControlEnabled() {
        return false;
    }

    /**
     * Whether the car runs a test environment.
     */
    public boolean isTestEnv() {
        return false;
    }

    /**
     * Whether the car offers a volume API.
     */
    public boolean isVolumeApiSupported() {
        return false;
    }

    /**
     * Whether volume goes through the car's volume API.
     */
    public boolean isVolumeApiEnabled() {
        return false;
    }

    /**
     * Whether the app runs on a folding ceiling screen.
     */
    public boolean isFoldCellingScreen() {
        return false;
    }

    /**
     * Whether the car's own audio is playing.
     */
    public boolean isCarAudioActive() {
        return false;
    }

    /**
     * Whether the screen is being projected.
     */
    public boolean isProjectionActive() {
        return false;
    }

    /**
     * Whether brightness goes through the car's service.
     */
    public boolean isBrightnessServiceEnabled() {
        return false;
    }

    /**
     * Whether the player may change the screen brightness through the car.
     */
    public boolean isBrightnessControlEnabled() {
        return false;
    }

    /**
     * Whether the car account can be bound by QR code.
     */
    public boolean isBindQrEnabled() {
        return false;
    }

    /**
     * Whether the car account binding is checked.
     */
    public boolean isBindCheckEnabled() {
        return false;
    }

    /**
     * Whether the audio mode follows the car's setting.
     */
    public boolean isAudioModeSyncEnabled() {
        return false;
    }

    /**
     * Whether the audio-only mode is offered on this car.
     */
    public boolean isAudioModeEnabled() {
        return false;
    }

    /**
     * The car's Bluetooth state; 0 when unknown.
     */
    public int getBluetoothState() {
        return 0;
    }

    /**
     * The same as addImmersiveListener.
     */
    public void addFullScreenListener(ImmersiveListener listener) {
        addImmersiveListener(listener);
    }

    /**
     * The same as removeImmersiveListener.
     */
    public void removeFullScreenListener(ImmersiveListener listener) {
        removeImmersiveListener(listener);
    }

    /**
     * Asks the car for immersive full screen and tells the listeners. Without a car service only
     * the listeners hear of it.
     */
    public void enterFullScreen(Context context) {
        List<ImmersiveListener> listeners = this.immersiveListeners;
        if (listeners != null) {
            for (ImmersiveListener listener : listeners) {
                listener.onEnterFullScreen();
            }
        }
    }

    /**
     * Leaves immersive full screen and tells the listeners.
     */
    public void exitFullScreen(Context context) {
        List<ImmersiveListener> listeners = this.immersiveListeners;
        if (listeners != null) {
            for (ImmersiveListener listener : listeners) {
                listener.onExitFullScreen();
            }
        }
    }

    /**
     * The same as registerCallback.
     */
    public void registerPlayerListener(PlayerListener callback, String tag) {
        registerCallback(callback, tag);
    }

    /**
     * The same as registerCallback.
     */
    public void registerPlayerCallback(PlayerListener callback, String tag) {
        registerCallback(callback, tag);
    }

    /**
     * The same as removeCallback.
     */
    public void unregisterPlayerListener(String tag) {
        removeCallback(tag);
    }
}
