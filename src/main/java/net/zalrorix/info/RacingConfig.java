package net.zalrorix.info;

/**
 * How a racing lookup probes the addresses it finds: port, protocol, whether a random id is added
 * to the probe, and the check flag ("1" records the result in the library's cache, "0" does not).
 */
public class RacingConfig {

    private int port = 443;
    private String proto = "https";
    private boolean randID;
    private String check = "0";

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getProto() {
        return proto;
    }

    public void setProto(String proto) {
        this.proto = proto;
    }

    public boolean getRandID() {
        return randID;
    }

    public void setRandID(boolean randID) {
        this.randID = randID;
    }

    public String getCheck() {
        return check;
    }

    public void setCheck(boolean record) {
        this.check = record ? "1" : "0";
    }
}
