/*
 * Mutable holder that pairs an integer network type with an Android Network object, with plain
 * getters and setters and a toString that prints both fields.
 */
package app.net3;

import android.net.Network;

public class TurboNetwork {
    private int netType;
    private Network network;

    public int getNetType() {
        return netType;
    }

    public Network getNetwork() {
        return network;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    @Override
    public String toString() {
        return "TurboNetwork{" +
                "netType=" + netType +
                ", network=" + network +
                '}';
    }
}
