package utils;

import app.account.PassportUtils;

/**
 * The device as the passport requests report it.
 */
public final class ClientInfo {

    private ClientInfo() {
    }

    public static String getDeviceId() {
        return PassportUtils.getDeviceId();
    }
}
