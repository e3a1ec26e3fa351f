/*
 * Stand-in for the car's own head-unit service, which the vehicle provides and this build does
 * not contain. The player core asks it for the car's P2P UDP port and for the audio and picture
 * abilities of the car's sound system and screen. Without the car it reports no port and no
 * ability, so the player falls back to its plain settings.
 */
package car;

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
}
