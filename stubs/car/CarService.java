/*
 * Stand-in for the car's own head-unit service, which the vehicle provides and this build does
 * not contain. The player core asks it for the car's P2P UDP port and for the audio and picture
 * abilities of the car's sound system and screen. Without the car it reports no port and no
 * ability, so the player falls back to its plain settings. The car's speed is the one a run sets
 * (setSpeed, as the car's sensors would report it; 0 at rest), told to the speed listeners.
 */
package car;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CarService {
    private static final CarService INSTANCE = new CarService();

    private CarService() {
    }

    public static CarService getInstance() {
        return INSTANCE;
    }

    /**
     * The UDP port the car opens for the player's P2P module; empty when the car gives none.
     */
    public String getCarUdpPort() {
        return "";
    }

    /**
     * Whether the car's sound system plays Dolby audio (the player's first audio flag).
     */
    public boolean isOffline() {
        return false;
    }

    /**
     * Whether the car's sound system plays the 5.1 surround format (the player's second audio
     * flag).
     */
    public boolean isSilent() {
        return false;
    }

    /**
     * Whether the car's sound system plays WANOS audio.
     */
    public boolean supportsWanos() {
        return false;
    }

    /**
     * Whether the car's screen shows EDR pictures.
     */
    public boolean supportsEdr() {
        return false;
    }

    /** Told of each new speed of the car, in km/h. */
    public interface SpeedListener {
        void onSpeedChanged(float kmh);
    }

    private final List<SpeedListener> speedListeners = new CopyOnWriteArrayList<>();
    private volatile float speed;

    /** The car's speed in km/h. */
    public float getSpeed() {
        return speed;
    }

    /** The car reports a new speed in km/h. */
    public void setSpeed(float kmh) {
        speed = kmh;
        for (SpeedListener listener : speedListeners) {
            listener.onSpeedChanged(kmh);
        }
    }

    public void addSpeedListener(SpeedListener listener) {
        speedListeners.add(listener);
    }

    public void removeSpeedListener(SpeedListener listener) {
        speedListeners.remove(listener);
    }
}
