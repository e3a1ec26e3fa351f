/*
 * Stand-in for the car's own atmosphere service (ambient lamps, seat vibration and massage, seat
 * ventilation and heating, air conditioning blow mode, fragrance), which the vehicle provides and
 * this build does not contain. It only logs each command and remembers the last one, so the app
 * runs on devices without that service.
 */
package vehicle.atmosphere;

import android.util.Log;

import java.util.Arrays;

public final class AtmosphereService {
    private static final String TAG = "AtmosphereService";
    private static final AtmosphereService INSTANCE = new AtmosphereService();

    private String lastCommand = "";

    private AtmosphereService() {
    }

    public static AtmosphereService getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the car offers the service; the stand-in never does.
     */
    public boolean isAvailable() {
        return false;
    }

    public String getLastCommand() {
        return lastCommand;
    }

    private void record(String command) {
        lastCommand = command;
        Log.i(TAG, command);
    }

    public void setLamp(String effect, int[] colors, int[] brightness, int[] fade, int interval) {
        record("lamp " + effect + " colors=" + Arrays.toString(colors) + " bright="
                + Arrays.toString(brightness) + " fade=" + Arrays.toString(fade) + " interval=" + interval);
    }

    public void closeLamp() {
        record("lamp off");
    }

    public void setSeat(String seat, int quakePower, String quakeMode, int quakeLoc, int massagePower,
                        String massageMode) {
        record("seat " + seat + " quake=" + quakePower + "/" + quakeMode + "/" + quakeLoc
                + " massage=" + massagePower + "/" + massageMode);
    }

    public void closeSeat() {
        record("seat off");
    }

    public void setSeatClimate(String seat, int ventPower, int heatPower) {
        record("seat climate " + seat + " vent=" + ventPower + " heat=" + heatPower);
    }

    public void setAir(int blowMode, int power) {
        record("air mode=" + blowMode + " power=" + power);
    }

    public void closeAir() {
        record("air off");
    }

    public void setFragrance(int effect) {
        record("fragrance " + effect);
    }

    public void closeFragrance() {
        record("fragrance off");
    }
}
