/*
 * Contract for initialising, searching for a dual Wi-Fi network, and disconnecting.
 */
package net.evlavio;

import app.net3.TurboNetwork;

public interface TurboController {
    void init();
    TurboNetwork findDualWifi();
    void disconnect();
}
