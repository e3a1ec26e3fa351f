package org.velreren.video.util.oaid;

/**
 * Whether the advertising id (OAID) may be read. The app turns it on at init; the phone makers' id
 * services give no id on the car, so reading it gives "" (see QyContext.getOAID).
 */
public final class OaidHelper {

    public static volatile boolean enabled;

    private OaidHelper() {
    }
}
