/*
 * Decides whether the screen is laid out for inch fit; the instance is looked up through
 * ServiceManager. A non-null value set through setOverride wins. Otherwise the answer comes from
 * the device feature check, since isForcedFit returns false.
 */
package com.galrivan.iv.ivcore.screen;

import app.startup.DeviceFeatures;
import app.locator.ServiceManager;

import com.galrivan.iv.mc.pub.ServiceRegistration;

@ServiceRegistration("iv/app/screen/inch/ScreenInchFitManager")
public class ScreenInchFitManager {
    private Boolean override;

    private boolean isForcedFit() {
        return false;
    }

    public static ScreenInchFitManager getInstance() {
        return ServiceManager.getService(ScreenInchFitManager.class);
    }

    protected boolean checkInchFit() {
        return DeviceFeatures.isInchFitScreen();
    }

    public final boolean isFitEnabled() {
        Boolean value = override;
        // Passing null to setOverride returns to the device check.
        if (value != null) {
            return value;
        }
        return checkInchFit() || isForcedFit();
    }

    /**
     * A screen fitted by inch is wide enough for two-span layouts, such as seven result cards in a
     * row.
     */
    public boolean isTwoSpanScreen() {
        return isFitEnabled();
    }

    public void setOverride(Boolean override) {
        this.override = override;
    }
}
