/*
 * Resolves through the service locator and forwards mute and volume-lock requests to a backend
 * built on first use. createBackend picks the backend from a device feature check. getBackend
 * creates it once under the instance lock, and the volatile field lets other threads see it
 * without locking.
 */
package app.audio;

import app.locator.ServiceManager;

import com.galrivan.iv.mc.pub.ServiceRegistration;

import app.startup.DeviceFeatures;

@ServiceRegistration("iv/core/IVGlobalAudioFocusManager")
public class AudioFocusManager {

    public interface AudioFocusBackend {

        void setMute(boolean isMute);

        void lockVolume();
    }

    private volatile AudioFocusBackend backend;


    public static AudioFocusManager getInstance() {
        return ServiceManager.getService(AudioFocusManager.class);
    }

    protected final AudioFocusBackend getBackend() {
        if (backend == null) {
            synchronized (this) {
                if (backend == null) {
                    backend = createBackend();
                }
            }
        }

        return backend;
    }

    public void lockVolume() {
        getBackend().lockVolume();
    }


    /**
     * Protected so a subclass can supply another backend; getBackend calls it at most once per
     * instance.
     */
    protected AudioFocusBackend createBackend() {
        return DeviceFeatures.supportsAudioFocusImpl()
                ? new AudioFocusManagerImpl()
                : new SingleAudioFocusManager();
    }

    public void setMute2(boolean isMute) {
        getBackend().setMute(isMute);
    }

}
