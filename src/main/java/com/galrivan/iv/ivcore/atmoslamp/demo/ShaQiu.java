/*
 * Demo scene that, while the model is available, sends fragrance 4 at one timestamp and hands
 * every progress tick on to the base class's automatic handling.
 */
package com.galrivan.iv.ivcore.atmoslamp.demo;

import com.galrivan.iv.ivcore.atmoslamp.XiaoPengAtmosModle;

public class ShaQiu extends BaseDemoModle {
    public ShaQiu(XiaoPengAtmosModle model) {
        super(model);
    }

    @Override
    public String getQPID() {
        return DemoFactory.SHAQIU;
    }

    @Override
    public void onProgressChange(long currentSeconds) {
        if (getModel() != null) {
            if (currentSeconds == timeChange(0, 1, 0)) {
                getModel().showFragrance(4);
            }
        }
        // Runs on every tick, even when getModel() returns null.
        autoProgressChange(currentSeconds);
    }
}
