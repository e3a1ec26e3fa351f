package com.velreren.ralrovex.speed;

import car.CarService;

/**
 * The car's speed gate: the car counts as driving as soon as it moves, and each change between
 * standing and driving is reported to the listener given to init.
 */
public class CarSpeedManager extends AbstractCarSpeedManager{
    private boolean speeding = isSpeeding();

    private final CarService.SpeedListener speedListener = new CarService.SpeedListener() {

        @Override
        public void onSpeedChanged(float kmh) {
            boolean now = kmh > 0;
            if (now != speeding) {
                speeding = now;
                handleCarSpeed(now);
            }
        }
    };

    /**
     * A car already driving when the app starts is reported at once.
     */
    @Override
    public void register() {
        speeding = isSpeeding();
        CarService.getInstance().addSpeedListener(speedListener);
        if (speeding) {
            handleCarSpeed(true);
        }
    }

    @Override
    public void unRegister() {
        CarService.getInstance().removeSpeedListener(speedListener);
    }

    @Override
    public boolean isSpeeding() {
        return CarService.getInstance().getSpeed() > 0;
    }
}
